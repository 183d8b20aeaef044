/*
 * Base activity that makes sure a customer is loaded before the screen is used, and restarts the
 * launch sequence through LauncherUtil.rebirth when it is not. While resumed, it listens for
 * DR_EVENTS_UPDATED data messages and checks the intent extras, or failing that the selected
 * site's pending demand response events, to show a NotificationAlertDialog. Button clicks in that
 * dialog return through onActionClicked and are handled by event type. The dialog is created in
 * onCreate before onResume can use it. The message listener and page-view timing are started in
 * onResume and ended in onStop. Back presses go first to web navigation, then to the visible
 * fragment and its first child.
 */
package com.dordavio.blueprint

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Message
import android.util.Log

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders

import com.dordavio.blueprint.commons.messaging.collections.ContractCollection
import com.dordavio.blueprint.commons.messaging.contract.Contracts
import com.dordavio.blueprint.commons.messaging.contract.Data
import com.dordavio.blueprint.commons.messaging.interfaces.MessageListener
import com.dordavio.blueprint.commons.messaging.monitor.MessageMonitor
import com.dordavio.blueprint.devices.model.energybridge.EnergyBridge
import com.dordavio.blueprint.domain.customer.DordavioCustomer
import com.dordavio.blueprint.domain.customer.Site
import com.dordavio.blueprint.domain.customer.demandresponse.DemandResponseEvent
import com.dordavio.blueprint.domain.launchPwlyUri
import com.dordavio.blueprint.extensions.NotificationButtonOption
import com.dordavio.blueprint.extensions.bundleToNotificationInfo
import com.dordavio.blueprint.extensions.convertDrOffsetIfNeeded
import com.dordavio.blueprint.extensions.validPayload
import com.dordavio.blueprint.network.PowerCore
import com.dordavio.blueprint.rewrite.logi
import com.dordavio.blueprint.tools.gcm.notification.EventType
import com.dordavio.blueprint.tools.gcm.notification.NotificationUtils
import com.dordavio.blueprint.util.LauncherUtil
import com.dordavio.blueprint.util.OnBackPressedListener
import com.dordavio.blueprint.util.SettingsHelper
import com.dordavio.blueprint.util.customtabs.CustomTabActivityHelper
import com.dordavio.blueprint.util.customtabs.CustomTabsHelper
import com.dordavio.blueprint.util.customtabs.WebViewFallback
import com.dordavio.blueprint.util.rxjava.LifecycleSubscription
import com.dordavio.blueprint.viewmodel.BaseViewModelFactory
import com.dordavio.blueprint.web.WebNavigationViewModel
import com.dordavio.blueprint.widget.dialog.NotificationAlertDialog
import com.trello.rxlifecycle.components.support.RxAppCompatActivity

import io.reactivex.disposables.CompositeDisposable

/**
 * Ensures the DordavioCustomer Object is present and prepares the UI.
 */
open class CustomerAwareActivity : RxAppCompatActivity(), NotificationAlertDialog.OnActionClickedListener, AnalyticsPageView {
    private val LOG_TAG: String = CustomerAwareActivity::class.java.simpleName

    /**
     * Only active between onResume and onStop. It calls checkPendingDrEvents with no bundle, so
     * only the site's pending list is checked, never the intent extras; other message types are
     * ignored.
     */
    private val listener = object : MessageListener {
        override fun onMessageBroadcast(msg: Message) {
            when (msg.what) {
                // Data message that triggers a re-check for pending DR events
                Data.DR_EVENTS_UPDATED -> checkPendingDrEvents()
            }
        }
    }

    override var pageViewStartTime: Long? = null

    protected var subscriptions: LifecycleSubscription? = null

    protected var disposables: CompositeDisposable? = null

    var isBeingDestroyed = false
        private set

    override val eventTag: String? = null

    /**
     * Read from DordavioApp on every access rather than cached, so a customer cleared elsewhere
     * shows up as null on the next check.
     */
    val customer: DordavioCustomer?
        get() = DordavioApp.customer

    val selectedSite: Site?
        get() = DordavioApp.site

    open val energyBridge: EnergyBridge?
        get() = selectedSite?.energyBridge

    private var mNotificationDialog: NotificationAlertDialog? = null

    /**
     * When false, onResume skips startPageView, but onStop still calls endPageView.
     */
    var lifecycleTriggerStart = true

