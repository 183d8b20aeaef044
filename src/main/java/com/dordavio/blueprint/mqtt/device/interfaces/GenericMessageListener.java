/*
 * Callback contract receiving each raw MQTT message together with its topic.
 */
package com.dordavio.blueprint.mqtt.device.interfaces;

import org.eclipse.paho.client.mqttv3.MqttMessage;

public interface GenericMessageListener {
    void onMessageArrived(final String topic, final MqttMessage message);
}
