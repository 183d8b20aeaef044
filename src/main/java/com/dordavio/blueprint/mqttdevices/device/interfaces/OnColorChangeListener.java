/*
 * Callback that receives a color as three separate int channels rather than as an RGB object.
 */
package com.dordavio.blueprint.mqttdevices.device.interfaces;

public interface OnColorChangeListener {
    void onColorChanged(int red, int green, int blue);
}
