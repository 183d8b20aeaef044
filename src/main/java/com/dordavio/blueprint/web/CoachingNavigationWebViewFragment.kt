/*
 * Supplies the layout, toolbar, feed address, progress animation and up navigation through
 * overrides of BaseAdvisorWebViewFragment. The binding is created in onCreateView. Each override
 * reaches views through mBinding with safe calls, so it does nothing while no view exists.
 */
package com.dordavio.blueprint.web

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import com.dordavio.blueprint.R
import com.dordavio.blueprint.databinding.ActivityCoachingWebviewBinding
import com.dordavio.blueprint.domain.Section
import com.dordavio.blueprint.network.util.URLBuilder
import com.dordavio.blueprint.widgetsnew.widget.Toolbar

/**
 * The advisor (coaching) feed tab: the feed's web page under a toolbar whose back arrow, shown
 * once the page has gone deeper, drives the web navigation; an animation plays while it loads.
 */
class CoachingNavigationWebViewFragment : BaseAdvisorWebViewFragment() {

    private var mBinding: ActivityCoachingWebviewBinding? = null

    override var logTag: String = CoachingNavigationWebViewFragment::class.java.simpleName

    /**
     * Read through the binding on every access, so it is null before onCreateView.
     */
    override val webView: WebView? get() = mBinding?.coachingWebview

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mBinding = DataBindingUtil.inflate(inflater, R.layout.activity_coaching_webview, container, false)
        return mBinding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mBinding?.toolbar?.apply {
            // The title comes from the coaching-feed section's string resource.
            title = getString(Section.COACHING_FEED.nameResource)
            setTitleTextColor(ContextCompat.getColor(context, R.color.app_bar_title))
            setBackgroundColor(ContextCompat.getColor(context, R.color.primary))
            setGravityForElement(Toolbar.Element.Title, Gravity.CENTER_HORIZONTAL)
        }
    }

    override fun loadPage(callback: (String?, Throwable?) -> Unit) {
        val url = URLBuilder.buildAdvisorFeedUrl()?.toString()
        // Exactly one of the callback's arguments is non-null: the address, or an
        // IllegalStateException when URLBuilder gives none.
        if (url == null) callback(null, IllegalStateException("No advisor feed address"))
        else callback(url, null)
    }

    override fun showProgress(show: Boolean) {
        mBinding?.lottie?.apply {
            visibility = if (show) View.VISIBLE else View.GONE
            // The animation runs only while the view is shown and is cancelled when it is hidden.
            if (show) playAnimation() else cancelAnimation()
        }
    }

    override fun showUpNavigation(show: Boolean) {
        mBinding?.toolbar?.apply {
            if (show) {
                setNavigationIcon(R.drawable.back_arrow_material_light)
                // The arrow steps back through the web history, not the fragment back stack. If
                // webViewNavigation is null, the tap does nothing.
                setNavigationOnClickListener { webViewNavigation?.goBack() }
            } else {
                // Clears both the icon and the listener, so the top page has no arrow and no tap
                // target.
                navigationIcon = null
                setNavigationOnClickListener(null)
            }
        }
    }

    companion object {
        @JvmStatic
        fun newInstance() = CoachingNavigationWebViewFragment()
    }
}
