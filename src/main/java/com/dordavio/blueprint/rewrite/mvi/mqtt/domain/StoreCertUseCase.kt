/*
 * Writes certificate bytes through the repository into a new pkcs12 key store, and reports failure
 * as a Fail outcome rather than an error.
 */
package com.dordavio.blueprint.rewrite.mvi.mqtt.domain

import com.dordavio.blueprint.rewrite.mvi.core.Outcome
import com.dordavio.blueprint.rewrite.mvi.core.UseCase
import com.dordavio.blueprint.rewrite.mvi.mqtt.data.CertRepository

import io.reactivex.Single

class StoreCertUseCase(private val repository: CertRepository) : UseCase {

    fun execute(byteArray: ByteArray): Single<Outcome<Unit>> = repository.storeCert(byteArray)
}
