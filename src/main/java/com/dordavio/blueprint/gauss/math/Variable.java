package com.dordavio.blueprint.gauss.math;

/**
 * A named variable of a formula, with the value (as text) it takes when none is given.
 */
public class Variable {

    private final String tag;
    private final String defaultValue;

    public Variable(String tag, String defaultValue) {
        this.tag = tag;
        this.defaultValue = defaultValue;
    }

    public String getTag() {
        return tag;
    }

    public String getDefaultValue() {
        return defaultValue;
    }
}
