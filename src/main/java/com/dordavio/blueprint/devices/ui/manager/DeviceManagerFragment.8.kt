package com.dordavio.blueprint.devices.ui.manager

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dordavio.blueprint.BaseNavigationFragment
import com.dordavio.blueprint.R
import com.dordavio.blueprint.apiclient.models.access.CustomerSubscription
import com.dordavio.blueprint.databinding.FragmentDeviceManagerBinding
import com.dordavio.blueprint.devices.ui.manager.adapter.DeviceManagerAdapter
import com.dordavio.blueprint.domain.customer.Site
import com.dordavio.blueprint.extensions.launchAddDevice
import com.dordavio.blueprint.extensions.launchPlanSelection
import com.dordavio.blueprint.extensions.visible
import com.dordavio.blueprint.network.util.URLBuilder
import com.dordavio.blueprint.rewrite.dr.view.OnDrEventCTAListener
import com.dordavio.blueprint.stats.StatTracker
import java.util.Locale
import java.util.UUID

class DeviceManagerFragment : BaseNavigationFragment(), DeviceManagerAdapter.OnChevronClickListener, View.OnClickListener, Site.DeviceListListener, SwipeRefreshLayout.OnRefreshListener, OnDrEventCTAListener {
    private var mBinding: FragmentDeviceManagerBinding? = null
    private var tv_learnMoreTitle: AppCompatTextView? = null
    private var tv_learnMoreContent: AppCompatTextView? = null

    private var tv_learnMoreHaveEb: TextView? = null
    private var btn_learnMore: Button? = null

    /**
     * This is the default status until one of the show methods overwrites it.
     */
    private var userJourneyStatus = "request_eb"

    companion object {
        private const val DEVICE_TYPE_KEY = "deviceType"
        private const val DEVICE_UUID_KEY = "deviceUuid"

        @JvmStatic
        fun newInstance(): DeviceManagerFragment = DeviceManagerFragment()

        @JvmStatic
        fun newInstance(deviceTypeName: String, deviceUuid: UUID): DeviceManagerFragment {
            val args = Bundle().apply {
                putString(DEVICE_TYPE_KEY, deviceTypeName)
                // The UUID is stored as Serializable, so it must be read back with getSerializable
                // under the same key.
                putSerializable(DEVICE_UUID_KEY, deviceUuid)
            }
            return DeviceManagerFragment().apply {
                arguments = args
            }
        }
    }

    private fun showUpgradeRequiredForBridge(subscription: CustomerSubscription?) {
        // The status is set before any view updates, so it reflects this screen even if some views
        // are null.
        userJourneyStatus = "upgrade_required"
        showLearnMoreContainer()
        hideDevices()
        handleEnergyBridgeCard("upgrade_required", subscription)
        // The title is formatted with the subscription name in the default locale only when device
        // add is enabled for its channel.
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

    private fun showRequested(subscription: CustomerSubscription? = null) {
        userJourneyStatus = "requested"
        handleEnergyBridgeCard("requested")

        mBinding?.ivLearnMoreIcon?.setImageResource(R.drawable.graphic_no_devices_light)

        showLearnMoreContainer()
        hideDevices()
        // With no subscription the header copy is shown and the no-subscription texts are used.
        if (subscription != null) {
            tv_learnMoreTitle?.text = getString(R.string.eb_requested_learn_more_title)
            tv_learnMoreContent?.text = getString(R.string.eb_requested_learn_more_content)
        } else {
            mBinding?.deviceHeader?.copy?.visible()
            tv_learnMoreTitle?.text = getString(R.string.eb_requested_no_subs_learn_more_title)
            tv_learnMoreContent?.text = getString(R.string.eb_requested_no_subs_learn_more_content)
        }
        btn_learnMore?.text = getString(R.string.set_it_up)
        // The tap is handled by this fragment's onClick.
        btn_learnMore?.setOnClickListener(this)
        btn_learnMore?.visible()
    }

    private fun showDevicesOrNot(subscription: CustomerSubscription? = null) {
        // Real-time access gets the plain bridge row. Without it, a subscriber sees the upgrade
        // card while a non-subscriber still gets the row.
        if (mRealTimeEnabled) {
            userJourneyStatus = "eb_connected"
            setupEnergyBridgeRow()
        } else {
            userJourneyStatus = "eb_connected_no_real_time"
            if (subscription != null) {
                // The card gets the minimum real-time plan rather than the current subscription.
                handleEnergyBridgeCard("eb_connected_no_real_time", minimumPlanAllowingRealTime)
            } else {
                setupEnergyBridgeRow()
            }
        }

        // With no device categories the learn-more panel replaces the device list. Otherwise the
        // list is shown and the panel is hidden.
        if (getDeviceCategories().isEmpty()) {
            mBinding?.ivLearnMoreIcon?.setImageResource(R.drawable.graphic_no_devices_light)

            hideDevices()
            showLearnMoreContainer()

            if (subscription != null) {
                // A null result means the card wasn't fully set up, so the no-plan card below is used instead
                val shown = when {
                    // Branch order sets priority: a real-time upgrade beats a smart-home upsell,
                    // which beats the device-add welcome. Any remaining smart-home plan is offered
                    // last.
                    minimumPlanAllowingRealTime?.isUpgrade(subscription) == true -> {
                        // This passes the minimum plan, not the current subscription, so the title
                        // shows that plan's name and its isDeviceAddEnabled flag picks the text.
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
                        // No branch matched, so neither the panel nor the devices are shown.
                        hideLearnMoreContainer()
                        hideDevices()
                    }
                }
                // A non-null result skips the no-plan fallback below. A null result, or having no
                // subscription, falls through to it.
                if (shown != null) return
            }

            // The fallback uses the fragment-wide mDeviceAddEnabled and URLBuilder.buildShopUrl()
            // instead of subscription fields.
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

}
