/*
 * Drives the budget view model against a local ApiServer and the local database, under Robolectric
 * with Koin. setUp must keep its order: start the server, save its address as the environment,
 * create the client and publish it through AppState, start Koin, then log in and put the returned
 * Authorization header on the client. One test saves a set target, then a cleared one, and checks
 * both copies each time; the other drops the token and expects nothing saved.
 */
package com.dordavio.blueprint.rewrite.mvi.budget.ui

import android.app.Application
import apiserver.ApiServer
import com.dordavio.blueprint.apiclient.helpers.EndpointHelper
import com.dordavio.blueprint.apiclient.models.access.CustomerLookupData
import com.dordavio.blueprint.appstate.AppState
import com.dordavio.blueprint.commons.logger.Logger
import com.dordavio.blueprint.network.PowerCore
import com.dordavio.blueprint.network.PowerCoreApiClient
import com.dordavio.blueprint.rewrite.auth.data.AuthCredentials
import com.dordavio.blueprint.rewrite.auth.data.AuthPowerCoreService
import com.dordavio.blueprint.rewrite.core.data.db.Database
import com.dordavio.blueprint.rewrite.core.data.network.PowerCoreApiService
import com.dordavio.blueprint.rewrite.core.data.network.powerCoreModule
import com.dordavio.blueprint.rewrite.mvi.budget.GetUsageTargetFromLocalDbUseCase
import com.dordavio.blueprint.rewrite.mvi.budget.di.budgetModule
import com.dordavio.blueprint.rewrite.mvi.budget.domain.UsageTarget
import com.dordavio.blueprint.rewrite.mvi.core.Outcome
import com.dordavio.blueprint.rewrite.mvi.usage.di.usageModule
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.Koin
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import unnamed.coreModule
import java.nio.file.Files
import java.nio.file.Paths
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * A budget set and then cleared on the set-budget screen's view model, as budgetModule wires it:
 * each goes to the API stand-in and into the local usage-target table.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SetUsageTargetTest {

    private lateinit var server: ApiServer
    private lateinit var koin: Koin

    @Before
    fun setUp() {
        // Each run gets its own copy of the seed JSON in a new temp directory, so the server never
        // works on the checked-in file.
        val data = Files.createTempDirectory("api").resolve("powercore.json")
        Files.copy(Paths.get("stubs/api-server/data/powercore.json"), data)
        server = ApiServer(data).apply { start(0) }
        val app = RuntimeEnvironment.getApplication()
        Logger.init(app)
        AppState.context = app
        AppState.lookupData = CustomerLookupData()
        EndpointHelper.saveEnvironment(app, "http://127.0.0.1:${server.port()}")
        val client = PowerCoreApiClient.create(app)
        AppState.apiClient = client
        // The Koin instance is kept for the tests' get calls; stopKoin in tearDown is what lets
        // the next test start Koin again.
        koin = startKoin { androidContext(app); modules(coreModule, powerCoreModule, usageModule, budgetModule) }.koin
        // Blocks on the login response for network 17; its Authorization header becomes the token
        // the shared client carries.
        val login = koin.get<AuthPowerCoreService>().login(17, AuthCredentials("pat.doe@example.com", "Sunny-Day-42")).blockingGet()
        client.authToken = login.headers()["Authorization"]
    }

    @After
    fun tearDown() {
        stopKoin()
        server.stop()
    }

    @Test
    fun aBudgetIsSetThenCleared() {
        val viewModel = koin.get<UpdateUsageTargetViewModel>()
        fun save(target: UsageTarget) {
            viewModel.dispatch(UpdateUsageTargetViewAction.UpdateUsageTarget(target))
            // Waits for a state whose loaded target equals this one and fails after ten seconds,
            // so the checks below run only once the view model reports the save.
            viewModel.observe().filter { it.updateUsageTargetLoaded == target }.timeout(10, TimeUnit.SECONDS).blockingFirst()
            val local = koin.get<GetUsageTargetFromLocalDbUseCase>().execute(1).subscribeOn(Schedulers.io()).blockingGet()
            assertEquals(target, (local as Outcome.Success).data)
            val remote = koin.get<PowerCoreApiService>().getUsageTarget(1001, 2001).blockingGet().body()!!
            // The server must hold exactly one target for customer 1001 and site 2001, matching on
            // the set flag and the value.
            assertEquals(listOf(target.isSet to target.targetValue), remote.map { it.isSet to it.targetValue })
        }

        save(UsageTarget(1, 1001, 2001, true, 1, "2026-12-01T08:00:00", 1, 120.0, 1, 1.0))
        // Same ids as the first save, but with isSet false and a later date, so it checks that
        // clearing overwrites the row and the single server entry instead of adding another.
        save(UsageTarget(1, 1001, 2001, false, 1, "2026-12-02T08:00:00", 1, 120.0, 1, 1.0))
    }

    @Test
    fun aRefusedBudgetIsNeitherStoredNorTakenAsSaved() {
        // signed out: the stand-in refuses the update
        PowerCore.apiClient().authToken = null
        val viewModel = koin.get<UpdateUsageTargetViewModel>()
        val states = viewModel.observe().test()
        viewModel.dispatch(UpdateUsageTargetViewAction.UpdateUsageTarget(UsageTarget(1, 1001, 2001, true, 1, "2026-12-01T08:00:00", 1, 120.0, 1, 1.0)))

        // the first state, loading, and the update's result
        states.awaitCount(3)
        // Index 2 is the update's result; its loaded target stays null when the server refuses.
        assertNull(states.values()[2].updateUsageTargetLoaded)
        // blockingGet gives null only when the query finds no row for id 1, so this checks that
        // nothing was stored.
        assertNull(koin.get<Database>().usageTargetDao().getUsageTarget(1).subscribeOn(Schedulers.io()).blockingGet())
    }
}
