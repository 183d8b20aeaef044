/*
 * Enumerates the device categories, each pairing an internal id with a display name that toString
 * also returns. lookup maps a name back to its constant by exact, case-sensitive comparison,
 * unlike the case-insensitive lookups on device types.
 */
package com.dordavio.mqtt.device.metadata;

import com.google.gson.annotations.SerializedName;

/**
 * Categories that group the device types.
 *
 * The serialized names match the names returned by getName().
 *
 * @see Type
 */
public enum Category {

    VIRTUAL(-1, "Virtual"),
    @SerializedName(value = "Meter")
    METER(1, "Meter"),
    @SerializedName(value = "Lighting")
    LIGHTING(2, "Lighting"),
    @SerializedName(value = "HVAC")
    HVAC(3, "HVAC"),
    @SerializedName(value = "Appliances")
    APPLIANCES(4, "Appliances"),
    @SerializedName(value = "Other")
    OTHER(5, "Other"),
    @SerializedName(value = "Sensor")
    SENSOR(6, "Sensor"),
    @SerializedName(value = "Alarm")
    ALARM(7, "Alarm"),
    @SerializedName(value = "ConnectedHome")
    CONNECTED_HOME(8, "ConnectedHome");

    private int internalId;
    private String name;

    Category(int internalId, String name) {
        this.internalId = internalId;
        this.name = name;
    }

    public int getInternalId() {
        return internalId;
    }

    public String getName() {
        return name;
    }

    /**
     * Linear scan over all constants; a name differing only in case, such as "meter", or a null
     * name matches nothing and yields null.
     */
    public static Category lookup(String name) {
        for (Category category : values())
            if (category.getName().equals(name))
                return category;

        return null;
    }

    @Override
    public String toString() {
        return getName();
    }

}
