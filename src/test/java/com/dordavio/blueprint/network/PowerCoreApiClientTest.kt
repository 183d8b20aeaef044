/*
 * Runs the app's PowerCoreApiClient end to end against a local ApiServer that is loaded from a
 * temporary copy of powercore.json. setUp initialises the app singletons that the client and the
 * sign-in flow read, and saves the server's address as the endpoint before it creates the client.
 * Calls answer either as Rx Maybes or through ApiClient.ResponseCallback. Both waiting helpers
 * idle the Robolectric main looper until an answer arrives or twenty seconds pass. Tests that need
 * a token call signIn first, and the tests that change server data work on their own copy.
 */
package com.dordavio.blueprint.network

import android.app.Application
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import apiserver.ApiServer
import com.google.gson.JsonParser
import com.dordavio.blueprint.R
import com.dordavio.blueprint.apiclient.clients.ApiClient
import com.dordavio.blueprint.apiclient.exceptions.ApiException
import com.dordavio.blueprint.apiclient.helpers.EndpointHelper
import com.dordavio.blueprint.apiclient.models.EnergyBridgeRegistration
import com.dordavio.blueprint.apiclient.models.LoginModel
import com.dordavio.blueprint.apiclient.models.PowerCoreError
import com.dordavio.blueprint.apiclient.models.access.CustomerLookupData
import com.dordavio.blueprint.apiclientrx.ApiClientRx
import com.dordavio.blueprint.appstate.AppState
import com.dordavio.blueprint.commons.logger.Logger
import com.dordavio.blueprint.commons.usage.ReportType
import com.dordavio.blueprint.cycles.YearlyCycle
import com.dordavio.blueprint.domain.usage.HistoricalUsageData
import com.dordavio.blueprint.domain.usage.MetricType
import com.dordavio.blueprint.files.FileWriter
import com.dordavio.blueprint.login.interactor.LoginInteractor
import com.dordavio.blueprint.util.AccountManagerHelper
import android.accounts.AccountManager
import com.dordavio.blueprint.mqttdevices.device.metadata.Type
import com.dordavio.blueprint.network.exception.EmvRejection
import io.reactivex.Maybe
import net.danlew.android.joda.JodaTimeAndroid
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.nio.file.Files
import java.nio.file.Paths

