/*
 * Drives the devices page, which has a bridge row showing meter and live-demand state, a card that
 * guides the user through requesting, buying or upgrading for a bridge, a list of device
 * categories, and demand-response event cards. Lifecycle, page, connectivity and device-list
 * callbacks, along with a merged stream of bridge and gas-sniffer changes, redraw the page through
 * setupEnergyBridgeRow or setupDeviceList. setupDeviceList turns the current statuses and plan
 * into a journey. The journey's show method stores it in userJourneyStatus and draws the card
 * through handleEnergyBridgeCard, and onClick later reads that value to decide what the button
 * opens. The row methods share lastDemand, the issue snack and the demand subscription. Listeners
 * added in onPageEnter are removed in onPageExit, and the event timer started in onResume is
 * disposed in onPause.
 */
package com.dordavio.blueprint.devices.ui.manager

import com.dordavio.blueprint.domain.customer.demandresponse.DemandResponseEvent
import android.app.AlertDialog
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.f2prateek.rx.preferences.RxSharedPreferences
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.jakewharton.rxbinding.view.RxView
import com.dordavio.blueprint.BaseNavigationFragment
import com.dordavio.blueprint.DordavioApp
import com.dordavio.blueprint.NetworkConnectivityChangeCallbacks
import com.dordavio.blueprint.R
import com.dordavio.blueprint.apiclient.models.access.CustomerSubscription
import com.dordavio.blueprint.apiclient.models.access.Feature
import com.dordavio.blueprint.appstate.AppState
import com.dordavio.blueprint.commons.utils.NetworkUtil
import com.dordavio.blueprint.databinding.FragmentDeviceItemBinding
import com.dordavio.blueprint.databinding.FragmentDeviceManagerBinding
import com.dordavio.blueprint.devices.ui.manager.adapter.DeviceManagerAdapter
import com.dordavio.blueprint.devices.ui.manager.constants.Status
import com.dordavio.blueprint.devices.ui.manager.items.DeviceItem
import com.dordavio.blueprint.devices.ui.manager.items.Item
import com.dordavio.blueprint.domain.Section
import com.dordavio.blueprint.domain.customer.Site
import com.dordavio.blueprint.domain.customer.features.ChannelManager
import com.dordavio.blueprint.extensions.hasEnergyBridgeRequests
import com.dordavio.blueprint.extensions.launchAddDevice
import com.dordavio.blueprint.mqttdevices.device.metadata.Type
import com.dordavio.blueprint.rewrite.dr.model.DrEvent
import com.dordavio.blueprint.rewrite.dr.view.DemandResponseEpoxyController
import com.dordavio.blueprint.rewrite.dr.view.OnDrEventCTAListener
import com.dordavio.blueprint.rewrite.widgets.NonScrollingLayoutManager
import com.dordavio.blueprint.stats.StatTracker
import com.dordavio.blueprint.util.DemandResponseEventSortedList
import com.dordavio.blueprint.util.SettingsHelper
import com.dordavio.blueprint.widget.navigation.NavigationTab
import com.dordavio.blueprint.widgetsnew.snack.IssueSnack
import com.dordavio.blueprint.widgetsnew.widget.Toolbar
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.EnumSet
import java.util.UUID
import java.util.concurrent.TimeUnit
import rx.Subscription
import android.content.Intent
import android.os.Message
import com.dordavio.blueprint.commons.messaging.BroadcastManager
import com.dordavio.blueprint.commons.messaging.collections.ContractCollection
import com.dordavio.blueprint.commons.messaging.contract.Contracts
import com.dordavio.blueprint.commons.messaging.contract.Data
import com.dordavio.blueprint.commons.messaging.monitor.rx.RxMessageMonitor
import com.dordavio.blueprint.commons.rx.RxHelpers
import com.dordavio.blueprint.commons.utils.DateUtil
import com.dordavio.blueprint.devices.ui.settings.device.demandresponse.view.ApplianceInclusionActivity
import com.dordavio.blueprint.extensions.gone
import com.dordavio.blueprint.extensions.scaleIn
import com.dordavio.blueprint.mqtt.nucleus.Nucleus
import com.dordavio.blueprint.mqttdevices.zwave.bindings.thermostat.OperatingMode
import com.dordavio.blueprint.network.PowerCore
import com.dordavio.blueprint.tools.gcm.notification.EventAction
import com.dordavio.blueprint.domain.isPwly
import com.dordavio.blueprint.domain.resolveHost
import java.util.ArrayList
import rx.functions.Action1
import androidx.core.content.ContextCompat
import com.dordavio.blueprint.extensions.launchEbSettings
import com.dordavio.blueprint.extensions.visible
import com.dordavio.blueprint.prettyprint.TypefaceAdapter
import com.dordavio.blueprint.rewrite.core.Flavor
import com.dordavio.blueprint.widgetsnew.snack.IssueSnack.Issue
import com.dordavio.blueprint.widgetsnew.snack.Snack
import com.dordavio.blueprint.commons.rx.schedulers.BackgroundScheduler
import com.dordavio.blueprint.commons.usage.FuelType
import com.dordavio.blueprint.commons.utils.NumberUtil
import com.dordavio.blueprint.util.Tuple2
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList
import android.annotation.SuppressLint
import com.dordavio.blueprint.devices.model.energybridge.stateful.AMRState
import com.dordavio.blueprint.devices.model.energybridge.stateful.ZigbeeState
import com.dordavio.blueprint.extensions.getCompatColor
import com.dordavio.blueprint.extensions.invisible
import com.dordavio.blueprint.extensions.strings
import com.dordavio.blueprint.extensions.launchPlanSelection
import com.dordavio.blueprint.network.util.URLBuilder
import com.dordavio.blueprint.extensions.compatColors
import com.dordavio.blueprint.extensions.isVisible
import com.dordavio.blueprint.extensions.launchAssetRequestForEb
import com.dordavio.blueprint.extensions.launchEbPurchase
import com.dordavio.blueprint.extensions.launchFullEbSetup
import com.dordavio.blueprint.widgetsnew.widget.endWith
import android.widget.Toast
import com.dordavio.blueprint.devices.ui.alexa.AlexaActionsActivity
import com.dordavio.blueprint.devices.ui.control.DeviceControlActivity
import com.dordavio.blueprint.devices.ui.control.DoorControlActivity
import com.dordavio.blueprint.devices.ui.control.ThermostatControlActivity
import com.dordavio.blueprint.devices.ui.manager.add.AssetRequestActivity
import com.dordavio.blueprint.domain.customer.Site.DeviceListEvent
import com.dordavio.blueprint.domain.customer.assets.Asset
import com.dordavio.blueprint.extensions.launchEbSegue
import com.dordavio.blueprint.extensions.launchShop
import com.dordavio.blueprint.setup.device.zwave.HaDeviceSetupActivity
import com.dordavio.blueprint.widgetsnew.widget.shimmerWith


/**
 * Formats an event's span as day/month followed by the start and end times. For example, an event
 * on 5 March from 14:00 to 16:30 gives "5/3 2:00 PM-4:30 PM". Day and month are not zero-padded,
 * and the AM/PM marker follows the locale.
 */
val DemandResponseEvent.title: String get() = "${startDate.dayOfMonth}/${startDate.monthOfYear} " +
        "${startDate.toString("h:mm aa")}-${endDate.toString("h:mm aa")}"

/**
 * Implements the adapter's chevron callback, view clicks, the site's device-list events, swipe
 * refresh, demand-response card actions and connectivity callbacks. Each of these ends by
 * redrawing the row, the card, the list or the event cards.
 */
