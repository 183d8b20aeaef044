/*
 * Hosts a web page in a WebView taken from the inflated fragment_bce data-binding layout, and
 * exposes that WebView and its progress bar to the base fragment through the overridden
 * properties.
 */
package com.dordavio.blueprint.web.bce

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ProgressBar

import androidx.databinding.DataBindingUtil

import com.dordavio.blueprint.R
import com.dordavio.blueprint.databinding.FragmentBceBinding

class BceWebViewFragment : BceWebFragment() {

    override var logTag: String = BceWebViewFragment::class.java.simpleName

    private lateinit var mBinding: FragmentBceBinding

    /**
     * These read mBinding, so they must not be touched before setupView assigns it, or lateinit
     * access throws.
     */
    override val webView: WebView get() = mBinding.webview
    override val progress: ProgressBar get() = mBinding.progress

    /**
     * Inflates without attaching to the container, since the fragment framework attaches the
     * returned root; the binding is assigned first, so the view accessors work from then on.
     */
    override fun setupView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_bce, container, false)
        return mBinding.root
    }


    companion object {
        /**
         * Lets Java callers write BceWebViewFragment.newInstance() without going through
         * Companion.
         */
        @JvmStatic
        fun newInstance() = BceWebViewFragment()
    }
}
