package com.dordavio.blueprint.mqttdevices.components;

/**
 * Represents a device property, such as the color of a light or the brightness.
 **/
public class Component {
    /** The type id of this {@code Component}. */
    private final int id;
    /** The value of this {@code Component}'s attribute. */
    private final int value;


    /**
     * The main (public) constructor for a {@code Component}.
     * @param id The type of {@code Component} this represents.
     * @param value The internal value of this {@code Components}' attribute.
     */
    public Component(int id, int value) {
        // Both fields are final and set only here, so a Component never changes once built.
        this.id = id;
        this.value = value;
    }

    /**
     * Colors carry no explicit codes, so ordinal() is their only numeric identity; reordering or
     * inserting constants changes it.
     */
    public enum Color {
        WARM_WHITE,
        COLD_WHITE,
        RED,
        GREEN,
        BLUE,
        AMBER,
        CYAN,
        PURPLE,
        INDEXED
    }
}
