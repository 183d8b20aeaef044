/*
 * Callback receiving a color as three separate int components.
 */
package com.dordavio.mqtt.device.interfaces;

public interface OnColorChangeListener {
    void onColorChanged(int red, int green, int blue);
}
