/*
 * Fetches a customer for the given credentials and exposes progress as view state. The use case
 * runs on the io scheduler, and its emissions are delivered on the main thread and stored in
 * gettingCustomer.
 */
package com.dordavio.blueprint.rewrite.auth.ui

import com.dordavio.blueprint.rewrite.auth.data.AuthCredentials
import com.dordavio.blueprint.rewrite.auth.domain.Customer
import com.dordavio.blueprint.rewrite.auth.domain.GetCustomerUseCase
import com.dordavio.blueprint.rewrite.core.data.remotedata.RemoteDataState
import com.dordavio.blueprint.rewrite.core.domain.MiscError
import com.dordavio.blueprint.rewrite.core.domain.RemoteError
import com.dordavio.blueprint.rewrite.core.ui.ViewModel

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers

class AuthViewModel(private val getCustomerUseCase: GetCustomerUseCase) : ViewModel<AuthViewModel.ViewState>(ViewState()) {
    fun getCustomer(authCredentials: AuthCredentials) {
        getCustomerUseCase.execute(authCredentials)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({ customer ->
                updateState {
                    // Each emitted RemoteDataState replaces gettingCustomer as it is, so loading
                    // and success states come from the use case itself.
                    copy(gettingCustomer = customer)
                }
            }, {
                updateState {
                    // A stream error is wrapped in MiscError and stored as a failed state for the
                    // view.
                    copy(gettingCustomer = RemoteDataState.fail(MiscError(it)))
                }
                // clear disposes every subscription held in disposables, not only this one, and
                // the container stays usable for later calls.
                disposables.clear()
            }).addTo(disposables)
    }

    /**
     * gettingCustomer stays Idle until the first emission after getCustomer is called.
     */
    data class ViewState(
        val gettingCustomer: RemoteDataState<RemoteError, Customer> = RemoteDataState.Idle
    )
}
