/*
 * Converts each pairing Outcome from Automater into a RemoteDataState: success becomes
 * succeed(Unit), and an error becomes fail carrying the same RemoteError.
 */
package com.dordavio.blueprint.rewrite.bluetooth.data

import com.dordavio.blueprint.rewrite.core.data.remotedata.RemoteDataState
import com.dordavio.blueprint.rewrite.core.domain.Outcome
import com.dordavio.blueprint.rewrite.core.domain.RemoteError

import io.reactivex.Observable

class AutomateRepository(private val automater: Automater) {

    fun pairWithEB(): Observable<RemoteDataState<RemoteError, Unit>> =
        automater.pairWithEB().map { outcome ->
            when (outcome) {
                is Outcome.Success -> RemoteDataState.succeed(Unit)
                is Outcome.Error -> RemoteDataState.fail(outcome.error)
            }
        }
}
