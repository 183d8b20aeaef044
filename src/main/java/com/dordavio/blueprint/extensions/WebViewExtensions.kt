/*
 * Exposes WebView extension functions as static methods for Java and data-binding callers; each
 * one does nothing when the WebView is null.
 */
package com.dordavio.blueprint.extensions

import android.webkit.WebSettings
import android.webkit.WebView

import androidx.databinding.BindingAdapter

import com.dordavio.blueprint.appstate.AppState
import com.dordavio.blueprint.network.PowerCore

class WebViewExtensions {
    companion object {
        /**
         * Appends the API client's suffix directly to the platform default user agent, with no
         * separator.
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

        @JvmStatic
        @BindingAdapter("trackAnalytics")
        fun addAnalyticsWebHook(webview: WebView?, track: Boolean = true) {
            if (track) {
                webview?.trackAnalyticsEvents()
            }
        }
    }
}
