/*
 * Maps fan-mode numbers 0 to 6 to constants. The one-argument lookup returns null when no constant
 * matches. The two-argument lookup returns the given default instead, so lookup(9, LOW) gives LOW.
 */
package com.dordavio.blueprint.mqttdevices.zwave.bindings.thermostat;

public enum FanMode {
    AUTO_LOW(0),
    LOW(1),
    AUTO_HIGH(2),
    HIGH(3),
    AUTO_MEDIUM(4),
    MEDIUM(5),
    CIRCULATION(6);

    private int val;

    public int getValue() {
        return val;
    }

    FanMode(int val) {
        this.val = val;
    }

    public static FanMode lookup(int value) {
        for (FanMode ms : FanMode.values()) {
            if (ms.getValue() == value) {
                return ms;
            }
        }
        return null;
    }
    public static FanMode lookup(int value, FanMode def) {
        for (FanMode ms : FanMode.values()) {
            if (ms.getValue() == value) {
                return ms;
            }
        }
        return def;
    }
}
