/*
 * Rewrites each request URL to put a version segment before the original path, keeping the scheme,
 * host, port and query. It throws NoConnectivityException before any work when no network is
 * available. If sending the rewritten request throws IOException, the original request is sent
 * instead.
 */
package com.dordavio.blueprint.apiclient.internal.interceptors

import android.content.Context
import com.dordavio.blueprint.apiclient.exceptions.NoConnectivityException
import com.dordavio.blueprint.apiclient.internal.helpers.ConnectionHelper
import com.dordavio.blueprint.commons.log
import com.dordavio.blueprint.commons.logger.Logger
import java.io.IOException
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Response

internal class ApiVersionInterceptor(private val mContext: Context) : Interceptor {

    private val LOG_TAG = ApiVersionInterceptor::class.java.simpleName

    override fun intercept(chain: Interceptor.Chain): Response {
        if (!ConnectionHelper.isNetworkAvailable(mContext)) {
            throw NoConnectivityException()
        }

        val currentRequest = chain.request()
        val originalUrl = currentRequest.url()

        log(LOG_TAG, "intercepting $originalUrl", Logger.Filter.RETROFIT)

        // Only scheme, host and port are kept, with the port always written out, for example 443
        // for https.
        val newUrl = HttpUrl.parse("${originalUrl.scheme()}://${originalUrl.host()}:${originalUrl.port()}")

        val path = currentRequest.url().pathSegments()
        // OkHttp always returns at least one path segment, an empty string for "/", so path[0]
        // exists. Example: /Weather/today?x=1 becomes /v3/Weather/today?x=1, and /Users/me becomes
        // /v2/Users/me.
        val version = when (path[0]) {
            "EnergyBridge", "Weather" -> 3
            else -> 2
        }

        val newUrlBuilder = newUrl!!
                .newBuilder()
                .addPathSegment("v$version")


        path.forEach {
            newUrlBuilder.addPathSegment(it)
        }

        // Parameters are copied by index, which keeps repeated names and their order.
        for (i in 0 until originalUrl.querySize()) {
            newUrlBuilder.addQueryParameter(originalUrl.queryParameterName(i), originalUrl.queryParameterValue(i))
        }

        val newRequest = chain.request().newBuilder()
                .url(newUrlBuilder.build())
                .build()
        log(LOG_TAG, "attempting ${newRequest.url()}", Logger.Filter.RETROFIT)


        try {
            return chain.proceed(newRequest)
        } catch (ioe: IOException) {
            ioe.printStackTrace()
        }

        // fallback to the original request
        return chain.proceed(chain.request())
    }
}
