/*
 * Fills in the layout, progress bar, address and WebViewClient hooks of BaseAdvisorWebViewFragment
 * from two arguments that newInstance sets: an optional URL and a page type. loadPage uses the
 * given URL and otherwise the type's configured address. pageClient picks a client for bill pay,
 * outage map and bridge store pages and wraps it so onPageFinishedLoading runs after each page
 * finishes; other types get null.
 */
package com.dordavio.blueprint.web

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.databinding.DataBindingUtil
import com.dordavio.blueprint.R
import com.dordavio.blueprint.databinding.ActivityWebviewNoToolbarBinding
import com.dordavio.blueprint.network.NetworkFeatureConfigWrapper
import com.dordavio.blueprint.network.util.URLBuilder
import com.dordavio.blueprint.web.clients.WebViewClients

/**
 * A web page inside a screen that has its own toolbar: the page of a type (bill pay, outage map,
 * shop, advisor feed, bridge store, FAQ, referrals, green power), or the address it is given.
 */
open class WebViewFragment : BaseAdvisorWebViewFragment() {

    private var mBinding: ActivityWebviewNoToolbarBinding? = null

    override val webView: WebView? get() = mBinding?.webview

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mBinding = DataBindingUtil.inflate(inflater, R.layout.activity_webview_no_toolbar, container, false)
        return mBinding?.root
    }

    override fun showProgress(show: Boolean) {
        mBinding?.progressBar?.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * A page type with no address configured hands back an error, and nothing is loaded.
     */
    override fun loadPage(callback: (String?, Throwable?) -> Unit) {
        // A missing type, or a missing arguments Bundle, reads as -1, which urlFor maps to null.
        val type = arguments?.getInt(TYPE, -1) ?: -1
        // An explicit URL wins over the type. newInstance(type) stores a null URL, so there the
        // type decides; for example, newInstance(null, SHOP) loads buildShopUrl's address.
        val url = arguments?.getString(URL) ?: urlFor(type)
        // An empty string counts as missing, so an empty configured bill pay address gives the
        // error for type 0.
        if (url.isNullOrEmpty()) callback(null, IllegalStateException("No address for web page type $type"))
        else callback(url, null)
    }

    /** Bill pay signs in, the outage map gets its script, the bridge store hands on its "purchased" link. */
    override fun pageClient(): WebViewClient? {
        // Without a context or a WebView, no client is made.
        val c = context ?: return null
        val v = webView ?: return null
        return when (arguments?.getInt(TYPE, -1)) {
            // Each subclass calls super first, so the type's own finish handling runs before
            // onPageFinishedLoading.
            BILL_PAY -> object : WebViewClients.BillPayClient(c, v) {
                override fun onPageFinished(view: WebView, url: String) { super.onPageFinished(view, url); onPageFinishedLoading() }
            }
            OUTAGE_MAP -> object : WebViewClients.OutageMapClient(c, v) {
                override fun onPageFinished(view: WebView, url: String) { super.onPageFinished(view, url); onPageFinishedLoading() }
            }
            EB_PURCHASE -> object : WebViewClients.EbPurchaseClient(c, v) {
                override fun onPageFinished(view: WebView, url: String) { super.onPageFinished(view, url); onPageFinishedLoading() }
            }
            else -> null
        }
    }

    /**
     * Any other value gives null, which loadPage reports as an error unless a URL was given.
     */
    private fun urlFor(type: Int): String? = when (type) {
        BILL_PAY -> NetworkFeatureConfigWrapper.getBillPayUrl()
        OUTAGE_MAP -> NetworkFeatureConfigWrapper.getOutageMapUrl()
        SHOP -> URLBuilder.buildShopUrl()?.toString()
        ADVISOR_FEED -> URLBuilder.buildAdvisorFeedUrl()?.toString()
        EB_PURCHASE -> URLBuilder.buildEbStoreFrontUrl()?.toString()
        UTILITY_FAQ -> URLBuilder.buildFaqUrl()?.toString()
        REFERRALS -> URLBuilder.buildReferralUrl()?.toString()
        GREEN_POWER -> URLBuilder.buildMiGreenPowerUrl()?.toString()
        else -> null
    }

    companion object {
        /**
         * Private, so the arguments are set only through newInstance.
         */
        private const val URL = "url"
        private const val TYPE = "type"

        /**
         * Type codes stored under TYPE. They are not contiguous, so pass these constants rather
         * than counting.
         */
        const val BILL_PAY = 0
        const val OUTAGE_MAP = 1
        const val SHOP = 2
        const val ADVISOR_FEED = 3
        const val EB_PURCHASE = 5
        const val UTILITY_FAQ = 9
        const val REFERRALS = 10
        const val GREEN_POWER = 11

        @JvmStatic
        fun newInstance(type: Int) = newInstance(null, type)

        @JvmStatic
        fun newInstance(url: String?, type: Int) = WebViewFragment().apply {
            // Both keys are always written. A null URL is stored as null and read back as null, so
            // the type decides.
            arguments = Bundle().apply {
                putString(URL, url)
                putInt(TYPE, type)
            }
        }
    }
}
