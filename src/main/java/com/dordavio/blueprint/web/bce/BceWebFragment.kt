/*
 * Base for web fragments that load the URL from URLBuilder.buildBceUrl. Subclasses inflate their
 * layout in setupView and supply a ProgressBar, which showProgress shows or hides after the base
 * class has handled the call.
 */
package com.dordavio.blueprint.web.bce

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

import com.dordavio.blueprint.network.util.URLBuilder
import com.dordavio.blueprint.web.BaseAdvisorWebViewFragment

abstract class BceWebFragment : BaseAdvisorWebViewFragment() {

    abstract fun setupView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View

    abstract val progress: ProgressBar

    override val eventTag: String = "bce"

    override fun loadPage(callback: (String?, Throwable?) -> Unit) {
        // Never reports an error. A null URL from the builder is passed on as null.
        callback(URLBuilder.buildBceUrl()?.toString(), null)
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        return setupView(inflater, container, savedInstanceState)
    }

    override fun showProgress(show: Boolean) {
        super.showProgress(show)
        progress.visibility = if (show) View.VISIBLE else View.GONE
    }
}
