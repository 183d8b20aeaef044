/*
 * Combines the three certificate use cases into one key store lookup. The local read is tried
 * first, and the network path replaces it only when that Single ends with an error signal. A Fail
 * outcome from the local read is returned as is. On the fallback path the result comes from a
 * second local read.
 */
package com.dordavio.blueprint.rewrite.mvi.mqtt.domain

import com.dordavio.blueprint.rewrite.mvi.core.Outcome
import com.dordavio.blueprint.rewrite.mvi.core.UseCase
import com.dordavio.blueprint.rewrite.mvi.core.toOutcome
import com.dordavio.blueprint.rewrite.mvi.core.toSingle

import io.reactivex.Single

import java.security.KeyStore

class GetKeyStoreUseCase(
    private val getKeyStoreFromLocalUseCase: GetKeyStoreFromLocalUseCase,
    private val getCertFromNetworkUseCase: GetCertFromNetworkUseCase,
    private val storeCertUseCase: StoreCertUseCase
) : UseCase {

    fun execute(): Single<Outcome<KeyStore>> {
        return getKeyStoreFromLocalUseCase.execute()
            // On a local failure, fetch the cert from the network, store it, then read the local key store again.
            .onErrorResumeNext { _ ->
                getCertFromNetworkUseCase.execute()
                    .flatMap { outcome: Outcome<ByteArray> ->
                        when (outcome) {
                            is Outcome.Success -> storeCertUseCase.execute(byteArray = outcome.data)
                            is Outcome.Fail -> Unit.toOutcome().toSingle()
                        }
                    }
                    .flatMap {
                        // The store outcome is ignored here. Whether storing succeeded, failed or
                        // was skipped after a failed download, this second local read decides the
                        // result.
                        getKeyStoreFromLocalUseCase.execute()
                    }
            }
    }
}
