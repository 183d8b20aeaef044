/*
 * Numbered device categories, with lookup mapping an int id back to its constant.
 */
package com.dordavio.mqtt.device;

public enum PrimaryType {
    UNKNOWN(0),
    SWITCH_BINARY(1),
    SWITCH_MULTILEVEL(2),
    THERMOSTAT(3),
    BINARY_SENSOR(4),
    MULTILEVEL_SENSOR(5),
    METER(6),
    ALARM_SENSOR(7),
    NOTIFICATION_SENSOR(8),
    DOOR_LOCK(9);
    
    private int id;

    private PrimaryType(int id) {
        this.id = id;
    }

    /**
     * Scans every constant in order; an id with no match, such as 10 or -1, returns UNKNOWN rather
     * than null, so callers always get a constant.
     */
    public static PrimaryType lookup(int id) {
        PrimaryType[] types = values();
        int length = types.length;
        for (int i = 0; i < length; i++) {
            PrimaryType object = types[i];
            if (object.id == id) {
                return object;
            }
        }
        return UNKNOWN;
    }
}
