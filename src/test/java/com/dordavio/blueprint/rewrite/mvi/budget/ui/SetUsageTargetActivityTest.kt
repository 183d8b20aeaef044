/*
 * Drives SetUsageTargetActivity with Robolectric while signed in through SignedInStandIn, with the
 * Joda clock held at one instant in UTC. That keeps the billing period the screen works out the
 * same on every run. The first test opens the screen twice, once to type and save a budget and
 * once to clear it through the confirm dialog. After each step it reads the saved target back
 * through the Koin-built PowerCoreApiService. The second test marks the site as time-of-use and
 * stores a billing cycle with no usage before opening, then checks that the screen still lists its
 * recommendations.
 */
package com.dordavio.blueprint.rewrite.mvi.budget.ui

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import com.dordavio.blueprint.R
import com.dordavio.blueprint.appstate.AppState
import com.dordavio.blueprint.rewrite.core.data.db.Database
import com.dordavio.blueprint.rewrite.core.data.network.PowerCoreApiService
import com.dordavio.blueprint.rewrite.mvi.billing.domain.BillingCycle
import com.dordavio.blueprint.rewrite.mvi.usage.di.SCOPE_ID_HOME_ACTIVITY
import com.dordavio.blueprint.rewrite.mvi.usage.domain.FuelType
import com.dordavio.blueprint.tools.SignedInStandIn
import com.dordavio.blueprint.tools.SignedInStandIn.idleUntil
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers
import org.joda.time.DateTime
import org.joda.time.DateTimeUtils
import org.joda.time.DateTimeZone
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.koin.core.qualifier.named
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.time.Duration

/**
 * The set-budget screen as the usage tab's budget card opens it: a budget typed and saved with its
 * own controls reaches the API stand-in, and the screen opened again clears it.
 */
@RunWith(RobolectricTestRunner::class)
class SetUsageTargetActivityTest {

    private lateinit var standIn: SignedInStandIn

    @Before
    fun setUp() {
        // The clock is held before SignedInStandIn starts, so everything it sets up already sees
        // the fixed time.
        DateTimeUtils.setCurrentMillisFixed(DateTime(2026, 12, 10, 15, 0, DateTimeZone.UTC).millis)
        standIn = SignedInStandIn { }
    }

    @After
    fun tearDown() {
        // isTouCapable is global state, so it is reset here to keep the time-of-use test from
        // carrying into the next test; the system clock is restored the same way.
        AppState.isTouCapable = false
        DateTimeUtils.setCurrentMillisSystem()
        stopKoin()
        standIn.server.stop()
    }

    @Test
    fun aBudgetIsSavedThenClearedOnTheScreen() {
        // the session scope that home opens before its budget card can be tapped
        GlobalContext.get().getOrCreateScope(SCOPE_ID_HOME_ACTIVITY, named(SCOPE_ID_HOME_ACTIVITY))
        // The screen reads the fuel type from the Fuel_Type extra, and setup takes it through its
        // lifecycle to a resumed state.
        fun open() = Robolectric.buildActivity(SetUsageTargetActivity::class.java,
                Intent(RuntimeEnvironment.getApplication(), SetUsageTargetActivity::class.java).putExtra("Fuel_Type", FuelType.ELECTRICITY))
                .setup().get().also { screen ->
                    // loaded once the recommendations are listed; then the slider's animation runs out
                    idleUntil { screen.findViewById<Spinner>(R.id.spinnerRecommendations).adapter != null }
                    assertNotNull(screen.findViewById<Spinner>(R.id.spinnerRecommendations).adapter)
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
                }
        // Only isSet and the value are compared, read straight from the server through the service
        // Koin built.
        fun standInsTarget() = GlobalContext.get().get<PowerCoreApiService>().getUsageTarget(1001, 2001).blockingGet().body()!!
                .map { it.isSet to it.targetValue }

        val screen = open()
        screen.findViewById<EditText>(R.id.textBudgetValue).setText("150")
        // The screen finishes after the save, and the wait below watches for that before the API
        // is read.
        screen.findViewById<View>(R.id.buttonSetBudget).performClick()
        idleUntil { screen.isFinishing }
        assertTrue(screen.isFinishing)
        // The API now holds one target, set, with the typed 150.
        assertEquals(listOf(true to 150.0), standInsTarget())

        val again = open()
        val clear = again.findViewById<View>(R.id.textClearBudget)
        // The clear control shows because a budget is now saved.
        assertEquals(View.VISIBLE, clear.visibility)
        clear.performClick()
        // The clear control asks first, and the dialog's positive button confirms.
        ShadowAlertDialog.getLatestDialog().findViewById<View>(R.id.textPositive).performClick()
        idleUntil { again.isFinishing }
        assertTrue(again.isFinishing)
        // Clearing leaves the value at 150 and turns isSet off.
        assertEquals(listOf(false to 150.0), standInsTarget())
    }

    @Test
    fun aTimeOfUseSiteWhoseBillCycleHasNoUsageYetLoads() {
        GlobalContext.get().getOrCreateScope(SCOPE_ID_HOME_ACTIVITY, named(SCOPE_ID_HOME_ACTIVITY))
        AppState.isTouCapable = true
        // the bill cycle around the held clock, with no usage stored for it
        val cycle = BillingCycle(1, "2026-12-01T00:00:00", "2026-12-31T23:59:59")
        // The write runs on the io scheduler and is awaited, so it happens off the test's main
        // thread and is finished before the screen opens.
        Completable.fromAction { GlobalContext.get().get<Database>().billingCycleDao().store(listOf(cycle)) }
                .subscribeOn(Schedulers.io()).blockingAwait()

        val screen = Robolectric.buildActivity(SetUsageTargetActivity::class.java,
                Intent(RuntimeEnvironment.getApplication(), SetUsageTargetActivity::class.java).putExtra("Fuel_Type", FuelType.ELECTRICITY))
                .setup().get()
        idleUntil { screen.findViewById<Spinner>(R.id.spinnerRecommendations).adapter != null }
        // The spinner still gets its adapter even though no usage is stored for the cycle.
        assertNotNull(screen.findViewById<Spinner>(R.id.spinnerRecommendations).adapter)
    }
}
