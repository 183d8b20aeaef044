/*
 * RSSI callback keyed by a String node id, not the int RSSI of RssiChangeListener.
 */
package com.dordavio.mqtt.device.interfaces;

public interface OnRssiChangeListener {
    void onRssiChanged(String nodeId);
}
