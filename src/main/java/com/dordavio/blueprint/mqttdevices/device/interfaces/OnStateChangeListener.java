/*
 * Callback that receives a single boolean state, with no device id attached.
 */
package com.dordavio.blueprint.mqttdevices.device.interfaces;

public interface OnStateChangeListener {
    void onStateChanged(boolean isState);
}
