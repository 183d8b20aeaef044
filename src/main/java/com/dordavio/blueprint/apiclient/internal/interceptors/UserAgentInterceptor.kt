package com.dordavio.blueprint.apiclient.internal.interceptors

import android.content.Context
import android.webkit.WebSettings
import okhttp3.Interceptor
import okhttp3.Response

/**
 * An interceptor that sets the [android.webkit.WebView] user agent on requests
 *
 * <p>Optional configuration include caller's own customHandler</p>
 *
 * Also see [OnCustomUserAgentHandler]
 */
open class UserAgentInterceptor(private val context: Context) : Interceptor {
    private val LOG_TAG = "UserAgentInterceptor"
    private val USER_AGENT_HEADER = "User-Agent"

    /**
     * Read once at construction, so later WebView user agent changes are not seen.
     */
    private val defaultUserAgent = WebSettings.getDefaultUserAgent(context)

    /**
     * Read on every request, so a handler set later applies to the next call.
     */
    var customHandler: OnCustomUserAgentHandler? = null

    interface OnCustomUserAgentHandler {
        fun onUserAgentRequest(userAgent: String): String?
    }

    // Customize the request before it goes out based on above configuration
    // Note: This interceptor is invoked in the context of an arbitrary Thread. So don't do long lived operations here
    override fun intercept(chain: Interceptor.Chain): Response {
        // A handler returning null falls back to the default user agent.
        val agent = customHandler?.onUserAgentRequest(defaultUserAgent) ?: defaultUserAgent
        // header replaces any existing User-Agent, unlike addHeader, which would append another.
        return chain.proceed(chain.request().newBuilder()
            .header(USER_AGENT_HEADER, agent)
            .build())
    }
}
