/*
 * Enumerates metric kinds, each with an id, a short key name matched against incoming type
 * strings, and a readable description, with case-insensitive lookup by either text.
 */
package com.dordavio.blueprint.mqttdevices.device.metrics;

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
     * Compares ignoring case, so "cycles/day" returns CYCLES_PER_DAY; no match or a null argument
     * returns null.
     */
    public static Type byDescription(String description) {
        Type[] types = Type.values();
        for (Type type : types) {
            if (type.getDescription().equalsIgnoreCase(description)) {
                return type;
            }
        }
        return null;
    }

    public String getName() {
        return name;
    }

    /**
     * The keys use odd casing such as "Usagewhileon", so the case-insensitive compare also accepts
     * "UsageWhileOn".
     */
    public static Type byName(String name) {
        Type[] types = Type.values();
        for (Type type : types) {
            if (type.getName().equalsIgnoreCase(name)) {
                return type;
            }
        }
        return null;
    }
}
