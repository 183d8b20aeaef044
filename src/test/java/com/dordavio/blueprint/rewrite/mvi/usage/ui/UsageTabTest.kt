/*
 * Runs HomeActivity under Robolectric against a local ApiServer that serves a copy of a JSON
 * readings file, and checks the usage tabs' bars, dial, texts and layout against sums computed
 * directly from that same file. setUp must run in this order before any test builds home: point
 * the app's preferences at the server, fix Joda's clock, sign in, cache the customer, then run the
 * customer data fill. tearDown undoes the clock, Koin and the server. Results arrive
 * asynchronously, so every check polls with waitFor, which drains the main looper between probes.
 * settled and barValues return the last value seen, so a failing assertion shows what was actually
 * rendered.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.ui

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.ConnectivityManager
import android.os.Looper
import android.preference.PreferenceManager
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import apiserver.ApiServer
import com.airbnb.mvrx.Success
import com.airbnb.mvrx.withState
import com.dordavio.blueprint.HomeActivity
import com.dordavio.blueprint.R
import com.dordavio.blueprint.apiclient.models.LoginModel
import com.dordavio.blueprint.apiclientrx.ApiClientRx
import com.dordavio.blueprint.domain.customer.DordavioCustomerCache
import com.dordavio.blueprint.network.PowerCore
import com.dordavio.blueprint.rewrite.customer.CustomerDataUtil
import com.dordavio.blueprint.rewrite.mvi.usage.domain.FuelType
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.IntervalConstants
import com.dordavio.blueprint.rewrite.widgets.BarChart
import com.dordavio.blueprint.rewrite.widgets.DialView
import com.dordavio.blueprint.rewrite.widgets.RealTimeGraph
import com.dordavio.blueprint.rewrite.widgets.UnitToggle
import com.dordavio.blueprint.widget.navigation.NavigationTab
import com.google.gson.Gson
import com.google.gson.JsonObject
import io.reactivex.Maybe
import org.joda.time.DateTime
import org.joda.time.DateTimeUtils
import org.joda.time.DateTimeZone
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import java.nio.file.Files
import java.nio.file.Paths

/**
 * The usage tabs as home shows them to a signed-in customer of the API stand-in: the launch's data
 * fill, then the electricity tab's dial and bars, and the gas tab's bars, carry the stand-in's sums
 * of its readings. The clock is held at 2026-12-10 15:00 UTC, inside the stand-in's readings.
 */
@RunWith(RobolectricTestRunner::class)
class UsageTabTest {

    /**
     * Started on a free port in setUp and stopped in tearDown, so each test gets its own server.
     */
    private lateinit var server: ApiServer

    @Before
    fun setUp() {
        // Each run serves a copy in a fresh temp directory. sums() reads the checked-in original,
        // so both start from the same readings.
        val data = Files.createTempDirectory("api").resolve("powercore.json")
        Files.copy(Paths.get("stubs/api-server/data/powercore.json"), data)
        // start(0) lets the server pick the port, which port() then reports for the base URL
        // below.
        server = ApiServer(data).apply { start(0) }
        val app = RuntimeEnvironment.getApplication()
        // commit() writes synchronously, so both entries are in place before the sign-in calls
        // below run.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("api_env", "http://127.0.0.1:${server.port()}")
                .putString("mqtt_broker_env", "127.0.0.1")
                .commit()
        // A sticky broadcast is kept by the system, so receivers registered later, once home
        // starts, still receive this connectivity intent.
        app.sendStickyBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        // Only Joda's clock is fixed. java.time and the server keep real time, which is why sums()
        // filters by Instant.now().
        DateTimeUtils.setCurrentMillisFixed(DateTime(2026, 12, 10, 15, 0, DateTimeZone.UTC).millis)
        val login = LoginModel("pat.doe@example.com", "Sunny-Day-42")
        // Each call is awaited before the next, so a failed sign-in step throws here rather than
        // inside a test.
        ApiClientRx.lookup(login, PowerCore.apiClient()).await()
        ApiClientRx.invalidateAuthToken(login, PowerCore.apiClient()).await()
        val customer = PowerCore.apiClient().getCustomer(0).await()
        // The customer fetched above is cached under its own id.
        DordavioCustomerCache.getInstance().put(customer.id, customer)
        // what the launch screen fills before it opens home
        GlobalContext.get().get<CustomerDataUtil>().fillAllCustomerData().toMaybe().await()
    }

