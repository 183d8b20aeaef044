/*
 * Inflates the usage tab's layout in a plain AppCompat activity and checks the class behind each
 * view id. It locks the project's own TabLayout and checks that only the gas upsell background
 * shows. It also checks that the generated Epoxy models for the chart label, demand-rate card and
 * time-of-use card default to their layouts.
 */
package com.dordavio.blueprint.rewrite.widgets

import android.app.Application
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.dordavio.blueprint.R
import com.dordavio.blueprint.rewrite.usage.ui.epoxy.usage.DemandRateEpoxyModel_
import com.dordavio.blueprint.rewrite.usage.ui.epoxy.usage.TouBreakdownEpoxyModel_
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The usage tab's own views, as its layout builds them: the dial, the bar chart, the period
 * header, the Bill/Day/Week/Month tabs, the unit toggle and the real-time graph.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UsageTabViewsTest {

    @Test
    fun usageTabLayoutBuildsItsViewsAndTheGasUpsellLocksTheTabs() {
        // The activity only supplies a context that Robolectric has taken through its lifecycle.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // An AppCompat theme is needed before inflating AppCompat and Material widgets from the
        // layout.
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
        // A null parent inflates the tree without attaching it to a window.
        val root = LayoutInflater.from(activity).inflate(R.layout.fragment_energy_usage, null)

        assertTrue(root.findViewById<View>(R.id.dial) is DialView)
        assertTrue(root.findViewById<View>(R.id.barChartCompoundView) is BarChartCompoundView)
        assertTrue(root.findViewById<View>(R.id.period_controller) is PeriodController)
        assertTrue(root.findViewById<View>(R.id.unitToggle) is UnitToggle)
        assertTrue(root.findViewById<View>(R.id.realTimeChart) is RealTimeGraph)

        // TabLayout is the project's own class from this package; the import does not come from
        // Material.
        val tabs = root.findViewById<TabLayout>(R.id.tabLayout)
        // Locking shows the gas upsell background and hides the period highlight.
        tabs.lockTabLayout()
        assertEquals(View.VISIBLE, tabs.findViewById<View>(R.id.backgroundGasAmrUpsell).visibility)
        // INVISIBLE rather than GONE, so the highlight keeps its space in the layout.
        assertEquals(View.INVISIBLE, tabs.findViewById<View>(R.id.v_period_highlight).visibility)
    }

    @Test
    fun chartLabelAndDemandAndTimeOfUseCardModelsTakeTheLayoutsTheirClassesName() {
        // as a controller adds them, without layout(int)
        assertEquals(R.layout.view_label_bar_chart, BarChartLabelEpoxy_().layout)
        // A freshly constructed generated model already carries its layout, with no layout(int)
        // call.
        assertEquals(R.layout.item_usage_demand_rate_charge, DemandRateEpoxyModel_().layout)
        assertEquals(R.layout.widget_tou_average_breakdown, TouBreakdownEpoxyModel_().layout)
    }
}
