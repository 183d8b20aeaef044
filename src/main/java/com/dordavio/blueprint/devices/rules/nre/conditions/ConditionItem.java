/*
 * Holds one row for AddRuleConditionsAdapter: an int layout type that picks how the row looks, and
 * type and value strings that the adapter shows only for filled rows.
 */
package com.dordavio.blueprint.devices.rules.nre.conditions;

public class ConditionItem {

    /**
     * The adapter treats any value other than 0 or 1 the same as TYPE_ADD_ANOTHER.
     */
    public static final int TYPE_FIRST_EMPTY = 0;
    public static final int TYPE_FILLED = 1;
    public static final int TYPE_ADD_ANOTHER = 2;

    private int layoutType;
    private String conditionTypeString;
    private String conditionValueString;

    /**
     * Both strings stay null until they are set.
     */
    public ConditionItem(int type){
        layoutType = type;
    }

    public int getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    public String getConditionTypeString() {
        return conditionTypeString;
    }

    public void setConditionTypeString(String conditionTypeString) {
        this.conditionTypeString = conditionTypeString;
    }

    public String getConditionValueString() {
        return conditionValueString;
    }

    public void setConditionValueString(String conditionValueString) {
        this.conditionValueString = conditionValueString;
    }
}
