package com.dordavio.blueprint.devices.rules.nre.models;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Enum representing the operator types that rules can support.
 */
public enum Operator {
    AND("AND"),
    OR("OR"),
    NOT("NOT");

    /**
     * The name of the operator.
     */
    private final String opName;

    /**
     * Instantiates a new Operator.
     *
     * @param opName the operator name
     */
    Operator(String opName) {
        this.opName = opName;
    }

    /**
     * Gets operator name.
     *
     * @return the operator name
     */
    public String getName() {
        return opName;
    }

    /**
     * Converts the operator to a json element.
     *
     * @return the json element representing the operator
     */
    public JsonElement toJson() {
        JsonObject result = new JsonObject();
        // For AND this gives {"operator":"AND"}, which is the key RuleTypeConverter reads back
        // through byName.
        result.addProperty("operator", opName);

        return result;
    }

    /**
     * Finds the operator associated with the passed in name.
     *
     * @param name the name of the operator to look for
     * @return the operator with that name
     */
    public static Operator byName(String name) {
        // The name must match exactly, including case, so "and", an unknown name or null returns
        // null rather than throwing.
        for (Operator operator : Operator.values()) {
            if (operator.getName().equals(name)) {
                return operator;
            }
        }

        return null;
    }

}
