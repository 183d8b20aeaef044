package com.dordavio.blueprint.rewrite.usage.ui.epoxy.usage

import android.view.View
import com.airbnb.epoxy.CarouselModel_
import com.dordavio.blueprint.HomeActivity
import com.dordavio.blueprint.R
import com.dordavio.blueprint.rewrite.customer.CustomerDataUtil
import com.dordavio.blueprint.rewrite.mvi.usage.ui.UsageFragment
import com.dordavio.blueprint.rewrite.widgets.BarChart
import com.dordavio.blueprint.rewrite.widgets.upsell.UpSellEpoxyModel_
import com.dordavio.blueprint.tools.MqttStandIn
import com.dordavio.blueprint.tools.SignedInStandIn
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import org.joda.time.DateTime
import org.joda.time.DateTimeUtils
import org.joda.time.DateTimeZone
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The usage tab's bottom sheet, weather and device filters as home shows them to pat.doe (without
 * an energy bridge, but for the device filter), on readings that the API stand-in sums, with
 * series added to them. The clock is held at 2026-12-10 15:00 UTC.
 */
@RunWith(RobolectricTestRunner::class)
class UsageSheetTest {
    private lateinit var api: SignedInStandIn
    private var mqtt: MqttStandIn? = null

    @After
    fun tearDown() {
        DateTimeUtils.setCurrentMillisSystem()
        mqtt?.stop() ?: run {
            stopKoin()
            api.server.stop()
        }
    }

    private inline fun <reified T> UsageFragment.models() = controller.adapter.copyOfModels.filterIsInstance<T>()

    private fun <T> settled(expected: T, probe: () -> T): T {
        var last = probe()
        SignedInStandIn.idleUntil { probe().also { last = it } == expected }
        return last
    }

    @Test
    fun breakdownWeatherFilterYearOverYearAndUpsellShowTheStandInsData() {
        DateTimeUtils.setCurrentMillisFixed(DateTime(2026, 12, 10, 15, 0, DateTimeZone.UTC).millis)
        var december = 0.0
        api = SignedInStandIn({ db ->
            val meter = db.getAsJsonArray("readings")[0].asJsonObject
            val first = ((DateTime(2026, 12, 1, 0, 0, DateTimeZone.UTC).millis / 1000 - meter["Start"].asLong) / 3600).toInt()
            // December's readings up to now (the stand-in's clock, not the one held here)
            val last = minOf(first + 31 * 24, ((java.time.Instant.now().epochSecond - meter["Start"].asLong) / 3600).toInt())
            december = Math.round(meter.getAsJsonArray("Values").map { it.asDouble }.subList(first, last).sum() * 1000) / 1000.0
            // a year earlier, 0.4 kWh each hour of December 2025
            db.getAsJsonArray("readings").add(meter.deepCopy().apply {
                addProperty("Start", DateTime(2025, 12, 1, 0, 0, DateTimeZone.UTC).millis / 1000)
                add("Values", JsonArray().apply { repeat(31 * 24) { add(0.4) } })
            })
            db.getAsJsonArray("readings").add(meter.deepCopy().apply {
                addProperty("DeviceType", "Always On")
                add("Values", JsonArray().apply { repeat(meter.getAsJsonArray("Values").size()) { add(0.05) } })
            })
        }, true)
        SignedInStandIn.await(GlobalContext.get().get<CustomerDataUtil>().fillAllCustomerData().toMaybe())
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val tab = MqttStandIn.waitFor(20_000) { home.supportFragmentManager.fragments.filterIsInstance<UsageFragment>().firstOrNull { it.isResumed } }!!
        val view = tab.requireView()
        val chart = view.findViewById<BarChart>(R.id.barChart)

        // the day's breakdown lists the site's always-on use, 0.05 kWh each hour
        fun breakdown() = tab.models<ThingUsageBreakdownEpoxyModel_>().map { it.thingBreakdown().usage.let { u -> u.thing.name to u.totalUnit } }
        assertEquals(listOf("Always On" to 1.2), settled(listOf("Always On" to 1.2), ::breakdown))

        // the weather filter puts the stand-in's weather of the week's days over the bars, and takes it off
        MqttStandIn.waitFor(20_000) { chart.bars.size == 8 }
        view.findViewById<View>(R.id.weatherPlaceholder).performClick()
        assertEquals(true to 8, settled(true to 8) { chart.showWeather to chart.barChartWeatherList.size })
        view.findViewById<View>(R.id.weatherPlaceholder).performClick()
        assertEquals(false, settled(false) { chart.showWeather })

        // the month's card compares December with the year before; a site without a bridge is offered one
        view.findViewById<View>(R.id.tv_period_month).performClick()
        fun yoy() = tab.models<YearOverYearComparisonEpoxyModel_>().firstOrNull()?.uiYearOverYearComparison()
                ?.let { it.currentUsage.totalUnit to it.thisMonthLastYearUsage?.totalUnit }
        assertEquals(december to 297.6, settled(december to 297.6, ::yoy))
        assertEquals(listOf(1), tab.models<UpSellEpoxyModel_>().map { it.userJourney() })
    }

    @Test
    fun withABridgeTheDeviceFilterPutsTheChosenDevicesUsageOverTheBars() {
        DateTimeUtils.setCurrentMillisFixed(DateTime(2026, 12, 10, 15, 0, DateTimeZone.UTC).millis)
        mqtt = MqttStandIn()
        // a fridge that the bridge's disaggregation finds, 0.1 kWh each hour
        mqtt!!.signedIn("00:11:22:33:44:59", { db ->
            val meter = db.getAsJsonArray("readings")[0].asJsonObject
            db.getAsJsonArray("readings").add(meter.deepCopy().apply {
                addProperty("DeviceType", "Fridge")
                add("Values", JsonArray().apply { repeat(meter.getAsJsonArray("Values").size()) { add(0.1) } })
            })
        }, false)
        SignedInStandIn.await(GlobalContext.get().get<CustomerDataUtil>().fillAllCustomerData().toMaybe())
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val tab = MqttStandIn.waitFor(20_000) { home.supportFragmentManager.fragments.filterIsInstance<UsageFragment>().firstOrNull { it.isResumed } }!!
        val view = tab.requireView()
        val chart = view.findViewById<BarChart>(R.id.barChart)
        MqttStandIn.waitFor(20_000) { chart.bars.size == 8 }

        val filter = view.findViewById<View>(R.id.filterPlaceholder)
        assertEquals(View.VISIBLE, filter.visibility)
        filter.performClick()
        // the sheet's carousel offers the site's things; a tap on one hands it to the tab
        val fridge = MqttStandIn.waitFor(20_000) {
            tab.models<CarouselModel_>().firstOrNull()?.models()?.filterIsInstance<FilterEpoxyModel_>()?.firstOrNull { it.domainThing()?.name == "Fridge" }
        }!!
        fridge.onFilterClickListener()!!.onFilterSelected(fridge.domainThing())
        // the fridge's 2.4 kWh a day under each of the week's bars
        assertEquals(List(8) { 2.4 }, settled(List(8) { 2.4 }) { chart.dissagBars.map { it.totalBar.value } })
    }
}
