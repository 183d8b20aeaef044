package com.dordavio.blueprint.mqttdevices.device;

/**
 * Identifies the possible Z-Wave classes that represent the primary (main) function of the Z-Wave device.
 * For example, a power outlet may be a binary switch that has a meter on it to report its power. In this case,
 * it would be a binary switch.
 **/
public enum PrimaryType {
    UNKNOWN                 (0),
    SWITCH_BINARY           (1),
    SWITCH_MULTILEVEL       (2),
    THERMOSTAT              (3),
    BINARY_SENSOR           (4),
    MULTILEVEL_SENSOR       (5),
    METER                   (6),
    ALARM_SENSOR            (7),
    NOTIFICATION_SENSOR     (8),
    DOOR_LOCK               (9),
    ;

    /**
     * There is no getter; the id is read only by lookup.
     */
    private int id;

    private PrimaryType(int id) {
        this.id = id;
    }

    /**
     * Unmatched ids fall back to UNKNOWN rather than null, so lookup(6) gives METER and lookup(42)
     * gives UNKNOWN.
     */
    public static PrimaryType lookup(int id) {
        for(PrimaryType s : PrimaryType.values()) {
            if(s.id == id) {
                return s;
            }
        }
        return UNKNOWN;
    }
}
