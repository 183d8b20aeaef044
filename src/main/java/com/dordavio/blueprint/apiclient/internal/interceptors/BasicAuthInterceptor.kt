/*
 * Adds an Authorization header holding the client's current auth token, or a placeholder string
 * when there is none. On a 401 or 500 response, it blocks to invalidate the token and sends the
 * request once more with the new one. When there is no network, it raises NoConnectivityException
 * before sending anything.
 */
package com.dordavio.blueprint.apiclient.internal.interceptors

import android.content.Context
import android.text.TextUtils
import com.dordavio.blueprint.apiclient.exceptions.NoConnectivityException
import com.dordavio.blueprint.commons.log
import com.dordavio.blueprint.commons.logger.Logger
import com.dordavio.blueprint.commons.utils.NetworkUtil
import com.dordavio.blueprint.network.PowerCore
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import okhttp3.Response

internal open class BasicAuthInterceptor(private val context: Context) : Interceptor {
    private val LOG_TAG = "BasicAuthReqInt"
    private val AUTHORIZATION_HEADER = "Authorization"


    private val RESPONSE_UNAUTHORIZED = 401
    private val RESPONSE_NOT_FOUND = 404
    private val RESPONSE_INTERNAL_SERVER_ERROR = 500
    private val RESPONSE_HTTP_RANK_2XX = 2
    private val RESPONSE_HTTP_CLIENT_ERROR = 4
    private val RESPONSE_HTTP_SERVER_ERROR = 5



    override fun intercept(chain: Interceptor.Chain): Response {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            throw NoConnectivityException()
        }

        val authToken: String? = PowerCore.apiClient().authToken
        log(LOG_TAG, "current authToken set=${authToken != null}", Logger.Filter.RETROFIT)
        var request = chain.request()

        // addHeader appends rather than replaces, so an Authorization header already on the
        // request stays next to this one.
        request = request.newBuilder()
                .addHeader(AUTHORIZATION_HEADER, authToken ?: "invalid").build()

        log(LOG_TAG, request.url().toString(), Logger.Filter.RETROFIT)

        val response = chain.proceed(request)


        // 404 error is not getting caught here
        when (response.code()) {
            // The repeat is built from chain.request(), the request before the first header was
            // added, so it carries only the new token.
            RESPONSE_UNAUTHORIZED, RESPONSE_INTERNAL_SERVER_ERROR -> {
                // we expect that we'll get a new authtoken in this step
                val token = runBlocking { PowerCore.apiClient().invalidateAuthToken() }
                log(LOG_TAG, "invalidated authToken set=${token != null}", Logger.Filter.RETROFIT)
                log(LOG_TAG, "different token=${token != authToken}", Logger.Filter.RETROFIT)
                log(LOG_TAG, request.url().toString(), Logger.Filter.RETROFIT)
                if (!TextUtils.isEmpty(token)) {
                    // The first response is closed to release its body before the chain proceeds
                    // again.
                    response.close()
                    val builder = chain.request().newBuilder()
                    return chain.proceed(
                            builder.addHeader(AUTHORIZATION_HEADER, token!!)
                                    .build()
                    )
                }
            }
            else -> return response
        }
        // Reached for a 401 or 500 when invalidation gave an empty or null token; the failed
        // response is then returned unchanged.
        return response
    }
}
