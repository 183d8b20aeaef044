/*
 * Returns the repository's isConnectedToMqtt flag synchronously, read again on each call to
 * execute().
 */
package com.dordavio.blueprint.rewrite.mvi.usage.domain

import com.dordavio.blueprint.rewrite.mvi.core.UseCase
import com.dordavio.blueprint.rewrite.mvi.usage.data.UsageRepository

class IsConnectedToMqttUseCase(
    private val repository: UsageRepository
) : UseCase {

    fun execute(): Boolean = repository.isConnectedToMqtt
}