    /**
     * Returns false only when there is no customer and the intent extra "skipLru" is not true; a
     * missing intent or missing extras count as skipLru false. A false result also sets
     * isBeingDestroyed.
     */
    private fun isCustomerInLru(): Boolean {
        val skipLruCheck = intent?.extras?.getBoolean("skipLru", false) ?: false

        if (customer == null && !skipLruCheck) {
            Log.e(LOG_TAG, "Customer was cleared from LruCache. Restarting launch sequence.")
            isBeingDestroyed = true
            return false
        }

        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate. Setup below continues even after rebirth is called.
        if (!isCustomerInLru()) {
            LauncherUtil.rebirth(this, true)
        }

        super.onCreate(savedInstanceState)
        subscriptions = LifecycleSubscription.fromActivity(this)
        disposables = CompositeDisposable()

        if (mNotificationDialog == null) {
            mNotificationDialog = NotificationAlertDialog(this, this)
        }
    }

    override fun onResume() {
        super.onResume()

        if (lifecycleTriggerStart) {
            startPageView()
        }

        // Registered for the DATA contract only, matching the single message type the listener
        // handles.
        MessageMonitor.register(listener, ContractCollection(Contracts.Contract.DATA))

        NotificationUtils.clearPendingNotifications(this)

        // With a customer present, extras from the current intent, such as a tapped notification,
        // take precedence over the site's pending events.
        if (!isCustomerInLru()) {
            LauncherUtil.rebirth(this)
        } else {
            checkPendingDrEvents(intent?.extras)
        }
    }

    /**
     * Default null sends back presses straight to the platform behaviour unless web navigation can
     * go back.
     */
    open fun findVisibleFragment(): Fragment? {
        return null
    }

    private fun handleFragment(fragment: Fragment?) {
        // Because && short-circuits, the fragment itself is only asked when its first child did
        // not consume the press. Default back runs only if neither consumed it.
        if (isChildIgnoringBackPressed(fragment) && isFragmentIgnoringBackPressed(fragment)) {
            super.onBackPressed()
        }
    }

    /**
     * View model tracking in-app web navigation, used for back handling.
     */
    private val webviewVm: WebNavigationViewModel by lazy {
        // ViewModelProviders ties the instance to this activity's store, so the factory runs only
        // when no instance exists yet and web history survives recreation.
        ViewModelProviders.of(
            this, BaseViewModelFactory(
                WebNavigationViewModel@{
                    WebNavigationViewModel.create()
                }
            )
        ).get(WebNavigationViewModel::class.java)
    }

    override fun onBackPressed() {
        // Order matters: in-app web history is unwound before any fragment sees the press.
        when {
            webviewVm.canNavigateBack() -> webviewVm.goBack()
            findVisibleFragment() == null -> super.onBackPressed()
            else -> handleFragment(findVisibleFragment())
        }
    }

    private fun isFragmentIgnoringBackPressed(fragment: Fragment?): Boolean {
        // True means "did not consume". This covers a null fragment, one that is not an
        // OnBackPressedListener, or a listener whose onBackPressed returned false.
        return fragment == null || fragment !is OnBackPressedListener || !fragment.onBackPressed()
    }

    private fun isChildIgnoringBackPressed(fragment: Fragment?): Boolean {
        // A detached fragment (activity null) or one with no children counts as ignoring. Only
        // fragments[0] of the child manager is consulted.
        if (fragment != null && fragment.activity != null) {
            val childFragmentManager = fragment.childFragmentManager
            if (!childFragmentManager.fragments.isEmpty()) {
                return isFragmentIgnoringBackPressed(childFragmentManager.fragments[0])
            }
        }
        return true
    }

    override fun onStop() {
        super.onStop()

        endPageView()
        MessageMonitor.unregister(listener)
    }

    override fun onDestroy() {
        super.onDestroy()

        isBeingDestroyed = false
        subscriptions?.unsubscribe()
        disposables?.clear()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent so the following onResume reads the new extras in
        // checkPendingDrEvents.
        setIntent(intent)
    }

    private fun checkPendingDrEvents(bundle: Bundle? = null) {
        // The site fallback runs only when the extras yield no valid payload; a valid but
        // already-acted-upon event still suppresses it.
        if (bundle != null) {
            if (!showNotificationDialog(bundle)) {
                checkSiteForDr()
            }
        } else {
            checkSiteForDr()
        }
    }

