/*
 * Opens HomeActivity under Robolectric on seed data that each test may edit, with the Joda clock
 * fixed, and checks the electricity tab's dialogs and overlays and the activities their buttons
 * start. usageTab is every test's entry point: it fixes the clock, starts SignedInStandIn with the
 * test's edit, sends a connectivity broadcast, waits for the customer data, builds home, and idles
 * until a resumed UsageFragment exists. dialogAfter and upsell then idle until the next dialog or
 * overlay shows, so the tests move one step at a time, mostly dismissing the welcome dialog before
 * looking for the next one. tearDown restores the clock, destroys home, stops Koin and stops the
 * server.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.ui

import android.app.Dialog
import android.content.Intent
import android.net.ConnectivityManager
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.airbnb.mvrx.withState
import com.dordavio.blueprint.DordavioApp
import com.dordavio.blueprint.HomeActivity
import com.dordavio.blueprint.R
import com.dordavio.blueprint.devices.ui.energybridge.EnergyBridgeLearnMoreActivity
import com.dordavio.blueprint.rewrite.customer.CustomerDataUtil
import com.dordavio.blueprint.rewrite.widgets.DemandRateOverlay
import com.dordavio.blueprint.setup.device.energybridge.EbSetupActivity
import com.dordavio.blueprint.subscription.activities.selection.view.SubscriptionPlanSelectionActivity
import com.dordavio.blueprint.tools.SectionContainerActivity
import com.dordavio.blueprint.tools.SignedInStandIn
import com.dordavio.blueprint.web.WebViewActivity
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import org.joda.time.DateTime
import org.joda.time.DateTimeUtils
import org.joda.time.DateTimeZone
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/**
 * The electricity tab's dialogs and overlays, as home shows them to pat.doe on the API stand-in's
 * data (the clock held at 2026-12-10 15:00 UTC, inside its readings), and the screens they start.
 */
@RunWith(RobolectricTestRunner::class)
class UsageDialogsTest {

    /**
     * Set only by usageTab, which every test calls; tearDown stops its server without the
     * isInitialized check it makes for home.
     */
    private lateinit var api: SignedInStandIn
    private lateinit var home: ActivityController<HomeActivity>
    /**
     * Getters, so each read fetches the current application and preference holder rather than one
     * captured at construction.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val prefs get() = DordavioApp.nonVolatileSharedPref

    @After
    fun tearDown() {
        // Puts Joda back on the system clock so later tests do not inherit the fixed instant.
        DateTimeUtils.setCurrentMillisSystem()
        // its tooltips close with it
        if (::home.isInitialized) home.pause().stop().destroy()
        stopKoin()
        api.server.stop()
    }

    /** Home opened on the data as change leaves it, and its resumed electricity tab. */
    private fun usageTab(change: (JsonObject) -> Unit = {}): UsageFragment {
        // Fixed before anything is built, so the server, the data load and home all see the same
        // now.
        DateTimeUtils.setCurrentMillisFixed(DateTime(2026, 12, 10, 15, 0, DateTimeZone.UTC).millis)
        // The lambda passes the seed JSON to change, so each test edits the data before home loads
        // it.
        api = SignedInStandIn({ change(it) }, true)
        // Sticky, so receivers that register later, while home starts, still get this connectivity
        // change.
        app.sendStickyBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        // Blocks until the customer data load completes, so home is built after it.
        SignedInStandIn.await(GlobalContext.get().get<CustomerDataUtil>().fillAllCustomerData().toMaybe())
        // setup() takes the activity through create, start and resume to visible.
        home = Robolectric.buildActivity(HomeActivity::class.java).setup()
        var tab: UsageFragment? = null
        // Idles until a resumed UsageFragment is among home's fragments, capturing it in tab along
        // the way.
        SignedInStandIn.idleUntil { home.get().supportFragmentManager.fragments.filterIsInstance<UsageFragment>().firstOrNull { it.isResumed }.also { tab = it } != null }
        return tab!!
    }

    /** The tab's dialogs shown so far (home's own notices are another kind). */
    private fun tabDialogs() = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>()

    /** The tab's latest dialog once it is another than before and showing. */
    private fun dialogAfter(before: Dialog?): Dialog {
        // Identity, not equality, tells the new dialog from the one before; null as before accepts
        // the first AlertDialog shown.
        SignedInStandIn.idleUntil { tabDialogs().lastOrNull().let { it != null && it !== before && it.isShowing } }
        // Checked again after the wait, so the call fails here if the wait ended without a new
        // dialog showing.
        return tabDialogs().last().also { assertTrue(it !== before && it.isShowing) }
    }

