/*
 * Sets up the app process. On creation it stores itself as a singleton and installs a global
 * RxJava error handler. It then subscribes to message, connectivity and foreground/background
 * streams, and finally starts Koin with the feature modules. The companion object offers static
 * accessors that resolve the current customer, site, energy bridge and gas sniffer by chaining
 * lookups from a customer id through a cache, and it keeps lists of lifecycle and connectivity
 * listeners. Stream events fan out to those listeners and drive MQTT, session timing and site
 * refresh. Several companion accessors read sInstance, so they must not be used before onCreate
 * has run.
 */
package com.dordavio.blueprint

import android.accounts.Account
import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import androidx.camera.camera2.Camera2Config
import androidx.camera.core.CameraXConfig
import androidx.multidex.MultiDexApplication
import com.airbnb.mvrx.MvRx
import com.airbnb.mvrx.MvRxViewModelConfigFactory
import com.airbnb.mvrx.viewModelConfigFactory
import com.f2prateek.rx.preferences.RxSharedPreferences
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.dordavio.blueprint.appstate.AppState
import com.dordavio.blueprint.appstate.constant.NetworkConnectivity
import com.dordavio.blueprint.appstate.constant.State
import com.dordavio.blueprint.appstate.monitor.ActivityMonitor
import com.dordavio.blueprint.appstate.monitor.AppStateMonitor
import com.dordavio.blueprint.appstate.monitor.rx.RxAppStateMonitor
import com.dordavio.blueprint.appstate.monitor.rx.RxNetworkConnectivityMonitor
import com.dordavio.blueprint.commons.logger.Logger
import com.dordavio.blueprint.commons.messaging.BroadcastManager
import com.dordavio.blueprint.commons.messaging.collections.ContractCollection
import com.dordavio.blueprint.commons.messaging.contract.Data
import com.dordavio.blueprint.commons.messaging.contract.Contracts
import com.dordavio.blueprint.commons.messaging.monitor.MessageMonitor
import com.dordavio.blueprint.commons.messaging.monitor.rx.RxMessageMonitor
import com.dordavio.blueprint.data.db.DatabaseManager
import com.dordavio.blueprint.devices.model.energybridge.EnergyBridge
import com.dordavio.blueprint.devices.model.meter.amr.GasSniffer
import com.dordavio.blueprint.domain.customer.DordavioCustomer
import com.dordavio.blueprint.domain.customer.DordavioCustomerCache
import com.dordavio.blueprint.domain.customer.Site
import com.dordavio.blueprint.extensions.addIfNotPresent
import com.dordavio.blueprint.mqtt.messaging.MqttManager
import com.dordavio.blueprint.mqttdevices.device.Device
import com.dordavio.blueprint.network.PowerCore
import com.dordavio.blueprint.rewrite.auth.authModule
import com.dordavio.blueprint.rewrite.core.data.network.powerCoreModule
import com.dordavio.blueprint.rewrite.core.ui.NonVolatileSharedPreferences
import com.dordavio.blueprint.rewrite.getTAG
import com.dordavio.blueprint.rewrite.mvi.billing.di.billingCycleModule
import com.dordavio.blueprint.rewrite.mvi.budget.di.budgetModule
import com.dordavio.blueprint.rewrite.wifi.wifiModule
import com.dordavio.blueprint.rewrite.bluetooth.bluetoothModule
import com.dordavio.blueprint.rewrite.mvi.core.ErrorThrowable
import com.dordavio.blueprint.rewrite.mvi.mqtt.di.mqttModule
import com.dordavio.blueprint.rewrite.mvi.usage.di.usageModule
import com.dordavio.blueprint.rewrite.mvi.weather.di.weatherModule
import com.dordavio.blueprint.stats.StatTracker
import com.dordavio.blueprint.util.AccountManagerHelper
import com.dordavio.blueprint.util.LauncherUtil
import com.dordavio.blueprint.util.SettingsHelper
import io.reactivex.exceptions.UndeliverableException
import io.reactivex.plugins.RxJavaPlugins
import java.io.IOException
import java.net.SocketException
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin
import org.koin.core.logger.Level
import unnamed.coreModule

/**
 * Serves as the Application, as the sink for its own lifecycle callbacks and as the CameraX config
 * provider; the callbacks it overrides are invoked from the streams subscribed in
 * initializeMonitors.
 */
class DordavioApp : MultiDexApplication(), AppLifecycleCallbacks, AppDelegateHelper, CameraXConfig.Provider {

