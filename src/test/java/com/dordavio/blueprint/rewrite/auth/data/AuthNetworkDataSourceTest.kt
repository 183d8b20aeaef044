/*
 * Signs in through AuthNetworkDataSource against an ApiServer started on a free port over a copy
 * of its data file; the data source's service comes from Koin with coreModule and powerCoreModule.
 * getCustomer yields an Outcome. A success carries the APICustomer, and a failed HTTP call carries
 * an HttpError with its status code.
 */
package com.dordavio.blueprint.rewrite.auth.data

import android.app.Application
import org.robolectric.RuntimeEnvironment
import apiserver.ApiServer
import com.dordavio.blueprint.apiclient.helpers.EndpointHelper
import com.dordavio.blueprint.appstate.AppState
import com.dordavio.blueprint.commons.logger.Logger
import com.dordavio.blueprint.network.PowerCoreApiClient
import com.dordavio.blueprint.rewrite.core.data.network.powerCoreModule
import com.dordavio.blueprint.rewrite.core.domain.HttpError
import com.dordavio.blueprint.rewrite.core.domain.Outcome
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
 * The rewrite's sign-in (lookup, then login or register and login) through the Koin-built
 * AuthPowerCoreService against the API stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AuthNetworkDataSourceTest {

    private lateinit var server: ApiServer
    private lateinit var source: AuthNetworkDataSource

    @Before
    fun setUp() {
        // The data file is copied to a temporary directory, so the server's writes, such as the
        // registration checked below, leave the source file untouched.
        val data = Files.createTempDirectory("api").resolve("powercore.json")
        Files.copy(Paths.get("stubs/api-server/data/powercore.json"), data)
        // Port 0 lets the server pick a free port, which port() reads back for the environment
        // URL.
        server = ApiServer(data).apply { start(0) }
        val app = RuntimeEnvironment.getApplication()
        Logger.init(app)
        AppState.context = app
        EndpointHelper.saveEnvironment(app, "http://127.0.0.1:${server.port()}")
        AppState.apiClient = PowerCoreApiClient.create(app)
        // Koin starts only after AppState and the environment are set, so what the modules build
        // can find them.
        val koin = startKoin { modules(coreModule, powerCoreModule) }.koin
        source = AuthNetworkDataSource(koin.get())
    }

    @After
    fun tearDown() {
        stopKoin()
        server.stop()
    }

    @Test
    fun knownCustomerIsLookedUpAndSignedIn() {
        val outcome = source.getCustomer(AuthCredentials("pat.doe@example.com", "Sunny-Day-42")).blockingGet()
        assertEquals(Outcome.Success<Any, APICustomer>(APICustomer(1001)), outcome)
    }

    @Test
    fun unregisteredCustomerIsRegisteredThenSignedIn() {
        val outcome = source.getCustomer(AuthCredentials("sam.new@example.com", "Fresh-Start-7")).blockingGet()
        assertEquals(Outcome.Success<Any, APICustomer>(APICustomer(1002)), outcome)
        // The second account in the server's data is the one just registered, and its Registered
        // flag is now true.
        assertEquals(true, server.data().getAsJsonArray("accounts")[1].asJsonObject["Registered"].asBoolean)
    }

    @Test
    fun wrongPasswordEndsAsTheHttpError() {
        val outcome = source.getCustomer(AuthCredentials("pat.doe@example.com", "nope")).blockingGet()
        // A wrong password ends with status 401, carried as an HttpError inside the Outcome's
        // error.
        assertEquals(401, ((outcome as Outcome.Error).error as HttpError).code)
    }
}