    /**
     * Nullable so tearDown only destroys home in tests that built it; each test stores its
     * controller here.
     */
    private var home: ActivityController<HomeActivity>? = null

    @After
    fun tearDown() {
        // the tab's tooltips close with home
        home?.pause()?.stop()?.destroy()
        // Restores the system clock and drops the Koin graph, so the next test's application
        // starts with neither left over.
        DateTimeUtils.setCurrentMillisSystem()
        stopKoin()
        server.stop()
    }

    /**
     * Stores either the value or the error in result and polls until it is set; a Throwable is
     * rethrown. A Maybe that completes empty never sets result, so waitFor fails after 20 s.
     */
    private fun <T> Maybe<T>.await(): T {
        var result: Any? = null
        subscribe({ result = it }, { result = it })
        waitFor { result }
        @Suppress("UNCHECKED_CAST")
        return (result as? Throwable)?.let { throw it } ?: result as T
    }

    /**
     * Returns the first non-null probe result, idling the main looper before each probe and
     * sleeping 20 ms between tries. Boolean probes must map false to null with takeIf, since false
     * counts as a result. After millis of wall time it throws AssertionError.
     */
    private fun <T> waitFor(millis: Long = 20_000, probe: () -> T?): T {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            // Robolectric's paused main looper runs posted tasks only when idled, so without this
            // no main-thread result would ever arrive.
            shadowOf(Looper.getMainLooper()).idle()
            probe()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("nothing within $millis ms")
    }

    /**
     * The stand-in's sums of a meter type's readings over count spans from first, each step long (days; UTC):
     * the readings of the intervals that ended by now (the stand-in's clock, not the one held here).
     */
    private fun sums(type: String, first: DateTime = DateTime(2026, 12, 3, 0, 0, DateTimeZone.UTC), count: Int = 8, step: DateTime.(Int) -> DateTime = { plusDays(it) }): List<Double> {
        // Parses the checked-in file, not the server's copy.
        val db = Gson().fromJson(String(Files.readAllBytes(Paths.get("stubs/api-server/data/powercore.json"))), JsonObject::class.java)
        // Real epoch seconds, matching the server's clock rather than the fixed Joda time.
        val now = java.time.Instant.now().epochSecond
        return (0 until count).map { span ->
            val (from, to) = first.step(span).millis / 1000 to first.step(span + 1).millis / 1000
            // Several series of one DeviceType at site 2001 add together.
            db.getAsJsonArray("readings").map { it.asJsonObject }
                    .filter { it["DeviceType"].asString == type && it["CustomerSiteID"].asInt == 2001 }
                    .sumOf { series ->
                        val step = series["IntervalMinutes"].asLong * 60
                        series.getAsJsonArray("Values").withIndex()
                                .filter { (i, _) -> series["Start"].asLong + i * step in from until to && series["Start"].asLong + (i + 1) * step <= now }
                                .sumOf { it.value.asDouble }
                    }
        }.map { Math.round(it * 1000) / 1000.0 }
    }

    /**
     * Skips fragments of other fuel types and any that are not yet resumed.
     */
    private fun HomeActivity.usageTab(fuelType: FuelType) = waitFor {
        supportFragmentManager.fragments.filterIsInstance<UsageFragment>()
                .firstOrNull { it.arguments?.getInt("fuelTypeId") == fuelType.value && it.isResumed }
    }

