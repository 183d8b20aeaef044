/*
 * Changes reported during an MQTT connection attempt: connecting, connected with its Paho token,
 * or failed with an optional throwable.
 */
package com.dordavio.blueprint.rewrite.mvi.core.ui

import com.dordavio.blueprint.rewrite.mvi.core.Change
import org.eclipse.paho.client.mqttv3.IMqttToken

sealed class MqttConnectionChange : Change {

    object MqttConnecting : MqttConnectionChange()

    data class MqttConnected(val mqttToken: IMqttToken) : MqttConnectionChange()

    data class MqttConnectionError(val throwable: Throwable?) : MqttConnectionChange()
}
