/*
 * Single entry point for certificate data. Local reads, stores and deletes pass straight to
 * KeyStoreLocalDataSource, while network fetches come from CertNetworkDataSource with the response
 * body reduced to raw bytes.
 */
package com.dordavio.blueprint.rewrite.mvi.mqtt.data

import com.dordavio.blueprint.rewrite.mvi.core.Outcome

import io.reactivex.Completable
import io.reactivex.Single

import java.security.KeyStore

class CertRepository(
    private val keyStoreLocalDataSource: KeyStoreLocalDataSource,
    private val certNetworkDataSource: CertNetworkDataSource
) {

    fun getCertFromLocal(): Single<Outcome<KeyStore>> = keyStoreLocalDataSource.getKeyStore()

    /**
     * A Fail keeps its error unchanged, and a Success reads the whole body into a ByteArray at
     * mapping time.
     */
    fun getCertFromNetwork(): Single<Outcome<ByteArray>> = certNetworkDataSource.getCert().map {
        when (it) {
            is Outcome.Success -> Outcome.Success(it.data.bytes())
            is Outcome.Fail -> Outcome.Fail(it.error)
        }
    }

    fun storeCert(byteArray: ByteArray): Single<Outcome<Unit>> = keyStoreLocalDataSource.storeCert(byteArray)

    fun deleteCert(): Completable = keyStoreLocalDataSource.deleteCert()
}
