/*
 * Connects to MQTT by returning MqttConnectionRepository.connect unchanged, including its
 * ten-second timeout and Outcome result.
 */
package com.dordavio.blueprint.rewrite.mvi.mqtt.domain

import com.dordavio.blueprint.rewrite.mvi.core.Outcome
import com.dordavio.blueprint.rewrite.mvi.core.UseCase
import com.dordavio.blueprint.rewrite.mvi.mqtt.data.MqttConnectionRepository

import io.reactivex.Single

import org.eclipse.paho.client.mqttv3.IMqttToken

class ConnectToMqttUseCase(
    private val mqttConnectionRepository: MqttConnectionRepository,
    private val getKeyStoreFromLocalUseCase: GetKeyStoreFromLocalUseCase
) : UseCase {

    fun execute(): Single<Outcome<IMqttToken>> =
        mqttConnectionRepository.connect()
}
