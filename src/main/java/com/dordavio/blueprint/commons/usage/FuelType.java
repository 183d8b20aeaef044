/*
 * Fuel types with an id, a unit abbreviation and an average home value. Gson reads and writes them
 * as the strings "0", "1" and "2" through SerializedName.
 */
package com.dordavio.blueprint.commons.usage;

import com.google.gson.annotations.SerializedName;

public enum FuelType {
    @SerializedName("0") Unknown(0, "Unknown", -1),
    @SerializedName("1") Electricity(1, "kWh", 785),
    @SerializedName("2") Gas(2, "cf", 163);

    private final int    internalValue;
    private final String unitAbbreviation;
    private final int    averageHomeValue;

    FuelType(int value, String abbreviation, int average) {
        internalValue = value;
        unitAbbreviation = abbreviation;
        averageHomeValue = average;
    }

    public static FuelType lookup(int id) {
        // Ids outside the range, such as 3 or -1, return null instead of throwing.
        if (id >= FuelType.values().length || id < 0) {
            return null;
        }
        // This indexes by declaration position, so it matches internalValue only while the
        // constants stay declared in id order 0, 1, 2.
        return FuelType.values()[id];
    }

    public static FuelType lookup(String id) {
        // Integer.valueOf throws NumberFormatException for text like "gas". Numeric text follows
        // the int rules, so "5" returns null.
        return lookup(Integer.valueOf(id));
    }

    public int getInternalValue() {
        return internalValue;
    }

    public String getInternalStringValue() {
        return internalValue + "";
    }

    public String getUnitAbbreviation() {
        return unitAbbreviation;
    }

    public int getAverageHomeValue() {
        return averageHomeValue;
    }
}
