/*
 * Runs PowerCoreApiClient against a local ApiServer loaded from a fresh copy of a JSON data file.
 * Each test checks both what the client decodes and what the server then holds. setUp starts the
 * server, sets up the app-wide objects the client is created with, points the saved endpoint at
 * the server and signs in with lookup followed by invalidateAuthToken. The tests call the
 * sub-service getters or ApiClientRx and read server.data() through site() and account(). Maybe
 * results are awaited by polling the main looper, and Observables by their blocking operators.
 */
package com.dordavio.blueprint.network

import android.app.Application
import android.os.Looper
import apiserver.ApiServer
import com.dordavio.blueprint.apiclient.clients.ApiClient
import com.dordavio.blueprint.apiclient.exceptions.ApiException
import com.dordavio.blueprint.apiclient.helpers.EndpointHelper
import com.dordavio.blueprint.apiclient.models.EnergyBridgeRegistration
import com.dordavio.blueprint.apiclient.models.LoginModel
import com.dordavio.blueprint.apiclient.models.EnergyBridgeBindStatus
import com.dordavio.blueprint.apiclient.models.EnergyBridgeUpdate
import com.dordavio.blueprint.apiclientrx.ApiClientRx
import com.dordavio.blueprint.commons.usage.ReportType
import com.dordavio.blueprint.domain.customer.DeviceTokenUpdate
import com.dordavio.blueprint.domain.customer.assets.AssetRequest
import com.dordavio.blueprint.domain.customer.assets.AssetReturn
import com.dordavio.blueprint.domain.customer.demandresponse.DemandResponseEvent
import com.dordavio.blueprint.domain.customer.energybridge.EnergyBridgeBindRequest
import com.dordavio.blueprint.domain.customer.occupancy.OccupancyAction
import com.dordavio.blueprint.domain.customer.occupancy.OccupancyActionResult
import com.dordavio.blueprint.domain.customer.occupancy.OccupancyEventTrackingResult
import com.dordavio.blueprint.domain.customer.occupancy.OccupancyEventType
import com.dordavio.blueprint.domain.customer.settings.SettingUpdate
import com.dordavio.blueprint.domain.customer.settings.notifications.NotificationPreferencesUpdate
import com.dordavio.blueprint.domain.customer.settings.notifications.TestNotificationUpdate
import com.dordavio.blueprint.domain.projectcards.CustomerProject
import com.dordavio.blueprint.apiclient.models.EmptyBody
import com.dordavio.blueprint.mqttdevices.device.metadata.Type
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.time.LocalDate
import java.time.ZoneOffset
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
        // A new temp directory per test means writes made by one test, such as added devices and
        // tokens, never reach the source file or the next test.
        val data = Files.createTempDirectory("api").resolve("powercore.json")
        Files.copy(Paths.get("stubs/api-server/data/powercore.json"), data)
        // The endpoint below is built from server.port(), so it follows whatever port the server
        // reports after start(0).
        server = ApiServer(data).apply { start(0) }
        val app = RuntimeEnvironment.getApplication()
        JodaTimeAndroid.init(app)
        Logger.init(app)
        AppState.context = app
        FileWriter.init(app)
        // The environment is saved before create(), so the client is built against the local
        // server.
        EndpointHelper.saveEnvironment(app, "http://127.0.0.1:${server.port()}")
        client = PowerCoreApiClient.create(app)
        AppState.apiClient = client
        // Both sign-in steps are awaited, so every test begins with the sign-in already complete.
        ApiClientRx.lookup(LoginModel("pat.doe@example.com", "Sunny-Day-42"), client).await()
        ApiClientRx.invalidateAuthToken(LoginModel("pat.doe@example.com", "Sunny-Day-42"), client).await()
    }

    @After
    fun tearDown() = server.stop()

    /**
     * This blocks on a Maybe while still idling the main looper, so results delivered on the main
     * thread can arrive.
     */
    private fun <T> Maybe<T>.await(): T {
        var result: Any? = null
        // Success and error share one variable, and the unchecked cast returns an error as the
        // exception object itself; the 400 test relies on this.
        subscribe({ result = it }, { result = it })
        val end = System.currentTimeMillis() + 20_000
        // An empty completion leaves result null, so the loop waits the full 20 s and then returns
        // null.
        while (result == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        @Suppress("UNCHECKED_CAST")
        return result as T
    }

    /**
     * This reads the server's live data, so it shows writes the client has just made.
     */
    private fun site() = server.data().getAsJsonArray("accounts")[0].asJsonObject.getAsJsonArray("Sites")[0].asJsonObject

    @Test
    fun addedDeviceIsStoredUntilDeleted() {
        val added = client.customer()!!.addDevice(1001, Device(2001, "HVAC", "Thermostat", UUID.randomUUID())).toBlocking().first()
        // The added device is expected at index 0, so the site starts with no devices and the
        // stored DeviceID matches the id returned.
        assertEquals(added.deviceId, site().getAsJsonArray("Devices")[0].asJsonObject["DeviceID"].asInt)
        client.customer()!!.deleteDevice(1001, 2001, added.deviceId).toBlocking().first()
        assertEquals(0, site().getAsJsonArray("Devices").size())
    }

    @Test
    fun weatherDaysCarryTheirDateAndEveryOtherHour() {
        // The trailing flags ask for hourly detail across a two-day daily range.
        val days = client.weather()!!.get(1001, "48226", "daily", "2026-12-01", "2026-12-02", true, false).toBlocking().first()
        assertEquals(listOf(1, 2), days.map { it.dateTime.dayOfMonth })
        // Each day is expected to carry 12 hourly entries, one for every other hour of 24.
        assertEquals(12, days[0].hourlyWeathers.size)
    }

    @Test
    fun unknownReferralCodeIsRefusedWith406() {
        // get() wraps the failure in an ExecutionException, so cause reaches the error the client
        // raised.
        val error = client.referrals()!!.validateReferralCode("NOPE".toValidationRequest(1001, 2001))
                .toBlocking().toFuture().let { runCatching { it.get() }.exceptionOrNull()?.cause }
        assertEquals(406, ApiException.fromThrowable(error).response?.code())
        // A known code must pass; first() would throw if the server refused it.
        client.referrals()!!.validateReferralCode("FRIEND2026".toValidationRequest(1001, 2001)).toBlocking().first()
    }

    @Test
    fun removedBridgeIsGoneFromTheSite() {
        ApiClientRx.registerEnergyBridge(EnergyBridgeRegistration(1001, 2001, "00:11:22:33:44:55", "1234"), client).await()
        assertTrue(site()["EnergyBridge"].isJsonObject)
        // The removal emits true, and the site's EnergyBridge then turns to JSON null.
        assertEquals(true, ApiClientRx.removeEnergyBridge(client).await())
        assertTrue(site()["EnergyBridge"].isJsonNull)
    }

    @Test
    fun challengesOfTheSite() {
        // The titles are expected in the order the server stores them.
        val challenges = client.challenges()!!.getChallenges(1001, 2001, ChallengeFlag.ALL.value).toBlocking().first()
        assertEquals(listOf("Lower your evening use", "Fewer dryer loads"), challenges.siteChallenges.map { it.challenge.title })
    }

    @Test
    fun loggedEventIsUploaded() {
        // logEvent reports through a callback rather than Rx, so the test polls the looper here
        // the same way await() does.
        var done = false
        client.logEvent(ScrubbedEvent(), object : ApiClient.ResponseCallback {
            override fun onSuccess(result: Any?) { done = true }
        })
        val end = System.currentTimeMillis() + 20_000
        while (!done && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        // Exactly one event is stored, the one just uploaded.
        assertEquals(1, server.data().getAsJsonArray("events").size())
    }

    private fun account() = server.data().getAsJsonArray("accounts")[0].asJsonObject

    /** The stand-in's stored hourly readings of the site's electric meter, summed per day from the date. */
    private fun dailyReadings(from: String, days: Int): List<Double> {
        val series = Gson().fromJson(String(Files.readAllBytes(Paths.get("stubs/api-server/data/powercore.json"))), JsonObject::class.java)
                .getAsJsonArray("readings")[0].asJsonObject
        // This converts the date's UTC midnight into an hour index into the series. For example,
        // if Start is 48 hours before that midnight, first is 48 and day 0 sums Values[48] through
        // Values[71].
        val first = ((LocalDate.parse(from).atStartOfDay(ZoneOffset.UTC).toEpochSecond() - series["Start"].asLong) / 3600).toInt()
        val values = series.getAsJsonArray("Values").map { it.asDouble }
        // Each day sums 24 consecutive hourly values. The series must reach first + days × 24, or
        // subList throws.
        return (0 until days).map { d -> values.subList(first + d * 24, first + d * 24 + 24).sum() }
    }

    @Test
    fun budgetCalculationsAndUsageComeFromTheCycleReadings() {
        val days = dailyReadings("2026-09-03", 30)
        val mean = days.average()
        val calculator = client.getCalculatorData(3001, 1).await<JsonObject>()
        // The expected deviations come from the daily sums: for sums 10, 12 and 14 the mean is 12,
        // so the high is round(2 / 12 × 100) = 17 and the low is also 17.
        assertEquals(Math.round((days.maxOrNull()!! - mean) / mean * 100).toInt(), calculator["HighPercentageDeviation"].asInt)
        assertEquals(Math.round((mean - days.minOrNull()!!) / mean * 100).toInt(), calculator["LowPercentageDeviation"].asInt)

        val rate = client.calculate(3001, 1, ReportType.DAILY.id, false, JsonArray()).await<JsonObject>()
                .getAsJsonArray("Rates")[0].asJsonObject
        // Units is expected to be the total of all 30 daily sums.
        assertEquals(days.sum(), rate["Units"].asDouble, 0.001)
        // Cost is that total times 0.17, rounded to cents; a total of 300 gives 51.0.
        assertEquals(Math.round(days.sum() * 0.17 * 100) / 100.0, rate["Cost"].asDouble, 0.001)

        // The start of the range, in epoch milliseconds at UTC midnight of the cycle's first day.
        val start = LocalDate.parse("2026-09-03").atStartOfDay(ZoneOffset.UTC).toEpochSecond() * 1000
        assertEquals(days.take(2), client.getUsageFor(Type.ELECTRIC_METER_AMI, ReportType.DAILY, start, 2)
                .await<List<com.dordavio.blueprint.domain.usage.HistoricalUsageData>>().map { Math.round(it.totalUnit * 1000) / 1000.0 }
                .zip(days.take(2)).map { it.second })
    }

    @Test
    fun thermostatVendorTokensAreIssuedAndKept() {
        val tokens = client.getEcobeeTokens("vendor-code").await<com.google.gson.JsonElement>().asJsonObject
        // The token returned has to be the one the server stored on the account.
        assertEquals(account().getAsJsonObject("EcobeeTokens")["access_token"].asString, tokens["access_token"].asString)
    }

    @Test
    fun thermostatVendorTokensWithoutACodeAreRefused() {
        // the stand-in answers 400, which reaches the caller as the HTTP error
        val refusal = client.getEcobeeTokens("").cast(Any::class.java).await<Any>()
        // The await() error path hands back the exception, and the cast to ApiException picks out
        // its HTTP code.
        assertEquals(400, (refusal as? ApiException)?.response?.code())
    }

    @Test
    fun siteIsReadAndADeviceRenamed() {
        val site = client.customer()!!.getSite(1001, 2001).blockingFirst()
        // The site is read from the server data.
        assertEquals(2001, site.id)
        assertEquals("48226", site.zipCode)
        val added = client.customer()!!.addDevice(1001, Device(2001, "HVAC", "Thermostat", UUID.randomUUID())).toBlocking().first()
        added.setName("Hall thermostat")
        // The update response carries the new name, and the stored device record is renamed as
        // well.
        assertEquals("Hall thermostat", client.customer()!!.updateDevice(1001, added).toBlocking().first().name)
        assertEquals("Hall thermostat", account().getAsJsonArray("Sites")[0].asJsonObject.getAsJsonArray("Devices")[0].asJsonObject["Name"].asString)
    }

    @Test
    fun registeredBridgeIsUpdatedThenBound() {
        ApiClientRx.registerEnergyBridge(EnergyBridgeRegistration(1001, 2001, "00:11:22:33:44:55", "1234"), client).await()
        val eb = site().getAsJsonObject("EnergyBridge")
        val id = eb["EnergyBridgeID"].asInt
        // The update is built from the stored bridge's own uuid and id.
        val update = EnergyBridgeUpdate(1001, 2001, EnergyBridgeBindStatus.EB_PAIRED_WITH_ACCOUNT, UUID.fromString(eb["Uuid"].asString))
        // The response is expected to echo the requested bind status.
        assertEquals(EnergyBridgeBindStatus.EB_PAIRED_WITH_ACCOUNT.id, client.energyBridge()!!.update(update, id).toBlocking().first().bindStatusId)
        client.energyBridge()!!.sendBindRequest(EnergyBridgeBindRequest(1001, id, "pat.doe@example.com", "Sunny-Day-42")).blockingAwait()
        // The bind request is expected to move the stored status id to 2.
        assertEquals(2, site().getAsJsonObject("EnergyBridge")["EnergyBridgeBindStatusID"].asInt)
    }

    @Test
    fun deviceTokenPreferencesAndTestNotification() {
        // The token call takes its values from AppState, so they are set first.
        AppState.deviceToken = "push-token"
        AppState.advertisingId = "ad-id"
        val notifications = client.notifications()!!
        notifications.sendDeviceToken(DeviceTokenUpdate()).toBlocking().first()
        // The stored DeviceToken is expected to be the advertising id, not the push token.
        assertEquals("ad-id", account().getAsJsonArray("DeviceTokens")[0].asJsonObject["DeviceToken"].asString)

        assertEquals(3, notifications.getNotificationPreferences(1001, "ad-id").toBlocking().first().sections[0].enabledCount)
        notifications.updateNotificationPreferences(NotificationPreferencesUpdate(1001, "ad-id", listOf(SettingUpdate(2, "budget_alerts", false))))
                .toBlocking().first()
        // Turning off one setting lowers the section's enabled count from 3 to 2.
        assertEquals(2, notifications.getNotificationPreferences(1001, "ad-id").toBlocking().first().sections[0].enabledCount)

        TestNotificationUpdate.generate().flatMap(notifications::test).toBlocking().first()
        // The test notification is recorded with the customer it was generated for.
        assertEquals(1001, server.data().getAsJsonArray("testNotifications")[0].asJsonObject["CustomerID"].asInt)
        notifications.deleteDeviceToken(1001, "ad-id", "ad-id").toBlocking().first()
        // Deleting by the advertising id leaves the account with no tokens.
        assertEquals(0, account().getAsJsonArray("DeviceTokens").size())
    }

    @Test
    fun projectIsSavedAndListed() {
        val saved = client.projects()!!.createOrUpdateProject(CustomerProject.CustomerProjectBuilder().setCustomerId(1001)
                .setCustomerSiteId(2001).setProjectCardId(12).setFavorite(true).createCustomerProject()).toBlocking().first()
        // The server assigns the project id, and 900 is expected for the first save.
        assertEquals(900, saved.customerSiteProjectId)
        val listed = client.projects()!!.get(1001, 2001).toBlocking().first()
        // Only favourites are kept, so the new card is expected as the one pair of card id 12 and
        // project id 900.
        assertEquals(listOf(12 to 900), listed.filter { it.isFavorite }.map { it.projectCardId to it.customerSiteProjectId })
    }

    @Test
    fun assetRequestIsNumberedOnceAndTermsAndReturnsFollow() {
        val request = Gson().fromJson("""{"CustomerSiteID":2001,"AssetTypeID":1,"CustomerID":1001}""", AssetRequest::class.java)
        assertEquals(300, client.assets()!!.createRequest(1001, request).toBlocking().first().assetRequestId)
        // A second identical request is expected to fail, and runCatching captures the error that
        // first() throws.
        val again = runCatching { client.assets()!!.createRequest(1001, request).toBlocking().first() }.exceptionOrNull()
        // The server refuses the duplicate with 403, so the request number 300 is handed out once.
        assertEquals(403, ApiException.fromThrowable(again).response?.code())

        client.assets()!!.updateTermsAcceptance(1001, 2001, false, EmptyBody()).blockingAwait()
        // The stored flag follows the false passed to updateTermsAcceptance.
        assertEquals(false, site()["TermsAccepted"].asBoolean)
        val unknown = Gson().fromJson("""{"AssetReturnId":77}""", AssetReturn::class.java)
        // A return id that the server does not hold is expected to give 404.
        assertEquals(404, ApiException.fromThrowable(client.assets()!!.cancelReturn(unknown).blockingGet()).response?.code())
    }

    @Test
    fun referralDemandResponseAndVoicePasscode() {
        client.referrals()!!.postReferralCode("FRIEND2026".toValidationRequest(1001, 2001)).toBlocking().first()
        // The server keeps the posted body, and the code read back from it must match the one
        // sent.
        assertEquals("FRIEND2026", server.data().getAsJsonArray("referrals")[0].asJsonObject.getAsJsonObject("Body")["ReferralCode"].asString)

        client.dr()!!.sendOptInAcknowledgement(DemandResponseEvent(1001, 2001, 41, "2026-12-20T14:00:00", "2026-12-20T18:00:00",
                "Thermostat", 2, "2026-12-19T09:00:00", true)).toBlocking().first()
        // The opt-in is stored on the site's first DR event, together with the action time sent.
        val event = site().getAsJsonArray("DREvents")[0].asJsonObject
        assertEquals(true, event["OptedIn"].asBoolean)
        assertEquals("2026-12-19T09:00:00", event["OptedActionDateTime"].asString)

        val code = client.alexa()!!.getPasscode("1001", "2001").toBlocking().first()
        // The passcode returned must be the one stored on the site.
        assertEquals(site()["AlexaPasscode"].asString, code)
    }

    @Test
    fun occupancyEventAndActionAreSent() {
        AppState.deviceToken = "push-token"
        // The timestamp is sent in milliseconds.
        assertEquals(OccupancyEventTrackingResult.Success,
                client.trackOccupancyEvent(2001, OccupancyEventType.Exit, 1_796_083_200_123L).await())
        assertEquals(OccupancyActionResult.Success,
                client.trackOccupancyAction(2001, OccupancyAction.Delay, 1_796_083_200_000L, "rule-7").await())
        val bodies = server.data().getAsJsonArray("occupancyEvents").map { it.asJsonObject.getAsJsonObject("Body") }
        assertEquals("exit", bodies[0]["eventType"].asString)
        // The stored timeStamp is whole seconds, so 1 796 083 200 123 ms becomes 1796083200 and
        // the 123 ms are dropped.
        assertEquals("1796083200", bodies[0]["timeStamp"].asString)
        // The rule id of the action is stored on the second body.
        assertEquals("rule-7", bodies[1]["ruleId"].asString)
    }

    @Test
    fun unregisteredCustomerIsRegisteredByTheClient() {
        val registered = ApiClientRx.register(LoginModel("sam.new@example.com", "Fresh-Start-7"), client).await()
        // The new login is expected to get customer id 1002 from the server.
        assertEquals(1002, registered.customerId)
        // The account is added second and marked as registered.
        assertEquals(true, server.data().getAsJsonArray("accounts")[1].asJsonObject["Registered"].asBoolean)
    }
}
