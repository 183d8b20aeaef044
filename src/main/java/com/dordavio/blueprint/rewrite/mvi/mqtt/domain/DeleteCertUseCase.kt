/*
 * Exposes certificate deletion; the returned Completable does nothing until it is subscribed,
 * because the delete is deferred.
 */
package com.dordavio.blueprint.rewrite.mvi.mqtt.domain

import com.dordavio.blueprint.rewrite.mvi.core.UseCase
import com.dordavio.blueprint.rewrite.mvi.mqtt.data.CertRepository

import io.reactivex.Completable

class DeleteCertUseCase(private val repository: CertRepository) : UseCase {

    fun execute(): Completable = repository.deleteCert()
}
