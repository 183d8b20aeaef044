/*
 * Runs the whole app: SignedInStandIn serves a signed-in account whose first site is switched to a
 * time-of-use plan, the customer data loads, and HomeActivity opens the usage tab. The test then
 * polls the tab's Epoxy models for the time-of-use card's hourly data and compares it with the
 * served readings. It scrolls the card into view to check what it draws. The Joda clock and
 * AppState.isTouCapable are shared global state, so tearDown resets both before stopping Koin and
 * the server.
 */
package com.dordavio.blueprint.rewrite.widgets

import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dordavio.blueprint.HomeActivity
import com.dordavio.blueprint.R
import com.dordavio.blueprint.appstate.AppState
import com.dordavio.blueprint.rewrite.customer.CustomerDataUtil
import com.dordavio.blueprint.rewrite.mvi.usage.ui.UsageFragment
import com.dordavio.blueprint.rewrite.usage.ui.epoxy.usage.TouBreakdownEpoxyModel_
import com.dordavio.blueprint.tools.SignedInStandIn
import org.joda.time.DateTime
import org.joda.time.DateTimeUtils
import org.joda.time.DateTimeZone
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController

/**
 * The usage tab's time-of-use card, as home shows it to pat.doe on the stand-in's time-of-use plan
 * (peak 16:00 to 19:00 UTC, as its readings), the clock held at 2026-12-10 15:00 UTC.
 */
@RunWith(RobolectricTestRunner::class)
class TouBreakdownTest {
    /**
     * Assigned in the test, because the database mutator it takes also captures the readings.
     */
    private lateinit var api: SignedInStandIn
    /**
     * Only built once the customer data is loaded, hence the isInitialized check on teardown.
     */
    private lateinit var home: ActivityController<HomeActivity>

    @After
    fun tearDown() {
        // AppState.isTouCapable is a global flag set by the data load, so it must be reset for
        // tests that follow.
        DateTimeUtils.setCurrentMillisSystem()
        AppState.isTouCapable = false
        // Skipped if the test failed before the activity was built.
        if (::home.isInitialized) home.pause().stop().destroy()
        stopKoin()
        api.server.stop()
    }

    @Test
    fun theDaysCardShowsItsHoursWithThePeakHoursInThePeakGroup() {
        // The clock is fixed so that the served readings' "today" and its peak hours are the same
        // on every run.
        DateTimeUtils.setCurrentMillisFixed(DateTime(2026, 12, 10, 15, 0, DateTimeZone.UTC).millis)
        lateinit var values: List<Double>
        // The mutator marks the first site as time of use and keeps the first reading series, so
        // its hourly values can be compared with the bars.
        api = SignedInStandIn({ db ->
            db.getAsJsonArray("accounts")[0].asJsonObject.getAsJsonArray("Sites")[0].asJsonObject.addProperty("RatePlan", "TimeOfUse")
            values = db.getAsJsonArray("readings")[0].asJsonObject.getAsJsonArray("Values").map { it.asDouble }
        }, true)
        // A sticky broadcast also reaches receivers that register after it is sent, such as those
        // of the activity built below.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        // Blocks until fillAllCustomerData completes; that load is what sets isTouCapable.
        SignedInStandIn.await(GlobalContext.get().get<CustomerDataUtil>().fillAllCustomerData().toMaybe())
        assertTrue(AppState.isTouCapable)
        // setup() drives the activity through create, start and resume.
        home = Robolectric.buildActivity(HomeActivity::class.java).setup()
        var tab: UsageFragment? = null
        // Polls until a resumed UsageFragment exists and keeps it in `tab`.
        SignedInStandIn.idleUntil { home.get().supportFragmentManager.fragments.filterIsInstance<UsageFragment>().firstOrNull { it.isResumed }.also { tab = it } != null }

        // Reads the first time-of-use model among the controller's current models; with no such
        // model yet, it returns an empty list.
        fun bars() = tab!!.controller.adapter.copyOfModels.filterIsInstance<TouBreakdownEpoxyModel_>().firstOrNull()?.dailyAverageData()?.first.orEmpty()
        // The data arrives asynchronously, so this waits for all 24 hours and for the peak group 3
        // to appear.
        SignedInStandIn.idleUntil { bars().size == 24 && bars().any { it.rateGroupId == 3 } }
        val bars = bars()
        // Hours 16, 17 and 18, the peak from 16:00 to 19:00 UTC under the fixed clock, are the
        // only ones in group 3.
        assertEquals(listOf(16, 17, 18), bars.indices.filter { bars[it].rateGroupId == 3 })
        // each bar the hour's reading (Dec 10 starts at hour 2400 of them)
        assertEquals((0 until 24).map { values[2400 + it] }, bars.map { Math.round(it.totalUnit!! * 1000) / 1000.0 })

        // the card draws them, and lists the peak, the off-peak hours and the day with their prices
        val sheet = recyclersIn(tab!!.requireView()).first { it.adapter === tab!!.controller.adapter }
        // Scrolling is needed because a RecyclerView only creates views for visible positions, so
        // the card would otherwise not exist.
        sheet.scrollToPosition(tab!!.controller.adapter.copyOfModels.indexOfFirst { it is TouBreakdownEpoxyModel_ })
        var card: TouAverageBreakdownCompoundView? = null
        // The card is found as the grandparent of its inner RecyclerView, and the wait lasts until
        // that list has bound its three rows.
        SignedInStandIn.idleUntil {
            card = recyclersIn(tab!!.requireView()).firstNotNullOfOrNull { it.parent?.parent as? TouAverageBreakdownCompoundView }
            card?.let { recyclersIn(it).single().childCount == 3 } == true
        }
        // The chart inside the card must hold the same hourly bars as the model.
        val chart = card!!.findViewById<HourlyBarChart>(R.id.touHourlyBarChart)
        assertEquals(bars, chart.hourlyAverageList)
        // A positive height shows that the chart was laid out, not just bound.
        assertTrue(chart.height > 0)
        // The rows list is the only RecyclerView inside the card.
        val rows = recyclersIn(card!!).single()
        // The Total row has no price, so its value text is empty.
        assertEquals(listOf("On peak" to "29.0 ¢/kWh", "Off peak" to "12.0 ¢/kWh", "Total" to ""), (0 until rows.childCount).map { i ->
            rows.getChildAt(i).findViewById<TextView>(R.id.textPeakTitle).text.toString() to rows.getChildAt(i).findViewById<TextView>(R.id.textPeakCurrencyPerUnitValue).text.toString()
        })
    }

    /**
     * Depth-first and in pre-order: the view itself comes first, then each child's subtree in
     * child order.
     */
    private fun recyclersIn(view: View): List<RecyclerView> = (if (view is RecyclerView) listOf(view) else emptyList()) +
            ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { recyclersIn(g.getChildAt(it)) } } ?: emptyList())
}
