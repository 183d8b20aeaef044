/*
 * Hosts the bottom-tab home screen and ties tab badges, usage refreshes and the MQTT connection to
 * the activity lifecycle. onCreate builds the tabs from any saved "TAB" name. Each onResume
 * removes an old saved certificate, starts observing the key-store and MQTT view models, and then
 * reads the saved cert and key; a successful read, or a loaded key-store state, dispatches
 * ConnectToMqttAction. A connected state starts the app-open report and the live usage fetches.
 * onResume also opens three subscriptions that onPause releases, and it sets tab badges for
 * demand, coaching cards, demand-response events and returns. switchSites clears usage data,
 * restarts the session and relaunches.
 */
package com.dordavio.blueprint

import android.annotation.TargetApi
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.ShortcutManager
import android.graphics.Color
import android.graphics.PixelFormat
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.WindowManager
import android.widget.Toast
import androidx.annotation.ColorInt
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.aurelhubert.ahbottomnavigation.notification.AHNotification
import com.f2prateek.rx.preferences.RxSharedPreferences
import com.google.gson.JsonObject
import com.dordavio.blueprint.apiclient.models.access.Feature
import com.dordavio.blueprint.appstate.AppState
import com.dordavio.blueprint.commons.log
import com.dordavio.blueprint.commons.logger.Logger
import com.dordavio.blueprint.commons.messaging.collections.ContractCollection
import com.dordavio.blueprint.commons.messaging.contract.Contracts
import com.dordavio.blueprint.commons.messaging.monitor.rx.RxMessageMonitor
import com.dordavio.blueprint.commons.rx.RxHelpers
import com.dordavio.blueprint.databinding.ActivityHomeBinding
import com.dordavio.blueprint.devices.ui.manager.DeviceManagerFragment
import com.dordavio.blueprint.domain.customer.Site
import com.dordavio.blueprint.domain.customer.assets.Asset
import com.dordavio.blueprint.domain.customer.demandresponse.DemandResponseEvent
import com.dordavio.blueprint.domain.customer.features.ChannelManager
import com.dordavio.blueprint.extensions.colorForUsageBadge
import com.dordavio.blueprint.extensions.handlePossibleUri
import com.dordavio.blueprint.extensions.requiresReturn
import com.dordavio.blueprint.network.PowerCore
import com.dordavio.blueprint.rewrite.TAG
import com.dordavio.blueprint.rewrite.retryWithDelay
import com.dordavio.blueprint.rewrite.tag
import com.dordavio.blueprint.rewrite.tloge
import com.dordavio.blueprint.rewrite.core.RxBus
import com.dordavio.blueprint.rewrite.core.attachToLifecycle
import com.dordavio.blueprint.rewrite.dr.model.DrEvent
import com.dordavio.blueprint.rewrite.mvi.core.ErrorThrowable
import com.dordavio.blueprint.rewrite.mvi.core.KeyStoreViewModel
import com.dordavio.blueprint.rewrite.mvi.core.MqttConnectionViewModel
import com.dordavio.blueprint.rewrite.mvi.core.Outcome
import com.dordavio.blueprint.rewrite.mvi.core.observeViewModel
import com.dordavio.blueprint.rewrite.mvi.core.ui.KeyStoreState
import com.dordavio.blueprint.rewrite.mvi.core.ui.MVIActivityAction
import com.dordavio.blueprint.rewrite.mvi.core.ui.MqttConnectionState
import com.dordavio.blueprint.rewrite.mvi.usage.data.AmrGasSyncStatus
import com.dordavio.blueprint.rewrite.mvi.usage.data.UsageRepository
import com.dordavio.blueprint.rewrite.mvi.usage.domain.FetchAmrGasSyncStatusUseCase
import com.dordavio.blueprint.rewrite.mvi.usage.domain.FetchGasAmrLiveDataUseCase
import com.dordavio.blueprint.rewrite.mvi.usage.domain.FetchInstantaneousDemandUseCase
import com.dordavio.blueprint.rewrite.mvi.usage.domain.FetchLiveMinuteSummationsUseCase
import com.dordavio.blueprint.rewrite.mvi.usage.domain.SendIsAppOpenUseCase
import com.dordavio.blueprint.security.CertificateOperations
import com.dordavio.blueprint.stats.StatTracker
import com.dordavio.blueprint.util.DemandResponseEventSortedList
import com.dordavio.blueprint.util.LauncherUtil
import com.dordavio.blueprint.util.SettingsHelper
import com.dordavio.blueprint.viewmodel.BaseViewModelFactory
import com.dordavio.blueprint.web.WebNavigationViewModel
import com.dordavio.blueprint.widget.navigation.NavigationTab
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.security.PrivateKey
import java.security.cert.X509Certificate
import java.util.Locale
import java.util.concurrent.TimeUnit
import org.joda.time.DateTime
import org.koin.android.ext.android.getKoin
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.scope.viewModel
import org.koin.core.qualifier.named

