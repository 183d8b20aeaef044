/*
 * Pairs a Paho MqttMessage with its topic string.
 */
package com.dordavio.blueprint.rewrite.mqtt

import org.eclipse.paho.client.mqttv3.MqttMessage

data class PwlyMqttMessage(val topic: String, val message: MqttMessage)
