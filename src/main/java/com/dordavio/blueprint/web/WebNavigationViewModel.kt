/*
 * Holds the back navigation state of one WebView for a fragment and its toolbar. The WebView is
 * kept in webViewImpl. goBack either reloads it, steps back in its history, or loads the previous
 * URL with an authorization header, then posts through showUpNavigation whether a back step is
 * still possible. Instances come only from create, since the constructor is private.
 */
package com.dordavio.blueprint.web

import android.util.Log
import android.webkit.WebView

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.dordavio.blueprint.architecture.Event
import com.dordavio.blueprint.extensions.loadUrlWithAuthorizationHeader

class WebNavigationViewModel private constructor(webview: WebView? = null) : ViewModel() {

    val webViewImpl = MutableLiveData<WebView?>()
    val reloadAsBack = MutableLiveData<Boolean>()
    val showUpNavigation = MutableLiveData<Event<Boolean>>()
    val showProgress = MutableLiveData<Event<Boolean>>()

    init {
        webViewImpl.value = webview
        showUpNavigation.value = Event(false)
        showProgress.value = Event(false)
    }

    fun canNavigateBack(): Boolean {
        // Delegates to the canGoBack extension, which returns false for a null WebView or list.
        val canGoBack = webViewImpl.value?.copyBackForwardList().canGoBack()
        Log.d("web", "canGoBack=$canGoBack")
        return canGoBack
    }

    private fun getPreviousPage(): String {
        if (canNavigateBack()) {
            val backList = webViewImpl.value?.copyBackForwardList()
            // Entry just before the current one. A failed lookup makes the method return an empty
            // string.
            val url = backList?.getUrl(backList.currentIndex - 1)
            if (url?.isSuccess == true) {
                Log.d("web", "url=${url.get()}")
                return url.get()
            }
        }
        return ""
    }

    fun goBack() {
        // When set, back means reload, and showUpNavigation is left unchanged.
        if (reloadAsBack.value == true) {
            webViewImpl.value?.reload()
        } else {
            val backList = webViewImpl.value?.copyBackForwardList()
            if (backList?.contains(getPreviousPage()) ?: false) {
                webViewImpl.value?.goBack()
            } else {
                webViewImpl.value?.loadUrlWithAuthorizationHeader(getPreviousPage())
            }
            showUpNavigationIfNeeded()
        }
    }

    fun showUpNavigationIfNeeded() {
        showUpNavigation.value = Event(canNavigateBack())
    }

    companion object {
        @JvmStatic
        fun create(webview: WebView? = null) = WebNavigationViewModel(webview)
    }
}
