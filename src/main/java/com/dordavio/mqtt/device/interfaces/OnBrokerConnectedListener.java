/*
 * Callback on broker connection, handing over an access token string.
 */
package com.dordavio.mqtt.device.interfaces;

public interface OnBrokerConnectedListener {
    void onBrokerConnected(String accessToken);
}
