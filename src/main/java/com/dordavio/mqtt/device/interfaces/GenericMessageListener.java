package com.dordavio.mqtt.device.interfaces;

import org.eclipse.paho.client.mqttv3.n;

/**
 * A generic hook that takes the topic string and the n message directly.
 */
public interface GenericMessageListener {
    void onMessageArrived(String topic, n message);
}
