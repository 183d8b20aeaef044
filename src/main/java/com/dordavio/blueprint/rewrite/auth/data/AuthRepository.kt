package com.dordavio.blueprint.rewrite.auth.data

import com.dordavio.blueprint.rewrite.auth.domain.Customer
import com.dordavio.blueprint.rewrite.core.data.ReactiveStore
import com.dordavio.blueprint.rewrite.core.data.syncIfEmpty
import com.dordavio.blueprint.rewrite.core.data.remotedata.RemoteDataState
import com.dordavio.blueprint.rewrite.core.domain.Outcome
import com.dordavio.blueprint.rewrite.core.domain.RemoteError
import com.dordavio.blueprint.rewrite.core.domain.toMaybeError
import com.dordavio.blueprint.rewrite.logi
import io.reactivex.Maybe
import io.reactivex.Observable

class AuthRepository(private val networkDataSource: AuthNetworkDataSource,
                     private val memoryStore: ReactiveStore<String, Customer>) {

    /**
     * Queries for the customer with the provided credentials.
     * @return [Observable] which syncs with the cached [Customer].
     */
    fun getCustomer(authCredentials: AuthCredentials): Observable<RemoteDataState<RemoteError, Customer>> {
        logi("Attempting to get customer from memory cache..")
        // The cache is keyed by username, so the network fetch is only the fallback for that name.
        return memoryStore.get(authCredentials.username).syncIfEmpty(fetchCustomer(authCredentials))
    }

    /**
     * Asks the network data source for the Customer.  If it's available, it will relay it into
     * the provided [memoryStore].
     *
     * @return [Maybe] which completes if the network data source marks it as successful and holds
     * the [RemoteError] if it's not successful.
     */
    private fun fetchCustomer(authCredentials: AuthCredentials): Maybe<RemoteError> {
        logi("No customer in memory cache, getting it from network..")
        // The customer is not emitted here. toMaybeError turns Success into an empty Maybe and
        // Error into one holding the RemoteError.
        return networkDataSource.getCustomer(authCredentials).map<Outcome<RemoteError, Unit>> { outcome ->
            logi("Outcome of trying to get customer from network = $outcome")
            val customerOutcome: Outcome<RemoteError, Outcome<RemoteError, Customer>> = when (outcome) {
                is Outcome.Success -> Outcome.Success(Customer.fromApiCustomer(outcome.data))
                is Outcome.Error -> Outcome.Error(outcome.error)
            }

            when (customerOutcome) {
                is Outcome.Success -> {
                    val maybeCustomer = customerOutcome.data
                    // fromApiCustomer yields its own Outcome, and only a successful conversion is
                    // cached.
                    if (maybeCustomer is Outcome.Success) memoryStore.store(maybeCustomer.data, authCredentials.username)
                    // A failed conversion is relayed as its error; on success callers get the
                    // customer only through memoryStore.
                    if (maybeCustomer is Outcome.Error) Outcome.Error(maybeCustomer.error) else Outcome.Success(Unit)
                }
                is Outcome.Error -> Outcome.Error(customerOutcome.error)
            }
        }.flatMapMaybe { it.toMaybeError() }
    }
}