    /** The bars once they carry the expected values (the first renders carry none or part), else the last ones seen. */
    private fun UsageFragment.barValues(expected: List<Double>): List<Double> {
        var last = emptyList<Double>()
        // A bar without a value counts as 0.0. runCatching swallows the timeout, so the caller's
        // assertEquals reports the bars last seen.
        runCatching { waitFor { requireView().findViewById<BarChart>(R.id.barChart).bars.map { it.totalBar.value ?: 0.0 }.also { last = it }.takeIf { it == expected } } }
        return last
    }

    /** What probe shows once it equals expected (renders come late), else the last seen. */
    private fun <T> settled(expected: T, probe: () -> T): T {
        var last = probe()
        // takeIf turns a mismatch into null, so waitFor keeps polling until the timeout, which
        // runCatching swallows.
        runCatching { waitFor { probe().also { last = it }.takeIf { it == expected } } }
        return last
    }

    @Test
    fun electricityAndGasTabsShowTheStandInsUsage() {
        // setup() drives create, start and resume; the controller is kept for tearDown.
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().also { home = it }.get()
        val electric = sums("ElectricMeterAmi")

        val elecTab = home.usageTab(FuelType.ELECTRICITY)
        assertEquals(electric, elecTab.barValues(electric))
        val dial = elecTab.requireView().findViewById<DialView>(R.id.dial)
        // takeIf waits for the dial's first non-zero total, which must equal today's sum within
        // 0.001.
        assertEquals(electric.last(), waitFor { dial.totalUsage.takeIf { it > 0 } }, 0.001)
        // The selected bar is the last one, the held day.
        assertEquals("Dec 10", elecTab.requireView().findViewById<TextView>(R.id.textBarChartSelectedValueDate).text.toString())

        // The gas tab must be offered before tabSwitcher can switch to it.
        assertTrue(NavigationTab.isTabVisible(NavigationTab.GAS_USAGE))
        home.tabSwitcher(NavigationTab.GAS_USAGE)
        val gas = sums("GasMeterAmi")
        val gasTab = home.usageTab(FuelType.GAS)
        assertEquals(gas, gasTab.barValues(gas))
        // a gas meter without AMR: its usage in CCF, and no dial
        val gasTotal = gasTab.requireView().findViewById<TextView>(R.id.textBarChartSelectedValueTotal)
        // Expected text is the held day's gas sum formatted to one decimal.
        assertEquals(String.format("%.1f CCF total", gas.last()), settled(String.format("%.1f CCF total", gas.last())) { gasTotal.text.toString() })
        assertEquals(View.GONE, gasTab.requireView().findViewById<DialView>(R.id.dial).visibility)
    }

    @Test
    fun periodTabsAndBackAndForwardShowTheStandInsSums() {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().also { home = it }.get()
        val tab = home.usageTab(FuelType.ELECTRICITY)
        val view = tab.requireView()
        val days = sums("ElectricMeterAmi")
        assertEquals(days, tab.barValues(days))
        val dial = view.findViewById<DialView>(R.id.dial)
        val date = view.findViewById<TextView>(R.id.textBarChartSelectedValueDate)
        fun shown() = date.text.toString() to Math.round(dial.totalUsage * 1000) / 1000.0
        // back stops at the earliest stored day, which the tab reads again once its fill is done
        waitFor { tab.brainStemUsageViewModel.earliestUsageRecordDateTimes[IntervalConstants.day]?.takeIf { it.isBefore(DateTime.now().minusDays(1)) } }

        // Back moves the selection to index 6, the day before; forward returns to index 7.
        view.findViewById<View>(R.id.navBackPlaceholder).performClick()
        assertEquals("Dec 9" to days[6], settled("Dec 9" to days[6], ::shown))
        view.findViewById<View>(R.id.navForwardPlaceholder).performClick()
        assertEquals("Dec 10" to days[7], settled("Dec 10" to days[7], ::shown))

        // each period's bars, up to the current week, month and billing cycle (the stand-in's data
        // starts in September 2026; its billing cycles run from the 3rd, also into 2027)
        fun bars() = view.findViewById<BarChart>(R.id.barChart).bars.map { it.totalBar.value ?: 0.0 }
        view.findViewById<View>(R.id.tv_period_week).performClick()
        // Four weeks starting on a Monday, the last of them the held day's week.
        val weeks = sums("ElectricMeterAmi", DateTime(2026, 11, 16, 0, 0, DateTimeZone.UTC), 4) { plusWeeks(it) }
        assertEquals(weeks, settled(weeks) { bars() })
        view.findViewById<View>(R.id.tv_period_month).performClick()
        // Four calendar months, the last one containing the held day.
        val months = sums("ElectricMeterAmi", DateTime(2026, 9, 1, 0, 0, DateTimeZone.UTC), 4) { plusMonths(it) }
        assertEquals(months, settled(months) { bars() })
        view.findViewById<View>(R.id.tv_period_bill).performClick()
        // Four cycles starting on the 3rd, each one month long.
        val cycles = sums("ElectricMeterAmi", DateTime(2026, 9, 3, 0, 0, DateTimeZone.UTC), 4) { plusMonths(it) }
        assertEquals(cycles, settled(cycles) { bars() })
    }

