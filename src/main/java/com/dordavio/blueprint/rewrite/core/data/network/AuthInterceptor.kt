/*
 * OkHttp interceptor that attaches the API client's auth token to outgoing requests.
 */
package com.dordavio.blueprint.rewrite.core.data.network

import com.dordavio.blueprint.network.PowerCore

import okhttp3.Interceptor
import okhttp3.Response

internal object AuthInterceptor : Interceptor {
    private const val AUTH_HEADER_KEY = "Authorization"

    override fun intercept(chain: Interceptor.Chain): Response {
        // The token is read on every request, so a new or cleared token applies to the next call
        // without rebuilding the client.
        val authToken = PowerCore.apiClient().authToken
        // With no token the request goes out unchanged; a token is sent as-is, with no scheme
        // prefix added.
        return if (authToken != null) {
            val requestWithAuth = chain
                    .request()
                    .newBuilder()
                    .addHeader(AUTH_HEADER_KEY, authToken)
                    .build()
            chain.proceed(requestWithAuth)
        } else {
            chain.proceed(chain.request())
        }
    }
}
