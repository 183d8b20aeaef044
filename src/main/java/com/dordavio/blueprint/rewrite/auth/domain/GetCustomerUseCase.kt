/*
 * Exposes the repository's customer lookup as a use case. The credentials pass straight through,
 * and the repository's Observable of remote-data states comes back unchanged.
 */
package com.dordavio.blueprint.rewrite.auth.domain

import com.dordavio.blueprint.rewrite.auth.data.AuthCredentials
import com.dordavio.blueprint.rewrite.auth.data.AuthRepository
import com.dordavio.blueprint.rewrite.core.data.remotedata.RemoteDataState
import com.dordavio.blueprint.rewrite.core.domain.GetUseCase
import com.dordavio.blueprint.rewrite.core.domain.RemoteError

import io.reactivex.Observable

class GetCustomerUseCase(private val repository: AuthRepository)
    : GetUseCase<AuthCredentials, RemoteDataState<RemoteError, Customer>> {

    /**
     * No mapping happens here. Subscription timing, threading and error states all come from
     * repository.getCustomer.
     */
    override fun execute(params: AuthCredentials): Observable<RemoteDataState<RemoteError, Customer>> =
            repository.getCustomer(params)
}
