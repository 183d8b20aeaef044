/*
 * Base fragment that shows a web page each time it becomes the active page, keeping the web view
 * hidden behind a progress state until loading ends. On entry it installs a client, publishes its
 * web view to the activity-wide WebNavigationViewModel, and loads the page once through the
 * subclass's loadPage callback. Later entries only refresh. The view model's events drive the
 * progress and up-navigation hooks that subclasses override.
 */
package com.dordavio.blueprint.web

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.dordavio.blueprint.BaseNavigationFragment
import com.dordavio.blueprint.apiclient.exceptions.ApiException
import com.dordavio.blueprint.apiclient.exceptions.Kind
import com.dordavio.blueprint.extensions.loadUrlWithAuthorizationHeader
import com.dordavio.blueprint.viewmodel.BaseViewModelFactory

abstract class BaseAdvisorWebViewFragment: BaseNavigationFragment(), WebFragmentImpl {

    /**
     * Set once a URL is handed to the web view. Error pages leave it false, so the next entry
     * retries the load.
     */
    private var fullyLoaded = false

    abstract fun loadPage(callback: (String?, Throwable?) -> Unit)
    abstract val webView: WebView?

    open fun showUpNavigation(show: Boolean) {}
    open fun showProgress(show: Boolean) {}
    open fun onRefreshPage() {}
    /** A page's own client, set in place of the link-handling one; it ends the loading itself. */
    open fun pageClient(): WebViewClient? = null

    /**
     * Scoped to the activity, so fragments in that activity share one instance. Because the value
     * is lazy, it is null for good if first read while detached.
     */
    override val webViewNavigation: WebNavigationViewModel? by lazy {
        activity?.let {
            ViewModelProviders.of(it, BaseViewModelFactory { WebNavigationViewModel.create() })
                .get(WebNavigationViewModel::class.java)
        }
    }

    private val urlHandlingWebViewClient: UriHandlingWebViewClient by lazy {
        object : UriHandlingWebViewClient(activity) {
            /**
             * Every finished page ends the loading state and re-checks whether up navigation
             * should show.
             */
            override fun onPageFinished(view: WebView?, url: String) {
                super.onPageFinished(view, url)
                onPageFinishedLoading()
                webViewNavigation?.showUpNavigationIfNeeded()
            }

            override fun onPageChanged(view: WebView?, url: String?, isReload:Boolean) {
                webViewNavigation?.showUpNavigationIfNeeded()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        webView?.apply {
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            isVerticalScrollBarEnabled = false
        }


        webViewNavigation?.showUpNavigation?.observe(viewLifecycleOwner, Observer {
            showUpNavigation(it.peek())
        })

        webViewNavigation?.showProgress?.observe(viewLifecycleOwner, Observer {
            // A null content() changes nothing. True starts the loading state and false ends it.
            it.content()?.let { if(it){
                onPageStartLoading()
            }else {
                onPageFinishedLoading()
            }}
        })
    }


    override fun onPageEnter() {
        super.onPageEnter()
        // onPageFinishedLoading is called only from the link-handling client, so a page client
        // must end the loading itself.
        webView?.webViewClient = pageClient() ?: urlHandlingWebViewClient
        webViewNavigation?.webViewImpl?.value = webView
        webViewNavigation?.reloadAsBack?.value = false

        if(fullyLoaded){
            onRefreshPage()
        }
        else {
            onPageStartLoading()
            loadPage{ url, error ->
                if(error == null){
                    // A null url becomes an empty string. The flag is set when loading starts, not
                    // when the page finishes.
                    webView?.loadUrlWithAuthorizationHeader(url ?: "")
                    fullyLoaded = true
                }
                else if(error is ApiException) {
                    // The fallback message depends on the kind of failure, and is replaced by the
                    // server's error body when that body is non-empty.
                    var data = if(error.kind == Kind.NETWORK) "Network issue. Please check connection and try again." else "Unable to retrieve content."

                    // The error body can only be read once
                    error.response?.errorBody()?.apply { val body = string(); if(body.isNotEmpty()) data = body }

                    // The failing URL serves as the base, so relative links in the error body
                    // resolve against it.
                    webView?.loadDataWithBaseURL(error.url,data,"text/html", "UTF-8", null )

                }
            }
        }
    }


    override fun onStop() {
        super.onStop()
        urlHandlingWebViewClient.reset()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // A recreated view holds a new, empty web view, which must load the page again.
        fullyLoaded = false
    }

    override fun onPageExit() {
        super.onPageExit()
        webViewNavigation?.webViewImpl?.value = null
        urlHandlingWebViewClient.reset()
    }

    open fun onPageStartLoading() {
        showProgress(true)
        // Invisible rather than gone, so the layout keeps its space and nothing shifts when the
        // page appears.
        webView?.isInvisible = true

    }

    open fun onPageFinishedLoading() {
        showProgress(false)
        webView?.isVisible = true
    }
}
