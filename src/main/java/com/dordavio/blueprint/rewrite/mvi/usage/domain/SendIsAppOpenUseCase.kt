/*
 * Delegates to the usage repository to send the is-app-open MQTT message, returning its Outcome as
 * a Single; no other work happens here.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.domain

import com.dordavio.blueprint.rewrite.mqtt.PwlyMqttMessage
import com.dordavio.blueprint.rewrite.mvi.core.Outcome
import com.dordavio.blueprint.rewrite.mvi.core.UseCase
import com.dordavio.blueprint.rewrite.mvi.usage.data.UsageRepository

import io.reactivex.Single

class SendIsAppOpenUseCase(
    private val repository: UsageRepository
) : UseCase {

    fun execute(): Single<Outcome<PwlyMqttMessage>> = repository.sendIsAppOpen()
}
