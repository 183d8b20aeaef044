@file:JvmName("WebViewExtensionsKt")

package com.dordavio.blueprint.extensions

import android.graphics.Bitmap
import android.graphics.Canvas
import android.util.Base64
import android.webkit.WebView
import com.dordavio.blueprint.network.PowerCore
import com.dordavio.blueprint.stats.StatTracker
import com.dordavio.blueprint.web.hooks.AnalyticsWebHook
import com.dordavio.blueprint.web.hooks.WebAnalyticEvent
import com.dordavio.blueprint.web.model.AdvisorShareResult
import java.io.ByteArrayOutputStream

/**
 * Loads the page with the signed-in customer's token in the Authorization header, as the API
 * calls send it.
 */
fun WebView.loadUrlWithAuthorizationHeader(url: String) {
    val token = PowerCore.apiClient().authToken
    if (token == null) loadUrl(url) else loadUrl(url, mapOf("Authorization" to token))
}

fun WebView.setUserAgent(userAgent: String) {
    settings.userAgentString = userAgent
}

/**
 * Desktop mode lays the page out at its full width, zoomed out to fit the view.
 */
fun WebView.setDesktopMode(enabled: Boolean) {
    settings.useWideViewPort = enabled
    settings.loadWithOverviewMode = enabled
    settings.setSupportZoom(enabled)
    settings.builtInZoomControls = enabled
    settings.displayZoomControls = false
}

/**
 * The page's analytics events (window.analytics.track) are tracked as the app's own.
 */
fun WebView.trackAnalyticsEvents() {
    settings.javaScriptEnabled = true
    addJavascriptInterface(AnalyticsWebHook().apply {
        setOnTrackingEventListener(object : AnalyticsWebHook.OnTrackingEvent {
            override fun onEvent(event: WebAnalyticEvent) = StatTracker.track(event.tag, event.type)
        })
    }, "analytics")
}

/**
 * Shares the advisor card on show: a picture of the web view, as a PNG.
 */
fun WebView.shareAdvisorCard() {
    if (width == 0 || height == 0) return
    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    draw(Canvas(bitmap))
    val png = ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
    AdvisorShareResult.create(Base64.encodeToString(png, Base64.NO_WRAP)).share(context)
}
