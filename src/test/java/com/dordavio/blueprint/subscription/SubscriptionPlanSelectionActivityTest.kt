/*
 * Opens the subscription plan selection screen signed in against a local API server and checks
 * that expressing interest in plan 3 marks it "savemyspot" in the server's data. setUp copies the
 * seed data, starts the server, points the app at it and signs in, so the activity loads its plans
 * from it. The await and idleUntil helpers run the main looper while they wait, because the
 * client's callbacks are posted there. planStatus reads the plan's status straight from the
 * server's JSON.
 */
package com.dordavio.blueprint.subscription

import android.content.Intent
import android.os.Looper
import android.widget.Button
import apiserver.ApiServer
import com.dordavio.blueprint.R
import com.dordavio.blueprint.apiclient.helpers.EndpointHelper
import com.dordavio.blueprint.apiclient.models.LoginModel
import com.dordavio.blueprint.apiclientrx.ApiClientRx
import com.dordavio.blueprint.appstate.AppState
import com.dordavio.blueprint.network.PowerCore
import com.dordavio.blueprint.subscription.activities.selection.view.SubscriptionPlanSelectionActivity
import io.reactivex.Maybe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.nio.file.Files
import java.nio.file.Paths

/**
 * The plan selection screen, signed in against the API stand-in: it opens on the last plan, a
 * future feature, and "I Am Interested" saves a spot in it on the server.
 */
@RunWith(RobolectricTestRunner::class)
class SubscriptionPlanSelectionActivityTest {

    private lateinit var server: ApiServer

    @Before
    fun setUp() {
        // The seed file is copied into a temporary directory, so whatever the server writes during
        // the test never touches the copy under stubs.
        val data = Files.createTempDirectory("api").resolve("powercore.json")
        Files.copy(Paths.get("stubs/api-server/data/powercore.json"), data)
        // Port 0 lets the server pick a free port, which port() then reports.
        server = ApiServer(data).apply { start(0) }
        EndpointHelper.saveEnvironment(RuntimeEnvironment.getApplication(), "http://127.0.0.1:${server.port()}")
        val login = LoginModel("pat.doe@example.com", "Sunny-Day-42")
        // Each call is awaited before the next starts, so they run in this order, and a failure in
        // either one throws out of setUp.
        ApiClientRx.lookup(login, PowerCore.apiClient()).await()
        ApiClientRx.invalidateAuthToken(login, PowerCore.apiClient()).await()
        // as the launch does once it has the customer
        AppState.customerSiteId = PowerCore.apiClient().customerSiteId
    }

    @After
    fun tearDown() {
        server.stop()
        stopKoin()
    }

    /** Waits for the Maybe, running the main looper that the client's callbacks are posted to. */
    private fun <T> Maybe<T>.await(): T {
        // Stays null until one of the two callbacks runs; if neither runs within idleUntil's 20
        // seconds, result!! throws.
        var result: Result<T>? = null
        subscribe({ result = Result.success(it) }, { result = Result.failure(it) })
        idleUntil { result != null }
        return result!!.getOrThrow()
    }

    private fun idleUntil(done: () -> Boolean) {
        // Gives up after 20 seconds without failing, so callers must check the outcome themselves.
        val end = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < end) {
            // The main looper is idled between short sleeps, because the work posted to it may
            // come from other threads at any time.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    /**
     * Looks in the first account's first site for the subscription with the given id; first throws
     * NoSuchElementException if there is none.
     */
    private fun planStatus(id: Int) = server.data().getAsJsonArray("accounts")[0].asJsonObject
            .getAsJsonArray("Sites")[0].asJsonObject.getAsJsonArray("Subscriptions")
            .map { it.asJsonObject }.first { it["id"].asInt == id }["status"].asString

    @Test
    fun interestInAFuturePlanSavesASpot() {
        val intent = Intent(RuntimeEnvironment.getApplication(), SubscriptionPlanSelectionActivity::class.java)
                .putExtra("skipLru", true)
        val activity = Robolectric.buildActivity(SubscriptionPlanSelectionActivity::class.java, intent).setup().visible().get()
        shadowOf(Looper.getMainLooper()).idle()
        // The activity must still be open after its first load, or the button checks below would
        // mean nothing.
        assertFalse(activity.isFinishing)

        val select = activity.findViewById<Button>(R.id.select_plan)
        assertEquals("I Am Interested", select.text.toString())
        select.performClick()
        // Waits for both changes, the server's saved status and the button's new text, since they
        // may arrive in either order.
        idleUntil { planStatus(3) == "savemyspot" && select.text.toString() != "I Am Interested" }

        assertEquals("savemyspot", planStatus(3))
        assertEquals("Your request has been sent!", select.text.toString())
        // After the request, the button shows the sent message and is disabled, so the request
        // cannot be sent twice.
        assertFalse(select.isEnabled)
    }
}
