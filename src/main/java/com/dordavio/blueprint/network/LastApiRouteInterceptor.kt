/*
 * OkHttp interceptor that stores each request's URL as a Crashlytics custom key before passing the
 * request on, so crash reports show the last API call.
 */
package com.dordavio.blueprint.network

import com.google.firebase.crashlytics.FirebaseCrashlytics

import okhttp3.Interceptor
import okhttp3.Response

class LastApiRouteInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response = chain
            .request()
            .apply {
                FirebaseCrashlytics.getInstance().setCustomKey("Last API Call", this.url().toString())
            }
            .run {
                chain.proceed(this)
            }
}
