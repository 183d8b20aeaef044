package com.dordavio.blueprint.network

import android.app.Application
import android.os.Looper
import apiserver.ApiServer
import com.dordavio.blueprint.apiclient.clients.ApiClient
import com.dordavio.blueprint.apiclient.exceptions.ApiException
import com.dordavio.blueprint.apiclient.helpers.EndpointHelper
import com.dordavio.blueprint.apiclient.models.EnergyBridgeRegistration
import com.dordavio.blueprint.apiclient.models.LoginModel
import com.dordavio.blueprint.apiclientrx.ApiClientRx
import com.dordavio.blueprint.appstate.AppState
import com.dordavio.blueprint.commons.logger.Logger
import com.dordavio.blueprint.domain.challenge.ChallengeFlag
import com.dordavio.blueprint.domain.customer.devices.Device
import com.dordavio.blueprint.domain.customer.referrals.toValidationRequest
import com.dordavio.blueprint.files.FileWriter
import com.dordavio.blueprint.stats.model.ScrubbedEvent
import io.reactivex.Maybe
import net.danlew.android.joda.JodaTimeAndroid
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.nio.file.Files
import java.nio.file.Paths
import java.util.UUID

/**
 * The client's sub-services (devices, weather, referrals, bridge removal, event upload) against the
 * API stand-in, after a sign-in as the app makes it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PowerCoreApiClientServicesTest {

    private lateinit var server: ApiServer
    private lateinit var client: PowerCoreApiClient

    @Before
    fun setUp() {
        val data = Files.createTempDirectory("api").resolve("powercore.json")
        Files.copy(Paths.get("stubs/api-server/data/powercore.json"), data)
        server = ApiServer(data).apply { start(0) }
        val app = RuntimeEnvironment.getApplication()
        JodaTimeAndroid.init(app)
        Logger.init(app)
        AppState.context = app
        FileWriter.init(app)
        EndpointHelper.saveEnvironment(app, "http://127.0.0.1:${server.port()}")
        client = PowerCoreApiClient.create(app)
        AppState.apiClient = client
        ApiClientRx.lookup(LoginModel("pat.doe@example.com", "Sunny-Day-42"), client).await()
        ApiClientRx.invalidateAuthToken(LoginModel("pat.doe@example.com", "Sunny-Day-42"), client).await()
    }

    @After
    fun tearDown() = server.stop()

    private fun <T> Maybe<T>.await(): T {
        var result: Any? = null
        subscribe({ result = it }, { result = it })
        val end = System.currentTimeMillis() + 20_000
        while (result == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        @Suppress("UNCHECKED_CAST")
        return result as T
    }

    private fun site() = server.data().getAsJsonArray("accounts")[0].asJsonObject.getAsJsonArray("Sites")[0].asJsonObject

    @Test
    fun addedDeviceIsStoredUntilDeleted() {
        val added = client.customer()!!.addDevice(1001, Device(2001, "HVAC", "Thermostat", UUID.randomUUID())).toBlocking().first()
        assertEquals(added.deviceId, site().getAsJsonArray("Devices")[0].asJsonObject["DeviceID"].asInt)
        client.customer()!!.deleteDevice(1001, 2001, added.deviceId).toBlocking().first()
        assertEquals(0, site().getAsJsonArray("Devices").size())
    }

    @Test
    fun weatherDaysCarryTheirDateAndEveryOtherHour() {
        val days = client.weather()!!.get(1001, "48226", "daily", "2026-12-01", "2026-12-02", true, false).toBlocking().first()
        assertEquals(listOf(1, 2), days.map { it.dateTime.dayOfMonth })
        assertEquals(12, days[0].hourlyWeathers.size)
    }

    @Test
    fun unknownReferralCodeIsRefusedWith406() {
        val error = client.referrals()!!.validateReferralCode("NOPE".toValidationRequest(1001, 2001))
                .toBlocking().toFuture().let { runCatching { it.get() }.exceptionOrNull()?.cause }
        assertEquals(406, ApiException.fromThrowable(error).response?.code())
        client.referrals()!!.validateReferralCode("FRIEND2026".toValidationRequest(1001, 2001)).toBlocking().first()
    }

    @Test
    fun removedBridgeIsGoneFromTheSite() {
        ApiClientRx.registerEnergyBridge(EnergyBridgeRegistration(1001, 2001, "00:11:22:33:44:55", "1234"), client).await()
        assertTrue(site()["EnergyBridge"].isJsonObject)
        assertEquals(true, ApiClientRx.removeEnergyBridge(client).await())
        assertTrue(site()["EnergyBridge"].isJsonNull)
    }

    @Test
    fun challengesOfTheSite() {
        val challenges = client.challenges()!!.getChallenges(1001, 2001, ChallengeFlag.ALL.value).toBlocking().first()
        assertEquals(listOf("Lower your evening use", "Fewer dryer loads"), challenges.siteChallenges.map { it.challenge.title })
    }

    @Test
    fun loggedEventIsUploaded() {
        var done = false
        client.logEvent(ScrubbedEvent(), object : ApiClient.ResponseCallback {
            override fun onSuccess(result: Any?) { done = true }
        })
        val end = System.currentTimeMillis() + 20_000
        while (!done && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        assertEquals(1, server.data().getAsJsonArray("events").size())
    }
}
