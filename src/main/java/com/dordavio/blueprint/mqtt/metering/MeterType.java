/*
 * Maps numeric meter type codes to enum constants with display names; byVal scans every constant
 * and falls back to UNSUPPORTED for an unknown code rather than returning null.
 */
package com.dordavio.blueprint.mqtt.metering;

public enum MeterType {
    UNSUPPORTED (-1, "Unsupported"),
    ELECTRIC (1, "Electric"),
    GAS (2, "Gas"),
    WATER (3, "Water");




    private int typeVal;

    private String name;

    MeterType (int val, String name) {
        this.typeVal = val;
        this.name = name;
    }

    public int getVal () { return this.typeVal; }

    public String getName () { return this.name; }

    public static MeterType byVal (int val) {
        for (MeterType type : MeterType.values()) {
            if (type.getVal() == val)
                return type;
        }
        return UNSUPPORTED;
    }
}