    companion object {
        const val LOG_TAG = "DordavioApp"
        const val NOTIFICATIONS_ENABLED = "notifications_enabled"
        const val EVENT_TAG = "app"

        /**
         * Assigned first thing in onCreate; reading it earlier throws
         * UninitializedPropertyAccessException, the standard lateinit behavior.
         */
        lateinit var sInstance: DordavioApp
            private set

        /**
         * Epoch millis of the latest foreground entry, or null when no session is open;
         * onAppDidEnterBackground consumes and clears it.
         */
        private var sessionStart: Long? = null

        /**
         * Notified in list order from the foreground and background callbacks; these are plain
         * ArrayLists with no locking around iteration or mutation.
         */
        private var lifecycleListeners: MutableList<AppLifecycleCallbacks>? = ArrayList()
        private var networkConnectivityListeners: MutableList<NetworkConnectivityChangeCallbacks>? = ArrayList()

        @JvmStatic
        fun addLifecycleListener(listener: AppLifecycleCallbacks) {
            lifecycleListeners?.addIfNotPresent(listener)
        }

        @JvmStatic
        fun removeLifecycleListener(listener: AppLifecycleCallbacks) {
            lifecycleListeners?.remove(listener)
        }

        @JvmStatic
        fun addNetworkListener(listener: NetworkConnectivityChangeCallbacks) {
            networkConnectivityListeners?.addIfNotPresent(listener)
        }

        @JvmStatic
        fun removeNetworkListener(listener: NetworkConnectivityChangeCallbacks) {
            networkConnectivityListeners?.remove(listener)
        }

        @JvmStatic
        @Synchronized
        fun createLauncherIcon(device: Device) {
            LauncherUtil.setupDeviceShortcut(device)
        }

        @JvmStatic
        @Synchronized
        fun removeDeviceShortcut(device: Device) {
            LauncherUtil.removeDeviceShortcut(device)
        }

        @JvmStatic
        val rxPrefs: RxSharedPreferences by lazy {
            RxSharedPreferences.create(SettingsHelper.getPreferences(sInstance))
        }

        @JvmStatic
        val nonVolatileSharedPref: NonVolatileSharedPreferences by lazy {
            NonVolatileSharedPreferences()
        }

        @JvmStatic
        val currentActivity: Activity?
            get() = ActivityMonitor.getCurrentActivity()

        @JvmStatic
        val selectedAccount: Account?
            @Synchronized
            get() = AccountManagerHelper.getSelectedAccount(sInstance)

        @JvmStatic
        @Synchronized
        private fun getCurrentCustomerFromId(customerId: Int): DordavioCustomer? {
            val pCache = DordavioCustomerCache.getInstance()
            return pCache.get(customerId)
        }

        @get:JvmStatic
        val currentCustomerId: Int
            @Synchronized
            get() {
                val lookupData = AppState.lookupData
                // -1 marks "no customer". If lookupData gives 17, the result is 17; if it gives
                // -1, the id stored on the account is used instead, and that may itself be -1.
                var customerId = lookupData.customerId

                if (customerId == -1) {
                    // Fall back
                    customerId = customerIdFromAccount
                }

                return customerId
            }

        @get:JvmStatic
        val isInForeground: Boolean
            get() = AppStateMonitor.isAppInForeground()

        @get:JvmStatic
        val siteId: Int
            @Synchronized
            get() {
                var siteId = -1

                // Any exception raised while resolving the site, not only the explicit null case,
                // is swallowed and leaves siteId at -1.
                try {
                    val site = site

                    if (site == null) {
                        throw NullPointerException()
                    }

                    siteId = site.id
                } catch (npe: Exception) {
                }

                return siteId
            }

        @get:JvmStatic
        private val customerIdFromAccount: Int
            @Synchronized
            get() {
                var id = -1

                try {
                    // The user-data key is supplied by the API client, so this reads whichever
                    // account entry that client names for the customer id.
                    val userDataValueFromAccount = AccountManagerHelper.getUserDataValueFromAccount(
                            sInstance, PowerCore.apiClient().accountCustomerIdKey)

                    // TextUtils.isEmpty treats null and "" alike, so both keep -1. "42" parses to
                    // 42, while "null" or "4x" throws NumberFormatException, which is caught and
                    // also keeps -1.
                    if (!TextUtils.isEmpty(userDataValueFromAccount)) {
                        id = userDataValueFromAccount.toInt()
                    }
                } catch (ignored: NumberFormatException) {
                    // Null or unparsable ID value (e.g. "null")
                }

                return id
            }

        @get:JvmStatic
        val customer: DordavioCustomer?
            @Synchronized
            get() = getCurrentCustomerFromId(currentCustomerId)

        @get:JvmStatic
        val energyBridge: EnergyBridge?
            @Synchronized
            get() = site?.energyBridge

        @get:JvmStatic
        val gasSniffer: GasSniffer?
            @Synchronized
            get() = site?.gasSniffer

        @get:JvmStatic
        val site: Site?
            @Synchronized
            get() = customer?.selectedSite

        /**
         * Returns a new Builder on every access rather than a shared one.
         */
        @JvmStatic
        val logger: Logger.Builder
            get() = Logger.Builder()
    }