    /**
     * Only the first pending event is shown. Its data is packed into a Bundle shaped like a
     * notification payload so showNotificationDialog handles both sources alike. For example, an
     * event with a null setpointOffset is sent with offset 0.
     */
    private fun checkSiteForDr() {
        if (selectedSite != null) {
            val drEvents = selectedSite!!.pendingDemandResponseEvents
            if (drEvents != null && drEvents.size > 0) {
                val demandResponseEvent = drEvents[0]
                val extras = Bundle().apply {
                    putInt("eventId", demandResponseEvent.id)
                    putInt("eventType", EventType.DR_EVENT.id)
                    putBundle("eventSpecifics", Bundle().apply {
                        putLong("startTime", demandResponseEvent.startDate.millis)
                        putLong("endTime", demandResponseEvent.endDate.millis)
                        putInt("setpointOffset", demandResponseEvent.setpointOffset ?: 0)
                    })
                }
                showNotificationDialog(extras)
            }
        }
    }

    private fun showNotificationDialog(extras: Bundle?): Boolean {
        if (extras != null) {
            // Applied before the dialog reads the extras, so the dialog and validPayload both see
            // the converted bundle.
            extras.convertDrOffsetIfNeeded()

            mNotificationDialog?.processExtras(extras)
            if (extras.validPayload()) {
                var isNotSeenEvent = true
                // An id matching an event already acted upon marks it as seen: the dialog stays
                // hidden, but true is still returned so the site fallback is skipped. Without a
                // site no event has been acted upon.
                for (demandResponseEvent in selectedSite?.actedUponDemandResponseEvents.orEmpty()) {
                    if (demandResponseEvent.id == extras.getInt("eventId")) {
                        logi("DR STORED")
                        isNotSeenEvent = false
                    }
                }

                if (isNotSeenEvent) {
                    mNotificationDialog?.show()
                }

                return true
            } else {
                // An invalid payload hides any dialog still showing from an earlier event, and
                // false is returned.
                mNotificationDialog?.let {
                    if (it.isShowing) it.dismiss()
                }
            }
        }

        return false
    }

    override fun onActionClicked(option: NotificationButtonOption?, event: Bundle) {
        // Clears the intent so a later onResume finds no extras and falls back to the site's
        // pending events instead of re-showing this notification.
        setIntent(null)

        when (EventType.lookup(event.getInt("eventType"))) {
            // Any button restarts at LaunchActivity and finishes this activity.
            EventType.USAGE_DATA_LOADED -> {
                startActivity(Intent(this, LaunchActivity::class.java))
                finish()
            }
            EventType.GENERIC_CTA -> {
                // Only the positive button opens the callToActionUrl from eventSpecifics, in a
                // custom tab with WebViewFallback.
                if (option?.which == DialogInterface.BUTTON_POSITIVE) {
                    CustomTabActivityHelper.openCustomTab(
                        this,
                        CustomTabsHelper.createCustomTabIntent(this, true),
                        Uri.parse(event.getBundle("eventSpecifics")?.getString("callToActionUrl")),
                        WebViewFallback()
                    )
                }
            }
            EventType.DR_EVENT -> {
                if (selectedSite != null) {
                    val notification = event.bundleToNotificationInfo()
                    val demandResponseEvents: List<DemandResponseEvent> = selectedSite!!.demandResponseEvents
                    val eventSpecifics: Bundle = notification.event?.getBundle("eventSpecifics") ?: Bundle()

                    // Missing times default to -1. Missing customer, site and notification ids
                    // default to 0 below.
                    val start = eventSpecifics.getLong("startTime", -1L)
                    val end = eventSpecifics.getLong("endTime", -1L)

                    val demandResponseEvent = DemandResponseEvent.create().run {
                        customerId = PowerCore.apiClient().customerId ?: 0
                        customerSiteId = PowerCore.apiClient().customerSiteId ?: 0
                        eventId = notification.id ?: 0
                        optedActionDate = null
                        startingAt(start)
                        endingAt(end)
                        build()
                    }

                    // Adds the rebuilt event only when the site has no event with the same id, so
                    // repeated clicks on one alert do not duplicate it.
                    if (demandResponseEvents.isEmpty() || demandResponseEvents.none { dr -> dr.id == demandResponseEvent.id }) {
                        selectedSite?.addDemandResponseEvent(demandResponseEvent)
                    }
                    // Remember the DR event whose alert has been seen.
                    SettingsHelper.getPreferences(this).edit()
                        .putString("last_dr_start_epoch", demandResponseEvent.alertSeenPrefValue())
                        .apply()

                    if (option?.which == DialogInterface.BUTTON_POSITIVE) {
                        deepLinkToDrCard()
                    }
                }
            }
            else -> {
            }
        }
    }

    private fun deepLinkToDrCard() {
        // Joins two string resources as "host/path" and hands the result to launchPwlyUri.
        val host = getString(R.string.my_devices_uri_host)
        val path = getString(R.string.dr_focus_uri_path)
        launchPwlyUri("$host/$path")
    }
}