    @Test
    fun weekMonthAndBillTakeTheDialOffTheScreenAndShowTheZoomRow() {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().also { home = it }.get()
        val tab = home.usageTab(FuelType.ELECTRICITY)
        val view = tab.requireView()
        val days = sums("ElectricMeterAmi")
        assertEquals(days, tab.barValues(days))
        val dial = view.findViewById<DialView>(R.id.dial)
        val zoom = view.findViewById<View>(R.id.clZoomContainer)
        // the days or months layout once its 325 ms transition has run: the dial's height on screen, the zoom row's visibility
        fun shown(): Pair<Boolean, Int> {
            // Advances the looper's clock 400 ms, past the 325 ms transition, before reading the
            // layout.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400))
            // A dial counts as shown only once it is visible and laid out with a height.
            return (dial.isShown && dial.height > 0) to zoom.visibility
        }
        assertEquals(true to View.GONE, settled(true to View.GONE, ::shown))
        for ((period, interval) in listOf(R.id.tv_period_week to IntervalConstants.week, R.id.tv_period_month to IntervalConstants.month, R.id.tv_period_bill to IntervalConstants.bill)) {
            view.findViewById<View>(period).performClick()
            // the tap's period taken by the view model first (bill's waits behind a read of the state), so
            // the layout read is this period's and the next tap is not overtaken by this one
            waitFor { withState(tab.brainStemUsageViewModel) { it.currentRequests()?.periodRequest?.interval == interval }.takeIf { it } }
            // Week, month and bill all hide the dial and show the zoom row.
            assertEquals(false to View.VISIBLE, settled(false to View.VISIBLE, ::shown))
        }
        view.findViewById<View>(R.id.tv_period_day).performClick()
        // Back on day, the dial returns and the zoom row hides.
        assertEquals(true to View.GONE, settled(true to View.GONE, ::shown))
    }

    @Test
    fun theTabResumedOnTheSameDayKeepsItsPeriod() {
        // Keeps the controller rather than the activity, so the test can pause and resume it.
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().also { home = it }
        val tab = home.get().usageTab(FuelType.ELECTRICITY)
        // the launch's update of the stored usage is done
        waitFor { tab.brainStemUsageViewModel.earliestUsageRecordDateTimes[IntervalConstants.day]?.takeIf { it.isBefore(DateTime.now().minusDays(1)) } }
        tab.requireView().findViewById<View>(R.id.tv_period_week).performClick()
        val weeks = sums("ElectricMeterAmi", DateTime(2026, 11, 16, 0, 0, DateTimeZone.UTC), 4) { plusWeeks(it) }
        assertEquals(weeks, tab.barValues(weeks))

        // Same held day, so the week period must survive the resume.
        home.pause().resume()
        // The probe never returns a value, so this always times out. It is only a one-second
        // looper idle that lets any reload started by resume run before the check.
        runCatching { waitFor(1_000) { null } }
        assertEquals(weeks, tab.barValues(weeks))
    }