/**
 * The app's PowerCore client against the API stand-in (stubs/api-server), started here on a free
 * port with a copy of its data, the client pointed at it through the app's api_env setting.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PowerCoreApiClientTest {

    /**
     * A new server for each test, stopped in tearDown.
     */
    private lateinit var server: ApiServer
    private lateinit var client: PowerCoreApiClient
    /**
     * A pair that the server's data accepts; the lock-out test counts failures against this
     * account.
     */
    private val user = "pat.doe@example.com"
    private val pass = "Sunny-Day-42"

    @Before
    fun setUp() {
        // Each test gets its own copy, because tests change the server's data (subscriptions,
        // bridges, home zone) and must not see each other's changes.
        val data = Files.createTempDirectory("api").resolve("powercore.json")
        Files.copy(Paths.get("stubs/api-server/data/powercore.json"), data)
        // Port 0 lets the server choose a free port, which port() reports below.
        server = ApiServer(data).apply { start(0) }
        val app = RuntimeEnvironment.getApplication()
        JodaTimeAndroid.init(app)
        Logger.init(app)
        AppState.context = app
        FileWriter.init(app)
        // The endpoint is saved before the client is created, so the client's requests go to this
        // server.
        EndpointHelper.saveEnvironment(app, "http://127.0.0.1:${server.port()}")
        client = PowerCoreApiClient.create(app)
        // AppState and the test share this one client instance.
        AppState.apiClient = client
    }

    @After
    fun tearDown() = server.stop()

    /** Waits for the Maybe, running the main looper that the client's callbacks are posted to. */
    private fun <T> Maybe<T>.await(): Result<T> {
        // Null means no answer yet. A Maybe that completes empty calls neither lambda, so it ends
        // as the "no answer" failure after the timeout.
        var result: Result<T>? = null
        subscribe({ result = Result.success(it) }, { result = Result.failure(it) })
        val end = System.currentTimeMillis() + 20_000
        while (result == null && System.currentTimeMillis() < end) {
            // idle() runs the callbacks posted to the main looper, and the short sleep gives
            // background threads time to finish their work.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        // A failure is returned rather than thrown, so a test can choose between getOrThrow and
        // exceptionOrNull.
        return result ?: Result.failure(AssertionError("no answer"))
    }

    /**
     * Both outcomes go to one lambda. A caller tells them apart by type, since an error arrives as
     * an ApiException.
     */
    private fun callback(block: (Any?) -> Unit) = object : ApiClient.ResponseCallback {
        override fun onSuccess(result: Any?) = block(result)
        override fun onError(exception: ApiException) = block(exception)
    }

    private fun <T> awaitCallback(call: (ApiClient.ResponseCallback) -> Unit): T {
        // Unit marks "no answer yet", because null can be a real success result; any other value,
        // null included, ends the wait.
        var result: Any? = Unit
        call(callback { result = it })
        val end = System.currentTimeMillis() + 20_000
        while (result == Unit && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        // The cast is unchecked, so a wrong T fails only where the result is used.
        @Suppress("UNCHECKED_CAST")
        return result as T
    }

    /**
     * First the lookup finds the customer and sets the site id, then invalidateAuthToken obtains
     * the token that the client keeps as authToken.
     */
    private fun signIn() {
        ApiClientRx.lookup(LoginModel(user, pass), client).await().getOrThrow()
        ApiClientRx.invalidateAuthToken(LoginModel(user, pass), client).await().getOrThrow()
    }

    @Test
    fun signsInWithTheTokenFromTheAuthorizationHeaderAndLoadsTheCustomer() {
        // As a side effect, the lookup also sets the client's customerSiteId, which is checked
        // next.
        val lookup = ApiClientRx.lookup(LoginModel(user, pass), client).await().getOrThrow()
        assertEquals(1001, lookup.customerId)
        assertEquals(2001, client.customerSiteId)
        assertEquals("12 Elm Street", lookup.address)

        val token = ApiClientRx.invalidateAuthToken(LoginModel(user, pass), client).await().getOrThrow()
        assertEquals(token, client.authToken)

        // Loading the customer also sets AppState.channel, as the last assertion shows.
        val customer = client.getCustomer(0).await().getOrThrow()
        assertEquals(1001, customer.id)
        assertEquals(2001, customer.sites[0].id)
        assertEquals("Basic", AppState.channel?.name)
    }

    @Test
    fun theLookedUpCustomerIsLoadedBackFromTheCache() {
        ApiClientRx.lookup(LoginModel(user, pass), client).await().getOrThrow()

        // the lookup is written to the cache in the background, as it is read at the next start
        var cached = CustomerLookupData()
        // -1 is the customerId of a fresh CustomerLookupData. Each pass loads the cache anew, and
        // after five seconds the assertion sees the last load.
        val end = System.currentTimeMillis() + 5_000
        while (cached.customerId == -1 && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            cached = CustomerLookupData().load() as CustomerLookupData
        }
        assertEquals(1001, cached.customerId)
    }

    @Test
    fun staleTokenIsRenewedFromTheAccountAndTheCallGoesThrough() {
        // the account as the sign-in leaves it (password encrypted with the fallback key), its token gone stale
        AccountManagerHelper.init(RuntimeEnvironment.getApplication())
        // The sign-in stores the account with "stale-token" as its token.
        val lookup = ApiClientRx.lookup(LoginModel(user, pass), client).await().getOrThrow()
        LoginInteractor(null).finishLoginSuccessfully(user, pass, "stale-token", lookup).await().getOrThrow()
        // With no token in memory, the client has to fall back on the account, whose token is
        // stale. The call succeeding therefore shows that the token was renewed.
        client.authToken = null

        assertEquals(1001, client.getCustomer(0).await().getOrThrow().id)
        // peekAuthToken reads the account's stored token without requesting a new one. It must
        // differ from the stale token and match the token the client now holds.
        val renewed = AccountManager.get(RuntimeEnvironment.getApplication()).peekAuthToken(client.account!!, client.accountType)
        assertTrue(renewed != "stale-token")
        assertEquals(renewed, client.authToken)
    }

    @Test
    fun wrongPasswordsCountDownToTheLockOut() {
        // Three wrong attempts in a row; exceptionOrNull keeps each failure in order.
        val errors = (1..3).map { ApiClientRx.lookup(LoginModel(user, "wrong"), client).await().exceptionOrNull() }
        val last = errors.last() as PowerCoreError
        assertEquals(401, last.response?.code())
        // getDetails turns the third 401 response into the localized remaining-attempts text.
        assertEquals(AppState.context.getString(R.string.login_error_two_attempts_remaining), last.getDetails(AppState.context))
        // the right password still passes before the lock-out, and clears the count
        assertEquals(1001, ApiClientRx.lookup(LoginModel(user, pass), client).await().getOrThrow().customerId)
    }

    @Test
    fun serviceNetworkConfigIsLoadedBeforeSignIn() {
        // No sign-in is needed first. The config is also stored in AppState.serviceNetwork.
        val config = client.getServiceNetwork().await().getOrThrow()
        assertEquals(17, config.serviceNetworkId)
        assertEquals(17, AppState.serviceNetwork.serviceNetworkId)
    }

    @Test
    fun usageIsSummedFromTheStoredReadingsPerDay() {
        signIn()
        // The start is built in UTC, so the hour index below does not shift with the machine's
        // time zone.
        val start = DateTime(2026, 12, 1, 0, 0, DateTimeZone.UTC)
        val usage: List<HistoricalUsageData> = awaitCallback {
            client.getUsageData(Type.ELECTRIC_METER_AMI, ReportType.DAILY, start, 2, MetricType.UsagePerDay, it)
        }
        // The expected values are read from the repository's file, which matches the server's copy
        // because this test changes nothing.
        val series = JsonParser.parseString(String(Files.readAllBytes(Paths.get("stubs/api-server/data/powercore.json"))))
                .asJsonObject.getAsJsonArray("readings")[0].asJsonObject
        // This is the hour offset of the requested start into the series: epoch seconds minus the
        // series Start, divided by 3600. For example, a series starting 72 hours earlier gives 72,
        // so day one sums Values[72..96) and day two sums Values[96..120).
        val first = ((start.millis / 1000 - series["Start"].asLong) / 3600).toInt()
        val values = series.getAsJsonArray("Values").map { it.asDouble }
        assertEquals(2, usage.size)
        // The 0.01 tolerance absorbs rounding in the summed doubles.
        assertEquals(values.subList(first, first + 24).sum(), usage[0].totalUnit, 0.01)
        assertEquals(values.subList(first + 24, first + 48).sum(), usage[1].totalUnit, 0.01)
    }

    @Test
    fun billingCyclesOfAYear() {
        signIn()
        val year: YearlyCycle = awaitCallback { client.billingCycles(3001, 2026, it) }
        assertEquals(2026, year.getYear())
        // The four cycles of that year are compared in order.
        assertEquals(listOf(1, 2, 3, 4), year.cycles.map { it.cycleId })
    }

    @Test
    fun registeredBridgeGetsACertificateNamedByItsUuid() {
        signIn()
        // The customer and site ids are the ones the lookup returns for this account.
        val cert = ApiClientRx.registerEnergyBridge(EnergyBridgeRegistration(1001, 2001, "00:11:22:33:44:55", "1234"), client)
                .await().getOrThrow()
        val bridge = ApiClientRx.getEnergyBridge(client).await().getOrThrow()
        // The certificate's uuid is an object and the bridge's is a string, hence toString.
        assertEquals(bridge.uuid, cert.uuid.toString())
        assertNotNull(cert.privateKey)
        assertEquals(cert.uuid, ApiClientRx.getPowerCoreCertificate(client).await().getOrThrow().uuid)
        // The locate call answers with the HTTP status code.
        assertEquals(200, ApiClientRx.locateEnergyBridge(bridge.uuid!!, client).await().getOrThrow())
    }

    @Test
    fun bridgeCallWhoseIdLookupFailsReportsTheFailure() {
        // A wrong password is stored in the client without a sign-in, so the id lookup that the
        // bridge call makes first is refused.
        client.credentials(user, "wrong", false)
        // off the main thread, as the app's calls run: the id lookup blocks its caller
        assertTrue(awaitCallback<Any?> { Thread { client.getEnergyBridge(it) }.start() } is ApiException)
    }

    @Test
    fun paidPlanIsRefusedUntilTheTestItselfGrantsIt() {
        signIn()
        // The site's subscriptions come from the lookup that signIn performed; id 2 is the plan
        // named Premium.
        val premium = AppState.lookupData.sites[0].subscriptions!!.first { it.id == 2 }
        val rejection = client.subscribeToPlan(premium).await().exceptionOrNull()
        assertTrue(rejection is EmvRejection)
        assertEquals("Plan not changed", (rejection as EmvRejection).title)
        // The refusal leaves the server's record unchanged: the second subscription of the first
        // site is still inactive.
        assertEquals("inactive", server.data().getAsJsonArray("accounts")[0].asJsonObject
                .getAsJsonArray("Sites")[0].asJsonObject.getAsJsonArray("Subscriptions")[1].asJsonObject["status"].asString)

        // The grant is made on the server side, after which the same call returns the plan.
        server.setSubscriptionStatus(2001, 2, "active")
        assertEquals("Premium", client.subscribeToPlan(premium).await().getOrThrow().name)
    }

    @Test
    fun homeZoneEnrolmentFollowsTheRequests() {
        signIn()
        // The order matters, because each call changes the enrolment stored on the server: before
        // enrolling, the info call fails.
        assertTrue(client.getHomeZoneEnrollmentInfo().await().exceptionOrNull() is ApiException)
        assertTrue(client.enrollInHomeZone().await().getOrThrow().enabled)
        assertTrue(client.getHomeZoneEnrollmentInfo().await().getOrThrow().enabled)
        assertEquals(false, client.unenrollFromHomeZone().await().getOrThrow().enabled)
    }

    @Test
    fun advisorCardCountComesFromTheUnseenCards() {
        signIn()
        // The count from the server is also kept in CacheManager.advisorCards.
        assertEquals(2, client.newDordavioAdvisorCardCount().await().getOrThrow())
        assertEquals(2, CacheManager.advisorCards)
    }
}
