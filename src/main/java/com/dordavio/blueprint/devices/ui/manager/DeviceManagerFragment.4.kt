package com.dordavio.blueprint.devices.ui.manager

import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dordavio.blueprint.BaseNavigationFragment
import com.dordavio.blueprint.DordavioApp
import com.dordavio.blueprint.R
import com.dordavio.blueprint.apiclient.models.access.CustomerSubscription
import com.dordavio.blueprint.appstate.AppState
import com.dordavio.blueprint.commons.utils.NetworkUtil
import com.dordavio.blueprint.databinding.FragmentDeviceItemBinding
import com.dordavio.blueprint.databinding.FragmentDeviceManagerBinding
import com.dordavio.blueprint.devices.ui.manager.adapter.DeviceManagerAdapter
import com.dordavio.blueprint.domain.customer.Site
import com.dordavio.blueprint.extensions.launchEbSettings
import com.dordavio.blueprint.extensions.visible
import com.dordavio.blueprint.network.PowerCore
import com.dordavio.blueprint.prettyprint.TypefaceAdapter
import com.dordavio.blueprint.rewrite.core.Flavor
import com.dordavio.blueprint.rewrite.dr.view.OnDrEventCTAListener
import com.dordavio.blueprint.widgetsnew.snack.IssueSnack
import com.dordavio.blueprint.widgetsnew.snack.IssueSnack.Issue
import com.dordavio.blueprint.widgetsnew.snack.Snack

class DeviceManagerFragment : BaseNavigationFragment(), DeviceManagerAdapter.OnChevronClickListener, View.OnClickListener, Site.DeviceListListener, SwipeRefreshLayout.OnRefreshListener, OnDrEventCTAListener {

    private var mBinding: FragmentDeviceManagerBinding? = null
    internal var mEbConnectedBinding: FragmentDeviceItemBinding? = null
    private var mEbConnectedItem: ViewGroup? = null
    private var mIssueSnackbar: IssueSnack? = null
    private fun showIssueSnackBar(issue: Issue) {
        // Returns early when a snack exists and is hidden or already shows this issue. A new snack
        // is made only when none exists or a different issue is on screen.
        if (mIssueSnackbar != null && (!mIssueSnackbar!!.isShown || issue == mIssueSnackbar!!.issue)) {
            return
        }

        // Only these bridge and meter issues depend on the plan. PHONE_NO_INTERNET and any other
        // issue always reach the snack.
        when (issue) {
            Issue.EB_OFFLINE,
            Issue.AMI_METER_ISSUE,
            Issue.AMR_METER_ISSUE,
            Issue.ENERGY_SOURCE_NO_CONNECTION -> {
                val lowestPlan: CustomerSubscription? = AppState.subscription
                // The plan check runs only when both the subscription and the bridge are known.
                // Otherwise the snack is shown.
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
        mIssueSnackbar = IssueSnack.make(mBinding?.coordinator, -2)
        // This stored issue is what showIssueSnackBar compares to skip duplicates.
        mIssueSnackbar?.issue = issue
        mIssueSnackbar?.setOnClickListener(object : Snack.OnClickListener {
            override fun onClick() {
                // Every issue, including PHONE_NO_INTERNET, opens the energy bridge settings.
                launchEbSettings()
            }
        })

        mIssueSnackbar?.show()
    }

    /**
     * Clearing the field matters: a dismissed snack is no longer shown, so the check in
     * showIssueSnackBar would block every later issue if the reference stayed set.
     */
    private fun hideIssueSnackBar() {
        if (mIssueSnackbar != null) {
            mIssueSnackbar?.dismiss()
            mIssueSnackbar = null
        }
    }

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
            // Stops the looping loading animation from an earlier pending state. Only the pending
            // branch plays an animation again.
            mEbConnectedBinding?.deviceIcon?.cancelAnimation()

            // The phone's own network is checked first, so without it every bridge state gives way
            // to the enable-connection prompt.
            if (NetworkUtil.isNetworkAvailable(requireContext())) {
                if (DordavioApp.energyBridge != null && DordavioApp.energyBridge!!.isOnline) {
                    // AMR takes priority over AMI and alternative sources. An AMR site without a
                    // gas sniffer shows a meter issue instead of meter data.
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

                // Click handlers are bound for online, pending and offline bridges alike, for
                // every flavor except DUKE.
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
                // A static image is used here instead of a Lottie animation.
                mEbConnectedBinding?.deviceIcon?.setImageResource(R.drawable.ic_enable_internet)
                mEbConnectedBinding?.deviceSummary?.text = getString(R.string.device_manager_enable_mobile_connection)
                mEbConnectedBinding?.deviceSummary?.setTextColor(ContextCompat.getColor(requireContext(), R.color.grey1))
                showIssueSnackBar(Issue.PHONE_NO_INTERNET)
                unsubFromDemand()
            }
        }
    }
}
