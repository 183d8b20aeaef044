/*
 * Shows the home profile page by passing URLBuilder's address to the loadPage callback, or an
 * IllegalStateException when there is none. The layout, progress bar and client all come from
 * WebViewFragment.
 */
package com.dordavio.blueprint.web

import com.dordavio.blueprint.network.util.URLBuilder

/**
 * The customer's home profile web page.
 */
class HomeProfileWebViewFragment : WebViewFragment() {

    override fun loadPage(callback: (String?, Throwable?) -> Unit) {
        val url = URLBuilder.buildHomeProfileUrl()?.toString()
        if (url == null) callback(null, IllegalStateException("No home profile address"))
        else callback(url, null)
    }

    companion object {
        @JvmStatic
        fun newInstance() = HomeProfileWebViewFragment()
    }
}
