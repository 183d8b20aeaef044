/*
 * Callback receiving a single boolean state.
 */
package com.dordavio.mqtt.device.interfaces;

public interface OnStateChangeListener {
    void onStateChanged(boolean state);
}