class HomeActivity : CustomerAwareActivity(), HomeOverflowFragment.SiteSwitchRequestedListener {

    /**
     * Keys into an AMR device's state map: the outer object key, then the two fields that
     * gasAmrSyncStatus reads from it.
     */
    private val sync_state = "sync.status"
    private val sync_state_status = "status"
    private val sync_state_timestamp = "timestamp"

    /**
     * One Koin scope id serves the injected use cases, both view models and usageRepository below.
     * getOrCreateScope with the same id resolves to a single shared scope.
     */
    private val session = getKoin().getOrCreateScope("ScopeID:Home Activity", named("ScopeID:Home Activity"))

    private val sendIsAppOpenUseCase: SendIsAppOpenUseCase by session.inject()
    private val fetchAmrGasSyncStatusUseCase: FetchAmrGasSyncStatusUseCase by session.inject()
    private val fetchGasAmrLiveDataUseCase: FetchGasAmrLiveDataUseCase by session.inject()
    private val fetchLiveMinuteSummationsUseCase: FetchLiveMinuteSummationsUseCase by session.inject()
    private val fetchInstantaneousDemandUseCase: FetchInstantaneousDemandUseCase by session.inject()
    private val keyStoreViewModel: KeyStoreViewModel by session.viewModel(owner = { ViewModelOwner.from(this) })
    private val mqttConnectionViewModel: MqttConnectionViewModel by session.viewModel(owner = { ViewModelOwner.from(this) })
    /**
     * Resolved from the same scope id as session, so it shares that scope's instances.
     */
    val usageRepository: UsageRepository by getKoin()
        .getOrCreateScope("ScopeID:Home Activity", named("ScopeID:Home Activity"))
        .inject()

    /**
     * Runs first in onResume, so the certificate check for the selected account and site happens
     * before getOldCertAndPrivateKey reads the stored cert.
     */
    private fun clearExpiredCert() {
        val savedCertificate = CertificateOperations.getSavedCertificate(
            this,
            DordavioApp.selectedAccount,
            DordavioApp.siteId
        )

        // Drop a saved certificate that expires before November 1, 2020.
        if (savedCertificate != null) {
            if (savedCertificate.notAfter < DateTime().withDate(2020, 11, 1).toDate()) {
                CertificateOperations.removeSavedCertificate(
                    this,
                    DordavioApp.selectedAccount,
                    DordavioApp.siteId
                )
            }
        }
    }

    /**
     * Wraps the local cert and key lookup in a Single that succeeds only when both values are
     * present and fails otherwise. retryWithDelay receives 100, 2 and SECONDS. On success the pair
     * itself is not used: only its presence matters, and it triggers ConnectToMqttAction. On final
     * failure the message is only logged.
     */
    private fun getOldCertAndPrivateKey() {
        val flow =
            Single.create<Pair<X509Certificate, PrivateKey>> { emitter: SingleEmitter<Pair<X509Certificate, PrivateKey>> ->
                Log.i(TAG, "Attempting to get cert and private key from local storage..")

                val cert: X509Certificate? = CertificateOperations.getSavedCertificate(
                    this,
                    DordavioApp.selectedAccount,
                    DordavioApp.siteId
                )

                val privateKey: PrivateKey? = CertificateOperations.getSavedPrivateKey(
                    this,
                    DordavioApp.selectedAccount,
                    DordavioApp.siteId
                )

                // A cert without its key, or a key without its cert, counts as a failure and goes
                // to the retry path.
                if (cert != null && privateKey != null) {
                    emitter.onSuccess(Pair(cert, privateKey))
                } else {
                    emitter.onError(ErrorThrowable("Cert or Private Key == null"))
                }
            }

        flow.retryWithDelay(100, 2, TimeUnit.SECONDS)
            .subscribe({
                Log.i(TAG, "SUCCESS::Got cert and private key!")
                mqttConnectionViewModel.dispatch(MVIActivityAction.ConnectToMqttAction)
            }, {
                Log.e(TAG, "ERROR::Getting cert and private key!: " + it.localizedMessage)
            }).attachToLifecycle(this)
    }

