/*
 * Names the release channels a device can follow, each with a numeric id and a text name.
 */
package com.dordavio.blueprint.mqtt.energybridge.os;

public enum Channel {
    INVALID(-999, "OMGWTFBBQWWJBQD!?!....Check your channel."),
    DISABLE(-1, "disable"),
    CANARY(0, "canary"),
    DEVELOPMENT(1, "development"),
    INTERNAL(2, "dordavio-internal"),
    STABLE(3, "stable"),
    SINOPE(4, "sinope"),
    SOMBRERO(5, "sombrero");

    private int id;
    private String name;

    Channel(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Case-insensitive match on name; null or unknown text returns INVALID rather than null.
     */
    public static Channel byName(String name) {
        for (Channel channel : values()) {
            if (channel.getName().equalsIgnoreCase(name)) {
                return channel;
            }
        }
        return INVALID;
    }
}
