/*
 * Maps each color-mode constant to an implementation; every call returns a new RGB.
 */
package com.dordavio.blueprint.mqttdevices.color;

public enum ColorMode {
    RGB();

    public AbstractColorMode getColorMode() {
        switch (this) {
            case RGB:
            default:
                return new RGB();
        }
    }
}
