/*
 * Reads the locally stored key store. A read failure arrives as a Fail outcome rather than an
 * error signal, because the data source catches exceptions.
 */
package com.dordavio.blueprint.rewrite.mvi.mqtt.domain

import com.dordavio.blueprint.rewrite.mvi.core.Outcome
import com.dordavio.blueprint.rewrite.mvi.core.UseCase
import com.dordavio.blueprint.rewrite.mvi.mqtt.data.CertRepository

import io.reactivex.Single

import java.security.KeyStore

class GetKeyStoreFromLocalUseCase (private val repository: CertRepository) : UseCase {

    fun execute(): Single<Outcome<KeyStore>> = repository.getCertFromLocal()
}