    private fun Dialog.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * The meter has sent nothing for Dec 10 yet (its readings are hourly from Sep 1, UTC). The app
     * has seen stored usage on an earlier start: on a first start the tab judges the upsell while
     * its gathering overlay still shows, and judges it again only on its next state.
     */
    private fun noUsageToday(db: JsonObject) {
        prefs.storeHasAnyHistoricalData(app, true)
        val values = db.getAsJsonArray("readings")[0].asJsonObject.getAsJsonArray("Values")
        // Day 100 of hourly values starts at index 100 × 24 = 2400; every value from there to the
        // end is zeroed.
        for (hour in 100 * 24 until values.size()) values[hour] = JsonPrimitive(0)
    }

    /** The tab's 36-hour overlay once it shows. */
    private fun UsageFragment.upsell() = requireView().findViewById<View>(R.id.background36HourUpSellParent).also { upsell ->
        SignedInStandIn.idleUntil { upsell.visibility == View.VISIBLE }
        // Fails here if the overlay did not become visible within the wait.
        assertEquals(View.VISIBLE, upsell.visibility)
    }

    @Test
    fun welcomeAndCostDialogsShowOnceAndTheirDismissalsAreRemembered() {
        val tab = usageTab()
        val welcome = dialogAfter(null)
        assertEquals("Got it", welcome.text(R.id.textCTA))
        // One click both closes the welcome dialog and stores that it was viewed.
        welcome.findViewById<View>(R.id.textCTA).performClick()
        assertFalse(welcome.isShowing)
        assertTrue(prefs.getHasNewUiWelcomeMessageBeenViewed(app))
        // its dismissal offers the dial's tooltip, once
        SignedInStandIn.idleUntil { prefs.getToolTipShown(app, "tool_tip_dial_shown") }
        assertTrue(prefs.getToolTipShown(app, "tool_tip_dial_shown"))

        // The unit toggle switches between kWh and cost; the first switch to cost opens the cost
        // dialog.
        val toggle = tab.requireView().findViewById<View>(R.id.unitToggle)
        toggle.performClick()
        val cost = dialogAfter(welcome)
        // the service network's estimate of 0.17 a kWh
        assertEquals("Costs are estimated at 17¢ per kWh.", cost.text(R.id.textShowCostDescription))
        cost.findViewById<View>(R.id.textShowCostCTA).performClick()
        assertFalse(cost.isShowing)

        // back to kWh and to $ again, and the tab resumed again: neither shows a second time
        val shown = tabDialogs().size
        toggle.performClick()
        toggle.performClick()
        // Gives the tab a fresh resume; the check below expects no dialog from it either.
        home.pause().resume()
        // A condition that is never true makes idleUntil simply idle for the given limit, which
        // gives any late dialog time to appear.
        SignedInStandIn.idleUntil(2_000) { false }
        assertEquals(shown, tabDialogs().size)
    }

    @Test
    fun theBillTabWithWeatherOnSaysOnceThatBillsHaveNoWeather() {
        val view = usageTab().requireView()
        val welcome = dialogAfter(null)
        welcome.findViewById<View>(R.id.textCTA).performClick()
        // Weather goes on first; the no-weather dialog comes when the bill period is chosen after
        // it.
        view.findViewById<View>(R.id.weatherPlaceholder).performClick()
        view.findViewById<View>(R.id.tv_period_bill).performClick()
        val noWeather = dialogAfter(welcome)
        assertEquals("No weather data for this bill \uD83D\uDD2E", noWeather.text(R.id.textBillTabNoWeatherTitle))
        noWeather.findViewById<View>(R.id.textCTA).performClick()
        assertFalse(noWeather.isShowing)

        val shown = tabDialogs().size
        view.findViewById<View>(R.id.tv_period_day).performClick()
        // Leaving the bill period and choosing it again must not show the dialog a second time.
        view.findViewById<View>(R.id.tv_period_bill).performClick()
        SignedInStandIn.idleUntil(1_000) { false }
        assertEquals(shown, tabDialogs().size)
    }

