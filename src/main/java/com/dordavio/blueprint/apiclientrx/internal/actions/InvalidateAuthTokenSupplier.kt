/*
 * Invalidates an auth token through a direct, non-callback ApiClient call made inside a coroutine,
 * and exposes the returned string through an RxJava MaybeSource with exactly one terminal signal
 * per subscription.
 */
package com.dordavio.blueprint.apiclientrx.internal.actions

import com.dordavio.blueprint.apiclient.clients.ApiClient
import com.dordavio.blueprint.apiclient.models.LoginModel

import io.reactivex.MaybeObserver
import io.reactivex.MaybeSource
import io.reactivex.disposables.Disposables

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class InvalidateAuthTokenSupplier(
    private val auth: LoginModel?,
    private val client: ApiClient?
) : MaybeSource<String> {

    override fun subscribe(observer: MaybeObserver<in String>) {
        observer.onSubscribe(Disposables.empty())

        // The call runs in a coroutine on GlobalScope, so subscribe returns at once and the
        // observer is signalled later; the empty disposable means disposing does not cancel it.
        GlobalScope.launch {

            try {
                if (client != null) {
                    val result = client.invalidateAuthToken(auth)

                    if (result != null) {
                        observer.onSuccess(result)
                        // Returning here skips the fallback error below.
                        return@launch
                    }

                }

                // Reached when the client is null or the call returned null.
                observer.onError(Throwable("Unable to invalidate auth token"))

            } catch (e: Exception) {
                // Exceptions thrown by the client call go to the observer instead of escaping the
                // coroutine.
                observer.onError(e)
            }

        }

    }

}
