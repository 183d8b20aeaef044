/*
 * Callback that receives a new brightness as a plain int, with no device id.
 */
package com.dordavio.blueprint.mqttdevices.device.interfaces;

public interface OnBrightnessChangeListener {
    void onBrightnessChanged(int brightnessValue);
}