    @Test
    fun theDialsDemandRateArcOpensItsChargeWhichLinksToTheHelpCenter() {
        // a demand charge on the stand-in's rates from 16:00 to 19:00 (UTC, as its readings)
        lateinit var values: List<Double>
        // The edit adds rate group 8 for network 17 and copies the first reading series' values,
        // so the expected charge can be computed below.
        val tab = usageTab { db ->
            db.getAsJsonArray("rateGroups").add(JsonParser.parseString("""{"ServiceNetworkID": 17, "id": 8, "name": "Demand",
                "description": "Demand charge", "colorCode": "C62828", "Hours": [16, 19]}"""))
            values = db.getAsJsonArray("readings")[0].asJsonObject.getAsJsonArray("Values").map { it.asDouble }
        }
        val welcome = dialogAfter(null)
        welcome.findViewById<View>(R.id.textCTA).performClick()
        // the dial spreads the day's hours, and so its demand charge's hours 16 to 18, over their minutes
        SignedInStandIn.idleUntil { tab.realTimeChart.demandRateOverlay != null && withState(tab.brainStemUsageViewModel) { s -> s.usageScreen()?.bars?.any { b -> b.touBars.any { it.rateGroupId == 8 } } == true } }
        // Hours 16 through 18 on a dial of minutes: 16 × 60 = 960 up to 19 × 60 − 1 = 1139.
        assertEquals(DemandRateOverlay(960, 1139), tab.realTimeChart.demandRateOverlay)

        val dial = tab.dial
        // Half past 17 as a fraction of a turn from the top: −90° + 17.5/24 × 360° = 172.5°,
        // inside the charge's hours.
        val angle = Math.toRadians(-90 + 17.5 / 24 * 360)
        // A point a third of the width and height out from the centre at that angle; screen y
        // grows downward, so the angle runs clockwise, and 172.5° lands left of the centre and a
        // little below it.
        val (x, y) = dial.width / 2f + dial.width / 3f * Math.cos(angle).toFloat() to dial.height / 2f + dial.height / 3f * Math.sin(angle).toFloat()
        // A single ACTION_UP is dispatched at that point, with no DOWN before it.
        dial.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0))
        val charge = dialogAfter(welcome)
        // Dec 10 starts at hour 2400 of the readings
        val cost = Math.round((2416..2418).sumOf { values[it] } * 0.17 * 100) / 100.0
        // Values 2416 to 2418 are hours 16 to 18 of the day that starts at index 2400; their sum
        // at 0.17 a kWh is rounded to cents, so a sum of 3.0 gives $0.51.
        assertEquals("Your highest demand, from 4:00 PM to 7:00 PM, added a demand charge of $" + String.format("%.2f", cost) + ".",
                charge.text(R.id.textDemandRateDescription))
        charge.findViewById<View>(R.id.textDemandRateCTA).performClick()
        // nextStartedActivity takes the most recent intent that home started and that has not been
        // consumed yet.
        val web = shadowOf(home.get()).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, web.component!!.className)
        assertEquals("https://helpcenter.example/demand-charge", web.getStringExtra("extra.url"))
    }

    @Test
    fun aPlanWithoutEnergyBridgeRequestsOffersTheUpgradeAndSaysSo() {
        val tab = usageTab { db ->
            noUsageToday(db)
            // Setting DisableEBRequests on the Basic channel turns the request button into an
            // upgrade.
            db.getAsJsonObject("channels").getAsJsonObject("Basic").addProperty("DisableEBRequests", true)
        }
        val view = tab.upsell()
        val welcome = dialogAfter(null)
        welcome.findViewById<View>(R.id.textCTA).performClick()
        // Premium's channel takes them
        val request = view.findViewById<TextView>(R.id.button36HourRequest)
        assertEquals("Get Premium upgrade", request.text.toString())
        request.performClick()
        assertEquals(SubscriptionPlanSelectionActivity::class.java.name, shadowOf(home.get()).nextStartedActivity.component!!.className)

        view.findViewById<View>(R.id.text36HourUpsellDelay).performClick()
        val delay = dialogAfter(welcome)
        assertEquals(tab.getString(R.string.eb_upsell_36_hour_dialog_message_disabled_eb_request), delay.text(R.id.textUpSell36HourMessageDescription))
        // With requests disabled, the learn-more link is hidden but keeps its space.
        assertEquals(View.INVISIBLE, delay.findViewById<View>(R.id.textLearnMoreCTA).visibility)
    }

    @Test
    fun withNoReadingsStoredTheGatheringOverlayCoversTheTab() {
        // JsonObject.add with an existing name replaces the seed's readings with an empty array.
        val tab = usageTab { it.add("readings", JsonArray()) }
        // once the tab has looked for stored usage
        SignedInStandIn.idleUntil { prefs.getPreferences(app).contains("historical_none_null") }
        // Idles for a further limit after that, so a late overlay change would still show up.
        SignedInStandIn.idleUntil(1_000) { false }
        val view = tab.requireView()
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.backgroundGatheringRoot).visibility)
        assertEquals("Gathering your data", view.findViewById<TextView>(R.id.textGatheringTitle).text.toString())
        // The upsell overlay stays gone while the gathering overlay covers the tab.
        assertEquals(View.GONE, view.findViewById<View>(R.id.background36HourUpSellParent).visibility)
    }

    @Test
    fun aDayWithoutUsageOffersTheEnergyBridgeAndExplainsTheDelay() {
        val tab = usageTab(::noUsageToday)
        tab.upsell()
        val view = tab.requireView()
        // With today's usage empty but earlier data already seen, the gathering overlay is gone
        // and the upsell shows instead.
        assertEquals(View.GONE, view.findViewById<View>(R.id.backgroundGatheringRoot).visibility)
        val request = view.findViewById<TextView>(R.id.button36HourRequest)
        // pat.doe's Basic plan takes Energy Bridge requests, and the site has none yet
        assertEquals("Request energy bridge", request.text.toString())
        request.performClick()
        // The request button opens a deep link rather than an activity named by class.
        assertEquals("pwly-blueprint://requesteb", shadowOf(home.get()).nextStartedActivity.dataString)

        val welcome = dialogAfter(null)
        welcome.findViewById<View>(R.id.textCTA).performClick()
        view.findViewById<View>(R.id.text36HourUpsellDelay).performClick()
        val delay = dialogAfter(welcome)
        assertTrue(delay.text(R.id.textUpSell36HourMessageDescription).startsWith("Your meter sends its readings about 36 hours"))
        // a site whose plans include Premium is sent to the request too
        delay.findViewById<View>(R.id.textLearnMoreCTA).performClick()
        assertEquals("pwly-blueprint://requesteb", shadowOf(home.get()).nextStartedActivity.dataString)
        // The got-it action closes the delay dialog.
        delay.findViewById<View>(R.id.textGotItCBA).performClick()
        assertFalse(delay.isShowing)
    }

    /** pat.doe's Basic plan, the site's current one. */
    private fun basic(db: JsonObject) = db.getAsJsonArray("accounts")[0].asJsonObject.getAsJsonArray("Sites")[0].asJsonObject
            .getAsJsonArray("Subscriptions")[0].asJsonObject

    @Test
    fun aPlanWithABridgeStoreOrdersTheBridgeOnTheStoresPage() {
        val tab = usageTab { db ->
            noUsageToday(db)
            // A store URL on the current plan turns the button into an order.
            basic(db).addProperty("ebStoreFrontUrl", "http://localhost:8080/bridge")
        }
        val request = tab.upsell().findViewById<TextView>(R.id.button36HourRequest)
        assertEquals("Order energy bridge", request.text.toString())
        request.performClick()
        val shop = shadowOf(home.get()).nextStartedActivity
        assertEquals(SectionContainerActivity::class.java.name, shop.component!!.className)
        // The started intent is replayed into its own activity and made visible, so its web view
        // loads the page.
        val page = Robolectric.buildActivity(SectionContainerActivity::class.java, shop).setup().visible().get()
        SignedInStandIn.idleUntil { page.findViewById<WebView>(R.id.webview)?.let { shadowOf(it).lastLoadedUrl } != null }
        // The page adds the site id and hasBridge=0 to the store URL as query parameters.
        assertEquals("http://localhost:8080/bridge?customerSiteId=2001&hasBridge=0", shadowOf(page.findViewById<WebView>(R.id.webview)).lastLoadedUrl)
    }

    @Test
    fun aRequestedBridgeIsSetUpAndWithoutPremiumTheDelayLinksToTheBridgesPage() {
        val tab = usageTab { db ->
            noUsageToday(db)
            // A status-1 asset request of type 0 for site 2001 makes the button offer setup
            // instead of a request.
            db.getAsJsonArray("accounts")[0].asJsonObject.getAsJsonArray("Sites")[0].asJsonObject.getAsJsonArray("AssetRequests")
                    .add(JsonParser.parseString("""{"AssetRequestID": 1, "CustomerSiteID": 2001, "AssetTypeID": 0, "AssetRequestStatusID": 1}"""))
            // no plan named Premium
            db.getAsJsonArray("accounts")[0].asJsonObject.getAsJsonArray("Sites")[0].asJsonObject.getAsJsonArray("Subscriptions")
                    .forEach { it.asJsonObject.addProperty("name", "Plan " + it.asJsonObject["id"]) }
        }
        val view = tab.upsell()
        val request = view.findViewById<TextView>(R.id.button36HourRequest)
        assertEquals("Setup energy bridge", request.text.toString())
        request.performClick()
        assertEquals(EbSetupActivity::class.java.name, shadowOf(home.get()).nextStartedActivity.component!!.className)

        val welcome = dialogAfter(null)
        welcome.findViewById<View>(R.id.textCTA).performClick()
        view.findViewById<View>(R.id.text36HourUpsellDelay).performClick()
        // Without a plan named Premium, learn more opens the bridge's info activity instead of the
        // deep link that the earlier delay test follows.
        dialogAfter(welcome).findViewById<View>(R.id.textLearnMoreCTA).performClick()
        assertEquals(EnergyBridgeLearnMoreActivity::class.java.name, shadowOf(home.get()).nextStartedActivity.component!!.className)
    }
}