    /**
     * super.onCreate gets null, so the base activity restores no saved fragment state. The tab
     * choice is still read from savedInstanceState in setupTabs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.AppTheme)
        super.onCreate(null)

        // An instance that is not the task root stays open only when handlePossibleUri accepts its
        // intent. Otherwise it finishes before any layout is set.
        if (!isTaskRoot) {
            if (!handlePwlyUri(intent)) {
                finish()
                return
            }
        }

        // Cleared so that onSaveInstanceState records the real current tab instead of MENU once a
        // recreate has finished.
        recreating = false

        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_home)
        NavigationTab.invalidate()

        // The tabs are built first. mRxPrefs is then created here, and onResume only reaches the
        // preferences through it with null-safe calls.
        if (!isBeingDestroyed) {
            setupTabs(savedInstanceState, false)
            checkApiLevelAgainstMinimum()
            mRxPrefs = RxSharedPreferences.create(SettingsHelper.getPreferences(this))
        }
    }

    /**
     * While recreating, MENU is saved. Otherwise the current tab is saved, and ELEC_USAGE is used
     * when no tab is known. For example, setupTabs(null, true) sets recreating and calls
     * recreate(); this method then saves "MENU", and the next onCreate selects MENU. An exception
     * from super is caught and logged.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        try {
            val tab: NavigationTab? = when {
                recreating -> NavigationTab.MENU
                else -> mBinding?.tabs?.currentTab
            }
            outState.putString("TAB", tab?.name ?: NavigationTab.ELEC_USAGE.name)
            super.onSaveInstanceState(outState)
        } catch (e: Exception) {
            log(LOG_TAG, "Fabric issue f7fea562fb5 prevented", Logger.Filter.GENERAL)
        }

        // Kept outside the try, so the tabs' own state is still written when
        // super.onSaveInstanceState throws.
        mBinding?.tabs?.onSaveInstanceState(outState)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // the pages read the link from the activity's intent, and handling it consumes it there
        setIntent(intent)
        // onResume calls handleIntent on the activity intent again, so handleShortcut removes
        // EXTRA_TAB after using it, to avoid switching twice.
        handleIntent(intent)
    }


    /**
     * tabSwitcher uses this to reach the Devices page when it is already showing.
     */
    override fun findVisibleFragment(): Fragment? {
        return mBinding?.tabs?.currentlyVisibleFragment
    }

    /**
     * With recreate false, the tabs are added and bound to the fragment manager, starting on the
     * saved tab. With true, the flag is set and the activity recreates itself, going through
     * onSaveInstanceState and onCreate again.
     */
    private fun setupTabs(instance: Bundle?, recreate: Boolean = false) {
        if (!recreate) {
            // A missing or unknown saved name falls back to ELEC_USAGE.
            val tab = NavigationTab.byName(instance?.getString("TAB")) ?: NavigationTab.ELEC_USAGE
            mBinding?.tabs?.addNavigationTabs(NavigationTab.getTabs())
            mBinding?.tabs?.setupWithFragmentNavController(instance, supportFragmentManager, R.id.content, tab)
            mBinding?.tabs?.setNotificationBackgroundColor(Color.RED)
        } else {
            recreating = true
            recreate()
        }
    }

    /**
     * A URI in the intent takes priority. Shortcut extras are looked at only when
     * handlePossibleUri does not handle it. A null intent does nothing.
     */
    private fun handleIntent(intent: Intent?) {
        intent?.let {
            if (!handlePwlyUri(it)) {
                handleShortcut(it.extras)
            }
        }
    }

    private fun handlePwlyUri(intent: Intent): Boolean = handlePossibleUri(intent)

    /**
     * The shortcut id comes from the given extras and is reported to ShortcutManager on API 25 and
     * higher. The tab index, though, is read from the activity's current intent, which gives -1
     * when absent. Returns true only when a tab switch happened.
     */
    private fun handleShortcut(extras: Bundle?): Boolean {
        if (extras != null && extras.containsKey(EXTRA_SHORTCUT_ID)) {
            val shortcutId = extras.getString(EXTRA_SHORTCUT_ID)

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                reportShortcutUsed(shortcutId)
            }

            // For example, EXTRA_TAB = 2 selects position 2 with animation and removes the extra.
            // A missing extra gives -1, which leaves the tab unchanged and returns false.
            val tab = intent.extras!!.getInt(EXTRA_TAB, -1)
            intent.removeExtra(EXTRA_TAB)
            if (tab != -1) {
                mBinding?.tabs?.setCurrentItem(tab, true)
                return true
            }
        }

