package com.dordavio.blueprint

import com.dordavio.blueprint.widget.navigation.NavigationTab

/**
 * A fragment shown as a page of the home screen's tabs: entering the page (attached, view created
 * and visible) starts its page view, leaving it ends the page view.
 */
open class BaseNavigationFragment : BaseFragment(), AnalyticsPageView {

    open var logTag: String = BaseFragment::class.java.simpleName

    /**
     * The tab this page belongs to, null for a page outside the tabs.
     */
    open var navigationTab: NavigationTab? = null

    override val eventTag: String? = null

    override var pageViewStartTime: Long? = null

    override fun tryResume(isStart: Boolean) {
        if (isStart) onPageEnter()
    }

    open fun onPageEnter() {
        startPageView()
    }

    override fun onPageExit() {
        endPageView()
    }

    /**
     * Runs again what entering the page runs, when the page can show it.
     */
    open fun refresh() {
        if (canUpdateUI()) onPageEnter()
    }

    fun canUpdateUI(): Boolean = isAdded && isAttached && isViewCreated && activity != null
}
