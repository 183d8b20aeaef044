/*
 * Maps the numeric result of a rules-service operation to a constant carrying a fixed
 * human-readable reason, and byVal turns a received number back into its constant.
 */
package com.dordavio.blueprint.mqttdevices.rules;

public enum RulesResponseCode {
    SUCCESS(0, "Success"),
    ERR_RULE_NOT_FOUND(1, "The rule specified with uuid was not found in the engine."),
    ERR_RULE_REQ(2, "This operation requires a rule and no rule was given."),
    ERR_UKN_OP(3, "An unknown operation was requested of the rules service. Check the MQTT path."),
    ERR_SAVE(4, "There was an error attempting to persist the rules. Try again.");

    private int val;
    private String responseReason;

    RulesResponseCode(int val, String responseReason) {
        this.val = val;
        this.responseReason = responseReason;
    }

    public int getVal() {
        return val;
    }

    public String getReasoning() {
        return responseReason;
    }

    /**
     * Scans the constants in order and returns null when none carries the value, so byVal(7) gives
     * null and callers must handle an unknown code.
     */
    public static RulesResponseCode byVal(int value) {
        for (RulesResponseCode code : RulesResponseCode.values()) {
            if (code.getVal() == value) {
                return code;
            }
        }

        return null;
    }
}
