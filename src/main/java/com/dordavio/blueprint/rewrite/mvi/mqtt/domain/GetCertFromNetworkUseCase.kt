/*
 * Returns the certificate bytes fetched from the network, with a Fail outcome from the repository
 * passed through unchanged.
 */
package com.dordavio.blueprint.rewrite.mvi.mqtt.domain

import com.dordavio.blueprint.rewrite.mvi.core.Outcome
import com.dordavio.blueprint.rewrite.mvi.core.UseCase
import com.dordavio.blueprint.rewrite.mvi.mqtt.data.CertRepository

import io.reactivex.Single

class GetCertFromNetworkUseCase(private val repository: CertRepository) : UseCase {

    fun execute(): Single<Outcome<ByteArray>> = repository.getCertFromNetwork()
}