    @Test
    fun zoomIntoTheWeekOrBillShowsItsDaysWithACloseIconThatLeavesTheZoom() {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().also { home = it }.get()
        val tab = home.usageTab(FuelType.ELECTRICITY)
        val view = tab.requireView()
        view.findViewById<View>(R.id.tv_period_week).performClick()
        val weeks = sums("ElectricMeterAmi", DateTime(2026, 11, 16, 0, 0, DateTimeZone.UTC), 4) { plusWeeks(it) }
        assertEquals(weeks, tab.barValues(weeks))
        val close = view.findViewById<View>(R.id.iconCloseZoom)
        // The close icon stays hidden until a zoom is entered.
        assertEquals(View.GONE, close.visibility)

        // the zoom into this week: its days up to today, the days to come without usage
        view.findViewById<View>(R.id.clZoomContainer).performClick()
        // The held day is the fourth day of its week: sums from Monday through it, then three
        // empty days.
        val days = sums("ElectricMeterAmi", DateTime(2026, 12, 7, 0, 0, DateTimeZone.UTC), 4) + List(3) { 0.0 }
        assertEquals(days, tab.barValues(days))
        assertEquals(View.VISIBLE, settled(View.VISIBLE) { close.visibility })

        close.performClick()
        // Closing the zoom restores the four weekly bars.
        assertEquals(weeks, tab.barValues(weeks))
        assertEquals(View.GONE, settled(View.GONE) { close.visibility })

        // in Bill too, whose zoomed days are no billing cycles
        view.findViewById<View>(R.id.tv_period_bill).performClick()
        val cycles = sums("ElectricMeterAmi", DateTime(2026, 9, 3, 0, 0, DateTimeZone.UTC), 4) { plusMonths(it) }
        assertEquals(cycles, tab.barValues(cycles))
        view.findViewById<View>(R.id.clZoomContainer).performClick()
        assertEquals(View.VISIBLE, settled(View.VISIBLE) { close.visibility })
        close.performClick()
        // Leaving the bill zoom restores the four cycle bars.
        assertEquals(cycles, tab.barValues(cycles))
    }

