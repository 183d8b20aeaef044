/*
 * Maps numeric measurement-unit codes to enum constants that carry display labels.
 */
package com.dordavio.blueprint.mqtt.metering;

public enum Scale {
    UNSUPPORTED (-1, "Unsupported"),
    KWH (0, "kWh"),
    KVAH (1, "kVAh"),
    W (2, "W"),
    PULSE_COUNT (3, "Pulse Count"),
    V (4, "V"),
    A (5, "A"),
    POWER_FACTOR (6, "Power Factor");




    private int scaleVal;

    private String name;

    Scale (int val, String name) {
        this.scaleVal = val;
        this.name = name;
    }

    public int getVal () { return this.scaleVal; }

    public String getName () { return this.name; }

    /**
     * Linear scan over all constants; an unmatched code such as 7 yields UNSUPPORTED rather than
     * null, so callers need no null check.
     */
    public static Scale byVal (int val) {
        for (Scale scale: Scale.values()) {
            if (scale.getVal() == val)
                return scale;
        }
        return UNSUPPORTED;
    }
}