        return false
    }

    private fun mviOnResume() {
        // Both observers are set up on every onResume, before the certificate read starts.
        // Rendering either state can dispatch ConnectToMqttAction.
        observeViewModel(
            keyStoreViewModel,
            { renderKeyStoreState(it) },
            { it.printStackTrace() }
        )

        observeViewModel(
            mqttConnectionViewModel,
            { renderMqttConnectionState(it) },
            { it.printStackTrace() }
        )

        // Connect to MQTT once the saved cert and private key can be read
        getOldCertAndPrivateKey()
    }

    /**
     * Subscribes and observes on the IO scheduler, because the outcome is only logged and no UI is
     * touched. Outcome types other than Success and Fail are not logged.
     */
    private fun sendIsAppOpen() {
        sendIsAppOpenUseCase
            .execute()
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe({outcome ->
                when (outcome) {
                    is Outcome.Success -> {
                        Log.i(tag(), "Success for isAppOpen:: $outcome")
                    }
                    is Outcome.Fail<*> -> {
                        Log.e(tag(), "Fail for isAppOpen:: $outcome")
                    }
                }
            }, {
                it.printStackTrace()
            })
            .attachToLifecycle(this)
    }

    /**
     * Each sync status is fetched on IO and published to RxBus on the main thread. Errors are
     * logged through tloge.
     */
    private fun fetchAmrGasSyncStatus() {
        fetchAmrGasSyncStatusUseCase
            .execute()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ RxBus.publish(it) }, {
                it.tloge()
            })
            .attachToLifecycle(this)
    }

    /**
     * Uses the same threading as fetchAmrGasSyncStatus, with the named consumer objects handling
     * results and errors.
     */
    private fun fetchGasAmrLiveData() {
        fetchGasAmrLiveDataUseCase
            .execute()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(HomeActivityFetchGasAmrLiveDataPublisher, HomeActivityFetchGasAmrLiveDataErrorLogger)
            .attachToLifecycle(this)
    }

    /**
     * Same pattern as fetchGasAmrLiveData, for instantaneous demand.
     */
    private fun fetchInstantaneousDemand() {
        fetchInstantaneousDemandUseCase
            .execute()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(HomeActivityFetchInstantaneousDemandPublisher, HomeActivityFetchInstantaneousDemandErrorLogger)
            .attachToLifecycle(this)
    }

    /**
     * Same pattern as fetchGasAmrLiveData, for live minute summations.
     */
    private fun fetchLiveMinuteSummations() {
        fetchLiveMinuteSummationsUseCase
            .execute()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(HomeActivityFetchLiveMinuteSummationsPublisher, HomeActivityFetchLiveMinuteSummationsErrorLogger)
            .attachToLifecycle(this)
    }

    /**
     * The branches are checked in order, so idle, loading or error win over loaded. For example, a
     * state with loading true and a loaded value does nothing. Only a loaded state asks for an
     * MQTT connection.
     */
    private fun renderKeyStoreState(state: KeyStoreState) {
        when {
            state.idle -> {}
            state.loading -> {}
            state.error != null -> {}
            state.loaded != null -> {
                mqttConnectionViewModel.dispatch(MVIActivityAction.ConnectToMqttAction)
            }
        }
    }

    /**
     * Each connected render starts new app-open, minute-summation and demand subscriptions. The
     * gas branches run only when a gas sniffer is present.
     */
    private fun renderMqttConnectionState(state: MqttConnectionState) {
        when {
            state.idle -> {}
            state.connecting -> {}
            state.error != null -> {}
            state.connected != null -> {
                sendIsAppOpen()

                fetchLiveMinuteSummations()

                fetchInstantaneousDemand()

                // While syncing, the stored status is published at once and then fetched for
                // updates. Otherwise live gas data is fetched, and the sync is published as
                // complete.
                if (DordavioApp.gasSniffer != null) {
                    if (isAmrGasSyncing()) {
                        RxBus.publish(gasAmrSyncStatus())
                        fetchAmrGasSyncStatus()
                    } else {
                        fetchGasAmrLiveData()

                        val timestampMs = DateTime.now().millis
                        val pct = 100

                        // Not syncing: report the sync as complete.
                        RxBus.publish(AmrGasSyncStatus(pct, timestampMs))
                    }
                }
            }
        }
    }

    /**
     * For example, status 40 gives true. Status 100 gives false, and so does a site with no AMR
     * sync object, because gasAmrSyncStatus then reports 100.
     */
    private fun isAmrGasSyncing(): Boolean = gasAmrSyncStatus().status < 100

    private fun gasAmrSyncStatus(): AmrGasSyncStatus {
        // Requires an AMR device whose state holds a "sync.status" object; if there is no such
        // device or key, the sync is reported as complete. For example,
        // {"status": 40, "timestamp": T} gives AmrGasSyncStatus(40, T), which isAmrGasSyncing
        // reports as still syncing.
        val amrSyncObj = DordavioApp.site?.devices?.find { it.isAmr }?.state?.get(sync_state) as? JsonObject
            ?: return AmrGasSyncStatus(100, DateTime.now().millis)
        // The status is read as an Int percentage and the timestamp as a Long, as stored in the
        // device's state object.
        val pct = amrSyncObj.get(sync_state_status).asInt
        val timestampMs = amrSyncObj.get(sync_state_timestamp).asLong

        return AmrGasSyncStatus(pct, timestampMs)
    }

    /**
     * The order of steps: clear the old cert, start MVI, resume the tabs (recreating if they
     * refuse), handle the intent, then the energy-bridge, message, coaching, preference,
     * demand-response and returns badges.
     */
    override fun onResume() {
        super.onResume()

        clearExpiredCert()

        mviOnResume()

        // When the tabs report false from onResume, the activity recreates itself through
        // setupTabs, and MENU becomes the saved tab.
        if (mBinding?.tabs?.onResume() == false) {
            setupTabs(null, true)
        }

        handleIntent(intent)

        // Becomes true only when an energy bridge exists and its demand subscription was assigned.
        var energyBridgeSubscriptionSet = false
        DordavioApp.energyBridge?.let { eb ->
            if (!hasEb) {
                hasEb = true
                reloadElecUsage()
            }

            if (DordavioApp.gasSniffer != null) {
                if (!hasSniffer) {
                    hasSniffer = true
                    reloadGasUsage()
                }
            } else {
                if (hasSniffer) {
                    hasSniffer = false
                    reloadGasUsage()
                }
            }

            // Each demand update is shown as a badge on the electricity tab, but only when the
            // preference has set mPostDemand and that tab is not current. For example, a reading
            // of 1234 posts "1234 W", coloured by colorForUsageBadge.
            demandSubscription = eb.onInstantDemandUpdated()
                    .compose(RxHelpers.obBackground())
                    .subscribe({
                        // A null reading becomes 0 and shows "0 W".
                        val current = it.second?.toInt() ?: 0

                        if (mPostDemand && mBinding?.tabs?.currentTab != NavigationTab.ELEC_USAGE) {
                            postNotificationToTab(
                                String.format(Locale.US, "%d W", current),
                                NavigationTab.ELEC_USAGE,
                                colorForUsageBadge(it.second)
                            )
                        }
                    }, Throwable::printStackTrace)
            energyBridgeSubscriptionSet = demandSubscription != null
        }

        // With no energy bridge, both usage tabs are reloaded once if a bridge that was present
        // has gone; otherwise whether a bridge request is pending is recorded.
        if (!energyBridgeSubscriptionSet) {
            when {
                hasEb -> {
                    hasEb = false
                    reloadElecUsage()
                    reloadGasUsage()
                }
                // hasEbRequest is recomputed only while it is false and hasEb is false. Once true,
                // it stays true, because only this line and the initializer set it.
                !hasEbRequest -> hasEbRequest = DordavioApp.site?.getRequestsForType(Asset.Type.ENERGY_BRIDGE)
                            ?.let { it.size > 0 } ?: false
            }
        }

        // Listens on the DATA contract for LIVE_MINUTE_SUMMATION messages whose TYPE is the
        // energy-bridge live type or ENERGY_METER. onPause releases this subscription.
        messageSubscription = RxMessageMonitor
                .monitor(ContractCollection(Contracts.Contract.DATA))
                .filter { Contracts.Action.LIVE_MINUTE_SUMMATION == it.obj }
                .filter {
                    val type = it.data.getString(Contracts.LiveMinuteSummation.TYPE)
                    Site.LIVE_TYPE_ENERGY_BRIDGE == type || Asset.Type.ENERGY_METER.name == type
                }
                .subscribe({
                    reloadElecUsage(false)
                }, {
                    it.printStackTrace()
                })

        // Shown only when the CoachingFeed feature is enabled and the tab exists. A count above
        // zero becomes a numeric badge; zero posts nothing.
        if (ChannelManager.getInstance().isFeatureEnabled(Feature.CoachingFeed) &&
            mBinding?.tabs?.hasTab(NavigationTab.COACHING_FEED) == true) {

            disposables?.add(
                    PowerCore.apiClient().newDordavioAdvisorCardCount()
                            .filter { it > 0 }
                            .subscribe({
                                postNotificationToTab(
                                        String.format(Locale.US, "%d", it),
                                        NavigationTab.COACHING_FEED)
                            }, {
                                it.printStackTrace()
                            })
            )
        }

        // Every emitted value of "new_ui_demand_notify" goes to updatePostDemand, which sets the
        // flag read by the demand subscription.
        mRxPrefs?.getBoolean("new_ui_demand_notify")?.let {
            prefSubscription = it.asObservable().subscribe(
                        { postDemand -> updatePostDemand(postDemand) },
                        Throwable::printStackTrace
            )
        }

        // Demand-response events are wrapped in the sorted order. An event is marked stored when
        // its gotItValue is in the saved "dr_card_id_list". If no list is saved, nothing is
        // marked.
        DordavioApp.site?.let { site ->
            val drEvents: List<DemandResponseEvent> = site.demandResponseEvents
            val events = mutableListOf<DrEvent>()

            DemandResponseEventSortedList(drEvents).mapTo(events) { e -> DrEvent(e) }

            val ids = SettingsHelper.getPreferences(AppState.context).getStringSet("dr_card_id_list", null)
            events.forEach { event ->
                ids?.forEach { id -> if (event.demandResponseEvent.gotItValue() == id) event.stored = true }
            }
            // An event counts when it is not stored and not expired, and is either not yet acted
            // upon or acted upon and opted in. For example, an unexpired event that was opted out
            // of does not count.
            if (events.filter {
                        if (it.stored) {
                            false
                        } else if (it.demandResponseEvent.isExpired()) {
                            false
                        } else if (it.demandResponseEvent.hasActedUpon()) {
                            it.demandResponseEvent.isOptedIn
                        } else {
                            true
                        }
                    }.isNotEmpty()) {
                if (mBinding?.tabs?.hasTab(NavigationTab.DEVICES) == true) {
                    mBinding?.tabs?.handleDrNotification(NavigationTab.DEVICES.position, true)
                    // The Devices badge text is always "0" here, alongside the DR notification
                    // flag.
                    postNotificationToTab(String.format(Locale.US, "%d", 0), NavigationTab.DEVICES)
                }
            } else {
                // Clears the DR flag on the Devices position whether or not that tab exists.
                mBinding?.tabs?.handleDrNotification(NavigationTab.DEVICES.position, false)
            }
        }

        handleActiveReturns()
    }

    /**
     * Releases the three subscriptions opened in onResume and nulls them, so the next onResume
     * assigns new ones. This happens before super.onPause.
     */
    override fun onPause() {
        releaseSubscription(demandSubscription)
        releaseSubscription(messageSubscription)
        releaseSubscription(prefSubscription)
        demandSubscription = null
        messageSubscription = null
        prefSubscription = null
        super.onPause()
    }

    /**
     * The fields are typed Any? because they may hold an RxJava 2 Disposable or an RxJava 1
     * Subscription. Null and other types are ignored.
     */
    private fun releaseSubscription(subscription: Any?) {
        when (subscription) {
            is Disposable -> subscription.dispose()
            is rx.Subscription -> subscription.unsubscribe()
        }
    }

    /**
     * Storing the flag decides whether demand badges post. Turning it off clears the electricity
     * badge at once.
     */
    private fun updatePostDemand(post: Boolean) {
        mPostDemand = post

        if (mPostDemand) {
            // isSet is false when the key is absent, or when mRxPrefs is null. The first enable
            // therefore writes the key and tracks the stat; later enables find the key set and
            // skip both.
            if (!(mRxPrefs?.getBoolean("tracked_demand_badge_enabled")?.isSet ?: false)) {
                SettingsHelper.getPreferences(this)
                        .edit()
                        .putBoolean("tracked_demand_badge_enabled", true)
                        .apply()

                StatTracker.track("experimental", "demand_badge_enabled")
            }
        } else {
            removeNotificationFromTab(NavigationTab.ELEC_USAGE)
        }
    }

    /**
     * Defaults give a red badge with a single space. handleActiveReturns relies on these for the
     * MENU badge. A tab position outside the bar's range throws IndexOutOfBoundsException, which
     * is caught and printed.
     */
    private fun postNotificationToTab(text: String = " ",
                                      tab: NavigationTab,
                                      @ColorInt color: Int = Color.RED) {
        val notification = AHNotification.Builder()
                .setText(text)
                .setBackgroundColor(color)
                .build()

        try {
            mBinding?.tabs?.setNotification(notification, tab.position)
        } catch (e: IndexOutOfBoundsException) {
            e.printStackTrace()
        }
    }

    /**
     * Setting empty text removes the badge. Out-of-range positions are caught the same way as when
     * posting.
     */
    private fun removeNotificationFromTab(tab: NavigationTab) {
        try {
            mBinding?.tabs?.setNotification("", tab.position)
        } catch (e: IndexOutOfBoundsException) {
            e.printStackTrace()
        }
    }

    private fun internalEnableDemandNotify() {
        if (!(mRxPrefs?.getBoolean("new_ui_demand_notify")?.isSet ?: false) &&
                SettingsHelper.isBlu3print()) {
            SettingsHelper.getPreferences(this)
                    .edit()
                    .putBoolean("new_ui_demand_notify", true)
                    .apply()
        }
    }

    /**
     * Only called on API 25 and higher. The lazy manager below is null on lower levels.
     */
    @TargetApi(Build.VERSION_CODES.N_MR1)
    private fun reportShortcutUsed(shortcutId: String?) {
        mShortcutManager?.reportShortcutUsed(shortcutId)
    }

    /**
     * Computed once on first use and then reused.
     */
    private val mShortcutManager: ShortcutManager? by lazy {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            getSystemService(ShortcutManager::class.java)
        } else {
            null
        }
    }

    /**
     * Below KITKAT, and until the user has acknowledged it, a dialog that cannot be cancelled is
     * shown. Pressing OK stores the flag, so the dialog does not return.
     */
    private fun checkApiLevelAgainstMinimum() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT &&
            !SettingsHelper.getPreferences(this).getBoolean("yes_i_hacked_min_sdk", false)
        ) {
            AlertDialog.Builder(this, R.style.AppTheme_Dialog_Alert)
                .setTitle(R.string.unsupported_android_version_dialog_title)
                .setMessage(R.string.unsupported_android_version_dialog_summary)
                .setPositiveButton(android.R.string.ok) { _, _ ->
                    SettingsHelper.getPreferences(this)
                        .edit()
                        .putBoolean("yes_i_hacked_min_sdk", true)
                        .apply()
                }
                .setCancelable(false)
                .create()
                .show()
        }
    }

    /**
     * The usage-data clear, with billing-cycle data first and then all data via andThen, runs on
     * IO independently of the session restart. The current site is marked backgrounded before the
     * new id is selected.
     */
    override fun switchSites(site: com.dordavio.blueprint.apiclient.models.access.Site) {
        Toast.makeText(this, "Switching sites...", Toast.LENGTH_LONG).show()

        usageRepository.clearBillingCycleData()
            .andThen(usageRepository.clearAllData())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ }, {
                it.printStackTrace()
            })

        DordavioApp.site?.backgrounded()
        DordavioApp.customer?.setSelectedSite(site.id)

        // restartSession returns an RxJava 1 stream, hence the RxJava 1 main-thread scheduler. The
        // app is relaunched on success and on error; only success tracks the stat.
        SettingsHelper.restartSession(this)
            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe({
                StatTracker.track("app", "site_switch")
                LauncherUtil.rebirth(this, true)
            }, {
                it.printStackTrace()
                LauncherUtil.rebirth(this, true)
            })
    }

    /**
     * Passes a single null, which is dropped, so only the tab conditions decide.
     */
    private fun reloadElecUsage() {
        reloadElecUsage(null)
    }

    /**
     * Non-null extra conditions are collected together with "has the ELEC_USAGE tab" and "it is
     * current". The tab is refreshed only when all are true. For example, on the gas tab the
     * second check is false, so nothing reloads.
     */
    private fun reloadElecUsage(vararg extraAsserts: Boolean?) {
        val asserts = mutableListOf<Boolean>()
        extraAsserts.forEach { it?.let { it1 -> asserts.add(it1) } }
        asserts.add(mBinding?.tabs?.hasTab(NavigationTab.ELEC_USAGE) ?: false)
        asserts.add(mBinding?.tabs?.currentTab == NavigationTab.ELEC_USAGE)

        if (asserts.all { it }) {
            mBinding?.tabs?.onResume()
            mBinding?.tabs?.refreshTab(NavigationTab.ELEC_USAGE)
        }
    }

    /**
     * Same rule as reloadElecUsage for the gas tab, without extra conditions.
     */
    private fun reloadGasUsage() {
        val asserts = mutableListOf<Boolean>()
        asserts.add(mBinding?.tabs?.hasTab(NavigationTab.GAS_USAGE) ?: false)
        asserts.add(mBinding?.tabs?.currentTab == NavigationTab.GAS_USAGE)

        if (asserts.all { it }) {
            mBinding?.tabs?.onResume()
            mBinding?.tabs?.refreshTab(NavigationTab.GAS_USAGE)
        }
    }

    /**
     * When the subscription requires a return and MENU is not current, a blank red badge goes on
     * MENU. When MENU is current, the badge is left as it is. Without that need, it is removed.
     */
    private fun handleActiveReturns() {
        val subscription = AppState.subscription

        if (subscription != null && subscription.requiresReturn) {
            if (mBinding?.tabs?.currentTab != NavigationTab.MENU) {
                postNotificationToTab(tab = NavigationTab.MENU)
            }
        } else {
            removeNotificationFromTab(NavigationTab.MENU)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // 32-bit window format with dithering
        window?.setFormat(PixelFormat.RGBA_8888)
        window?.setFlags(WindowManager.LayoutParams.FLAG_DITHER,
            WindowManager.LayoutParams.FLAG_DITHER)
    }

    /**
     * Does nothing when the tab is hidden; an already current Devices page is bumped to handle the link.
     */
    val tabSwitcher: (NavigationTab) -> Unit = { tab ->
        if (NavigationTab.isTabVisible(tab)) {
            if (mBinding?.tabs?.currentTab != tab) {
                mBinding?.tabs?.setCurrentItem(tab.position, true)
            } else (findVisibleFragment() as? DeviceManagerFragment)?.onBump()
        }
    }

    private val webviewVm: WebNavigationViewModel by lazy {
        ViewModelProviders.of(this,
            BaseViewModelFactory { WebNavigationViewModel.create() })[WebNavigationViewModel::class.java]
    }

    /**
     * Set only by setupTabs(recreate = true) and cleared in onCreate. onSaveInstanceState reads
     * it.
     */
    private var recreating: Boolean = false
    private var mRxPrefs: RxSharedPreferences? = null
    private var mBinding: ActivityHomeBinding? = null
    /**
     * Stays false until the "new_ui_demand_notify" preference emits true.
     */
    private var mPostDemand: Boolean = false
    /**
     * Holds either an RxJava 1 or an RxJava 2 handle. See releaseSubscription.
     */
    private var demandSubscription: Any? = null
    private var messageSubscription: Any? = null
    private var prefSubscription: Any? = null
    /**
     * Initial presence is taken from app state when the activity is constructed. onResume compares
     * against it to detect changes.
     */
    private var hasSniffer: Boolean = DordavioApp.gasSniffer != null
    private var hasEb: Boolean = DordavioApp.energyBridge != null
    /**
     * Tells whether the site has any pending energy-bridge requests. An empty list or a missing
     * site gives false.
     */
    private var hasEbRequest: Boolean = DordavioApp.site
        ?.getRequestsForType(Asset.Type.ENERGY_BRIDGE)
        ?.let { it.size > 0 }
        ?: false

    companion object {
        val LOG_TAG = HomeActivity::class.java.simpleName
        const val EXTRA_SHORTCUT = "shortcut"
        const val EXTRA_SHORTCUT_ID = "shortcut_id"
        /**
         * Holds a tab position as an Int. handleShortcut reads it with -1 as the default.
         */
        const val EXTRA_TAB = "tab"
        const val EXTRA_SHORTCUT_DEVICE_UUID = "shortcut_uuid"
    }
}
