package com.dordavio.blueprint.devices.ui.manager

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
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.EnumSet
import java.util.UUID
import java.util.concurrent.TimeUnit
import rx.Subscription

class DeviceManagerFragment : BaseNavigationFragment(), DeviceManagerAdapter.OnChevronClickListener,
    View.OnClickListener, Site.DeviceListListener, SwipeRefreshLayout.OnRefreshListener, OnDrEventCTAListener {

    private var mAddDeviceFab: FloatingActionButton? = null
    private var mEbConnectedItem: ViewGroup? = null
    private var mEbConnectedBinding: FragmentDeviceItemBinding? = null
    private var mBinding: FragmentDeviceManagerBinding? = null
    private var mAdapter: DeviceManagerAdapter? = null
    private var mIssueSnackbar: IssueSnack? = null
    lateinit var alertDialog: AlertDialog
    private var deviceSubscription: Subscription? = null
    private var tv_learnMoreTitle: AppCompatTextView? = null
    private var tv_learnMoreContent: AppCompatTextView? = null
    private var btn_learnMore: Button? = null
    private var tv_learnMoreHaveEb: TextView? = null
    private var drListShown = ArrayList<String>()
    private var drList: List<DrEvent> = emptyList()
    private lateinit var drEventController: DemandResponseEpoxyController
    private var userJourneyStatus = JOURNEY_EB_NOT_REQUESTED
    private var demandSub: Subscription? = null
    private var lastDemand: Double? = null
    private var handlingUri: Uri? = null

    /**
     * Emits immediately at 0 and then every 20 seconds. Each subscribe starts its own interval.
     */
    val timer: Observable<Long> = Observable.interval(0, 20, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * Read from ChannelManager on every access, so feature changes show up without caching.
     */
    private val mDeviceAddEnabled: Boolean
        get() = ChannelManager.getInstance().isFeatureEnabled(Feature.DeviceAdd)

    private val mUseAlternativeSources: Boolean
        get() = ChannelManager.getInstance().isFeatureEnabled(Feature.AlternativeEnergySources)

    private val mRealTimeEnabled: Boolean
        get() = ChannelManager.getInstance().isFeatureEnabled(Feature.RealTime)

    /**
     * Null when no subscription offers the feature.
     */
    private val minimumPlanRequiringBridge: CustomerSubscription?
        get() = AppState.minimumSubscriptionWith(arrayOf(Feature.DisableEbRequests), false)

    private val minimumPlanAllowingRealTime: CustomerSubscription?
        get() = AppState.minimumSubscriptionWith(arrayOf(Feature.RealTime), false)

    private val minimumPlanAllowingSmartHome: CustomerSubscription?
        get() = AppState.minimumSubscriptionWith(arrayOf(Feature.DeviceAdd))

    // Device categories of the current site, each flagged with the current connection statuses
    private val deviceCategories: MutableList<Item>
        get() {
            // With no site, or a site whose device list is null, the result is empty rather than
            // null.
            val site = DordavioApp.getSite() ?: return mutableListOf()
            if (site.devices == null) return mutableListOf()
            // Every category gets the same status flags, because statusForDevice is built once per
            // access of this property.
            return site.deviceCategories
                    .onEach { builder -> statusForDevice.forEach { status -> builder.addStatusFlag(status) } }
                    .map<DeviceItem.Builder, Item> { it.build() }
                    .toMutableList()
        }

    private val statusForDevice: EnumSet<Status>
        get() {
            val statuses = EnumSet.noneOf(Status::class.java)
            // A bridge counts as present when either the bridge object exists or a demand reading
            // has arrived, so EB_REQUIRED is added only when both are missing.
            if (DordavioApp.getEnergyBridge() == null && lastDemand == null) {
                statuses.add(Status.EB_REQUIRED)
                val site = DordavioApp.getSite()
                // REQUESTED is added only together with EB_REQUIRED, marking that the site already
                // has a bridge request on file.
                if (site != null && site.hasEnergyBridgeRequests()) {
                    statuses.add(Status.REQUESTED)
                }
            } else {
                // This branch is also reached when the bridge is null but lastDemand is set; that
                // case falls through to DISCONNECTED.
                val energyBridge = DordavioApp.getEnergyBridge()
                // CONNECTED needs the bridge to be online and fully connected; a pending
                // connection counts as DISCONNECTED.
                if (energyBridge != null && !energyBridge.isOffline && !energyBridge.isPendingConnection) {
                    statuses.add(Status.CONNECTED)
                } else {
                    statuses.add(Status.DISCONNECTED)
                }
            }
            // When the fragment has no context, the network check is skipped, so NO_PHONE_INTERNET
            // is never added then.
            context?.let {
                if (!NetworkUtil.isNetworkAvailable(it)) {
                    statuses.add(Status.NO_PHONE_INTERNET)
                }
            }
            return statuses
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        drEventController = DemandResponseEpoxyController(this)
        val preferences = SettingsHelper.getPreferences(context)
        val rxPreferences = RxSharedPreferences.create(preferences)
        arguments?.apply {
            val deviceType = Type.lookup(getString(EXTRA_DEVICE_TYPE))
            val deviceUuid = getSerializable(EXTRA_DEVICE_UUID)

            // The extras come from newInstance(deviceTypeName, deviceUuid), so both are expected.
            // If the UUID is missing, this cast throws.
            launchShortcut(deviceType, deviceUuid as UUID)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_device_manager, container, false)
        // The learn-more container starts hidden each time the view is created.
        hideLearnMoreContainer()
        mBinding?.toolbar?.setTitle(Section.DEVICES.nameResource)
        mBinding?.toolbar?.setGravityForElement(Toolbar.Element.Title, Gravity.CENTER_HORIZONTAL)

        mBinding?.deviceHeader?.title?.setText(R.string.title_devices)

        mEbConnectedItem = mBinding?.root?.findViewById(R.id.energy_bridge_connected_item)
        // The energy_bridge_connected_item view must be in the layout; the !! throws if it is
        // absent.
        mEbConnectedBinding = DataBindingUtil.getBinding(mEbConnectedItem!!)

        mBinding?.deviceList?.layoutManager = LinearLayoutManager(requireContext())

        mAdapter = DeviceManagerAdapter(this.context, null, this)
        mBinding?.deviceList?.adapter = mAdapter

        mAddDeviceFab = mBinding?.addDeviceFab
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
        btn_learnMore?.setOnClickListener(this)
        tv_learnMoreHaveEb = mBinding?.tvLearnMoreHaveEb
        tv_learnMoreHaveEb?.setOnClickListener(this)
        return mBinding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val recyclerView = requireView().findViewById<RecyclerView>(R.id.rvDrEvents)
        // The events list uses a layout manager that does not scroll on its own.
        recyclerView.layoutManager = NonScrollingLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.rvDrEvents).adapter = drEventController.adapter
    }

    override fun onResume() {
        super.onResume()

        DordavioApp.getSite()?.apply {
            // The refresh timer starts only when the site has at least one demand response event.
            if (DemandResponseEventSortedList(demandResponseEvents).toMutableList().isNotEmpty()){
                showDrEvents()
                // Re-renders the demand response cards on every tick, the first tick coming at
                // once.
                timer.subscribe({
                    showDrEvents()
                }, { it.printStackTrace() })
            }
        } ?: timer.unsubscribeOn(Schedulers.io())
    }

    override fun hideDrEvent(drGotItValue: String) {
        var newList: MutableList<String> = ArrayList()
        // Previously dismissed card IDs are read back and the new ID is added. With nothing
        // stored, the list starts empty.
        val stringSet = SettingsHelper.getPreferences(AppState.context).getStringSet("dr_card_id_list", null)
        if (stringSet != null) newList = stringSet.toMutableList()
        newList.add(drGotItValue)

        // Converting to a hash set drops the ID if it was already dismissed.
        SettingsHelper.storeDRGotItIDs(newList.toHashSet(), AppState.context)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess {
                    // The cards are re-rendered only after the store succeeds. On error the list
                    // is left as it was.
                    showDrEvents()
                }.doOnError { it.printStackTrace() }
                .subscribe()
    }

    companion object {

        private val EVENT_TAG = "MyDevices"

        private val EXTRA_DEVICE_TYPE = "deviceType"
        private val EXTRA_DEVICE_UUID = "deviceUuid"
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
     * The getter always returns LOG_TAG. A value set here goes to the superclass but is never read
     * back through this property.
     */
    override var logTag: String
        get() = LOG_TAG
        set(value) {
            super.logTag = value
        }

    /**
     * Always reports DEVICES, whatever value is assigned.
     */
    override var navigationTab: NavigationTab?
        get() = NavigationTab.DEVICES
        set(value) {
            super.navigationTab = value
        }

}
