package com.dordavio.blueprint.devices.ui.manager

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Message
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.dordavio.blueprint.BaseNavigationFragment
import com.dordavio.blueprint.DordavioApp
import com.dordavio.blueprint.R
import com.dordavio.blueprint.appstate.AppState
import com.dordavio.blueprint.commons.messaging.BroadcastManager
import com.dordavio.blueprint.commons.messaging.collections.ContractCollection
import com.dordavio.blueprint.commons.messaging.contract.Contracts
import com.dordavio.blueprint.commons.messaging.monitor.rx.RxMessageMonitor
import com.dordavio.blueprint.commons.rx.RxHelpers
import com.dordavio.blueprint.commons.utils.DateUtil
import com.dordavio.blueprint.databinding.FragmentDeviceManagerBinding
import com.dordavio.blueprint.devices.ui.manager.adapter.DeviceManagerAdapter
import com.dordavio.blueprint.devices.ui.settings.device.demandresponse.view.ApplianceInclusionActivity
import com.dordavio.blueprint.domain.customer.Site
import com.dordavio.blueprint.domain.customer.demandresponse.DemandResponseEvent
import com.dordavio.blueprint.extensions.gone
import com.dordavio.blueprint.extensions.scaleIn
import com.dordavio.blueprint.mqtt.nucleus.Nucleus
import com.dordavio.blueprint.mqttdevices.device.metadata.Type
import com.dordavio.blueprint.mqttdevices.zwave.bindings.thermostat.OperatingMode
import com.dordavio.blueprint.network.PowerCore
import com.dordavio.blueprint.rewrite.dr.model.DrEvent
import com.dordavio.blueprint.rewrite.dr.view.DemandResponseEpoxyController
import com.dordavio.blueprint.rewrite.dr.view.OnDrEventCTAListener
import com.dordavio.blueprint.stats.StatTracker
import com.dordavio.blueprint.tools.gcm.notification.EventAction
import com.dordavio.blueprint.util.DemandResponseEventSortedList
import com.dordavio.blueprint.util.SettingsHelper
import com.dordavio.blueprint.domain.isPwly
import com.dordavio.blueprint.domain.resolveHost
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList
import java.util.UUID
import java.util.concurrent.TimeUnit
import rx.Subscription
import rx.functions.Action1

