/*
 * Keeps a PKCS#12 certificate in a key store reached through the Android context. Reads and stores
 * run at call time, and their result or caught exception is wrapped in an already-built Single of
 * Outcome. Only deletion waits until a Completable subscriber runs it.
 */
package com.dordavio.blueprint.rewrite.mvi.mqtt.data

import android.content.Context

import com.dordavio.blueprint.rewrite.deleteKeyStore
import com.dordavio.blueprint.rewrite.getKeyStore
import com.dordavio.blueprint.rewrite.initEmptyKeyStore
import com.dordavio.blueprint.rewrite.storePkcs12CertInKeyStore
import com.dordavio.blueprint.rewrite.mvi.core.Outcome
import com.dordavio.blueprint.rewrite.mvi.core.toErrorOutcome
import com.dordavio.blueprint.rewrite.mvi.core.toOutcome
import com.dordavio.blueprint.rewrite.mvi.core.toSingle

import io.reactivex.Completable
import io.reactivex.Single

import java.security.KeyStore

class KeyStoreLocalDataSource(private val context: Context) {

    fun getKeyStore(): Single<Outcome<KeyStore>> {
        return try {
            // The key store is read when getKeyStore is called, not on subscription, and a thrown
            // exception becomes a Fail outcome instead of an error signal.
            context.getKeyStore().toOutcome().toSingle()

        } catch (exception: Exception) {
            exception.toErrorOutcome<KeyStore>().toSingle()
        }
    }

    fun storeCert(byteArray: ByteArray): Single<Outcome<Unit>> {
        return try {
            // The incoming bytes go into a newly created pkcs12 store under the fixed name passed
            // on the next line.
            val keyStore = initEmptyKeyStore("pkcs12")
            keyStore.storePkcs12CertInKeyStore(context, byteArray, "pwly_keystore")
            Unit.toOutcome()

        } catch (exception: Exception) {
            exception.toErrorOutcome()
        }.toSingle()
    }

    /**
     * fromCallable defers deleteKeyStore until subscription, and any exception it throws reaches
     * the subscriber as onError.
     */
    fun deleteCert(): Completable = Completable.fromCallable {
        context.deleteKeyStore()
    }
}