    @Test
    fun unitToggleSwitchesTheTabFromKwhToTheStandInsCost() {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().also { home = it }.get()
        val tab = home.usageTab(FuelType.ELECTRICITY)
        val days = sums("ElectricMeterAmi")
        assertEquals(days, tab.barValues(days))
        val view = tab.requireView()
        val total = view.findViewById<TextView>(R.id.textBarChartSelectedValueTotal)
        // This literal holds only while the file's sum for the held day rounds to 9.9.
        assertEquals("9.9 kWh total", total.text.toString())

        view.findViewById<View>(R.id.unitToggle).performClick()
        // the stand-in's cost of Dec 10 at its rate of 0.17 a kWh
        val cost = Math.round(days.last() * 0.17 * 100) / 100.0
        // For example, a day of 9.9 kWh costs 9.9 × 0.17 = 1.683, shown as "$1.68 total".
        assertEquals(String.format("$%.2f total", cost), settled(String.format("$%.2f total", cost)) { total.text.toString() })
        assertEquals(cost, view.findViewById<DialView>(R.id.dial).totalCost!!, 0.0)
        assertEquals(cost, view.findViewById<BarChart>(R.id.barChart).bars.last().totalBar.cost!!, 0.0)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun onWeekATapOnTheBudgetIconReachesTheChartAndNotTheUnitToggle() {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().also { home = it }.get()
        val tab = home.usageTab(FuelType.ELECTRICITY)
        val view = tab.requireView()
        view.findViewById<View>(R.id.tv_period_week).performClick()
        val weeks = sums("ElectricMeterAmi", DateTime(2026, 11, 16, 0, 0, DateTimeZone.UTC), 4) { plusWeeks(it) }
        assertEquals(weeks, tab.barValues(weeks))
        // the months layout once its 325 ms transition has run
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400))
        val chart = view.findViewById<BarChart>(R.id.barChart)
        var iconTapped = false
        // Replaces the chart's listener so the icon tap is recorded here.
        chart.onBarIndexListener = BarChart.SimpleOnBarIndexListener(doOnUsageTargetClicked = { iconTapped = true })
        // with no budget set, the chart draws its 13 dp icon 8 dp from its top-right corner
        chart.draw(Canvas(Bitmap.createBitmap(chart.width, chart.height, Bitmap.Config.ARGB_8888)))
        // Window coordinates, since the events go to the decor view and must be routed down to the
        // chart.
        val at = IntArray(2).also { chart.getLocationInWindow(it) }
        val density = android.content.res.Resources.getSystem().displayMetrics.density
        // x is 8 + 6.5 dp in from the right edge, the horizontal centre of the 13 dp icon; y is
        // 6.5 dp down.
        val (x, y) = at[0] + chart.width - 14.5f * density to at[1] + 6.5f * density
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            // Down then up at the same point makes one tap.
            home.window.decorView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0))
        }
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(iconTapped)
        // The toggle still shows units rather than cost, so the tap did not reach it.
        assertEquals(false, view.findViewById<UnitToggle>(R.id.unitToggle).showCost)
    }

    @Test
    fun aTapOnTheDialSwapsTheRealTimeGraphOfTheDaysMinutesInForTheBarsAndTabsAndItsCloseIconBack() {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().also { home = it }.get()
        val view = home.usageTab(FuelType.ELECTRICITY).requireView()
        val rtg = view.findViewById<RealTimeGraph>(R.id.realTimeChart)
        // the stand-in's hourly readings of Dec 10, each over its 60 minutes in watt-hours
        val day = sums("ElectricMeterAmi", DateTime(2026, 12, 10, 0, 0, DateTimeZone.UTC), 24) { plusHours(it) }.flatMap { h -> List(60) { h } }
        // Each minute holds its hour's reading in watt-hours. Rounding and dividing by 1000 gives
        // kWh to three decimals, the same rounding as sums(): 523 Wh becomes 0.523.
        fun minutes() = rtg.wholeHomeFullData.map { Math.round(it.value) / 1000.0 }
        assertEquals(day, settled(day, ::minutes))
        // Filled in the background while hidden until the dial is tapped.
        assertEquals(View.GONE, rtg.visibility)

        val dial = view.findViewById<DialView>(R.id.dial)
        // the live graph, its close icon (a picture), the bar chart and the period tabs
        val close = view.findViewById<ImageView>(R.id.iconCloseRTG)
        fun shown() = listOf(rtg, close, view.findViewById(R.id.barChartCompoundView), view.findViewById<View>(R.id.tabLayout)).map { it.visibility }
        // Only an ACTION_UP at the dial's centre is sent.
        dial.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, dial.width / 2f, dial.height / 2f, 0))
        val live = listOf(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE)
        assertEquals(live, settled(live, ::shown))
        // A positive intrinsic width shows that an image is actually set on the icon.
        assertTrue(close.drawable.intrinsicWidth > 0)
        close.performClick()
        val bars = listOf(View.GONE, View.GONE, View.VISIBLE, View.VISIBLE)
        assertEquals(bars, settled(bars, ::shown))

        // turning the weather on shuts the live graph too
        dial.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, dial.width / 2f, dial.height / 2f, 0))
        assertEquals(live, settled(live, ::shown))
        // The weather tap alone brings back the bars and tabs.
        view.findViewById<View>(R.id.weatherPlaceholder).performClick()
        assertEquals(bars, settled(bars, ::shown))
    }
}
