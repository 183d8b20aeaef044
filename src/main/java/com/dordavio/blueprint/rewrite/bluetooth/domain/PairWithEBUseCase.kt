/*
 * execute ignores its Unit parameter and returns the repository's pairing stream unchanged, so
 * each subscription runs a new scan and pairing attempt.
 */
package com.dordavio.blueprint.rewrite.bluetooth.domain

import com.dordavio.blueprint.rewrite.bluetooth.data.AutomateRepository
import com.dordavio.blueprint.rewrite.core.data.remotedata.RemoteDataState
import com.dordavio.blueprint.rewrite.core.domain.GetUseCase
import com.dordavio.blueprint.rewrite.core.domain.RemoteError

import io.reactivex.Observable

class PairWithEBUseCase(private val repository: AutomateRepository) : GetUseCase<Unit, RemoteDataState<out RemoteError, out Unit>> {
    override fun execute(params: Unit): Observable<RemoteDataState<RemoteError, Unit>> =
        repository.pairWithEB()
}
