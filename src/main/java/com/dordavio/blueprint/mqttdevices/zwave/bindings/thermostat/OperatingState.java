/*
 * Maps thermostat operating-state numbers 0 to 11 to constants, from IDLE through the staged
 * heating and cooling states.
 */
package com.dordavio.blueprint.mqttdevices.zwave.bindings.thermostat;

public enum OperatingState {
    IDLE(0),
    HEATING(1),
    COOLING(2),
    FAN_ONLY(3),
    PENDING_HEAT(4),
    PENDING_COOL(5),
    VENT(6),
    AUX_HEATING(7),
    SECOND_STAGE_HEAT(8),
    SECOND_STAGE_COOL(9),
    SECOND_STAGE_AUX_HEAT(10),
    THIRD_STAGE_AUX_HEAT(11);

    private int val;

    public int getValue() {
        return val;
    }

    OperatingState(int val) {
        this.val = val;
    }

    /**
     * Returns null for any value outside 0 to 11, such as 12 or -1, so callers must check the
     * result.
     */
    public static OperatingState lookup(int value) {
        for (OperatingState ms : OperatingState.values()) {
            if (ms.getValue() == value) {
                return ms;
            }
        }
        return null;
    }
    /**
     * Returns the caller's default when nothing matches, so lookup(12, IDLE) gives IDLE.
     */
    public static OperatingState lookup(int value, OperatingState def) {
        for (OperatingState ms : OperatingState.values()) {
            if (ms.getValue() == value) {
                return ms;
            }
        }
        return def;
    }
}
