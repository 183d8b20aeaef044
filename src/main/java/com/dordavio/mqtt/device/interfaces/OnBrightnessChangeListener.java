/*
 * Callback receiving a brightness value as a single int.
 */
package com.dordavio.mqtt.device.interfaces;

public interface OnBrightnessChangeListener {
    void onBrightnessChanged(int brightness);
}