class DeviceManagerFragment : BaseNavigationFragment(), DeviceManagerAdapter.OnChevronClickListener,
    View.OnClickListener, Site.DeviceListListener, SwipeRefreshLayout.OnRefreshListener, OnDrEventCTAListener,
    NetworkConnectivityChangeCallbacks {

    private var mAddDeviceFab: FloatingActionButton? = null
    /**
     * Root of the included bridge row. onCreateView dereferences it with !!, so the layout must
     * contain the row's id.
     */
    private var mEbConnectedItem: ViewGroup? = null
    /**
     * DemandSummaryUpdater writes the row's summary through this binding. It is null until
     * onCreateView has run.
     */
    internal var mEbConnectedBinding: FragmentDeviceItemBinding? = null
    private var mBinding: FragmentDeviceManagerBinding? = null
    private var mAdapter: DeviceManagerAdapter? = null
    private var mIssueSnackbar: IssueSnack? = null
    /**
     * Set only by optOut. handleOptOutConfirm reads it after a successful request, which works
     * because that method is reached only from this dialog's positive button.
     */
    lateinit var alertDialog: AlertDialog
    /**
     * Holds the merged bridge and gas-sniffer change stream built by setup. Each setup call
     * unsubscribes it and then replaces it.
     */
    private var deviceSubscription: Subscription? = null
    private var tv_learnMoreTitle: AppCompatTextView? = null
    private var tv_learnMoreContent: AppCompatTextView? = null
    private var btn_learnMore: Button? = null
    private var tv_learnMoreHaveEb: TextView? = null
    private var drListShown = ArrayList<String>()
    /**
     * The filtered event cards last handed to drEventController. showDrEvents rebuilds it from the
     * site on every call.
     */
    private var drList: List<DrEvent> = emptyList()
    private lateinit var drEventController: DemandResponseEpoxyController
    /**
     * The journey the card currently shows. The show methods write it, and onClick(View) reads it
     * to pick the button's target. Its values are compared as string literals, so they must match
     * the strings used in handleEnergyBridgeCard and onClick.
     */
    private var userJourneyStatus = JOURNEY_EB_NOT_REQUESTED
    /**
     * The live demand stream from subDemand. At most one runs at a time, because subDemand
     * unsubscribes the previous stream before making a new one.
     */
    private var demandSub: Subscription? = null
    /**
     * The last instant demand value, written by subDemand and DemandSummaryUpdater and cleared in
     * onPageExit. While it is non-null, statusForDevice treats a missing bridge as DISCONNECTED
     * instead of EB_REQUIRED, and the row shows the value in watts.
     */
    var lastDemand: Double? = null
    /**
     * The last link handlePwlyUri acted on. Comparing against it stops the same URI from launching
     * a shortcut twice.
     */
    private var handlingUri: Uri? = null
    /**
     * The timer subscription from onResume. It is disposed in onPause and before each new
     * subscription, so only one refresh loop runs at a time.
     */
    private var drTimerDisposable: Disposable? = null

    /**
     * Emits at once and then every 20 seconds, delivered on the main thread. Each subscriber gets
     * its own independent interval.
     */
    val timer: Observable<Long> = Observable.interval(0, 20, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * Feature flags are read from ChannelManager on every access, so a change in the channel's
     * features takes effect at the next redraw.
     */
    private val mDeviceAddEnabled: Boolean
        get() = ChannelManager.getInstance().isFeatureEnabled(Feature.DeviceAdd)

    private val mUseAlternativeSources: Boolean
        get() = ChannelManager.getInstance().isFeatureEnabled(Feature.AlternativeEnergySources)

    private val mRealTimeEnabled: Boolean
        get() = ChannelManager.getInstance().isFeatureEnabled(Feature.RealTime)

    /**
     * These three getters query AppState on every access and may return null. checkSubscription,
     * showDevicesOrNot and showIssueSnackBar compare the current plan against them with isUpgrade
     * and equality.
     */
    private val minimumPlanRequiringBridge: CustomerSubscription?
        get() = AppState.minimumSubscriptionWith(Feature.DisableEbRequests, on = false)

    private val minimumPlanAllowingRealTime: CustomerSubscription?
        get() = AppState.minimumSubscriptionWith(Feature.RealTime, on = false)

    private val minimumPlanAllowingSmartHome: CustomerSubscription?
        get() = AppState.minimumSubscriptionWith(Feature.DeviceAdd)

    // Device categories of the current site, each flagged with the current connection statuses
    private val deviceCategories: MutableList<Item>
        get() {
            // With no site, or a site whose devices haven't been parsed, this returns an empty
            // list, which showDevicesOrNot treats as having no devices.
            val site = DordavioApp.site ?: return mutableListOf()
            if (site.devices == null) return mutableListOf()
            // statusForDevice is recomputed for each category builder, so every item carries the
            // same flags. Each read of this property builds fresh items.
            return site.deviceCategories
                    .onEach { builder -> statusForDevice.forEach { status -> builder.addStatusFlag(status) } }
                    .map<DeviceItem.Builder, Item> { it.build() }
                    .toMutableList()
        }

    private val statusForDevice: EnumSet<Status>
        get() {
            val statuses = EnumSet.noneOf(Status::class.java)
            // EB_REQUIRED is set only when there is neither a bridge nor a demand value, and
            // pending bridge requests on the site add REQUESTED alongside it. With a bridge,
            // CONNECTED requires it to be neither offline nor pending; anything else is
            // DISCONNECTED, as is a missing bridge with a leftover lastDemand. For example, no
            // bridge, no demand, one request and an offline phone give {EB_REQUIRED, REQUESTED,
            // NO_PHONE_INTERNET}.
            if (DordavioApp.energyBridge == null && lastDemand == null) {
                statuses.add(Status.EB_REQUIRED)
                val site = DordavioApp.site
                if (site != null && site.hasEnergyBridgeRequests()) {
                    statuses.add(Status.REQUESTED)
                }
            } else {
                val energyBridge = DordavioApp.energyBridge
                if (energyBridge != null && !energyBridge.isOffline && !energyBridge.isPendingConnection) {
                    statuses.add(Status.CONNECTED)
                } else {
                    statuses.add(Status.DISCONNECTED)
                }
            }
            // When the fragment is detached there is no context, so NO_PHONE_INTERNET is never
            // added.
            context?.let {
                if (!NetworkUtil.isNetworkAvailable(it)) {
                    statuses.add(Status.NO_PHONE_INTERNET)
                }
            }
            return statuses
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The controller must exist before onViewCreated hands its adapter to the event list.
        drEventController = DemandResponseEpoxyController(this)
        val preferences = SettingsHelper.getPreferences(context)
        val rxPreferences = RxSharedPreferences.create(preferences)
        // Runs only on first creation and not when the fragment is restored, so a shortcut is not
        // launched again after recreation. A fragment built by the no-argument newInstance has no
        // arguments and skips this block.
        arguments?.takeIf { savedInstanceState == null }?.apply {
            val deviceType = Type.lookup(getString(EXTRA_DEVICE_TYPE))
            val deviceUuid = getSerializable(EXTRA_DEVICE_UUID)

            // The cast needs the UUID that the two-argument newInstance stores; if that extra is
            // missing, the cast throws.
            launchShortcut(deviceType, deviceUuid as UUID)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_device_manager, container, false)
        // The learn-more card stays hidden until checkSubscription or setupState picks a journey.
        hideLearnMoreContainer()
        mBinding?.toolbar?.setTitle(Section.DEVICES.nameResource)
        mBinding?.toolbar?.setGravityForElement(Toolbar.Element.Title, Gravity.CENTER_HORIZONTAL)

        mBinding?.deviceHeader?.title?.setText(R.string.title_devices)

        mEbConnectedItem = mBinding?.root?.findViewById(R.id.energy_bridge_connected_item)
        // Fetches the binding of the included row so the row methods can reach its views.
        mEbConnectedBinding = DataBindingUtil.getBinding(mEbConnectedItem!!)

        mBinding?.deviceList?.layoutManager = LinearLayoutManager(requireContext())

        // The adapter starts with no items; showDevices fills it from deviceCategories.
        mAdapter = DeviceManagerAdapter(this.context, null, this)
        mBinding?.deviceList?.adapter = mAdapter

        mAddDeviceFab = mBinding?.addDeviceFab
        // Only the first tap in each 500 ms window starts the add-device flow, and the stream ends
        // with the fragment's lifecycle.
        RxView.clicks(mAddDeviceFab!!)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .compose(bindToLifecycle())
                .subscribe({
                    StatTracker.track(EVENT_TAG, "add_device")
                    launchAddDevice()
                }, { it.printStackTrace() })

        tv_learnMoreTitle = mBinding?.tvLearnMoreTitle
        tv_learnMoreContent = mBinding?.tvLearnMoreContent
        btn_learnMore = mBinding?.btnLearnMoreEBButton
        // The button and the have-bridge link both start with this fragment as their listener.
        // Several show methods swap in their own listeners, and checkSubscription restores the
        // link's listener.
        btn_learnMore?.setOnClickListener(this)
        tv_learnMoreHaveEb = mBinding?.tvLearnMoreHaveEb
        tv_learnMoreHaveEb?.setOnClickListener(this)
        return mBinding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The event list uses a layout manager that doesn't scroll by itself and shows the
        // controller's adapter, which showDrEvents feeds through setData.
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.rvDrEvents)
        recyclerView.layoutManager = NonScrollingLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.rvDrEvents).adapter = drEventController.adapter
    }

    override fun onResume() {
        super.onResume()
        // the rows read the devices' states again: the page's DATA monitor ends with onStop
        setupDeviceList()

        // The event cards and their 20-second refresh start only when the sorted event list is not
        // empty. The previous timer is disposed first, so repeated resumes don't stack refreshes.
        DordavioApp.site?.apply {
            if (DemandResponseEventSortedList(demandResponseEvents).toMutableList().isNotEmpty()){
                showDrEvents()
                drTimerDisposable?.dispose()
                drTimerDisposable = timer.subscribe({
                    showDrEvents()
                }, { it.printStackTrace() })
            }
        } ?: timer.unsubscribeOn(Schedulers.io())
    }

    /**
     * Adds the card's gotIt value to the stored id list; duplicates collapse when the list becomes
     * a hash set. The store runs on the io scheduler. Once it succeeds, showDrEvents redraws and
     * drops cards whose gotIt value is in the "dr_card_id_list" set. A failed store only prints
     * the stack trace.
     */
    override fun hideDrEvent(drGotItValue: String) {
        var newList: MutableList<String> = ArrayList()
        // If no set is stored yet, a new list is started instead of failing.
        val stringSet = SettingsHelper.getPreferences(AppState.context).getStringSet("dr_card_id_list", null)
        if (stringSet != null) newList = stringSet.toMutableList()
        newList.add(drGotItValue)

        SettingsHelper.storeDRGotItIDs(newList.toHashSet(), AppState.context)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess {
                    showDrEvents()
                }.doOnError { it.printStackTrace() }
                .subscribe()
    }

    companion object {

        private val EVENT_TAG = "MyDevices"

        private val EXTRA_DEVICE_TYPE = "deviceType"
        private val EXTRA_DEVICE_UUID = "deviceUuid"
        /**
         * The journey values kept in userJourneyStatus. The show methods, handleEnergyBridgeCard
         * and onClick compare the same strings as literals, so the two must stay equal.
         */
        const val JOURNEY_EB_NOT_REQUESTED = "request_eb"
        const val JOURNEY_EB_CONNECTED = "eb_connected"
        const val JOURNEY_EB_TRIAL_AVAILABLE = "trial_available"
        const val JOURNEY_EB_CONNECTED_DISABLE_RT = "eb_connected_no_real_time"
        const val JOURNEY_EB_PURCHASE_OPT = "purchase_eb"
        const val JOURNEY_REQUESTED = "requested"
        const val JOURNEY_REQUESTED_UPSELL_SHOP = "requested_upsell_shop"
        const val JOURNEY_SH_NO_DEVICES_SHOP = "smart_home_no_devices_shop"
        const val JOURNEY_SH_NO_DEVICES_NO_SHOP = "smart_home_no_devices_no_shop"
        const val JOURNEY_UPSELL_SH = "upsell_smart_home"
        const val JOURNEY_UPGRADE_REQUIRED = "upgrade_required"

        @JvmStatic
        fun newInstance(): DeviceManagerFragment {
            return DeviceManagerFragment()
        }

        /**
         * onCreate reads these arguments back to open that device's control screen once.
         * deviceTypeName is resolved through Type.lookup.
         */
        @JvmStatic
        fun newInstance(deviceTypeName: String, deviceUuid: UUID): DeviceManagerFragment {
            val args = Bundle()
            args.putString(EXTRA_DEVICE_TYPE, deviceTypeName)
            args.putSerializable(EXTRA_DEVICE_UUID, deviceUuid)
            val fragment = DeviceManagerFragment()
            fragment.arguments = args
            return fragment
        }

        private val LOG_TAG = DeviceManagerFragment::class.java.simpleName
    }

    /**
     * The getter always returns LOG_TAG. Values set here go to the base class and are not read
     * back by this getter.
     */
    override var logTag: String
        get() = LOG_TAG
        set(value) {
            super.logTag = value
        }

    /**
     * Always reports the DEVICES tab, whatever value was set.
     */
    override var navigationTab: NavigationTab?
        get() = NavigationTab.DEVICES
        set(value) {
            super.navigationTab = value
        }


    /**
     * Builds the acknowledgement sent for both opt-in and opt-out. It carries the event's id and
     * pre-event flag, the chosen opt value, and the current time as the action date. Customer and
     * site ids fall back to 0 when the API client has none.
     */
    private fun buildDrEvent(drEvent: DemandResponseEvent, optedIn: Boolean): DemandResponseEvent {
        val drEventBuilder = DemandResponseEvent.Builder()
        drEventBuilder.customerId(PowerCore.apiClient().customerId ?: 0)
        drEventBuilder.customerSiteId(PowerCore.apiClient().customerSiteId ?: 0)
        drEventBuilder.eventId(drEvent.id)
        drEventBuilder.optedActionDate(DateUtil.getCurrentTime())
        drEventBuilder.optedIn(optedIn)
        drEventBuilder.preEvent(drEvent.isPreEvent)
        return drEventBuilder.build()
    }

    /**
     * Tracks the selection and passes canUpdate to the activity under the "canUpdate" extra.
     */
    override fun showApplianceInclusionActivity(canUpdate: Boolean) {
        StatTracker.track(drEventTag, "settings_appliance.select")
        val intent = Intent(context, ApplianceInclusionActivity::class.java)
        intent.putExtra("canUpdate", canUpdate)
        startActivity(intent)
    }

    /**
     * Sends the acknowledgement in the background and applies it only on success. The cached event
     * with the same id gets the new action date and opt flag; if the site has no events, the
     * acknowledgement itself is added. The cards then redraw and DR_EVENTS_UPDATED is broadcast.
     * When dr() returns null, nothing is sent or changed, and a failure only prints the stack
     * trace.
     */
    override fun optIn(drEvent: DemandResponseEvent) {
        val putOptInAcknowledgement = buildDrEvent(drEvent, true)
        PowerCore.apiClient().dr()?.sendOptInAcknowledgement(putOptInAcknowledgement)
            ?.toCompletable()
            ?.subscribeOn(rx.schedulers.Schedulers.io())
            ?.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            ?.subscribe({
                StatTracker.track(drEventTag, getEventType(drEvent, EventAction.OPT_IN))
                // A null event list skips the cache update, but the cards still redraw.
                DordavioApp.site?.demandResponseEvents?.let { events ->
                    if (events.isNotEmpty()) {
                        val currentPEv = events.firstOrNull {
                            it.id == putOptInAcknowledgement.id
                        }
                        if (currentPEv != null) {
                            currentPEv.optedActionDate = putOptInAcknowledgement.optedActionDate
                            currentPEv.isOptedIn = putOptInAcknowledgement.isOptedIn
                        }
                    } else {
                        DordavioApp.site?.addDemandResponseEvent(putOptInAcknowledgement)
                    }
                }
                showDrEvents()
                BroadcastManager.broadcast(Data.DR_EVENTS_UPDATED)
            }, { throwable: Throwable -> throwable.printStackTrace() })

    }

    /**
     * Asks for confirmation first. Only the positive button sends the opt-out through
     * handleOptOutConfirm, and cancel does nothing. The navigation event is tracked when the
     * dialog opens, whatever the user then chooses.
     */
    override fun optOut(drEvent: DemandResponseEvent) {
        val dialogBuilder = AlertDialog.Builder(context, R.style.AppTheme_Dialog_Alert)
        dialogBuilder.setTitle(getString(R.string.dr_hvac_card_opt_dialog_opt_title))
        dialogBuilder.setMessage(getString(R.string.dr_hvac_card_opt_dialog_opt_summary))
        dialogBuilder.setNegativeButton(android.R.string.cancel, null)
        dialogBuilder.setPositiveButton(R.string.dr_hvac_card_opt_dialog_opt_sure_confirmation) { _, _ ->
            handleOptOutConfirm(drEvent)
        }
        alertDialog = dialogBuilder.create()
        alertDialog.show()
        StatTracker.track(drEventTag, getNavEventType(drEvent))
    }

    /**
     * The cached event is changed only once the request succeeds. A failed request only prints the
     * stack trace and leaves it as it was.
     */
    private fun handleOptOutConfirm(drEvent: DemandResponseEvent) {
        val putOptOutAcknowledgement = buildDrEvent(drEvent, false)
        // The cached event is looked up before the request, so the success handler updates that
        // same object. The !! requires a site.
        val csEv = DordavioApp.site!!.demandResponseEvents.firstOrNull {
            it.id == putOptOutAcknowledgement.id
        }

        PowerCore.apiClient().dr()?.sendOptInAcknowledgement(putOptOutAcknowledgement)
            ?.toCompletable()
            ?.subscribeOn(rx.schedulers.Schedulers.io())
            ?.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            ?.subscribe({
                if (csEv != null) {
                    csEv.optedActionDate = putOptOutAcknowledgement.optedActionDate
                    csEv.isOptedIn = putOptOutAcknowledgement.isOptedIn
                }
                StatTracker.track(drEventTag, getEventType(drEvent, EventAction.OPT_OUT))
                showDrEvents()
                // The check is needed because an AlertDialog button normally dismisses the dialog
                // by itself.
                if (alertDialog.isShowing) {
                    alertDialog.dismiss()
                }
            }, { throwable: Throwable -> throwable.printStackTrace() })
    }

    /**
     * Pre-events are labelled by whichPreEvent: COOL gives the precool label and any other mode
     * gives preheat. Events that aren't pre-events get the setback label.
     */
    private fun getNavEventType(drEvent: DemandResponseEvent): String {
        return if (drEvent.isPreEvent) {
            if (drEvent.whichPreEvent() == OperatingMode.COOL) "precool_optoutnav" else "preheat_optoutnav"
        } else {
            "setback__optoutnav"
        }
    }

    /**
     * Uses the same labelling as getNavEventType, keyed by action. Any action other than opt-in or
     * opt-out gives an empty string.
     */
    private fun getEventType(drEvent: DemandResponseEvent, action: EventAction): String {
        return when (action) {
            EventAction.OPT_IN -> {
                if (drEvent.isPreEvent) {
                    if (drEvent.whichPreEvent() == OperatingMode.COOL) "precool_optin" else "preheat_optin"
                } else {
                    "setback_optin"
                }
            }
            EventAction.OPT_OUT -> {
                if (drEvent.isPreEvent) {
                    if (drEvent.whichPreEvent() == OperatingMode.COOL) "precool_optout" else "preheat_optout"
                } else {
                    "setback_optout"
                }
            }
            else -> {
                ""
            }
        }
    }

    /**
     * Stops the 20-second card refresh; onResume starts it again.
     */
    override fun onPause() {
        super.onPause()
        drTimerDisposable?.dispose()
    }

    /**
     * Registers the page's listeners, which onPageExit removes. Each non-null DATA contract
     * message redraws the list, and device-list events and connectivity changes arrive through the
     * callbacks below. When device addition is off, the site must be set, because its categories
     * are read with !! before the shimmer is hidden.
     */
    override fun onPageEnter() {
        super.onPageEnter()
        subscriptions?.add(RxMessageMonitor.monitor(ContractCollection(Contracts.Contract.DATA))
            .filter { message -> message != null }
            .subscribe(Action1<Message> { setupDeviceList() }, Action1<Throwable>(Throwable::printStackTrace)))
        DordavioApp.site?.addDeviceListListener(this@DeviceManagerFragment)
        DordavioApp.addNetworkListener(this)

        // Without device addition, hide the loading shimmer when the site has no device categories.
        if (!mDeviceAddEnabled && DordavioApp.site!!.deviceCategories.isEmpty()) {
            mBinding?.deviceListShimmerContainer?.gone()
        }

        // setup draws the bridge row and subscribes to bridge changes, then handlePwlyUri acts on
        // any link in the activity's intent.
        setup()
        handlePwlyUri()
    }

    /**
     * Both connectivity callbacks redraw the row, which re-checks the phone's network, and the
     * list, whose statuses include NO_PHONE_INTERNET.
     */
    override fun onConnectivityChange() {
        super.onConnectivityChange()
        setupEnergyBridgeRow()
        setupDeviceList()
    }

    /**
     * Has the same effect as onConnectivityChange. When the phone has no network, the row shows
     * the enable-connection text and the PHONE_NO_INTERNET snack.
     */
    override fun onNoConnection() {
        super.onNoConnection()
        setupEnergyBridgeRow()
        setupDeviceList()
    }


    /**
     * Turns any change stream into a stream of true values that skips nulls and ends with the
     * fragment's lifecycle. setup merges these, so an emission from any source leads to a redraw.
     */
    private fun <T> canUpdateDevices(): rx.Observable.Transformer<T, Boolean> {
        return rx.Observable.Transformer { obs ->
            obs.compose(bindToLifecycle<T>())
                .filter { it != null }
                .map { true }
        }
    }

    /**
     * Undoes onPageEnter by removing the refresh, device-list and network listeners. It also
     * clears lastDemand, so the next entry shows neither a stale wattage nor a DISCONNECTED status
     * left over from it.
     */
    override fun onPageExit() {
        super.onPageExit()
        mBinding?.swipeRefresh?.setOnRefreshListener(null)
        DordavioApp.site?.removeDeviceListListener(this@DeviceManagerFragment)
        DordavioApp.removeNetworkListener(this)
        lastDemand = null
    }

    /**
     * Re-checks the activity's intent for a link while the page is already showing. handlingUri
     * stops the same link from launching twice.
     */
    fun onBump() {
        handlePwlyUri()
    }

    /**
     * Rebuilds the cards from the site's sorted events. Events whose gotIt value is in the
     * "dr_card_id_list" preference set are marked stored. An event is kept only if it is not
     * stored, is not expired today unless complete, and has not been acted on unless opted in. For
     * example, an event the user opted out of is dropped, while one they opted in to stays. With
     * no site, the current cards are left as they are.
     */
    private fun showDrEvents() {
        val site = DordavioApp.site
        if (site != null) {
            val drEvents: List<DemandResponseEvent> = DemandResponseEventSortedList(site.demandResponseEvents).toMutableList()
            this.drList = drEvents.map { drEv ->
                DrEvent(drEv)
            }
            val setStr: MutableSet<String>? = SettingsHelper.getPreferences(AppState.context)
                .getStringSet("dr_card_id_list", null)
            // Each event is compared with every stored id; a null set marks nothing.
            this.drList.forEach { drEv ->
                setStr?.forEach {
                    if (drEv.demandResponseEvent.gotItValue() == it) {
                        drEv.stored = true
                    }
                }
            }
            this.drList = this.drList.filter { drEv ->
                !drEv.stored && (!drEv.demandResponseEvent.getExpiredToday() || drEv.demandResponseEvent.isComplete()) && (!drEv.demandResponseEvent.hasActedUpon() || drEv.demandResponseEvent.isOptedIn)
            }
            drEventController.setData(this.drList)
        }
    }

    /**
     * Converts the activity's intent to a URI. For a link that isPwly accepts and that differs
     * from the last one handled, it opens the shortcut matching the host (lights, plugs or locks);
     * any other host opens nothing.
     */
    private fun handlePwlyUri() {
        activity?.run {
            intent?.let {
                Uri.parse(it.toUri(0)).let { uri ->
                    if (uri.isPwly() && (handlingUri == null || handlingUri != uri)) {
                        handlingUri = uri
                        when (uri.resolveHost()) {
                            getString(R.string.open_lights_uri_host) -> {
                                launchShortcut(Type.INDOOR_LIGHTING)
                            }
                            getString(R.string.open_plugs_uri_host) -> {
                                launchShortcut(Type.PLUG)
                            }
                            getString(R.string.open_locks_uri_host) -> {
                                launchShortcut(Type.DOOR_LOCK)
                            }
                        }
                        // Clearing the intent stops later resumes and onBump from acting on this
                        // link again.
                        this.intent = null
                    }
                }
            }
        }
    }

    /**
     * Sets up the Energy Bridge row and refreshes the device list whenever the bridge or gas sniffer changes.
     */
    private fun setup() {
        // Ends the previous merged stream so repeated page entries don't stack subscriptions.
        deviceSubscription?.unsubscribe()

        val sources = ArrayList<rx.Observable<Boolean>>()
        setupEnergyBridgeRow()
        // Change streams exist only when there is a bridge, and the gas-sniffer streams are added
        // only when both a bridge and a gas sniffer are present. Without a bridge, the list is
        // drawn once through the elvis branch instead.
        DordavioApp.energyBridge?.run {
            onOnlineStatusChanged().filter { it != null }.compose(canUpdateDevices())
                .let(sources::add)
            onStateChanged().compose(canUpdateDevices()).let(sources::add)
            onZigbeeDiagnosticsReceived().compose(canUpdateDevices()).let(sources::add)

            DordavioApp.gasSniffer?.run {
                this.observeSyncStatus().compose(canUpdateDevices()).let(sources::add)
                this.onStateChanged().compose(canUpdateDevices()).let(sources::add)
            }
            // Re-setup the device list if any item affecting it has changed.
            deviceSubscription = rx.Observable.merge(sources)
                .debounce(500, TimeUnit.MILLISECONDS)
                .compose(RxHelpers.obBackground())
                .filter {
                    // setupDeviceList runs as a side effect of the filter, which always passes.
                    // The 500 ms debounce turns a burst into one redraw; for example, a state
                    // change and a diagnostics report 200 ms apart redraw once. onErrorComplete
                    // ends the stream quietly on any error, after which changes don't redraw until
                    // setup runs again.
                    setupDeviceList()
                    true
                }
                .toCompletable()
                .onErrorComplete()
                .subscribe()
        } ?: setupDeviceList()
    }

    /**
     * Scales the add button in only when shouldShowFab holds and the UI can be updated.
     * hideDevices is where the button is hidden.
     */
    private fun showFabIfAllowed() {
        if (shouldShowFab() && canUpdateUI()) {
            mAddDeviceFab?.scaleIn()
        }
    }

    /**
     * True only when device management is supported, the site's bridge says it can communicate
     * with devices, and device addition is enabled. A missing site, bridge or answer counts as
     * false.
     */
    private fun shouldShowFab(): Boolean {
        return Nucleus.hasDeviceManagementSupport()
            && DordavioApp.site?.let {
            it.energyBridge?.let {
                it.canCommunicateWithDevices()
                    ?: false
            }
        } == true
            && mDeviceAddEnabled
    }


    /**
     * Returns early while an existing snack is not shown or already shows this issue, so only a
     * visible snack for a different issue is replaced. A snack that exists but isn't shown blocks
     * new issues until hideIssueSnackBar clears the reference. Tapping the snack opens the bridge
     * settings.
     */
    private fun showIssueSnackBar(issue: Issue) {
        if (mIssueSnackbar != null && (!mIssueSnackbar!!.isShown || issue == mIssueSnackbar!!.issue)) {
            return
        }

        when (issue) {
            Issue.EB_OFFLINE,
            Issue.AMI_METER_ISSUE,
            Issue.AMR_METER_ISSUE,
            Issue.ENERGY_SOURCE_NO_CONNECTION -> {
                // The plan check needs both a current plan and a bridge. If either is missing, the
                // snack is shown as for any other issue.
                val lowestPlan: CustomerSubscription? = AppState.subscription
                if (lowestPlan != null && DordavioApp.energyBridge != null) {
                    val upgradeLiveData: CustomerSubscription? = minimumPlanRequiringBridge

                    // no issue snack while the plan still needs an upgrade for the bridge or real-time data
                    if ((upgradeLiveData != null && upgradeLiveData.isUpgrade(lowestPlan)) ||
                            minimumPlanAllowingRealTime?.isUpgrade(lowestPlan) == true) {
                        hideIssueSnackBar()
                        return
                    }
                }
            }
            else -> {
            }
        }

        // -2: shown until dismissed
        mIssueSnackbar = IssueSnack.make(mBinding!!.coordinator, -2)
        // The stored issue is what the early return above compares against.
        mIssueSnackbar?.issue = issue
        mIssueSnackbar?.setOnClickListener(object : Snack.OnClickListener {
            override fun onClick() {
                launchEbSettings()
            }
        })

        mIssueSnackbar?.show()
    }

    /**
     * Nulling the reference is what lets showIssueSnackBar create a new snack afterwards.
     */
    private fun hideIssueSnackBar() {
        if (mIssueSnackbar != null) {
            mIssueSnackbar?.dismiss()
            mIssueSnackbar = null
        }
    }

    /**
     * Draws the bridge row from the current bridge, phone network and meter state, and starts or
     * stops the demand stream and the issue snack to match. Without a bridge, the row is shown but
     * its text is left to handleEnergyBridgeCard. With a bridge, the branches are: no phone
     * network, online, pending connection, and otherwise offline.
     */
    private fun setupEnergyBridgeRow() {
        if (canUpdateUI()) {
            if (DordavioApp.energyBridge == null) {
                mEbConnectedItem?.visible()
                unsubFromDemand()
                hideIssueSnackBar()
                return
            }

            // Show the energy bridge row at full opacity
            mEbConnectedItem?.visible()
            mEbConnectedBinding?.deviceName?.setText(R.string.device_manager_energy_bridge)
            TypefaceAdapter.setOpacity(mEbConnectedBinding!!.deviceSummary, 1.0f)
            mEbConnectedBinding?.deviceIcon?.cancelAnimation()

            if (NetworkUtil.isNetworkAvailable(requireContext())) {
                // For an online bridge: a site with AMR needs the gas sniffer, AMI is used only
                // while alternative sources are off, and alternative sources go to the
                // metering-device branch. If none of these matches, the row keeps the text it had.
                if (DordavioApp.energyBridge != null && DordavioApp.energyBridge!!.isOnline) {
                    if (DordavioApp.site != null && DordavioApp.site!!.hasAmr()) {
                        if (DordavioApp.gasSniffer == null) {
                            mEbConnectedBinding?.deviceIcon?.setAnimation("anime_eb_issue.json")
                            mEbConnectedBinding?.deviceSummary?.text = getString(R.string.device_manager_no_gas_meter_connection)
                            mEbConnectedBinding?.deviceSummary?.setTextColor(ContextCompat.getColor(requireContext(), R.color.eb_has_issues))
                            showIssueSnackBar(Issue.AMR_METER_ISSUE)
                        } else {
                            processAmrMeter()
                        }
                    } else if (DordavioApp.site != null && DordavioApp.site!!.hasAmi() && !mUseAlternativeSources) {
                        processZigbeeMeter()
                    } else if (mUseAlternativeSources) {
                        processMeteringDevices()
                    }
                } else if (DordavioApp.energyBridge != null && DordavioApp.energyBridge!!.isPendingConnection) {
                    mEbConnectedBinding?.deviceIcon?.setAnimation("anime_eb_loading.json")
                    mEbConnectedBinding?.deviceIcon?.playAnimation()

                    mEbConnectedBinding?.deviceSummary?.text = getString(R.string.device_manager_eb_connecting)
                    mEbConnectedBinding?.deviceSummary?.setTextColor(ContextCompat.getColor(requireContext(), R.color.grey1))
                    unsubFromDemand()
                    hideIssueSnackBar()
                } else {
                    mEbConnectedBinding?.deviceIcon?.setAnimation("anime_eb_offline.json")
                    mEbConnectedBinding?.deviceSummary?.text = getString(R.string.device_manager_no_internet_connection)
                    mEbConnectedBinding?.deviceSummary?.setTextColor(ContextCompat.getColor(requireContext(), R.color.cost_indicator_increase))
                    showIssueSnackBar(Issue.EB_OFFLINE)
                    unsubFromDemand()
                }

                // This runs for online, pending and offline bridges alike, but not when the phone
                // has no network.
                if (PowerCore.apiClient().serviceNetworkId != Flavor.DUKE.serviceNetworkId) {
                    // Row and chevron open the energy bridge settings
                    mEbConnectedBinding?.content?.setOnClickListener { launchEbSettings() }
                    if (mEbConnectedBinding?.chevron?.setOnClickListener { launchEbSettings() } == null) {
                        // no chevron to bind: same handling as without an energy bridge
                        mEbConnectedItem?.visible()
                        unsubFromDemand()
                        hideIssueSnackBar()
                    }
                } else {
                    // No settings chevron for this flavor
                    mEbConnectedBinding?.chevron?.visibility = View.GONE
                }
            } else {
                mEbConnectedBinding?.deviceIcon?.setImageResource(R.drawable.ic_enable_internet)
                mEbConnectedBinding?.deviceSummary?.text = getString(R.string.device_manager_enable_mobile_connection)
                mEbConnectedBinding?.deviceSummary?.setTextColor(ContextCompat.getColor(requireContext(), R.color.grey1))
                showIssueSnackBar(Issue.PHONE_NO_INTERNET)
                unsubFromDemand()
            }
        }
    }


    /**
     * Summarises whole-home metering devices in the row. With no devices and no electric AMI, it
     * shows a no-source message and returns without changing the snack or the demand stream.
     */
    private fun processMeteringDevices(){

        val meteringDevices = DordavioApp.site?.wholeHomeMeteringDevices ?: CopyOnWriteArrayList()
        val hasAmiOn = DordavioApp.site?.hasAmi(FuelType.Electricity) ?: false
        if (meteringDevices.isEmpty() && !hasAmiOn) {
            mEbConnectedBinding!!.deviceIcon.setAnimation("anime_eb_issue.json")
            mEbConnectedBinding!!.deviceSummary.text = getString(R.string.device_manager_no_energy_source)
            mEbConnectedBinding!!.deviceSummary.setTextColor(
                ContextCompat.getColor(requireContext(), R.color.eb_has_issues)
            )
            return
        }

        // signal level of the last metering device, -1 when it has failed
        val newestRssi =
            if (meteringDevices.size >0) {
                // For example, devices [A with a good signal, B failed] map to [its level, -1],
                // and reversed().first() picks B's -1, so the row reports no connection. When
                // there are no devices and no diagnostics, the level defaults to 3.
                meteringDevices
                    .map { device ->
                        Tuple2(device.rssi, device.isFailed)
                    }
                    .map { deviceRssiFailedPair ->
                        if (deviceRssiFailedPair._2) -1
                        else NetworkUtil.getSignalLevelForRssi(deviceRssiFailedPair._1?.toInt())
                    }
                    .reversed()
                    .first()
            } else
                // without metering devices, fall back to the energy bridge's zigbee diagnostics
                DordavioApp.energyBridge?.zigbeeDiagnostics?.let { diagnostics ->
                    NetworkUtil.getSignalLevelForRssi(diagnostics.lastRssi)
                } ?: 3

        // A level of -1 shows the issue, raises the snack and stops demand. Otherwise the row
        // shows lastDemand in watts, or plain connected while no value has arrived, and subDemand
        // subscribes again. These two branches leave any showing snack in place.
        when {
            newestRssi == -1 -> {
                mEbConnectedBinding!!.deviceIcon.setAnimation("anime_eb_issue.json")
                mEbConnectedBinding!!.deviceSummary.text = getString(R.string.device_manager_no_connection_energy_source)
                mEbConnectedBinding!!.deviceSummary.setTextColor(
                    ContextCompat.getColor(requireContext(), R.color.eb_has_issues)
                )

                showIssueSnackBar(IssueSnack.Issue.ENERGY_SOURCE_NO_CONNECTION)
                unsubFromDemand()
            }
            lastDemand != null -> {
                mEbConnectedBinding!!.deviceIcon.setAnimation("anime_eb_connected.json")
                mEbConnectedBinding!!.deviceSummary.text = String.format(
                    Locale.getDefault(),
                    getString(R.string.device_manager_connected_using_w),
                    NumberUtil.formatForInstantDemand(lastDemand!!)
                )
                mEbConnectedBinding!!.deviceSummary.setTextColor(
                    ContextCompat.getColor(requireContext(), android.R.color.black)
                )
                mEbConnectedBinding!!.deviceSummary.setTextColor(
                    ContextCompat.getColor(requireContext(), android.R.color.black)
                )
                TypefaceAdapter.setOpacity(mEbConnectedBinding!!.deviceSummary, 0.54f)

                subDemand()
            }
            else -> {
                mEbConnectedBinding!!.deviceIcon.setAnimation("anime_eb_connected.json")
                mEbConnectedBinding!!.deviceSummary.setText(R.string.device_manager_connected)
                mEbConnectedBinding!!.deviceSummary.setTextColor(
                    ContextCompat.getColor(requireContext(), android.R.color.black)
                )
                mEbConnectedBinding!!.deviceSummary.setTextColor(
                    ContextCompat.getColor(requireContext(), android.R.color.black)
                )
                TypefaceAdapter.setOpacity(mEbConnectedBinding!!.deviceSummary, 0.54f)

                subDemand()
            }
        }
    }

    /**
     * Skips a subscription that has already ended. Unsubscribing fires that subscription's
     * doOnUnsubscribe, which hides the row's extras.
     */
    private fun unsubFromDemand() {
        demandSub?.takeIf { !it.isUnsubscribed }?.unsubscribe()
    }

    /**
     * Returns before unsubscribing anything when RealTime is off.
     */
    private fun subDemand() {
        if (!mRealTimeEnabled) return
        // each update comes here again: the last subscription gives way to the new one
        unsubFromDemand()

        // Demand pairs arrive on the main thread with nulls dropped, and the stream ends with the
        // lifecycle. Each value becomes lastDemand and is drawn through processMeteringDevices,
        // whichever branch of setupEnergyBridgeRow started the stream. That call subscribes
        // afresh, which hides the extras as the old subscription ends. Without a bridge, nothing
        // subscribes.
        DordavioApp.energyBridge?.let { energyBridge ->
            demandSub =
                energyBridge
                    .onInstantDemandUpdated()
                    .subscribeOn(BackgroundScheduler.instance())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .compose(bindToLifecycle())
                    .filter { deviceDemand -> deviceDemand != null }
                    .doOnUnsubscribe { mEbConnectedBinding?.extras?.gone() }
                    .subscribe({ t ->
                        lastDemand = t?.second

                        processMeteringDevices()
                    }, Throwable::printStackTrace)
        }
    }


    /**
     *  notify user to join to smart meter if necessary for zigbee, and update the UI accordingly
     */
    @SuppressLint("SetTextI18n")
    private fun processZigbeeMeter() {

        // Each known zigbee state sets the icon, text and colour and then returns. The failure and
        // not-joined states raise the AMI snack and stop demand; the bind-pending state hides the
        // snack and stops demand.
        if (DordavioApp.energyBridge == null)
            return
        val zigbeeState = DordavioApp.energyBridge?.zigbeeState
        when (zigbeeState) {
            ZigbeeState.BIND_PENDING -> mEbConnectedBinding!!.run {
                deviceIcon.setAnimation("anime_eb_loading.json")
                deviceIcon.playAnimation()
                deviceSummary.text = getString(R.string.device_manager_bind_pending)
                deviceSummary.setTextColor(ContextCompat.getColor(requireContext(), R.color.cardview_button_text))

                hideIssueSnackBar()
                unsubFromDemand()
                return
            }
            ZigbeeState.BIND_REQUEST_FAILURE -> mEbConnectedBinding!!.run {
                deviceIcon.setAnimation("anime_eb_issue.json")
                deviceSummary.text = getString(R.string.device_manager_bind_request_failure)
                deviceSummary.setTextColor(ContextCompat.getColor(requireContext(), R.color.eb_has_issues))

                showIssueSnackBar(IssueSnack.Issue.AMI_METER_ISSUE)
                unsubFromDemand()
                return
            }
            ZigbeeState.NOT_JOINED_ZIGBEE -> mEbConnectedBinding!!.run {
                deviceIcon.setAnimation("anime_eb_issue.json")
                deviceSummary.text = getString(R.string.device_manager_no_meter_bind)
                deviceSummary.setTextColor(ContextCompat.getColor(requireContext(), R.color.eb_has_issues))

                showIssueSnackBar(IssueSnack.Issue.AMI_METER_ISSUE)
                unsubFromDemand()
                return
            }
            ZigbeeState.BIND_ERROR -> mEbConnectedBinding!!.run {
                deviceIcon.setAnimation("anime_eb_issue.json")
                deviceSummary.text = getString(R.string.device_manager_bind_error)
                deviceSummary.setTextColor(ContextCompat.getColor(requireContext(), R.color.eb_has_issues))

                showIssueSnackBar(IssueSnack.Issue.AMI_METER_ISSUE)
                unsubFromDemand()
                return
            }
            ZigbeeState.METER_CONNECTED,
            ZigbeeState.METER_CONNECTION_POOR -> mEbConnectedBinding!!.run {
                deviceIcon.setAnimation("anime_eb_connected.json")
                divider.invisible()

                // While the bridge still waits for its meter, the connected animation set above is
                // replaced by loading, and demand is not subscribed.
                if (DordavioApp.energyBridge!!.isWaitingForMeterConnection()) {
                    deviceIcon.setAnimation("anime_eb_loading.json")
                    deviceIcon.playAnimation()
                    deviceSummary.text = getString(R.string.device_manager_eb_meter_connecting)
                    deviceSummary.setTextColor(ContextCompat.getColor(requireContext(), R.color.grey1))


                } else {
                    if (lastDemand != null ) {
                        deviceSummary.text = String.format(
                            Locale.getDefault(), getString(R.string.device_manager_connected_using_w), NumberUtil.formatForInstantDemand(lastDemand!!)
                        )

                    } else {
                        deviceSummary.setText(R.string.device_manager_connected)
                    }
                    deviceSummary.setTextColor(ContextCompat.getColor(requireContext(), android.R.color.black))


                    deviceSummary.setTextColor(ContextCompat.getColor(requireContext(), android.R.color.black))
                    TypefaceAdapter.setOpacity(deviceSummary, .54f)

                    subDemand()
                }

                hideIssueSnackBar()
                return
            }
            ZigbeeState.METER_CONNECTION_LOST -> mEbConnectedBinding!!.run {
                deviceIcon.setAnimation("anime_eb_issue.json")
                val part1 = getString(R.string.device_manager_no_smart_meter_connection)
                val part2 = getString(R.string.device_manager_tap_for_details)
                deviceSummary.text = "$part1 $part2"
                deviceSummary.setTextColor(requireContext().getCompatColor(R.color.eb_has_issues))

                showIssueSnackBar(IssueSnack.Issue.AMI_METER_ISSUE)
                unsubFromDemand()
                return
            }
            else -> {
            }
        }
        // unknown or missing zigbee state: nothing to report
        hideIssueSnackBar()
    }

    /**
     * process amr (gas) status
     */
    private fun processAmrMeter() {
        // With no gas sniffer or no AMR state, the row is left as it was. No AMR branch subscribes
        // to demand or stops it.
        val amrState = DordavioApp.gasSniffer?.amrState ?: return
        when (amrState) {
            // Not joined, unknown and lost all show as no gas meter connection.
            AMRState.NOT_JOINED_AMR,
            AMRState.UNKNOWN,
            AMRState.METER_CONNECTION_LOST-> mEbConnectedBinding!!.run {
                deviceIcon.setAnimation("anime_eb_issue.json")
                deviceSummary.text = getString(R.string.device_manager_no_gas_meter_connection)
                deviceSummary.setTextColor(ContextCompat.getColor(requireContext(), R.color.eb_has_issues))

                showIssueSnackBar(IssueSnack.Issue.AMR_METER_ISSUE)
            }
            AMRState.SYNC_PENDING -> mEbConnectedBinding!!.run {
                deviceIcon.setAnimation("anime_eb_loading.json")
                deviceIcon.playAnimation()
                // For example, a syncStatus of 40 fills the template's argument with "40" followed
                // by the percent-sign string.
                deviceSummary.text = String.format(
                    getString(R.string.device_manager_syncing_percent_complete),
                    DordavioApp.gasSniffer!!.syncStatus.toString() + getString(R.string.percent_sign)
                )
                deviceSummary.setTextColor(ContextCompat.getColor(requireContext(), R.color.cardview_button_text))

                hideIssueSnackBar()
            }
            AMRState.SYNC_ERROR -> mEbConnectedBinding!!.run {
                deviceIcon.setAnimation("anime_eb_offline.json")
                deviceSummary.text = getString(R.string.device_manager_error_syncing)
                deviceSummary.setTextColor(ContextCompat.getColor(requireContext(), R.color.cost_indicator_increase))

                showIssueSnackBar(IssueSnack.Issue.AMR_METER_ISSUE)
            }
            AMRState.METER_CONNECTED,
            AMRState.METER_CONNECTION_POOR -> mEbConnectedBinding!!.run {
                deviceIcon.setAnimation("anime_eb_connected.json")
                divider.invisible()
                deviceSummary.text = getString(R.string.device_manager_connected_tap_configure)
                deviceSummary.setTextColor(ContextCompat.getColor(requireContext(), android.R.color.black))


                deviceSummary.setTextColor(ContextCompat.getColor(requireContext(), android.R.color.black))
                TypefaceAdapter.setOpacity(deviceSummary, .54f)

                hideIssueSnackBar()
            }
            else -> {
            }
        }

    }


    /**
     * Every list redraw passes through here: it stops the refresh spinner and lets
     * checkSubscription choose the journey from freshly computed statuses.
     */
    private fun setupDeviceList() {
        mBinding?.swipeRefresh?.isRefreshing = false
        checkSubscription(statusForDevice)
    }

    /**
     * Chooses the journey when there is no current plan. EB_REQUIRED without REQUESTED asks for a
     * bridge. REQUESTED without a bridge shows the requested card, using the shop variant when a
     * shop URL can be built. Anything else shows the devices. statusForDevice adds REQUESTED only
     * together with EB_REQUIRED.
     */
    private fun setupState(status: EnumSet<Status>) {
        val isRequested = status.contains(Status.REQUESTED)
        val disableBridge = status.contains(Status.EB_REQUIRED)
        val hasBridge = DordavioApp.energyBridge != null
        if (disableBridge && !isRequested) {
            showRequestEnergyBridge()
        } else if (isRequested && !hasBridge) {
            val shopUrl = URLBuilder.buildShopUrl();
            if (shopUrl != null) {
                showRequestedUpsellShop()
            } else {
                showRequested()
            }
        } else {
            showDevicesOrNot()
        }
    }

    /**
     * Resets the have-bridge link first, because showDevicesOrNot may have turned it into an
     * add-device link with its own listener.
     */
    private fun checkSubscription(status: EnumSet<Status>) {
        tv_learnMoreHaveEb?.gone()
        tv_learnMoreHaveEb?.setText(R.string.eb_request_already_have)
        tv_learnMoreHaveEb?.setOnClickListener(this);

        val trialSubscription = AppState.getSubscriptionWithLongestTrialRemaining()
        val isRequested = status.contains(Status.REQUESTED)
        val disableBridge = status.contains(Status.EB_REQUIRED)
        val hasBridge = DordavioApp.energyBridge != null
        val currentSubscription = AppState.subscription

        // There are three cases when a plan exists. With EB_REQUIRED and no bridge, the plan is
        // compared with minimumPlanRequiringBridge. Otherwise, when
        // currentSubscription.isUpgrade(minimumPlanAllowingRealTime) is false and the two differ,
        // the plan is checked against the smart-home plan. In every other case, the devices are
        // shown if there is a bridge, and the requested or request card if there isn't.
        if (currentSubscription != null) {
            if (disableBridge && !hasBridge) {
                val minimumSubscriptionRequiringBridge = minimumPlanRequiringBridge

                if (minimumSubscriptionRequiringBridge != null) {
                    // When minimumSubscriptionRequiringBridge.isUpgrade(currentSubscription)
                    // holds, a trial plan is offered before the upgrade-required card.
                    if (minimumSubscriptionRequiringBridge.isUpgrade(currentSubscription)) {
                        if (trialSubscription != null) {
                            showEbTrialAvailable(trialSubscription)
                        } else {
                            showUpgradeRequiredForBridge(minimumSubscriptionRequiringBridge)
                        }
                    } else if (isRequested) {
                        // The shop variant needs a non-blank store URL and device addition enabled
                        // in the plan's channel; null features or a null flag count as off.
                        if (currentSubscription.storeFrontUrl != null && !currentSubscription.storeFrontUrl.isBlank() && currentSubscription.channel?.features != null && currentSubscription.channel?.features?.isDeviceAddEnabled?:false) {
                            showRequestedUpsellShop(currentSubscription)
                        } else {
                            showRequested(currentSubscription)
                        }
                    } else {
                        showRequestEnergyBridge(minimumSubscriptionRequiringBridge)
                    }
                } else {
                    if (isRequested) {
                        showRequested(currentSubscription)
                    } else {
                        showRequestEnergyBridge(minimumPlanRequiringBridge)
                    }
                }
            } else if (!currentSubscription.isUpgrade(minimumPlanAllowingRealTime) && currentSubscription != minimumPlanAllowingRealTime) {
                // A plan equal to the smart-home plan is treated the same as one for which
                // isUpgrade holds.
                if (currentSubscription.isUpgrade(minimumPlanAllowingSmartHome) || currentSubscription == minimumPlanAllowingSmartHome) {
                    if (hasBridge) {
                        showDevicesOrNot(currentSubscription)
                    } else {
                        if (isRequested) {
                            if (currentSubscription.storeFrontUrl != null && currentSubscription.channel?.features != null && currentSubscription.channel?.features?.isDeviceAddEnabled?:false) {
                                showRequestedUpsellShop(currentSubscription)
                            } else {
                                showRequested(currentSubscription)
                            }
                        } else {
                            showRequestEnergyBridge(minimumPlanAllowingSmartHome)
                        }
                    }
                } else {
                    showDevicesOrNot(currentSubscription)
                }
            } else {
                if (hasBridge) {
                    showDevicesOrNot(currentSubscription)
                } else if (isRequested) {
                    showRequested(currentSubscription)
                } else {
                    showRequestEnergyBridge(minimumPlanAllowingRealTime)
                }
            }
        } else {
            // Without a plan, setupState chooses from the statuses alone.
            setupState(status)
        }

    }

    /**
     * The button gets its own plan-selection listener, so onClick(View) never routes this journey.
     * The card shows the trial days and also opens plan selection.
     */
    private fun showEbTrialAvailable(subscription: CustomerSubscription) {
        userJourneyStatus = "trial_available"

        showLearnMoreContainer()
        hideDevices()

        handleEnergyBridgeCard(userJourneyStatus, subscription)

        // For example, a plan with 30 trialDays fills the title template with 30.
        tv_learnMoreTitle?.text = String.format(Locale.getDefault(), getString(R.string.eb_trial_available_learn_more_title), subscription.trialDays)
        tv_learnMoreContent?.text = getString(R.string.eb_trial_available_learn_more_content)
        btn_learnMore?.setText(R.string.eb_learn_more_no_energy_bridge_request_btn_text)
        btn_learnMore?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                StatTracker.track("MyDevices", "learn_more")
                launchPlanSelection();
            }
        })
        btn_learnMore?.visible()
    }

    /**
     * The journey is request_eb. It switches to purchase_eb when a plan other than the smart-home
     * plan is given and a storefront URL can be built, and the card and the button both follow
     * whichever value results. The smart-home plan adds the header copy and upsell text. With no
     * plan, the text depends on whether device addition is on.
     */
    private fun showRequestEnergyBridge(subscription: CustomerSubscription? = null) {
        userJourneyStatus = "request_eb"

        hideDevices()
        showLearnMoreContainer()

        if (subscription != null) {
            if (subscription == minimumPlanAllowingSmartHome) {
                mBinding?.deviceHeader?.copy?.visible()
                tv_learnMoreTitle?.text = getString(R.string.eb_request_sh_upsell_learn_more_title)
                tv_learnMoreContent?.text = getString(R.string.eb_request_sh_upsell_learn_more_content)
                btn_learnMore?.text = getString(R.string.eb_request_requestButton)
            } else {
                if (URLBuilder.buildEbStoreFrontUrl() != null) {
                    userJourneyStatus = "purchase_eb"
                }
                tv_learnMoreTitle?.text = getString(R.string.eb_request_learn_more_title)
                tv_learnMoreContent?.text = getString(R.string.eb_request_learn_more_content)
                btn_learnMore?.text = getString(R.string.eb_request_requestButton)
            }
        } else {
            if (mDeviceAddEnabled) {
                tv_learnMoreTitle?.text = getString(R.string.eb_request_no_subs_sh_upsell_learn_more_title)
                tv_learnMoreContent?.text = getString(R.string.eb_request_no_subs_sh_upsell_learn_more_content)
            } else {
                tv_learnMoreTitle?.text = getString(R.string.eb_request_no_subs_learn_more_title)
                tv_learnMoreContent?.text = getString(R.string.eb_request_no_subs_learn_more_content)
            }
            btn_learnMore?.text = getString(R.string.eb_request_requestButton)
        }

        handleEnergyBridgeCard(userJourneyStatus, subscription)

        // Makes this fragment the button's listener again, replacing any plan-selection listener,
        // so onClick routes by the journey set above.
        btn_learnMore?.setOnClickListener(this)
        hideDevices()
    }

    /**
     * Leaves the bridge card as it was, because handleEnergyBridgeCard isn't called here and has
     * no case for this journey. The button opens plan selection.
     */
    private fun showSmartHomeUpsellWithEb(subscription: CustomerSubscription?) {
        userJourneyStatus = "upsell_smart_home"

        showLearnMoreContainer()
        hideDevices()

        mBinding?.deviceHeader?.copy?.visible()
        tv_learnMoreTitle?.text =  String.format(Locale.getDefault(), getString(R.string.eb_upgrade_sh_upsell_learn_more_title), subscription?.name)
        tv_learnMoreContent?.text = getString(R.string.eb_upgrade_sh_upsell_learn_more_content)

        btn_learnMore?.setText(R.string.eb_learn_more_no_energy_bridge_request_btn_text)
        btn_learnMore?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                StatTracker.track("MyDevices", "learn_more")
                launchPlanSelection();
            }
        })
        btn_learnMore?.visible()
    }

    /**
     * The card uses the requested case, so tapping it starts the full setup, while the journey
     * sends the button to the shop. The button's listener is not set here, so onClick routes it
     * only while this fragment is the current listener.
     */
    private fun showRequestedUpsellShop(subscription: CustomerSubscription? = null) {
        userJourneyStatus = "requested_upsell_shop"

        handleEnergyBridgeCard("requested", null)

        (mBinding?.ivLearnMoreIcon)?.setImageResource(R.drawable.graphic_no_devices_light)

        showLearnMoreContainer()
        hideDevices()

        mBinding?.deviceHeader?.copy?.visible()
        if (subscription != null) {
            tv_learnMoreTitle?.text = String.format(Locale.getDefault(), getString(R.string.eb_requested_upsell_shop_learn_more_title), subscription.name)
        } else {
            // With no plan, the title names the app when a context is attached; otherwise the
            // no-plan title is used.
            if (context != null)
                tv_learnMoreTitle?.text = String.format(Locale.getDefault(), getString(R.string.eb_requested_upsell_shop_learn_more_title), context!!.strings.get(R.string.app_name))
            else
                tv_learnMoreTitle?.text = getString(R.string.eb_requested_no_subs_upsell_shop_learn_more_title)
        }
        tv_learnMoreContent?.text = getString(R.string.eb_requested_upsell_shop_learn_more_content)

        btn_learnMore?.setText(R.string.shop_now)
        btn_learnMore?.visible()

    }




    /**
     * Smart-home wording is used only when the given plan's channel has device addition on; a null
     * plan or null features fall back to the plain upgrade text. The card and the button both open
     * plan selection.
     */
    private fun showUpgradeRequiredForBridge(subscription: CustomerSubscription?) {
        userJourneyStatus = "upgrade_required"
        showLearnMoreContainer()
        hideDevices()
        handleEnergyBridgeCard("upgrade_required", subscription)
        if (subscription != null && subscription.channel?.features?.isDeviceAddEnabled == true) {
            mBinding?.deviceHeader?.copy?.visible()
            tv_learnMoreTitle?.text = String.format(
                Locale.getDefault(), getString(R.string.eb_upgrade_required_sh_upsell_learn_more_title), subscription.name
            )
            tv_learnMoreContent?.text = getString(R.string.eb_upgrade_required_sh_upsell_learn_more_content)
        } else {
            tv_learnMoreTitle?.text = getString(R.string.eb_upgrade_required_learn_more_title)
            tv_learnMoreContent?.text = getString(R.string.eb_upgrade_required_learn_more_content)
        }
        btn_learnMore?.setText(R.string.eb_learn_more_no_energy_bridge_request_btn_text)
        btn_learnMore?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                StatTracker.track("MyDevices", "learn_more")
                launchPlanSelection()
            }
        })
        btn_learnMore?.visible()
    }

    /**
     * The card and the button both lead to the full setup; the button gets there through onClick
     * and the requested journey.
     */
    private fun showRequested(subscription: CustomerSubscription? = null) {
        userJourneyStatus = "requested"
        handleEnergyBridgeCard("requested", subscription)

        mBinding?.ivLearnMoreIcon?.setImageResource(R.drawable.graphic_no_devices_light)

        showLearnMoreContainer()
        hideDevices()
        if (subscription != null) {
            tv_learnMoreTitle?.text = getString(R.string.eb_requested_learn_more_title)
            tv_learnMoreContent?.text = getString(R.string.eb_requested_learn_more_content)
        } else {
            mBinding?.deviceHeader?.copy?.visible()
            tv_learnMoreTitle?.text = getString(R.string.eb_requested_no_subs_learn_more_title)
            tv_learnMoreContent?.text = getString(R.string.eb_requested_no_subs_learn_more_content)
        }
        btn_learnMore?.text = getString(R.string.set_it_up)
        btn_learnMore?.setOnClickListener(this)
        btn_learnMore?.visible()
    }

    /**
     * Draws the row first. With RealTime on, the live row is drawn. With it off, a plan gets the
     * card naming the minimum real-time plan, while no plan gets the live row. Then the list:
     * categories that exist are shown, and none at all leads to a welcome or upsell card.
     */
    private fun showDevicesOrNot(subscription: CustomerSubscription? = null) {
        if (mRealTimeEnabled) {
            userJourneyStatus = "eb_connected"
            setupEnergyBridgeRow()
        } else {
            userJourneyStatus = "eb_connected_no_real_time"
            if (subscription != null) {
                handleEnergyBridgeCard("eb_connected_no_real_time", minimumPlanAllowingRealTime)
            } else {
                setupEnergyBridgeRow()
            }
        }

        if (deviceCategories.isEmpty()) {
            mBinding?.ivLearnMoreIcon?.setImageResource(R.drawable.graphic_no_devices_light)

            hideDevices()
            showLearnMoreContainer()

            if (subscription != null) {
                // A null result means the card wasn't fully set up, so the no-plan card below is used instead
                val shown = when {
                    // The first match wins. A plan below the real-time plan gets upgrade-required,
                    // and a plan below the smart-home plan gets the upsell. A plan with device
                    // addition gets a welcome card, any other case with a smart-home plan gets the
                    // upsell, and the rest show nothing.
                    minimumPlanAllowingRealTime?.isUpgrade(subscription) == true -> {
                        showUpgradeRequiredForBridge(minimumPlanAllowingRealTime)
                    }

                    minimumPlanAllowingSmartHome?.isUpgrade(subscription) == true -> {
                        showSmartHomeUpsellWithEb(minimumPlanAllowingSmartHome)
                    }

                    subscription.channel?.features?.isDeviceAddEnabled == true -> {
                        mBinding?.deviceHeader?.copy?.visible()
                        tv_learnMoreTitle?.text = String.format(
                            Locale.getDefault(), getString(R.string.my_devices_welcome_to_plan_no_devices_title), subscription.name
                        )
                        // With a store URL, shop copy is shown and the have-bridge link becomes an
                        // add-device link. Without one, the button itself adds a device.
                        subscription.storeFrontUrl?.let {
                            userJourneyStatus = "smart_home_no_devices_shop"
                            tv_learnMoreContent?.text = getString(R.string.my_devices_welcome_shop_content)
                            btn_learnMore?.text = getString(R.string.shop_now_button_text)
                            btn_learnMore?.visible()

                            tv_learnMoreHaveEb?.text = getString(R.string.add_device)
                            tv_learnMoreHaveEb?.setOnClickListener(object : View.OnClickListener {
                                override fun onClick(v: View?) {
                                    launchAddDevice()
                                }
                            })
                            tv_learnMoreHaveEb?.visible()
                        } ?: let {
                            userJourneyStatus = "smart_home_no_devices_no_shop"
                            tv_learnMoreContent?.text = getString(R.string.my_devices_welcome_no_shop_content)
                            btn_learnMore?.text = getString(R.string.add_device)
                            btn_learnMore?.visible()
                        }
                    }

                    minimumPlanAllowingSmartHome != null -> {
                        showSmartHomeUpsellWithEb(minimumPlanAllowingSmartHome)
                    }

                    else -> {
                        hideLearnMoreContainer()
                        hideDevices()
                    }
                }
                if (shown != null) return
            }

            // This fallback offers the same welcome choices, keyed on whether a shop URL can be
            // built, or shows nothing when device addition is off.
            if (mDeviceAddEnabled) {
                mBinding?.deviceHeader?.copy?.visible()
                tv_learnMoreTitle?.text = getString(R.string.my_devices_welcome_no_plan_no_devices_title)
                if (URLBuilder.buildShopUrl() != null) {
                    userJourneyStatus = "smart_home_no_devices_shop"
                    tv_learnMoreContent?.text = getString(R.string.my_devices_welcome_shop_content)
                    btn_learnMore?.text = getString(R.string.shop_now_button_text)
                    btn_learnMore?.visible()

                    tv_learnMoreHaveEb?.text = getString(R.string.add_device)
                    tv_learnMoreHaveEb?.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            launchAddDevice()
                        }
                    })
                    tv_learnMoreHaveEb?.visible()
                } else {
                    userJourneyStatus = "smart_home_no_devices_no_shop"
                    tv_learnMoreContent?.text = getString(R.string.my_devices_welcome_no_shop_content)
                    btn_learnMore?.text = getString(R.string.add_device)
                    btn_learnMore?.visible()
                }
            } else {
                hideLearnMoreContainer()
                hideDevices()
            }
        } else {
            hideLearnMoreContainer()
            showDevices()
        }
    }



    /**
     * EB helper
     */

    private fun handleEnergyBridgeCard(
        userStatusString: String,
        prospectiveSubscriptionV2: CustomerSubscription?
    ) {
        // Resets the row to its base look: visible, extras hidden, summary in the primary colour
        // at 0.54 alpha, and the connected icon. Each known status then sets its own text, a 0.87
        // alpha and the row's tap target. An unlisted status keeps the base look and whatever tap
        // listener the row already had.
        mEbConnectedItem?.visible()
        mEbConnectedBinding?.content?.visible()
        mEbConnectedBinding?.extras?.gone()

        mEbConnectedBinding?.deviceName?.setText(R.string.device_manager_energy_bridge)

        mEbConnectedBinding?.deviceSummary?.setTextColor(requireContext().compatColors[R.color.primary])
        mEbConnectedBinding?.deviceSummary?.alpha = 0.54f
        mEbConnectedBinding?.deviceIcon?.setImageResource(R.drawable.ic_device_eb_connected)

        when(userStatusString) {
            "trial_available" -> {
                mEbConnectedBinding?.deviceSummary?.text = String.format(Locale.getDefault(), getString(R.string.try_plan_for_x_days), prospectiveSubscriptionV2?.trialDays)
                mEbConnectedBinding?.deviceSummary?.setTextColor(requireContext().compatColors[R.color.cardview_button_text])
                mEbConnectedBinding?.deviceSummary?.alpha = 0.87f
                mEbConnectedBinding?.content?.setOnClickListener { StatTracker.track("MyDevices", "learn_more"); this@DeviceManagerFragment.launchPlanSelection() }
            }
            "request_eb" -> {
                mEbConnectedBinding?.deviceSummary?.setText(R.string.eb_request_yours)
                mEbConnectedBinding?.deviceSummary?.setTextColor(requireContext().compatColors[R.color.cardview_button_text])
                mEbConnectedBinding?.deviceSummary?.alpha = 0.87f
                mEbConnectedBinding?.content?.setOnClickListener { this@DeviceManagerFragment.launchAssetRequestForEb() }
            }
            "upgrade_required" -> {
                mEbConnectedBinding?.deviceSummary?.text = String.format(Locale.getDefault(), getString(R.string.plan_name_plan_required), prospectiveSubscriptionV2?.name)
                mEbConnectedBinding?.deviceSummary?.setTextColor(requireContext().compatColors[R.color.cardview_button_text])
                mEbConnectedBinding?.deviceSummary?.alpha = 0.87f
                mEbConnectedBinding?.content?.setOnClickListener { StatTracker.track("MyDevices", "learn_more"); this@DeviceManagerFragment.launchPlanSelection() }
            }
            "eb_connected_no_real_time" -> {
                mEbConnectedBinding?.deviceSummary?.text = String.format(Locale.getDefault(), getString(R.string.plan_name_plan_required), prospectiveSubscriptionV2?.name)
                mEbConnectedBinding?.deviceSummary?.setTextColor(requireContext().compatColors[R.color.cardview_button_text])
                mEbConnectedBinding?.deviceSummary?.alpha = 0.87f
                mEbConnectedBinding?.content?.setOnClickListener { StatTracker.track("MyDevices", "learn_more"); this@DeviceManagerFragment.launchPlanSelection() }
            }
            "requested" -> {
                mEbConnectedBinding?.deviceSummary?.setText(R.string.eb_request_complete_tap_here)
                mEbConnectedBinding?.deviceSummary?.setTextColor(requireContext().compatColors[R.color.cardview_button_text])
                mEbConnectedBinding?.deviceSummary?.alpha = 0.87f
                mEbConnectedBinding?.content?.setOnClickListener { this@DeviceManagerFragment.launchFullEbSetup() }
            }
            "purchase_eb" -> {
                mEbConnectedBinding?.deviceSummary?.setText(R.string.eb_request_yours)
                mEbConnectedBinding?.deviceSummary?.setTextColor(requireContext().compatColors[R.color.cardview_button_text])
                mEbConnectedBinding?.deviceSummary?.alpha = 0.87f
                mEbConnectedBinding?.content?.setOnClickListener { this@DeviceManagerFragment.launchEbPurchase() }
            }

        }
    }

    /**
     * UI
     */

    private fun showDevices() {
        // Enables pull-to-refresh. When the loading shimmer is showing, the items are set only
        // after it ends into the list; otherwise they are set at once.
        mBinding?.swipeRefresh?.setOnRefreshListener(this)
        mBinding?.deviceHeader?.copy?.visible()
        if( mBinding?.deviceListShimmerContainer?.isVisible == true ) {
            mBinding?.deviceListShimmerContainer?.endWith(to = mBinding?.deviceList, callback = Runnable {
                // deviceCategories builds fresh items with the statuses as they are at this
                // moment.
                mAdapter?.setItems(deviceCategories)
                mBinding?.deviceList?.visible()
                mBinding?.swipeRefresh?.isEnabled = true
                showFabIfAllowed()
            })
        } else {
            mAdapter?.setItems(deviceCategories)
            mBinding?.deviceList?.visible()
            mBinding?.swipeRefresh?.isEnabled = true
            showFabIfAllowed()
        }
    }

    private fun showLearnMoreContainer() {
        mBinding?.clLearnMoreEBContainer?.visible()
    }




    private fun hideDevices() {
        // Also disables pull-to-refresh and hides the add button; showDevices and showFabIfAllowed
        // bring them back.
        mBinding?.deviceListShimmerContainer?.gone()
        mBinding?.deviceHeader?.copy?.invisible()
        mBinding?.deviceList?.gone()
        mBinding?.swipeRefresh?.isEnabled = false
        mAddDeviceFab?.gone()
    }

    private fun hideLearnMoreContainer() {
        mBinding?.clLearnMoreEBContainer?.gone()
    }

    /**
     * Does nothing without a type or a site. Most types open only when the site has such a device.
     * The thermostat path needs a deviceUuid, and the third case opens without the hasDevice
     * check.
     */
    private fun launchShortcut(deviceType: Type?, deviceUuid: UUID? = null) {
        deviceType?.let { type ->
            DordavioApp.site?.let { site ->
                when (type) {
                    Type.DOOR_LOCK -> if (site.hasDevice(type)) {
                        startActivity(Intent(activity, DoorControlActivity::class.java))
                    }
                    Type.THERMOSTAT -> if (site.hasDevice(type)) {
                        startActivity(Intent(activity, ThermostatControlActivity::class.java).apply {
                            putExtra("deviceUuid", deviceUuid!!.toString())
                        })
                    }
                    Type.ALEXA -> startActivity(Intent(activity, AlexaActionsActivity::class.java))
                    else -> if (site.hasDevice(type)) {
                        startActivity(Intent(activity, DeviceControlActivity::class.java).apply {
                            putExtra("device_type", type.getName())
                        })
                    }
                }
            }
        }
    }

    /**
     * The condition reads as (neither connected nor disconnected) or a request, because && binds
     * tighter than ||.
     */
    override fun onClick(item: DeviceItem) {
        // Devices that aren't connected yet (or are requests) go through the request/setup flow
        if (!item.isConnected && !item.isDisconnected || item.isRequest) {
            // An item that can't be requested is blocked only while the site has no bridge
            // requests.
            if (!item.canBeRequested()) {
                if (DordavioApp.site!!.getRequestsForType(Asset.Type.ENERGY_BRIDGE).isEmpty()) {
                    Toast.makeText(context, item.name + " is not requestable until an Energy Bridge is requested.", Toast.LENGTH_SHORT).show()
                    return
                }
            }
            // Only thermostats have a request or setup flow; other types do nothing here.
            when (item.deviceType) {
                Type.THERMOSTAT -> {
                    if (item.isRequested) startActivity(Intent(activity, HaDeviceSetupActivity::class.java).apply {
                        putExtra("deviceItem", item)
                    })
                    if (!item.isRequested) startActivity(Intent(activity, AssetRequestActivity::class.java).apply {
                        putExtra("deviceItem", item)
                    })
                }
                else -> {
                }
            }
        } else {
            // Connected or disconnected items open their control screen; only the thermostat
            // passes its uuid.
            when (item.deviceType) {
                Type.THERMOSTAT -> launchShortcut(item.deviceType, item.uuid)
                Type.INDOOR_LIGHTING, Type.OUTDOOR_LIGHTING,
                Type.PLUG, Type.CLAMP, Type.DOOR_LOCK, Type.ALEXA, Type.SENSOR -> launchShortcut(item.deviceType)
                else -> {
                }
            }
        }
    }

    /**
     * The button's target comes from userJourneyStatus. Journeys not listed, such as
     * trial_available or eb_connected_no_real_time, do nothing. This handler sees the button only
     * while this fragment is its listener.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.btn_learnMoreEBButton -> {
                when (userJourneyStatus) {
                    "request_eb" -> launchAssetRequestForEb()
                    "requested" -> launchFullEbSetup()
                    "eb_connected" -> launchEbSettings()
                    "smart_home_no_devices_no_shop" -> launchAddDevice()
                    "requested_upsell_shop",
                    "smart_home_no_devices_shop" -> launchShop()
                    "purchase_eb" -> launchEbPurchase()
                }
            }
            R.id.tv_learnMoreHaveEb -> launchEbSegue()
        }
    }

    /**
     * Hides the card and the add button and runs RefreshSiteTask behind the shimmer. The spinner
     * is turned off in setupDeviceList.
     */
    override fun onRefresh() {
        if (canUpdateUI()) {
            hideLearnMoreContainer()
            mAddDeviceFab?.gone()
            mBinding?.deviceList?.let { deviceList ->
                deviceList.shimmerWith(
                    mBinding!!.deviceListShimmerContainer,
                    RefreshSiteTask
                )
            }
        }
    }

    /**
     * Redraws the list for parsed, updated and failed-pull events, so a failed pull still stops
     * the spinner. Other events and a null event are ignored.
     */
    override fun onDeviceListEvent(event: DeviceListEvent?) {
        if (canUpdateUI() && event != null) {
            when (event) {
                DeviceListEvent.PARSED,
                DeviceListEvent.PULL_FROM_BRIDGE_FAILED,
                DeviceListEvent.UPDATED -> setupDeviceList()
                else -> {
                }
            }
        }
    }

    override val eventTag: String?
        get() = "MyDevices"

    /**
     * The tag for all demand-response tracking in this fragment.
     */
    val drEventTag: String
        get() = "MyDevices.demandresponse"
}
