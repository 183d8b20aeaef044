package com.dordavio.blueprint.extensions

import android.graphics.Bitmap
import android.graphics.Canvas
import android.util.Base64
import android.webkit.WebSettings
import android.webkit.WebView
import java.io.ByteArrayOutputStream

import androidx.databinding.BindingAdapter

import com.dordavio.blueprint.appstate.AppState
import com.dordavio.blueprint.network.PowerCore
import com.dordavio.blueprint.stats.StatTracker
import com.dordavio.blueprint.web.hooks.AnalyticsWebHook
import com.dordavio.blueprint.web.hooks.WebAnalyticEvent
import com.dordavio.blueprint.web.model.AdvisorShareResult

class WebViewExtensions {
    companion object {
        /**
         * The API client's suffix goes after the system default user agent.
         */
        @JvmStatic
        fun appVersionAppendedUserAgent(): String = WebSettings.getDefaultUserAgent(AppState.context) + PowerCore.apiClient().userAgentAppend

        @JvmStatic
        @BindingAdapter("userAgent")
        fun setUserAgentForWebview(webview: WebView?, userAgent: String){
            webview?.setUserAgent(userAgent)
        }

        @JvmStatic
        fun loadUrlWithAuthorizationHeader(view: WebView?, url: String) {
            view?.loadUrlWithAuthorizationHeader(url)
        }

        @JvmStatic
        fun enableDesktopMode(webview: WebView?, enabled: Boolean) {
            webview?.setDesktopMode(enabled)
        }

        /**
         * Binding always passes the attribute value, so the default of true serves Kotlin callers
         * only.
         */
        @JvmStatic
        @BindingAdapter("trackAnalytics")
        fun addAnalyticsWebHook(webview: WebView?, track: Boolean = true) {
            if (track) {
                webview?.trackAnalyticsEvents()
            }
        }
    }
}

fun WebView.setUserAgent(userAgent: String) {
    settings.userAgentString = userAgent
}

/**
 * Loads url sending the signed-in account's token, as the API expects it, when there is one.
 */
fun WebView.loadUrlWithAuthorizationHeader(url: String) {
    val token = PowerCore.apiClient().authToken
    if (token.isNullOrEmpty()) loadUrl(url) else loadUrl(url, mapOf("Authorization" to token))
}

/**
 * Lays pages out at their full width, zoomed out to fit, as a desktop browser would.
 */
fun WebView.setDesktopMode(enabled: Boolean) {
    settings.useWideViewPort = enabled
    settings.loadWithOverviewMode = enabled
    settings.builtInZoomControls = enabled
    settings.displayZoomControls = false
}

/**
 * Lets the page report analytics events (window.analytics.track(json)), which go to [StatTracker].
 */
fun WebView.trackAnalyticsEvents() {
    settings.javaScriptEnabled = true
    addJavascriptInterface(AnalyticsWebHook().apply {
        setOnTrackingEventListener(object : AnalyticsWebHook.OnTrackingEvent {
            override fun onEvent(event: WebAnalyticEvent) {
                StatTracker.track(event.tag, event.type)
            }
        })
    }, "analytics")
}

/**
 * Shares the advisor card the page shows, as an image of it.
 */
fun WebView.shareAdvisorCard() {
    val bitmap = Bitmap.createBitmap(width.coerceAtLeast(1), height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
    draw(Canvas(bitmap))
    val png = ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    AdvisorShareResult.create(Base64.encodeToString(png.toByteArray(), Base64.DEFAULT)).share(context)
}
