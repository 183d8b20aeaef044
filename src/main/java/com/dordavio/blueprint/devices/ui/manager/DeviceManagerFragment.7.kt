package com.dordavio.blueprint.devices.ui.manager

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dordavio.blueprint.BaseNavigationFragment
import com.dordavio.blueprint.DordavioApp
import com.dordavio.blueprint.R
import com.dordavio.blueprint.apiclient.models.access.CustomerSubscription
import com.dordavio.blueprint.appstate.AppState
import com.dordavio.blueprint.databinding.FragmentDeviceManagerBinding
import com.dordavio.blueprint.devices.ui.manager.adapter.DeviceManagerAdapter
import com.dordavio.blueprint.devices.ui.manager.constants.Status
import com.dordavio.blueprint.domain.customer.Site
import com.dordavio.blueprint.extensions.gone
import com.dordavio.blueprint.extensions.getStrings
import com.dordavio.blueprint.extensions.launchPlanSelection
import com.dordavio.blueprint.extensions.visible
import com.dordavio.blueprint.network.util.URLBuilder
import com.dordavio.blueprint.rewrite.dr.view.OnDrEventCTAListener
import com.dordavio.blueprint.stats.StatTracker
import java.util.EnumSet
import java.util.Locale
import java.util.UUID

class DeviceManagerFragment : BaseNavigationFragment(),
        DeviceManagerAdapter.OnChevronClickListener, View.OnClickListener, Site.DeviceListListener,
        SwipeRefreshLayout.OnRefreshListener, OnDrEventCTAListener {

    private var mBinding: FragmentDeviceManagerBinding? = null

    // Views for EB container layout
    private var btn_learnMore: Button? = null
    private var tv_learnMoreTitle: AppCompatTextView? = null
    private var tv_learnMoreContent: AppCompatTextView? = null
    private var tv_learnMoreHaveEb: TextView? = null

    /**
     * Journey key passed to handleEnergyBridgeCard. Each show* method overwrites it before using
     * it.
     */
    private var userJourneyStatus: String = "request_eb"

    private fun setupDeviceList() {
        // Stops the pull-to-refresh spinner before the state is re-evaluated.
        mBinding?.swipeRefresh?.isRefreshing = false
        checkSubscription(statusForDevice)
    }

    private fun setupState(status: EnumSet<Status>) {
        val isRequested = status.contains(Status.REQUESTED)
        val disableBridge = status.contains(Status.EB_REQUIRED)
        val hasBridge = DordavioApp.getEnergyBridge() != null
        // EB_REQUIRED without REQUESTED asks for a bridge. REQUESTED without a paired bridge
        // waits, offering the shop when a shop URL exists. Every other case shows the device list.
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
     * Rebuilds the empty-state panel from the status flags and the current plan. The "already
     * have" link is hidden and rebound on every pass, so a previous state can't leave it showing.
     */
    private fun checkSubscription(status: EnumSet<Status>) {
        tv_learnMoreHaveEb?.gone()
        tv_learnMoreHaveEb?.setText(R.string.eb_request_already_have)
        tv_learnMoreHaveEb?.setOnClickListener(this);

        val trialSubscription = AppState.getSubscriptionWithLongestTrialRemaining()
        val isRequested = status.contains(Status.REQUESTED)
        val disableBridge = status.contains(Status.EB_REQUIRED)
        val hasBridge = DordavioApp.getEnergyBridge() != null
        val currentSubscription = AppState.getSubscription()

        if (currentSubscription != null) {
            if (disableBridge && !hasBridge) {
                val minimumSubscriptionRequiringBridge = minimumPlanRequiringBridge

                if (minimumSubscriptionRequiringBridge != null) {
                    // Offering an active trial takes priority over asking for a plan upgrade.
                    if (minimumSubscriptionRequiringBridge.isUpgrade(currentSubscription)) {
                        if (trialSubscription != null) {
                            showEbTrialAvailable(trialSubscription)
                        } else {
                            showUpgradeRequiredForBridge(minimumSubscriptionRequiringBridge)
                        }
                    } else if (isRequested) {
                        // The shop upsell needs a non-blank storefront URL and a channel whose
                        // features enable device add. Missing features count as disabled.
                        if (currentSubscription.getStoreFrontUrl() != null && !currentSubscription.getStoreFrontUrl().isBlank() && currentSubscription.getChannel()?.features != null && currentSubscription.getChannel()?.features?.isDeviceAddEnabled?:false) {
                            showRequestedUpsellShop(currentSubscription)
                        } else {
                            showRequested(currentSubscription)
                        }
                    } else {
                        showRequestEnergyBridge(minimumSubscriptionRequiringBridge)
                    }
                } else {
                    // No plan requiring a bridge is known here. A null argument makes
                    // showRequestEnergyBridge use the no-subscription copy.
                    if (isRequested) {
                        showRequested(currentSubscription)
                    } else {
                        showRequestEnergyBridge(minimumPlanRequiringBridge)
                    }
                }
            } else if (!currentSubscription.isUpgrade(minimumPlanAllowingRealTime) && currentSubscription != minimumPlanAllowingRealTime) {
                if (currentSubscription.isUpgrade(minimumPlanAllowingSmartHome) || currentSubscription == minimumPlanAllowingSmartHome) {
                    if (hasBridge) {
                        showDevicesOrNot(currentSubscription)
                    } else {
                        if (isRequested) {
                            if (currentSubscription.getStoreFrontUrl() != null && currentSubscription.getChannel()?.features != null && currentSubscription.getChannel()?.features?.isDeviceAddEnabled?:false) {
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
            // With no current subscription, only the status flags and whether a bridge is paired
            // decide what is shown.
            setupState(status)
        }

    }

    private fun showEbTrialAvailable(subscription: CustomerSubscription) {
        userJourneyStatus = "trial_available"

        showLearnMoreContainer()
        hideDevices()

        handleEnergyBridgeCard(userJourneyStatus, subscription)

        // The trial length is formatted with the device's default locale, so digits follow the
        // user's settings.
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

    private fun showRequestEnergyBridge(subscription: CustomerSubscription? = null) {
        userJourneyStatus = "request_eb"

        hideDevices()
        showLearnMoreContainer()

        if (subscription != null) {
            // Only the exact smart-home minimum plan gets the smart-home upsell copy and header.
            // Any other plan gets the generic request copy.
            if (subscription == minimumPlanAllowingSmartHome) {
                mBinding?.deviceHeader?.copy?.visible()
                tv_learnMoreTitle?.text = getString(R.string.eb_request_sh_upsell_learn_more_title)
                tv_learnMoreContent?.text = getString(R.string.eb_request_sh_upsell_learn_more_content)
                btn_learnMore?.text = getString(R.string.eb_request_requestButton)
            } else {
                if (URLBuilder.buildEbStoreFrontUrl() != null) {
                    // The status must be final before handleEnergyBridgeCard below, which receives
                    // it. A storefront URL turns the request into a purchase.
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

        btn_learnMore?.setOnClickListener(this)
        hideDevices()
    }

    private fun showSmartHomeUpsellWithEb(subscription: CustomerSubscription?) {
        userJourneyStatus = "upsell_smart_home"

        showLearnMoreContainer()
        hideDevices()

        mBinding?.deviceHeader?.copy?.visible()
        tv_learnMoreTitle?.text =  String.format(Locale.getDefault(), getString(R.string.eb_upgrade_sh_upsell_learn_more_title), subscription?.getName())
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

    private fun showRequestedUpsellShop(subscription: CustomerSubscription? = null) {
        userJourneyStatus = "requested_upsell_shop"

        // The card is given "requested" rather than userJourneyStatus, so it renders the same as
        // the plain requested state.
        handleEnergyBridgeCard("requested", null)

        (mBinding?.ivLearnMoreIcon)?.setImageResource(R.drawable.graphic_no_devices_light)

        showLearnMoreContainer()
        hideDevices()

        mBinding?.deviceHeader?.copy?.visible()
        // The title names the plan when one is given. Otherwise it uses the app name while the
        // fragment is attached to a context, and a fixed no-subscription title when it is not.
        if (subscription != null) {
            tv_learnMoreTitle?.text = String.format(Locale.getDefault(), getString(R.string.eb_requested_upsell_shop_learn_more_title), subscription.getName())
        } else {
            if (context != null)
                tv_learnMoreTitle?.text = String.format(Locale.getDefault(), getString(R.string.eb_requested_upsell_shop_learn_more_title), getStrings(context!!).get(R.string.app_name))
            else
                tv_learnMoreTitle?.text = getString(R.string.eb_requested_no_subs_upsell_shop_learn_more_title)
        }
        tv_learnMoreContent?.text = getString(R.string.eb_requested_upsell_shop_learn_more_content)

        btn_learnMore?.setText(R.string.shop_now)
        btn_learnMore?.visible()

    }

    companion object {

        @JvmStatic
        fun newInstance(): DeviceManagerFragment {
            return DeviceManagerFragment()
        }

        @JvmStatic
        fun newInstance(deviceTypeName: String, deviceUuid: UUID): DeviceManagerFragment {
            val args = Bundle()
            // Readers of these arguments must use the same keys. The UUID is stored as a
            // Serializable.
            args.putString("deviceType", deviceTypeName)
            args.putSerializable("deviceUuid", deviceUuid)
            val fragment = DeviceManagerFragment()
            fragment.setArguments(args)
            return fragment
        }

    }

}
