/*
 * Calls the PowerCoreApiService that Koin builds from powerCoreModule, against an ApiServer
 * started on a free port over a temporary copy of its data file. setUp signs in through
 * AuthPowerCoreService and keeps the Authorization header of that response on the shared
 * PowerCoreApiClient, so every later call carries that token. Each test checks the bodies and
 * status codes the server returns for customer 1001. A few tests also read the server's data
 * directly to compare it with what was sent.
 */
package com.dordavio.blueprint.rewrite.core.data.network

import android.app.Application
import org.robolectric.RuntimeEnvironment
import apiserver.ApiServer
import com.dordavio.blueprint.apiclient.helpers.EndpointHelper
import com.dordavio.blueprint.appstate.AppState
import com.dordavio.blueprint.commons.logger.Logger
import com.dordavio.blueprint.network.PowerCoreApiClient
import com.dordavio.blueprint.rewrite.auth.data.AuthCredentials
import com.dordavio.blueprint.rewrite.auth.data.AuthPowerCoreService
import com.dordavio.blueprint.rewrite.bluetooth.data.RegisterEnergyBridgeRequestBody
import com.dordavio.blueprint.rewrite.mvi.budget.domain.UsageTarget
import com.dordavio.blueprint.rewrite.mvi.usage.data.entities.BrainStemRateGroupsRequest
import com.dordavio.blueprint.rewrite.mvi.usage.data.entities.BrainStemRateIntervalTypesRequest
import com.dordavio.blueprint.rewrite.mvi.weather.domain.MonthlyWeatherRequest
import org.junit.Assert.assertArrayEquals
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import unnamed.coreModule
import java.nio.file.Files
import java.nio.file.Paths

/**
 * The rewrite's PowerCoreApiService, built by powerCoreModule, against the API stand-in; the token
 * of a sign-in goes out through AuthInterceptor.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PowerCoreApiServiceTest {

    private lateinit var server: ApiServer
    private lateinit var service: PowerCoreApiService
    private lateinit var client: PowerCoreApiClient

    @Before
    fun setUp() {
        // Copying the data file keeps writes such as the saved target and the registered bridge
        // out of the source file.
        val data = Files.createTempDirectory("api").resolve("powercore.json")
        Files.copy(Paths.get("stubs/api-server/data/powercore.json"), data)
        server = ApiServer(data).apply { start(0) }
        val app = RuntimeEnvironment.getApplication()
        Logger.init(app)
        AppState.context = app
        EndpointHelper.saveEnvironment(app, "http://127.0.0.1:${server.port()}")
        client = PowerCoreApiClient.create(app)
        AppState.apiClient = client
        val koin = startKoin { modules(coreModule, powerCoreModule) }.koin
        service = koin.get()
        // The login is made with network 17; only the headers of its response are used.
        val login = koin.get<AuthPowerCoreService>().login(17, AuthCredentials("pat.doe@example.com", "Sunny-Day-42")).blockingGet()
        // The token is set before any test call, so each call carries the token from this login.
        client.authToken = login.headers()["Authorization"]
    }

    @After
    fun tearDown() {
        stopKoin()
        server.stop()
    }

    @Test
    fun usageTargetIsSavedAndReadBack() {
        // The customer starts with no target, so the first read is an empty list, and the later
        // read holds only the saved target.
        assertEquals(emptyList<UsageTarget>(), service.getUsageTarget(1001, 2001).blockingGet().body())
        val target = UsageTarget.stub(customerId = 1001, customerSiteID = 2001, targetValue = 120.0, customPercent = 10.0)
        assertEquals(200, service.updateTarget(target).blockingGet().code())
        val saved = service.getUsageTarget(1001, 2001).blockingGet().body()!!
        assertEquals(listOf(120.0), saved.map { it.targetValue })
    }

    @Test
    fun billingCyclesComeGroupedByYear() {
        val years = service.getBillingCycles(1001, 3001).blockingGet().body()!!
        // Cycles arrive as one entry per year, each with its own list; the first year holds cycle
        // ids 1 to 4.
        assertEquals(listOf(2026, 2027), years.map { it.year })
        assertEquals(listOf(1, 2, 3, 4), years[0].cycles.map { it.cycleDateId })
    }

    @Test
    fun weatherOfARangeWithEveryHour() {
        // Both ends of the range are included: three days are requested and three returned. With
        // includeHourly and allHours set, each day carries all 24 hours.
        val days = service.getWeather(1001, "48226", startingDate = "2026-12-01", endingDate = "2026-12-03",
                includeHourly = true, allHours = true).blockingGet().body()!!
        assertEquals(3, days.size)
        assertEquals(24, days[0].hourlyWeather!!.size)
    }

    @Test
    fun metadataOfTheNetworkComesFromItsMetersRatesAndCycles() {
        val types = service.getThingTypes().blockingGet().body()!!
        // Meter types pair a name with a fuel type, in the order the server lists them.
        assertEquals(listOf("ElectricMeterAmi" to "electric", "GasMeterAmi" to "gas"), types.map { it.name to it.fuelType })
        assertEquals(listOf("Standard"), service.getRateGroups(BrainStemRateGroupsRequest(17, 1001)).blockingGet().body()!!.map { it.name })

        // Rate interval types come in the same yearly grouping as the billing cycles, with ids 1
        // to 4 in the first year. Each period carries its start and the unit costs of its
        // intervals.
        val years = service.getRateIntervalTypes(BrainStemRateIntervalTypesRequest(17, 1001)).blockingGet().body()!!
        assertEquals(listOf(2026, 2027), years.map { it.billingYearId })
        assertEquals(listOf(1, 2, 3, 4), years[0].billingPeriods.map { it.id })
        assertEquals("2026-09-03T00:00:00", years[0].billingPeriods[0].from)
        assertEquals(listOf(0.17), years[0].billingPeriods[0].intervalTypes!!.map { it.unitCost })
        // The same request for customer 1002 is refused with 403, while the request for 1001
        // succeeds.
        assertEquals(403, service.getRateGroups(BrainStemRateGroupsRequest(17, 1002)).blockingGet().code())
    }

    @Test
    fun bridgeRegisteredHereIsLocatedAndItsCertificateServedAgain() {
        // Registering returns certificate bytes, and asking for the existing bridge's certificate
        // must return the identical bytes.
        val issued = service.register(RegisterEnergyBridgeRequestBody(1001, 2001, "00:11:22:33:44:66", "1234", "M-3001", "SN-9"))
                .blockingGet().body()!!.bytes()
        assertArrayEquals(issued, service.getCertForExisting(1001, 2001).blockingGet().body()!!.bytes())
        // The uuid is read from the first site of the first account in the server's data, where
        // the registration recorded the bridge.
        val uuid = server.data().getAsJsonArray("accounts")[0].asJsonObject.getAsJsonArray("Sites")[0].asJsonObject
                .getAsJsonObject("EnergyBridge")["Uuid"].asString
        assertEquals(200, service.locateEnergyBridge(1001, uuid).blockingGet().code())
        // A uuid that no bridge has answers 204, with no content, rather than an error code.
        assertEquals(204, service.locateEnergyBridge(1001, "00000000-0000-0000-0000-000000000000").blockingGet().code())
    }

    @Test
    fun monthlyWeatherOfTheRequestedDays() {
        // A month's request returns one entry per day, the last one at midnight of the end day.
        val days = service.getMonthlyWeather(1001, MonthlyWeatherRequest("48226", "2026-12-01", "2026-12-31", 1)).blockingGet().body()!!
        assertEquals(31, days.size)
        assertEquals("2026-12-31T00:00:00", days.last().dateTime)
    }
}
