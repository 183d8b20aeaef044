/*
 * Holds one formula's id, expression text, variables and name, read by Gson from the JSON fields
 * id, text, variables and name, and finds its variables by tag.
 */
package com.dordavio.blueprint.gauss.math;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

public class Formula {

    @SerializedName("id")
    private final int id;
    @SerializedName("text")
    private final String formula;
    @SerializedName("variables")
    private final List<Variable> variables;
    @SerializedName("name")
    private final String name;

    public Formula(int id, String formula, List<Variable> variables, String name) {
        this.id = id;
        this.formula = formula;
        this.variables = variables;
        this.name = name;
    }

    public int getId() {
        return this.id;
    }

    public String getExpression() {
        return this.formula;
    }

    public List<Variable> getVariables() {
        return variables;
    }

    /**
     * Returns tags in list order, keeping duplicates, or null when there is no variable list.
     */
    public List<String> getVariableNames() {
        if (getVariables() != null) {
            return StreamSupport.stream(getVariables())
                    .map(v -> v.getTag())
                    .collect(Collectors.toList());
        } else {
            return null;
        }
    }

    /**
     * Returns the first variable whose tag equals the name, or null when none matches or the list
     * is null.
     */
    public Variable getVariableWithName(String variableName) {
        if (getVariables() != null) {
            return StreamSupport.stream(getVariables())
                    .filter(p -> p.getTag().equals(variableName))
                    .findFirst()
                    .orElse(null);
        } else {
            return null;
        }
    }

    public String getName() {
        return name;
    }
}
