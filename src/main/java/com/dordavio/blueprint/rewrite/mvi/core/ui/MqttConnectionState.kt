/*
 * MQTT connection state; the defaults set idle and connecting both true, with no token and no
 * error.
 */
package com.dordavio.blueprint.rewrite.mvi.core.ui

import com.dordavio.blueprint.rewrite.mvi.core.State
import org.eclipse.paho.client.mqttv3.IMqttToken

data class MqttConnectionState(
    val idle: Boolean = true,
    val connecting: Boolean = true,
    val connected: IMqttToken? = null,
    val error: Throwable? = null
) : State
