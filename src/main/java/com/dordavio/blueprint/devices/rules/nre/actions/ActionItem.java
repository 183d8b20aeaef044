package com.dordavio.blueprint.devices.rules.nre.actions;

/**
 * Row model for AddRuleActionsAdapter, like ConditionItem for conditions. layoutType picks the
 * row's look, and the adapter reads the two strings only for TYPE_FILLED.
 */
public class ActionItem {

    /**
     * Any value other than these three renders like TYPE_ADD_ANOTHER.
     */
    public static final int TYPE_FIRST_EMPTY = 0;
    public static final int TYPE_FILLED = 1;
    public static final int TYPE_ADD_ANOTHER = 2;

    private int layoutType;
    private String actionType;
    private String actionValue;

    public ActionItem(int type) {
        layoutType = type;
    }

    public int getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public String getActionValue() {
        return actionValue;
    }

    public void setActionValue(String actionValue) {
        this.actionValue = actionValue;
    }
}
