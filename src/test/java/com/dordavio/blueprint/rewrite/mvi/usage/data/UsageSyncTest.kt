/*
 * Runs the usage repository against a local ApiServer and the local database, under Robolectric
 * with Koin holding the core, network, MQTT, usage and billing-cycle modules. setUp fills AppState
 * and the customer cache with customer 1001 and site 2001, logs in, and stores the site's things
 * before any usage is fetched, because reads return usage keyed by those things. Each test fetches
 * with retrieveUsage, reads back with getUsageFromDbUseCase, and checks totals against sums that
 * readings takes straight from the seed file.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.data

import android.app.Application
import apiserver.ApiServer
import com.dordavio.blueprint.apiclient.helpers.EndpointHelper
import com.dordavio.blueprint.appstate.AppState
import com.dordavio.blueprint.commons.logger.Logger
import com.dordavio.blueprint.domain.customer.DordavioCustomer
import com.dordavio.blueprint.domain.customer.DordavioCustomerCache
import com.dordavio.blueprint.network.PowerCore
import com.dordavio.blueprint.network.PowerCoreApiClient
import com.dordavio.blueprint.rewrite.auth.data.AuthCredentials
import com.dordavio.blueprint.rewrite.auth.data.AuthPowerCoreService
import com.dordavio.blueprint.rewrite.core.data.network.powerCoreModule
import com.dordavio.blueprint.rewrite.mvi.billing.di.billingCycleModule
import com.dordavio.blueprint.rewrite.mvi.core.Outcome
import com.dordavio.blueprint.rewrite.mvi.mqtt.di.mqttModule
import com.dordavio.blueprint.rewrite.mvi.usage.di.usageModule
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.BrainStemCustomerFindRequest
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainThing
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainUsage
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.BrainStemUsageRequest
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.IntervalConstants
import com.dordavio.blueprint.rewrite.mvi.usage.domain.getUsageFromDbUseCase
import com.dordavio.blueprint.rewrite.mvi.usage.domain.retrieveUsage
import com.dordavio.blueprint.apiclient.models.access.CustomerLookupData
import com.google.gson.Gson
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import unnamed.coreModule
import java.nio.file.Files
import java.nio.file.Paths

/**
 * The usage sync as usageModule wires it: things and a week of daily usage come from the API
 * stand-in, go into brainstem4.db, and read back as the usage screen reads them.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UsageSyncTest {

    private lateinit var server: ApiServer
    private lateinit var repository: UsageRepository
    /**
     * A week of daily rows for customer 1001, site 2001 and network 17; the month and bill
     * requests copy it and change only the interval and dates.
     */
    private val week = BrainStemUsageRequest(customerId = 1001, customerSiteId = 2001, serviceNetworkId = 17,
            interval = IntervalConstants.day, startDate = "2026-12-01T00:00:00", endDate = "2026-12-07T23:59:59",
            includeCalculated = false)

    @Before
    fun setUp() {
        val data = Files.createTempDirectory("api").resolve("powercore.json")
        Files.copy(Paths.get("stubs/api-server/data/powercore.json"), data)
        server = ApiServer(data).apply { start(0) }
        val app = RuntimeEnvironment.getApplication()
        Logger.init(app)
        AppState.context = app
        EndpointHelper.saveEnvironment(app, "http://127.0.0.1:${server.port()}")
        val client = PowerCoreApiClient.create(app)
        AppState.apiClient = client
        // The signed-in customer and its selected site, which the local source reads rows by.
        AppState.lookupData = CustomerLookupData().apply { customerId = 1001 }
        AppState.customerSiteId = 2001
        // Gson fills the cached customer from these field names, giving customer 1001 its one
        // site, 2001.
        DordavioCustomerCache.getInstance().put(1001, Gson().fromJson(
                """{"CustomerID":1001,"CustomerSites":[{"CustomerID":1001,"CustomerSiteID":2001}]}""", DordavioCustomer::class.java))
        val koin = startKoin {
            androidContext(app)
            modules(coreModule, powerCoreModule, mqttModule, usageModule, billingCycleModule)
        }.koin
        val login = koin.get<AuthPowerCoreService>().login(17, AuthCredentials("pat.doe@example.com", "Sunny-Day-42")).blockingGet()
        // The login's Authorization header becomes the token the shared client sends from here on.
        client.authToken = login.headers()["Authorization"]
        repository = koin.get()
        val things = repository.retrieveThings(BrainStemCustomerFindRequest(1001, 17, 2001)).blockingGet()
        // If the fetch failed, setUp would end with a ClassCastException at this cast instead of
        // storing things.
        repository.storeThings((things as Outcome.Success).data.toDomainThings())
    }

    /** The request's usage fetched from the stand-in, and as the usage screen reads it back. */
    private fun fetchAndRead(request: BrainStemUsageRequest) =
            repository.retrieveUsage(request, true).blockingGet() to repository.getUsageFromDbUseCase(request).blockingGet()

    @After
    fun tearDown() {
        stopKoin()
        // The cache is reached through getInstance as a shared instance, so it is emptied here;
        // otherwise the next test would start with this test's customer.
        DordavioCustomerCache.nuke()
        server.stop()
    }

    @Test
    fun aWeekOfDailyUsageIsStoredAndReadBackAsTheStandInSumsIt() {
        val (fetched, stored) = fetchAndRead(week)
        // For each thing, only start time and total are compared between what the server returned
        // and what the database gives back.
        assertEquals(fetched.mapValues { it.value.map { u -> u.startTime to u.totalUnit } },
                stored.mapValues { it.value.map { u -> u.startTime to u.totalUnit } })
        // Totals per meter type, with a null total counted as 0.0.
        val byType = stored.entries.associate { (thing, usage) -> thing.type to usage.sumByDouble { it.totalUnit ?: 0.0 } }
        assertEquals(setOf("ElectricMeterAmi", "GasMeterAmi"), byType.keys)
        // Each type's sum must match the seed readings over a 604800-second span, seven days,
        // within 0.01.
        byType.forEach { (type, sum) -> assertEquals(readings(type, 1796083200L, 1796688000L), sum, 0.01) }
        // Seven gas rows, one per day.
        assertEquals(7, stored.values.first { it.first().thing.type == "GasMeterAmi" }.size)
    }

    @Test
    fun monthsAndBillPeriodsAreStoredAndReadBackOnePerPeriod() {
        // as the usage screen asks: whole months, and billing cycles up to the day after the last one's end
        val months = week.copy(interval = IntervalConstants.month, startDate = "2026-10-01T00:00:00", endDate = "2026-12-31T23:59:59")
        val bills = months.copy(interval = IntervalConstants.bill, startDate = "2026-10-03T00:00:00", endDate = "2026-12-03T00:00:00")
        repository.retrieveUsage(months, true).blockingGet()
        repository.retrieveUsage(bills, true).blockingGet()

        val electric = { usage: Map<DomainThing, List<DomainUsage>> -> usage.entries.first { it.key.type == "ElectricMeterAmi" }.value }
        val monthly = electric(repository.getUsageFromDbUseCase(months).blockingGet())
        // One row per whole month, each starting on the first.
        assertEquals(listOf("2026-10-01T00:00:00", "2026-11-01T00:00:00", "2026-12-01T00:00:00"), monthly.map { it.startTime })
        // The first month's total must equal the raw readings over 2678400 seconds, a 31-day span.
        assertEquals(readings("ElectricMeterAmi", 1790812800L, 1793491200L), monthly[0].totalUnit!!, 0.01)
        val billed = electric(repository.getUsageFromDbUseCase(bills).blockingGet())
        // Only two periods come back: as the request above says, its end date is the day after the
        // second cycle's end, so no third period is read back.
        assertEquals(listOf("2026-10-03T00:00:00", "2026-11-03T00:00:00"), billed.map { it.startTime })
        // The second period's total is checked against the raw readings over 2592000 seconds, a
        // 30-day span.
        assertEquals(readings("ElectricMeterAmi", 1793664000L, 1796256000L), billed[1].totalUnit!!, 0.01)
    }

    @Test
    fun aRefusedFetchLeavesTheStoredUsageInPlace() {
        val stored = fetchAndRead(week).second

        // signed out: the stand-in refuses the call, which gives no usage and stores nothing
        PowerCore.apiClient().authToken = null
        // A refused fetch returns an empty map, and the read-back still equals the earlier one, so
        // the failure neither clears nor replaces stored rows.
        assertEquals(emptyMap<DomainThing, List<DomainUsage>>() to stored, fetchAndRead(week))
    }

    /** The stand-in's raw readings of a meter type in [from, to) epoch seconds. */
    private fun readings(type: String, from: Long, to: Long): Double {
        // The checked-in file is read afresh, not the server's copy.
        val db = Gson().fromJson(String(Files.readAllBytes(Paths.get("stubs/api-server/data/powercore.json"))), JsonObject::class.java)
        // Only series of this device type at site 2001 count; each series has a Start, an
        // IntervalMinutes and its Values.
        return db.getAsJsonArray("readings").map { it.asJsonObject }
                .filter { it["DeviceType"].asString == type && it["CustomerSiteID"].asInt == 2001 }
                .sumByDouble { series ->
                    val step = series["IntervalMinutes"].asLong * 60
                    // Value i is stamped at Start plus i steps and counted only inside [from, to);
                    // an hourly series thus adds 168 values to a seven-day span.
                    series.getAsJsonArray("Values").withIndex()
                            .filter { (i, _) -> series["Start"].asLong + i * step in from until to }
                            .sumByDouble { it.value.asDouble }
                }
    }
}
