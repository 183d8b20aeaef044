/*
 * Callback receiving an RSSI reading as an int; GasAmrListener extends it.
 */
package com.dordavio.mqtt.device.interfaces;

public interface RssiChangeListener {
    void onRssiChanged(int rssi);
}
