/*
 * Enumerates metric types, each with an id, a wire name and a display description; byName and
 * byDescription scan all constants comparing case-insensitively and return null when none matches,
 * so "cyclelength" resolves to CYCLE_LENGTH and "Cycles/Day" to CYCLES_PER_DAY.
 */
package com.dordavio.mqtt.device.metrics;

public enum Type {

    USAGE_WHILE_ON(1, "Usagewhileon", "Usage while running"),
    CYCLE_LENGTH(2, "CycleLength", "Cycle Time"),
    CYCLES_PER_DAY(3, "CyclesPerDay", "Cycles/Day"),
    USAGE_PER_DAY(4, "UsagePerDay", "Avg. Daily Usage"),
    MINUTES_ON_PER_DAY(5, "MinutesonperDay", "Minutes on per day");

    private int id;
    private String name;
    private String description;

    Type(int id, String name, String description) {
        this.id = id;
        this.name = name;
        this.description = description;
    }

    public int getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    /**
     * A null description returns null, as equalsIgnoreCase(null) is false for every constant.
     */
    public static Type byDescription(String description) {
        for (Type type : values()) {
            if (type.getDescription().equalsIgnoreCase(description)) {
                return type;
            }
        }

        return null;
    }

    public String getName() {
        return name;
    }

    public static Type byName(String name) {
        for (Type type : values()) {
            if (type.getName().equalsIgnoreCase(name)) {
                return type;
            }
        }

        return null;
    }

}
