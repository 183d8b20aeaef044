package com.dordavio.mqtt.device.interfaces;

import org.eclipse.paho.client.mqttv3.MqttMessage;

/**
 * A generic hook that takes the topic string and the MqttMessage directly.
 */
public interface GenericMessageListener {
    void onMessageArrived(String topic, MqttMessage message);
}
