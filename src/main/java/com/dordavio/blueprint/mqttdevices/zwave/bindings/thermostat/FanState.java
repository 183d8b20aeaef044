/*
 * Maps reported fan-state numbers 0 to 4 to constants. The one-argument lookup returns null when
 * no constant matches. The two-argument lookup returns the supplied default, so lookup(7,
 * IDLE_OFF) gives IDLE_OFF.
 */
package com.dordavio.blueprint.mqttdevices.zwave.bindings.thermostat;

public enum FanState {
    IDLE_OFF(0),
    RUNNING_LOW(1),
    RUNNING_HIGH(2),
    RUNNING_MEDIUM(3),
    CIRCULATION(4);

    private int val;

    public int getValue() {
        return val;
    }

    FanState(int val) {
        this.val = val;
    }

    public static FanState lookup(int value) {
        for (FanState ms : FanState.values()) {
            if (ms.getValue() == value) {
                return ms;
            }
        }
        return null;
    }
    public static FanState lookup(int value, FanState def) {
        for (FanState ms : FanState.values()) {
            if (ms.getValue() == value) {
                return ms;
            }
        }
        return def;
    }
}
