/*
 * Maps thermostat operating-mode numbers -1 to 13 to constants.
 */
package com.dordavio.blueprint.mqttdevices.zwave.bindings.thermostat;

public enum OperatingMode {
    UNKNOWN(-1),
    OFF(0),
    HEAT(1),
    COOL(2),
    AUTO(3),
    AUXILIARY(4),
    RESUME(5),
    FAN_ONLY(6),
    FURNACE(7),
    DRY(8),
    MOIST(9),
    AUTO_CHANGEOVER(10),
    ENERGY_SAVE_HEAT(11),
    ENERGY_SAVE_COOL(12),
    AWAY(13);

    private int val;

    public int getValue() {
        return val;
    }

    OperatingMode(int val) {
        this.val = val;
    }

    /**
     * Because UNKNOWN is itself the constant for -1, lookup(-1) returns UNKNOWN rather than null.
     * Any value outside -1 to 13, such as 20, gives null here.
     */
    public static OperatingMode lookup(int value) {
        for (OperatingMode ms : OperatingMode.values()) {
            if (ms.getValue() == value) {
                return ms;
            }
        }
        return null;
    }
    /**
     * Returns def only when no constant matches, so lookup(20, OFF) gives OFF while lookup(-1,
     * OFF) still gives UNKNOWN.
     */
    public static OperatingMode lookup(int value, OperatingMode def) {
        for (OperatingMode ms : OperatingMode.values()) {
            if (ms.getValue() == value) {
                return ms;
            }
        }
        return def;
    }
}
