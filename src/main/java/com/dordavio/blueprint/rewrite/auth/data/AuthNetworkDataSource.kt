/*
 * Resolves a username and password into an APICustomer by chaining AuthPowerCoreService calls with
 * RxJava. It runs a lookup first, then either logs in or registers and then logs in, depending on
 * the lookup status code. Each response is folded into an Outcome, so HTTP failures travel as
 * Outcome.Error values inside the Single rather than as stream errors.
 */
package com.dordavio.blueprint.rewrite.auth.data

import com.dordavio.blueprint.rewrite.core.data.parsing.toOutcome
import com.dordavio.blueprint.rewrite.core.domain.Outcome
import com.dordavio.blueprint.rewrite.core.domain.RemoteError
import com.dordavio.blueprint.rewrite.logi
import io.reactivex.Single

/**
 * Talks with [AuthPowerCoreService] to provide authentication services.
 */
class AuthNetworkDataSource(private val apiService: AuthPowerCoreService) {

    companion object {
        /**
         * Sent as the serviceNetworkId path segment of every lookup, login and register request
         * made here.
         */
        private const val AUTH_SERVICE_NETWORK_ID = 17
    }

    /**
     * Logs the user in or creates an account for them, depending if they have an account or not.
     */
    fun getCustomer(authCredentials: AuthCredentials): Single<Outcome<RemoteError, APICustomer>> {
        logi("Hitting customer lookup endpoint..")
        return apiService.customerLookup(AUTH_SERVICE_NETWORK_ID, authCredentials).flatMap { lookupResponse ->
            when (lookupResponse.code()) {
                // On 200 or 208 the customer comes from the lookup body. The login response only
                // decides success or error, and its Unit body is discarded.
                200, 208 -> { // Success, log them in.
                    logi("Customer found! Logging in..")
                    apiService.login(AUTH_SERVICE_NETWORK_ID, authCredentials).map { loginResponse ->
                        when (val outcome = loginResponse.toOutcome()) {
                            is Outcome.Success -> Outcome.Success(lookupResponse.body()!!)
                            is Outcome.Error -> Outcome.Error(outcome.error)
                        }
                    }
                }
                // On 404, registration must succeed before login is tried. The returned customer
                // is taken from the register body, not from the login response.
                404 -> { // No account, register the account, log them in.
                    logi("No customer found, registering the customer...")

                    apiService.registerCustomer(AUTH_SERVICE_NETWORK_ID, authCredentials).flatMap { registerResponse ->
                        val registerOutcome = registerResponse.toOutcome()
                        if (registerOutcome is Outcome.Error) {
                            // The explicit type argument makes this early return match the Outcome
                            // type produced by the login branch below.
                            return@flatMap Single.just<Outcome<RemoteError, APICustomer>>(Outcome.Error(registerOutcome.error))
                        }
                        logi("Registering successful! Logging in...")
                        apiService.login(AUTH_SERVICE_NETWORK_ID, authCredentials).map { loginResponse ->
                            when (val outcome = loginResponse.toOutcome()) {
                                is Outcome.Success -> Outcome.Success(registerResponse.body()!!)
                                is Outcome.Error -> Outcome.Error(outcome.error)
                            }
                        }
                    }
                }
                else -> { // Unknown response, convert the response to an [Outcome].
                    logi("Lookup did not get 200, 208 or 404 - Response = $lookupResponse")
                    // Any other status, such as 500, skips login entirely and is passed through
                    // toOutcome as the lookup's own result.
                    Single.just(lookupResponse.toOutcome())
                }
            }
        }
    }
}
