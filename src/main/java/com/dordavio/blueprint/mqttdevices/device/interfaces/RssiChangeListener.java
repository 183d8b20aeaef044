/*
 * Callback that receives an int RSSI value. GasAmrListener extends it to add usage events.
 */
package com.dordavio.blueprint.mqttdevices.device.interfaces;

public interface RssiChangeListener {
    void onRssiChanged(int rssi);
}
