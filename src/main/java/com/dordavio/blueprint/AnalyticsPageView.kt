package com.dordavio.blueprint

import com.dordavio.blueprint.stats.StatTracker

/**
 * Use this interface to mark your activity as one which should report its
 * page views to the analytics service.
 *
 * If your activity has a [String] [eventTag] defined, additional information
 * regarding the activity will be sent as well as how long the activity was/is in
 * a viewable state.
 */
interface AnalyticsPageView {
    val eventTag: String?
    var pageViewStartTime: Long?

    fun startPageView() {
        // Without an event tag no start time is recorded, so the matching endPageView reports
        // nothing.
        if (eventTag != null) {
            pageViewStartTime = System.currentTimeMillis()
        }
    }

    /**
     * Returns true only when a timed event was sent. The start time is cleared either way, so a
     * second call without startPageView returns false.
     */
    fun endPageView() = (eventTag != null && pageViewStartTime != null)
        .also { if (it) {
            StatTracker.trackTimed(eventTag!!, pageViewType(),
                requireNotNull(pageViewStartTime), System.currentTimeMillis())
        } }
        .also { pageViewStartTime = null }

    fun trackEvent(type: String) {
        val tag = eventTag ?: return
        StatTracker.track(tag, type)
    }

    fun pageViewType(): String = "page_view"
}