    override fun onCreate() {
        super.onCreate()

        // Set before anything else because rxPrefs and the account lookups reached later in
        // onCreate read it.
        sInstance = this
        // Installed before any subscription is made, so errors that have no subscriber to receive
        // them go through this handler from the start.
        initializeRxJavaErrorHandling()

        MvRx.viewModelConfigFactory = MvRxViewModelConfigFactory(
            debugMode = false
        )

        initializeApp(this)
        initializeMonitors()

        // MQTT error logging
        rxPrefs.getBoolean("toast_mqtt_errors", false)
            .asObservable()
            .subscribe({
                // rx-preferences asObservable emits the stored value on subscribe and again on
                // each change, so the MQTT error toasts follow the preference and default to false
                // when it is unset.
                MqttManager.sharedManager().toastErrors(it)
            }, { it.printStackTrace() })

        // Koin is started last, after the monitors and the preference subscription are already
        // active.
        startKoin {
            // Koin 2.2 times module loading at its default INFO level through a kotlin.time call
            // that this Kotlin's stdlib no longer has, so it logs errors only.
            androidLogger(Level.ERROR)
            androidContext(this@DordavioApp)
            modules(
                coreModule,
                powerCoreModule,
                authModule,
                mqttModule,
                usageModule,
                budgetModule,
                weatherModule,
                billingCycleModule,
                wifiModule,
                bluetoothModule
            )
        }
    }

    private fun initializeRxJavaErrorHandling() {
        // An UndeliverableException is judged by its cause; every other check tests the thrown
        // object itself. A type matching no branch is dropped silently.
        RxJavaPlugins.setErrorHandler { error: Throwable? ->
            var throwable = error
            if (throwable is UndeliverableException) {
                // Log undeliverable exceptions; their cause is handled below
                Log.w("Undeliverable exception received, not sure what to do", throwable.cause)

                // After this logging the wrapper is replaced by its cause, which the branches
                // below then judge.
                FirebaseCrashlytics.getInstance()
                    .log("Undeliverable exception received due to ${throwable.cause} with message: ${throwable.message} and stack trace:\n${Log.getStackTraceString(throwable)}")
                // For example, an UndeliverableException wrapping a SocketException is logged
                // here, unwrapped, and then ignored by the IOException check. A null cause makes
                // throwable null, which matches no branch.
                throwable = throwable.cause
            }

            if (throwable is ErrorThrowable) {
                // Ignore custom error throwable exception passed to onError
                return@setErrorHandler
            }

            if (throwable is IOException || throwable is SocketException) {
                // fine, irrelevant network problem or API that throws on cancellation
                return@setErrorHandler
            }

            if (throwable is InterruptedException) {
                // fine, some blocking code was interrupted by a dispose call
                return@setErrorHandler
            }

            if (throwable is NullPointerException || throwable is IllegalArgumentException) {
                // that's likely a bug in the application
                Thread.currentThread().uncaughtExceptionHandler
                    ?.uncaughtException(Thread.currentThread(), throwable)
                return@setErrorHandler
            }

            // Shares the forwarding used by the branch above; these two branches are the only ones
            // that pass the error on rather than returning quietly.
            if (throwable is IllegalStateException) {
                // that's a bug in RxJava or in a custom operator
                Thread.currentThread().uncaughtExceptionHandler
                    ?.uncaughtException(Thread.currentThread(), throwable)
                return@setErrorHandler
            }
        }
    }

