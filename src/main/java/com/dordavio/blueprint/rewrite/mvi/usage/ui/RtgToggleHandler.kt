/*
 * Switches the usage screen between the bar chart and the real-time chart, and does nothing when
 * isMidamWithNoEb() is true. Enabling tracks an event, hides the bar chart and tabs, and shows the
 * real-time chart with a close icon that turns the toggle off through the view model. It also
 * collapses a half-expanded bottom sheet. Disabling ends any dial pan and restores the bar chart
 * and tabs.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.ui

import android.os.Handler
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.dordavio.blueprint.rewrite.isMidamWithNoEb
import com.dordavio.blueprint.rewrite.core.ui.ext.gone
import com.dordavio.blueprint.rewrite.core.ui.ext.visible
import com.dordavio.blueprint.rewrite.mvi.usage.domain.eventTag
import com.dordavio.blueprint.stats.StatTracker

internal class RtgToggleHandler(
    private val fragment: UsageFragment
) : Function1<Boolean, Unit> {

    override fun invoke(enableRTGVal: Boolean) {
        if (!isMidamWithNoEb()) {
            if (enableRTGVal) {
                StatTracker.track(fragment.fuelType.eventTag(), "dial_magnified")
                fragment.barChartCompoundView.gone()
                fragment.realTimeChart.visible()
                fragment.iconCloseRTG.visible()
                with(fragment.iconCloseRTG) {
                    setOnClickListener {
                        fragment.brainStemUsageViewModel.enableRTG(false)
                    }
                }
                if (fragment.bottomSheetBehavior.state == BottomSheetBehavior.STATE_HALF_EXPANDED) {
                    // The no-argument Handler posts to the current thread's looper, so the
                    // collapse runs 20 ms later rather than at once.
                    Handler().postDelayed({
                        fragment.bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
                    }, 20L)
                }
                fragment.tabLayout.gone()
            } else {
                fragment.dial.onPanEnd()
                fragment.barChartCompoundView.visible()
                fragment.iconCloseRTG.gone()
                fragment.realTimeChart.gone()
                fragment.tabLayout.visible()
            }
            // Both branches rerun bottom sheet setup and margin updates after visibility has
            // changed.
            fragment.setupBottomSheetBehavior()
            fragment.updateConstraintRootMargins()
        }
    }
}
