package com.dordavio.blueprint.rewrite.auth.data

import io.reactivex.Single
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * The PowerCore object of the service level handler.  This only contains authentication-related
 * network calls.
 */
interface AuthPowerCoreService {

    /**
     * Checks if the customer has an account.
     *
     * @return: 200 or 208 if the customer has an account, or a 404 if they don't have an account.
     */
    @POST("v2/lookup/{serviceNetworkId}")
    fun customerLookup(@Path("serviceNetworkId") serviceNetworkId: Int,
                       @Body authCredentials: AuthCredentials): Single<Response<APICustomer>>

    /**
     * Logs the user in.
     */
    @POST("v2/login/{serviceNetworkId}")
    fun login(@Path("serviceNetworkId") serviceNetworkId: Int,
              @Body authCredentials: AuthCredentials): Single<Response<Unit>>

    /**
     * Registers the customer's account onto powercore.
     */
    @POST("v2/register/{serviceNetworkId}")
    fun registerCustomer(@Path("serviceNetworkId") serviceNetworkId: Int,
                         @Body authCredentials: AuthCredentials): Single<Response<APICustomer>>
}
