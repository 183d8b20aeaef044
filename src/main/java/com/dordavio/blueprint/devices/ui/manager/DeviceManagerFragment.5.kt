package com.dordavio.blueprint.devices.ui.manager

import android.view.View
import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dordavio.blueprint.BaseNavigationFragment
import com.dordavio.blueprint.DordavioApp
import com.dordavio.blueprint.R
import com.dordavio.blueprint.commons.rx.schedulers.BackgroundScheduler
import com.dordavio.blueprint.commons.usage.FuelType
import com.dordavio.blueprint.commons.utils.NetworkUtil
import com.dordavio.blueprint.commons.utils.NumberUtil
import com.dordavio.blueprint.databinding.FragmentDeviceItemBinding
import com.dordavio.blueprint.devices.ui.manager.adapter.DeviceManagerAdapter
import com.dordavio.blueprint.domain.customer.Site
import com.dordavio.blueprint.extensions.gone
import com.dordavio.blueprint.prettyprint.TypefaceAdapter
import com.dordavio.blueprint.rewrite.dr.view.OnDrEventCTAListener
import com.dordavio.blueprint.util.Tuple2
import com.dordavio.blueprint.widgetsnew.snack.IssueSnack
import rx.android.schedulers.AndroidSchedulers
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList
import rx.Subscription

class DeviceManagerFragment() : BaseNavigationFragment(), DeviceManagerAdapter.OnChevronClickListener, View.OnClickListener, Site.DeviceListListener, SwipeRefreshLayout.OnRefreshListener, OnDrEventCTAListener {

    private var demandSub : Subscription? = null
    /**
     * Stays null until the first update whose demand converts to a value, and picks which
     * connected message is shown.
     */
    var lastDemand : Double? = null

    //binding
    private var mEbConnectedBinding : FragmentDeviceItemBinding? = null

    private fun processMeteringDevices(){

        // A null site counts as no metering devices and no AMI, so it falls into the "no energy
        // source" branch below.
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
                // Every device is mapped, but only the last entry of the list is used.
                meteringDevices
                    .map { device ->
                        Tuple2(device.rssi, device.isFailed)
                    }
                    .map { deviceRssiFailedPair ->
                        if (deviceRssiFailedPair.get_2()) -1
                        else NetworkUtil.getSignalLevelForRssi(deviceRssiFailedPair.get_1()?.toInt())
                    }
                    .reversed()
                    .first()
            } else
                // without metering devices, fall back to the energy bridge's zigbee diagnostics
                DordavioApp.energyBridge?.zigbeeDiagnostics?.let { diagnostics ->
                    NetworkUtil.getSignalLevelForRssi(diagnostics.lastRssi)
                } ?: 3

        // The -1 check must come first, so a failed device overrides a demand reading that is
        // still stored. The fallback of 3, used when there is no bridge or diagnostics, lands in
        // the connected branches.
        when {
            newestRssi == -1 -> {
                mEbConnectedBinding!!.deviceIcon.setAnimation("anime_eb_issue.json")
                mEbConnectedBinding!!.deviceSummary.text = getString(R.string.device_manager_no_connection_energy_source)
                mEbConnectedBinding!!.deviceSummary.setTextColor(
                    ContextCompat.getColor(requireContext(), R.color.eb_has_issues)
                )

                showIssueSnackBar(IssueSnack.Issue.ENERGY_SOURCE_NO_CONNECTION)
                // Dropping the demand stream fires doOnUnsubscribe, which hides the extras view
                // while the connection is lost.
                unsubFromDemand()
            }
            lastDemand != null -> {
                mEbConnectedBinding!!.deviceIcon.setAnimation("anime_eb_connected.json")
                // The wattage is formatted with the device's default locale.
                mEbConnectedBinding!!.deviceSummary.text = String.format(
                    Locale.getDefault(),
                    getString(R.string.device_manager_connected_using_w),
                    NumberUtil.formatForInstantDemand(lastDemand)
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

    private fun unsubFromDemand() {
        // takeIf skips subscriptions that are null or already ended.
        demandSub?.takeIf { !it.isUnsubscribed }?.unsubscribe()
    }

    private fun subDemand() {
        // With real-time disabled no subscription is made, so lastDemand keeps whatever value it
        // already had.
        if (!getMRealTimeEnabled()) return

        DordavioApp.energyBridge?.let { energyBridge ->
            demandSub =
                energyBridge
                    .onInstantDemandUpdated()
                    .subscribeOn(BackgroundScheduler.instance())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindToLifecycle())
                    .filter { deviceDemand -> deviceDemand != null }
                    .doOnUnsubscribe { mEbConnectedBinding?.extras?.gone() }
                    .subscribe({ t ->
                        lastDemand = t?.demandAsDouble()

                        // Each demand update re-runs the whole status check, so the summary text
                        // picks up the new wattage and a device failure can still switch it to the
                        // issue state.
                        processMeteringDevices()
                    }, Throwable::printStackTrace)
        }
    }
}
