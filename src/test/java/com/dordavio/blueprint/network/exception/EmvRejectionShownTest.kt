/*
 * Opens SubscriptionPlanCompareActivity against a local ApiServer that serves a temporary copy of
 * powercore.json, and checks the dialog shown when the server refuses a plan change. setUp saves
 * the server's address, signs in through the shared PowerCore.apiClient() (first the lookup, then
 * the token) and copies the site id into AppState, all before any activity starts. The await and
 * idleUntil helpers spin the Robolectric main looper with short sleeps and give up after twenty
 * seconds. tearDown stops the server and Koin.
 */
package com.dordavio.blueprint.network.exception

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
import com.dordavio.blueprint.subscription.activities.compare.view.SubscriptionPlanCompareActivity
import io.reactivex.Maybe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.nio.file.Files
import java.nio.file.Paths

/**
 * A server's refusal reaches the customer as the code says: a paid plan chosen on the compare
 * screen is refused by the API stand-in (403), and the dialog shows the server's title and message.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1200dp")
class EmvRejectionShownTest {

    private lateinit var server: ApiServer

    @Before
    fun setUp() {
        val data = Files.createTempDirectory("api").resolve("powercore.json")
        Files.copy(Paths.get("stubs/api-server/data/powercore.json"), data)
        server = ApiServer(data).apply { start(0) }
        // The endpoint is saved before PowerCore.apiClient() is first used in this test.
        EndpointHelper.saveEnvironment(RuntimeEnvironment.getApplication(), "http://127.0.0.1:${server.port()}")
        val login = LoginModel("pat.doe@example.com", "Sunny-Day-42")
        // await rethrows a failure, so a failed sign-in stops the test in setUp.
        ApiClientRx.lookup(login, PowerCore.apiClient()).await()
        ApiClientRx.invalidateAuthToken(login, PowerCore.apiClient()).await()
        // AppState receives the site id that the lookup set on the client.
        AppState.customerSiteId = PowerCore.apiClient().customerSiteId
    }

    @After
    fun tearDown() {
        server.stop()
        // Stopping the global Koin context lets the next test's application start it again.
        stopKoin()
    }

    private fun <T> Maybe<T>.await(): T {
        var result: Result<T>? = null
        subscribe({ result = Result.success(it) }, { result = Result.failure(it) })
        idleUntil { result != null }
        return result!!.getOrThrow()
    }

    private fun idleUntil(done: () -> Boolean) {
        // At the timeout the loop simply returns, and the caller's assertion reports what is
        // missing.
        val end = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    @Test
    fun refusedUpgradeShowsTheServersMessage() {
        // The extras pass plan ids 1 and 2; the second is the paid plan that the server refuses.
        val intent = Intent(RuntimeEnvironment.getApplication(), SubscriptionPlanCompareActivity::class.java)
                .putExtra(SubscriptionPlanCompareActivity.PLAN_A, 1).putExtra(SubscriptionPlanCompareActivity.PLAN_B, 2)
        val activity = Robolectric.buildActivity(SubscriptionPlanCompareActivity::class.java, intent).setup().visible().get()
        // This lets the screen's initial loading run before the button is clicked.
        shadowOf(Looper.getMainLooper()).idle()

        activity.findViewById<Button>(R.id.select_plan).performClick()
        // The dialog appears only after the server's answer has been handled on the main looper.
        idleUntil { ShadowAlertDialog.getLatestAlertDialog() != null }

        val dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog())
        assertEquals("Plan not changed", dialog.title.toString())
        // Both texts come from the server's refusal and are shown as received.
        assertEquals("This plan needs a payment, which can't be taken here. Please contact support.", dialog.message.toString())
    }
}
