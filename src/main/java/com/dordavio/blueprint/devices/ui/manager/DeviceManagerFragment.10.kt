package com.dordavio.blueprint.devices.ui.manager

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.dordavio.blueprint.BaseNavigationFragment
import com.dordavio.blueprint.DordavioApp
import com.dordavio.blueprint.R
import com.dordavio.blueprint.databinding.FragmentDeviceManagerBinding
import com.dordavio.blueprint.devices.ui.alexa.AlexaActionsActivity
import com.dordavio.blueprint.devices.ui.control.DeviceControlActivity
import com.dordavio.blueprint.devices.ui.control.DoorControlActivity
import com.dordavio.blueprint.devices.ui.control.ThermostatControlActivity
import com.dordavio.blueprint.devices.ui.manager.adapter.DeviceManagerAdapter
import com.dordavio.blueprint.devices.ui.manager.add.AssetRequestActivity
import com.dordavio.blueprint.devices.ui.manager.items.DeviceItem
import com.dordavio.blueprint.domain.customer.Site
import com.dordavio.blueprint.domain.customer.Site.DeviceListEvent
import com.dordavio.blueprint.domain.customer.assets.Asset
import com.dordavio.blueprint.extensions.launchAddDevice
import com.dordavio.blueprint.extensions.launchAssetRequestForEb
import com.dordavio.blueprint.extensions.launchEbPurchase
import com.dordavio.blueprint.extensions.launchEbSegue
import com.dordavio.blueprint.extensions.launchEbSettings
import com.dordavio.blueprint.extensions.launchFullEbSetup
import com.dordavio.blueprint.extensions.launchShop
import com.dordavio.blueprint.extensions.gone
import com.dordavio.blueprint.extensions.invisible
import com.dordavio.blueprint.mqttdevices.device.metadata.Type
import com.dordavio.blueprint.rewrite.dr.view.OnDrEventCTAListener
import com.dordavio.blueprint.setup.device.zwave.HaDeviceSetupActivity
import com.dordavio.blueprint.widgetsnew.widget.shimmerWith
import java.util.UUID

class DeviceManagerFragment :
    BaseNavigationFragment(),
    DeviceManagerAdapter.OnChevronClickListener,
    View.OnClickListener,
    Site.DeviceListListener,
    SwipeRefreshLayout.OnRefreshListener,
    OnDrEventCTAListener {

    private var mBinding: FragmentDeviceManagerBinding? = null
    private var mAddDeviceFab: FloatingActionButton? = null
    private var userJourneyStatus: String = "request_eb"

    companion object {

        @JvmStatic
        fun newInstance(): DeviceManagerFragment {
            return DeviceManagerFragment()
        }

        /**
         * The UUID is stored as a Serializable, so it must be read back as one under "deviceUuid".
         */
        @JvmStatic
        fun newInstance(deviceTypeName: String, deviceUuid: UUID): DeviceManagerFragment {
            val args = Bundle()
            args.putString("deviceType", deviceTypeName)
            args.putSerializable("deviceUuid", deviceUuid)
            val fragment = DeviceManagerFragment()
            fragment.arguments = args
            return fragment
        }
    }


    private fun hideDevices() {
        mBinding?.deviceListShimmerContainer?.gone()
        // invisible rather than gone, so the header copy keeps its space in the layout.
        mBinding?.deviceHeader?.copy?.invisible()
        mBinding?.deviceList?.gone()
        // While devices are hidden, pull-to-refresh is turned off.
        mBinding?.swipeRefresh?.isEnabled = false
        mAddDeviceFab?.gone()
    }

    private fun hideLearnMoreContainer() {
        mBinding?.clLearnMoreEBContainer?.gone()
    }

    private fun launchShortcut(deviceType: Type?, deviceUuid: UUID? = null) {
        // With a null type or no current site, nothing launches.
        deviceType?.let { type ->
            DordavioApp.getSite()?.let { site ->
                when (type) {
                    Type.DOOR_LOCK -> if (site.hasDevice(type)) {
                        startActivity(Intent(activity, DoorControlActivity::class.java))
                    }
                    Type.THERMOSTAT -> if (site.hasDevice(type)) {
                        startActivity(Intent(activity, ThermostatControlActivity::class.java).apply {
                            // The thermostat shortcut needs a UUID. The !! throws if the caller
                            // passed none.
                            putExtra("deviceUuid", deviceUuid!!.toString())
                        })
                    }
                    // Alexa launches without the hasDevice check that the other types need.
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

    override fun onClick(item: DeviceItem) {
        // Devices that aren't connected yet (or are requests) go through the request/setup flow
        if (!item.isConnected && !item.isDisconnected || item.isRequest) {
            if (!item.canBeRequested()) {
                // Non-requestable items are blocked only while the site has no Energy Bridge
                // request. A site must exist here, or the !! throws.
                if (DordavioApp.getSite()!!.getRequestsForType(Asset.Type.ENERGY_BRIDGE).isEmpty()) {
                    Toast.makeText(context, item.name + " is not requestable until an Energy Bridge is requested.", Toast.LENGTH_SHORT).show()
                    return
                }
            }
            when (item.deviceType) {
                Type.THERMOSTAT -> {
                    // Requested thermostats go to device setup, and unrequested ones go to the
                    // request flow. Other device types do nothing on this path.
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
            when (item.deviceType) {
                // Only thermostats pass their UUID. The types listed below open by type alone, and
                // any other type is ignored.
                Type.THERMOSTAT -> launchShortcut(item.deviceType, item.uuid)
                Type.INDOOR_LIGHTING, Type.OUTDOOR_LIGHTING,
                Type.PLUG, Type.CLAMP, Type.DOOR_LOCK, Type.ALEXA, Type.SENSOR -> launchShortcut(item.deviceType)
                else -> {
                }
            }
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.btn_learnMoreEBButton -> {
                // This starts as "request_eb". A status with no matching branch makes the button
                // do nothing.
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

    override fun onRefresh() {
        if (canUpdateUI()) {
            hideLearnMoreContainer()
            mAddDeviceFab?.gone()
            // The site refresh runs through the shimmer call. With no binding, no refresh is
            // started.
            mBinding?.deviceList?.let { deviceList ->
                shimmerWith(
                    deviceList,
                    mBinding!!.deviceListShimmerContainer,
                    Runnable { DordavioApp.getSite()?.onRefresh() }
                )
            }
        }
    }

    override fun onDeviceListEvent(event: DeviceListEvent?) {
        if (canUpdateUI() && event != null) {
            when (event) {
                // A failed bridge pull still rebuilds the list, the same as a parse or an update.
                // Other events are ignored.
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

    val drEventTag: String?
        get() = "MyDevices.demandresponse"
}
