/*
 * Callback contract notified with an address when a broker connection is reported.
 */
package com.dordavio.blueprint.mqtt.device.interfaces;

public interface OnBrokerConnectedListener {
    void onBrokerConnected(String addr);
}