// Members used here but declared in other parts of this class:
//   private val mDeviceAddEnabled: Boolean
//   private fun setupEnergyBridgeRow()
//   private fun setupDeviceList()
//   private fun launchShortcut(type: Type, uuid: UUID? = null)
//   val drEventTag: String
class DeviceManagerFragment : BaseNavigationFragment(), DeviceManagerAdapter.OnChevronClickListener, View.OnClickListener, Site.DeviceListListener, SwipeRefreshLayout.OnRefreshListener, OnDrEventCTAListener {
    // Subscriptions that we only want to attach while we can actually update devices.
    private var deviceSubscription: Subscription? = null
    private var mAddDeviceFab: FloatingActionButton? = null
    /**
     * Emits immediately and then every 20 seconds. It does nothing until subscribed, and results
     * are delivered on the main thread.
     */
    private val timer = Observable.interval(0L, 20L, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    var lastDemand: Double? = null

    private var handlingUri: Uri? = null

    private var mBinding: FragmentDeviceManagerBinding? = null

    private var drList: List<DrEvent> = emptyList()
    private lateinit var drEventController: DemandResponseEpoxyController
    lateinit var alertDialog: AlertDialog

    companion object {

        @JvmStatic
        fun newInstance() = DeviceManagerFragment()

        @JvmStatic
        fun newInstance(deviceTypeName: String, deviceUuid: UUID): DeviceManagerFragment {
            return DeviceManagerFragment().apply {
                arguments = Bundle().apply {
                    putString("deviceType", deviceTypeName)
                    putSerializable("deviceUuid", deviceUuid)
                }
            }
        }
    }

    private fun buildDrEvent(drEvent: DemandResponseEvent, optedIn: Boolean): DemandResponseEvent {
        val drEventBuilder = DemandResponseEvent.Builder()
        // A missing customer id or site id is sent as 0.
        drEventBuilder.setCustomerId(PowerCore.apiClient().customerId ?: 0)
        drEventBuilder.setCustomerSiteId(PowerCore.apiClient().customerSiteId ?: 0)
        drEventBuilder.setEventId(drEvent.id)
        drEventBuilder.setOptedActionDate(DateUtil.getCurrentTime())
        drEventBuilder.setOptedIn(optedIn)
        drEventBuilder.setPreEvent(drEvent.isPreEvent)
        return drEventBuilder.build()
    }

    override fun showApplianceInclusionActivity(canUpdate: Boolean) {
        StatTracker.track(drEventTag, "settings_appliance.select")
        val intent = Intent(context, ApplianceInclusionActivity::class.java)
        intent.putExtra("canUpdate", canUpdate)
        startActivity(intent)
    }

    override fun optIn(drEvent: DemandResponseEvent) {
        val putOptInAcknowledgement = buildDrEvent(drEvent, true)
        PowerCore.apiClient().dr()?.sendOptInAcknowledgement(putOptInAcknowledgement)
            ?.toCompletable()
            ?.subscribeOn(rx.schedulers.Schedulers.io())
            ?.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            ?.subscribe({
                StatTracker.track(drEventTag, getEventType(drEvent, EventAction.OPT_IN))
                // On success the cached event with the same id takes the new date and opt state.
                // If the site has no events at all, the acknowledgement itself is added. If the
                // list is non-empty and has no match, nothing is added.
                DordavioApp.getSite()?.demandResponseEvents?.let { events ->
                    if (events.isNotEmpty()) {
                        val currentPEv = events.firstOrNull {
                            it.id == putOptInAcknowledgement.id
                        }
                        if (currentPEv != null) {
                            currentPEv.optedActionDate = putOptInAcknowledgement.optedActionDate
                            currentPEv.setOptedIn(putOptInAcknowledgement.isOptedIn)
                        }
                    } else {
                        DordavioApp.getSite()?.addDemandResponseEvent(putOptInAcknowledgement)
                    }
                }
                showDrEvents()
                // Sent after the cached list and the cards are updated, so receivers see the new
                // opt state.
                BroadcastManager.broadcast(1016)
            }, { throwable: Throwable -> throwable.printStackTrace() })

    }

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
     * Unlike opt-in, the cached event is changed before the request is sent. A failed request only
     * prints the stack trace and does not revert it.
     */
    private fun handleOptOutConfirm(drEvent: DemandResponseEvent) {
        val putOptOutAcknowledgement = buildDrEvent(drEvent, false)
        // Throws if there is no current site.
        val csEv = DordavioApp.getSite()!!.demandResponseEvents.firstOrNull {
            it.id == putOptOutAcknowledgement.id
        }

        if (csEv != null) {
            csEv.optedActionDate = putOptOutAcknowledgement.optedActionDate
            csEv.setOptedIn(putOptOutAcknowledgement.isOptedIn)
        }

        PowerCore.apiClient().dr()?.sendOptInAcknowledgement(putOptOutAcknowledgement)
            ?.toCompletable()
            ?.subscribeOn(rx.schedulers.Schedulers.io())
            ?.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            ?.subscribe({
                StatTracker.track(drEventTag, getEventType(drEvent, EventAction.OPT_OUT))
                showDrEvents()
                // Dismisses only a dialog that is still showing.
                if (alertDialog.isShowing) {
                    alertDialog.dismiss()
                }
            }, { throwable: Throwable -> throwable.printStackTrace() })
    }

    private fun getNavEventType(drEvent: DemandResponseEvent): String {
        return if (drEvent.isPreEvent) {
            if (drEvent.whichPreEvent() == OperatingMode.COOL) "precool_optoutnav" else "preheat_optoutnav"
        } else {
            "setback__optoutnav"
        }
    }

    /**
     * Any action other than opt-in or opt-out yields an empty tag.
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

    override fun onPause() {
        super.onPause()
        timer.unsubscribeOn(Schedulers.io())
    }

    override fun onPageEnter() {
        super.onPageEnter()
        // Every non-null DATA contract message rebuilds the device list while the page is shown.
        subscriptions?.add(RxMessageMonitor.monitor(ContractCollection(Contracts.Contract.DATA))
            .filter { message -> message != null }
            .subscribe(Action1<Message> { setupDeviceList() }, Action1<Throwable>(Throwable::printStackTrace)))
        DordavioApp.getSite()?.addDeviceListListener(this@DeviceManagerFragment)

        // Without device addition, hide the loading shimmer when the site has no device categories.
        if (!mDeviceAddEnabled && DordavioApp.getSite()!!.deviceCategories.isEmpty()) {
            mBinding?.deviceListShimmerContainer?.gone()
        }

        setup()
        handlePwlyUri()
    }

    override fun onConnectivityChange() {
        super.onConnectivityChange()
        setupEnergyBridgeRow()
        setupDeviceList()
    }

    override fun onNoConnection() {
        super.onNoConnection()
        setupEnergyBridgeRow()
        setupDeviceList()
    }


    /**
     * Binds each source to the fragment lifecycle, drops nulls and maps every event to true. This
     * lets sources of different types merge into one Observable<Boolean> whose only meaning is
     * that something changed.
     */
    private fun <T> canUpdateDevices(): rx.Observable.Transformer<T, Boolean> {
        return rx.Observable.Transformer { obs ->
            obs.compose(bindToLifecycle<T>())
                .filter { it != null }
                .map { true }
        }
    }

    override fun onPageExit() {
        super.onPageExit()
        // Detaches the refresh listener and the site device-list listener. lastDemand is cleared
        // so the next entry starts without a previous value.
        mBinding?.swipeRefresh?.setOnRefreshListener(null)
        DordavioApp.getSite()?.removeDeviceListListener(this@DeviceManagerFragment)
        lastDemand = null
    }

    override fun onBump() {
        super.onBump()
        handlePwlyUri()
    }

    private fun showDrEvents() {
        val site = DordavioApp.getSite()
        if (site != null) {
            val drEvents: List<DemandResponseEvent> = DemandResponseEventSortedList(site.demandResponseEvents).toMutableList()
            this.drList = drEvents.map { drEv ->
                DrEvent(drEv)
            }
            // Event ids the user has already dismissed are saved in this preference set. A missing
            // set marks nothing as stored.
            val setStr: MutableSet<String>? = SettingsHelper.getPreferences(AppState.context)
                .getStringSet("dr_card_id_list", null)
            this.drList.forEach { drEv ->
                setStr?.forEach {
                    if (drEv.demandResponseEvent.gotItValue() == it) {
                        drEv.stored = true
                    }
                }
            }
            // Keeps events that are not dismissed, that have not expired today unless they are
            // complete, and that were either never acted upon or were opted into. An opted-out
            // event drops out of the list.
            this.drList = this.drList.filter { drEv ->
                !drEv.stored && (!drEv.demandResponseEvent.expiredToday || drEv.demandResponseEvent.isComplete) && (!drEv.demandResponseEvent.hasActedUpon() || drEv.demandResponseEvent.isOptedIn)
            }
            drEventController.setData(this.drList)
        }
    }

    private fun handlePwlyUri() {
        activity?.run {
            intent?.let {
                Uri.parse(it.toUri(0)).let { uri ->
                    if (uri.isPwly() && handlingUri == null || handlingUri != uri) {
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
                        // Clearing the activity intent keeps later page entries and bumps from
                        // replaying the same shortcut.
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
        // Drops the previous merged subscription first, so repeated page entries never stack
        // several rebuild pipelines.
        deviceSubscription?.unsubscribe()

        val sources = ArrayList<rx.Observable<Boolean>>()
        setupEnergyBridgeRow()
        // Bridge and gas sniffer changes are watched only when an energy bridge exists. The
        // sniffer is skipped without a bridge, and with no bridge the device list is built once
        // through the elvis branch.
        DordavioApp.getEnergyBridge()?.run {
            onOnlineStatusChanged().filter { it != null }.compose(canUpdateDevices())
                .let(sources::add)
            onStateChanged().compose(canUpdateDevices()).let(sources::add)
            onZigbeeDiagnosticsReceived().compose(canUpdateDevices()).let(sources::add)

            DordavioApp.getGasSniffer()?.run {
                this.observeSyncStatus().compose(canUpdateDevices()).let(sources::add)
                this.onStateChanged().compose(canUpdateDevices()).let(sources::add)
            }
            // Re-setup the device list if any item affecting it has changed.
            deviceSubscription = rx.Observable.merge(sources)
                .debounce(500, TimeUnit.MILLISECONDS)
                .compose(RxHelpers.obBackground())
                .filter {
                    // setupDeviceList runs as a side effect inside filter, and returning true
                    // keeps every event flowing. The 500 ms debounce before it turns a burst of
                    // bridge and sniffer changes into one rebuild. onErrorComplete ends the stream
                    // quietly on the first error, so no further rebuilds happen until setup runs
                    // again.
                    setupDeviceList()
                    true
                }
                .toCompletable()
                .onErrorComplete()
                .subscribe()
        } ?: setupDeviceList()
    }

    private fun showFabIfAllowed() {
        // The button is also scaled in only while the UI can be updated.
        if (shouldShowFab() && canUpdateUI()) {
            mAddDeviceFab?.scaleIn()
        }
    }

    /**
     * Requires Nucleus device management support, a site whose energy bridge can talk to devices,
     * and device addition enabled. A missing site, a missing bridge or a null answer counts as
     * false.
     */
    private fun shouldShowFab(): Boolean {
        return Nucleus.hasDeviceManagementSupport()
            && DordavioApp.getSite()?.let {
            it.energyBridge?.let {
                it.canCommunicateWithDevices()
                    ?: false
            }
        } == true
            && mDeviceAddEnabled
    }

}
