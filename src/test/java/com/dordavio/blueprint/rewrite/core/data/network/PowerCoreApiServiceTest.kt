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
import com.dordavio.blueprint.rewrite.mvi.budget.domain.UsageTarget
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
        val login = koin.get<AuthPowerCoreService>().login(17, AuthCredentials("pat.doe@example.com", "Sunny-Day-42")).blockingGet()
        client.authToken = login.headers()["Authorization"]
    }

    @After
    fun tearDown() {
        stopKoin()
        server.stop()
    }

    @Test
    fun usageTargetIsSavedAndReadBack() {
        assertEquals(emptyList<UsageTarget>(), service.getUsageTarget(1001, 2001).blockingGet().body())
        val target = UsageTarget.stub(customerId = 1001, customerSiteID = 2001, targetValue = 120.0, customPercent = 10.0)
        assertEquals(200, service.updateTarget(target).blockingGet().code())
        val saved = service.getUsageTarget(1001, 2001).blockingGet().body()!!
        assertEquals(listOf(120.0), saved.map { it.targetValue })
    }

    @Test
    fun billingCyclesComeGroupedByYear() {
        val years = service.getBillingCycles(1001, 3001).blockingGet().body()!!
        assertEquals(listOf(2026, 2027), years.map { it.year })
        assertEquals(listOf(1, 2, 3, 4), years[0].cycles.map { it.cycleDateId })
    }

    @Test
    fun weatherOfARangeWithEveryHour() {
        val days = service.getWeather(1001, "48226", startingDate = "2026-12-01", endingDate = "2026-12-03",
                includeHourly = true, allHours = true).blockingGet().body()!!
        assertEquals(3, days.size)
        assertEquals(24, days[0].hourlyWeather!!.size)
    }
}
