/*
 * Shows the page loaded by BceWebFragment under a toolbar titled with the challenges section name,
 * with a back arrow that follows the base class's up navigation state. setupView inflates the
 * data-bound layout, which the webView and progress getters then read. onViewCreated sets the
 * toolbar's colours and centred title. When up navigation is shown, tapping the arrow sends goBack
 * to the fragment's web navigation view model; when it is hidden, the icon and the listener are
 * both cleared.
 */
package com.dordavio.blueprint.web.bce

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ProgressBar

import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil

import com.dordavio.blueprint.R
import com.dordavio.blueprint.databinding.FragmentBceNavigationRootBinding
import com.dordavio.blueprint.domain.Section
import com.dordavio.blueprint.widgetsnew.widget.Toolbar

class BceNavigationWebViewFragment : BceWebFragment() {

    /**
     * Assigned in setupView. webView and progress read it on each access, so they must not be used
     * before the view is inflated, and follow the view when it is made again.
     */
    private lateinit var mBinding: FragmentBceNavigationRootBinding

    override var logTag: String = BceNavigationWebViewFragment::class.java.simpleName

    override val webView: WebView get() = mBinding.bceWebview

    override val progress: ProgressBar get() = mBinding.progress

    companion object {
        @JvmStatic
        fun newInstance() = BceNavigationWebViewFragment()
    }

    override fun setupView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Not attached to container here, since the fragment manager adds the returned root view
        // itself.
        mBinding = DataBindingUtil.inflate(
                inflater, R.layout.fragment_bce_navigation_root, container, false)
        return mBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(mBinding.toolbar) {
            title = getString(Section.CHALLENGES.nameResource)
            setTitleTextColor(ContextCompat.getColor(context, R.color.app_bar_title))
            setBackgroundColor(ContextCompat.getColor(context, R.color.primary))
            setGravityForElement(Toolbar.Element.Title, Gravity.CENTER_HORIZONTAL)
        }
    }

    override fun showUpNavigation(show: Boolean) {
        super.showUpNavigation(show)
        if (show) {
            mBinding.toolbar.setNavigationIcon(R.drawable.back_arrow_material_light)
            mBinding.toolbar.setNavigationOnClickListener {
                // If there is no view model, the tap does nothing.
                webViewNavigation?.goBack()
            }
        } else {
            // Both the icon and the listener are cleared, so the hidden arrow area cannot still
            // trigger goBack.
            mBinding.toolbar.navigationIcon = null
            mBinding.toolbar.setNavigationOnClickListener(null)
        }
    }
}