    private fun initializeMonitors() {
        // Only DATA-contract messages arrive here; of those, only the two what values below are
        // acted on, and all others are ignored.
        RxMessageMonitor.monitor(ContractCollection(Contracts.Contract.DATA))
            .subscribe({ message ->
                when (message.what) {
                    Data.CUSTOMER_RESPONSE_HANDLED -> {
                        onAppLaunchedLoggedIn()
                    }

                    Data.GEOFENCE_TRANSITION -> {
                        alertOfGeofenceTransition(message.data)
                    }
                }
            }, { it.printStackTrace() })

        val app: Application = this

        RxNetworkConnectivityMonitor.monitor(app)
            .subscribe({ connectivity ->
                if (connectivity != null) {
                    // WIFI and CELLULAR both count as connected; any other value notifies no
                    // listener.
                    when (connectivity) {
                        NetworkConnectivity.NO_CONNECTION -> {
                            Log.d(LOG_TAG, "connectivity lost}")
                            networkConnectivityListeners?.forEach { it.onNoConnection() }
                        }
                        NetworkConnectivity.WIFI, NetworkConnectivity.CELLULAR -> {
                            Log.d(LOG_TAG, "connectivity change => + " + connectivity.name)
                            networkConnectivityListeners?.forEach { it.onConnectivityChange() }
                            // Runs on every regained connection, in addition to the run in
                            // onAppLaunchedLoggedIn.
                            purgeFailedOccupancyTransitions()
                        }
                        else -> {}
                    }
                }
                // Sent for every emission, including values that fall into the else branch, with
                // the enum name stored under "network_connectivity".
                val bundle = Bundle()
                bundle.putString("network_connectivity", connectivity.name)
                MessageMonitor.broadcast(Data.NETWORK_CONNECTIVITY_CHANGED, bundle)
            }, { it.printStackTrace() })

        // Any state other than BACKGROUND is treated as entering the foreground.
        app.let { RxAppStateMonitor.monitor(it) }
            .subscribe({ state ->
                if (state == State.BACKGROUND) {
                    onAppDidEnterBackground()
                } else {
                    onAppDidEnterForeground()
                }
            }, { e -> Log.e(getTAG(), e.toString()) })
    }

    override fun onAppDidEnterBackground() {
        Log.d(LOG_TAG, "onAppDidEnterBackground")
        lifecycleListeners?.forEach { it.onAppDidEnterBackground() }
        // MQTT is dropped on background; the foreground path calls attemptMqttConnection to
        // reconnect.
        MqttManager.sharedManager().disconnect(false)
        site?.backgrounded()
        // A foreground at 1,000 followed by a background at 61,000 records a 60,000 ms session.
        // Clearing the value next means a second background event with no foreground in between
        // tracks nothing.
        sessionStart?.let { time -> StatTracker.trackTimed(EVENT_TAG, "session", time, System.currentTimeMillis()) }
        sessionStart = null
    }

    override fun onAppDidEnterForeground() {
        Log.d(LOG_TAG, "onAppDidEnterForeground")
        lifecycleListeners?.forEach { it.onAppDidEnterForeground() }
        // Set before the activity check, so sessions are timed even when the current activity is
        // not customer-aware.
        sessionStart = System.currentTimeMillis()

        // The remaining steps rely on a selected site and customer, so they run only when the
        // current activity is a CustomerAwareActivity.
        if (AppState.activity() is CustomerAwareActivity) {
            site?.foregrounded()
            site?.let { site ->
                DatabaseManager.informOfTypes(*site.metersOnSite.map {
                    it.type
                }.toTypedArray())
            }
            attemptMqttConnection() // ensure we're connected
            checkForNotificationsEnabled()
            BroadcastManager.broadcast(Data.APP_TO_FOREGROUND)
            // Each site?. call resolves the site again through the synchronized getters instead of
            // reusing one reference.
            site?.update()
        }
    }

    override fun onAppLaunchedLoggedIn() {
        Log.d(LOG_TAG, "onAppLaunchedLoggedIn")
        checkForNotificationsEnabled()
        // Devices are loaded before the bridge connects; both calls are skipped when no bridge
        // resolves.
        energyBridge?.loadDevices()
        energyBridge?.connect()
        purgeFailedOccupancyTransitions()
    }

    private fun attemptMqttConnection() {
        // Connects the current site's energy bridge; nothing happens when no bridge resolves.
        energyBridge?.connect()
    }

    override fun getCameraXConfig(): CameraXConfig {
        // CameraX queries this provider when it initializes without an explicit configuration and
        // receives the default Camera2-backed config.
        return Camera2Config.defaultConfig()
    }
}
