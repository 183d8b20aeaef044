package com.dordavio.blueprint.devices.ui.manager

import android.view.View
import android.view.ViewGroup
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dordavio.blueprint.BaseNavigationFragment
import com.dordavio.blueprint.R
import com.dordavio.blueprint.apiclient.models.access.CustomerSubscription
import com.dordavio.blueprint.databinding.FragmentDeviceItemBinding
import com.dordavio.blueprint.databinding.FragmentDeviceManagerBinding
import com.dordavio.blueprint.devices.ui.manager.adapter.DeviceManagerAdapter
import com.dordavio.blueprint.domain.customer.Site
import com.dordavio.blueprint.extensions.getCompatColors
import com.dordavio.blueprint.extensions.gone
import com.dordavio.blueprint.extensions.isVisible
import com.dordavio.blueprint.extensions.launchAssetRequestForEb
import com.dordavio.blueprint.extensions.launchEbPurchase
import com.dordavio.blueprint.extensions.launchFullEbSetup
import com.dordavio.blueprint.extensions.launchPlanSelection
import com.dordavio.blueprint.extensions.visible
import com.dordavio.blueprint.rewrite.dr.view.OnDrEventCTAListener
import com.dordavio.blueprint.stats.StatTracker
import com.dordavio.blueprint.widgetsnew.widget.endWith
import java.util.Locale

/**
 * Lists the user's devices and an Energy Bridge card whose text and tap action depend on a status
 * string.
 */
class DeviceManagerFragment : BaseNavigationFragment(), DeviceManagerAdapter.OnChevronClickListener,
        View.OnClickListener, Site.DeviceListListener, SwipeRefreshLayout.OnRefreshListener, OnDrEventCTAListener {

    private var mAdapter: DeviceManagerAdapter? = null
    private var mBinding: FragmentDeviceManagerBinding? = null
    internal var mEbConnectedBinding: FragmentDeviceItemBinding? = null
    private var mEbConnectedItem: ViewGroup? = null

    /**
     * EB helper
     */

    private fun handleEnergyBridgeCard(
        userStatusString: String,
        prospectiveSubscriptionV2: CustomerSubscription?
    ) {
        // The card and its content are made visible and the extras hidden before the
        // status-specific text is set.
        mEbConnectedItem?.visible()
        mEbConnectedBinding?.content?.visible()
        mEbConnectedBinding?.extras?.gone()

        mEbConnectedBinding?.deviceName?.setText(R.string.device_manager_energy_bridge)

        // These are the default summary color and alpha. A status not matched below keeps them and
        // sets no text, icon or click listener of its own.
        mEbConnectedBinding?.deviceSummary?.setTextColor(requireContext().getCompatColors()[R.color.primary])
        mEbConnectedBinding?.deviceSummary?.alpha = 0.54f
        mEbConnectedBinding?.deviceIcon?.setImageResource(R.drawable.ic_device_eb_connected)

        // Each matched status sets its summary text, raises alpha to 0.87 with the button text
        // color, and sets the content click target.
        when(userStatusString) {
            "trial_available" -> {
                // If prospectiveSubscriptionV2 is null, the trial-days argument passed to the
                // format is null.
                mEbConnectedBinding?.deviceSummary?.text = String.format(Locale.getDefault(), getString(R.string.try_plan_for_x_days), prospectiveSubscriptionV2?.trialDays)
                mEbConnectedBinding?.deviceSummary?.setTextColor(requireContext().getCompatColors()[R.color.cardview_button_text])
                mEbConnectedBinding?.deviceSummary?.alpha = 0.87f
                // Tracks "learn_more" before opening plan selection.
                mEbConnectedBinding?.content?.setOnClickListener { StatTracker.track("MyDevices", "learn_more"); this@DeviceManagerFragment.launchPlanSelection() }
            }
            "request_eb" -> {
                mEbConnectedBinding?.deviceSummary?.setText(R.string.eb_request_yours)
                mEbConnectedBinding?.deviceSummary?.setTextColor(requireContext().getCompatColors()[R.color.cardview_button_text])
                mEbConnectedBinding?.deviceSummary?.alpha = 0.87f
                mEbConnectedBinding?.content?.setOnClickListener { this@DeviceManagerFragment.launchAssetRequestForEb() }
            }
            "upgrade_required" -> {
                mEbConnectedBinding?.deviceSummary?.text = String.format(Locale.getDefault(), getString(R.string.plan_name_plan_required), prospectiveSubscriptionV2?.name)
                mEbConnectedBinding?.deviceSummary?.setTextColor(requireContext().getCompatColors()[R.color.cardview_button_text])
                mEbConnectedBinding?.deviceSummary?.alpha = 0.87f
                mEbConnectedBinding?.content?.setOnClickListener { StatTracker.track("MyDevices", "learn_more"); this@DeviceManagerFragment.launchPlanSelection() }
            }
            "eb_connected_no_real_time" -> {
                mEbConnectedBinding?.deviceSummary?.text = String.format(Locale.getDefault(), getString(R.string.plan_name_plan_required), prospectiveSubscriptionV2?.name)
                mEbConnectedBinding?.deviceSummary?.setTextColor(requireContext().getCompatColors()[R.color.cardview_button_text])
                mEbConnectedBinding?.deviceSummary?.alpha = 0.87f
                mEbConnectedBinding?.content?.setOnClickListener { StatTracker.track("MyDevices", "learn_more"); this@DeviceManagerFragment.launchPlanSelection() }
            }
            "requested" -> {
                mEbConnectedBinding?.deviceSummary?.setText(R.string.eb_request_complete_tap_here)
                mEbConnectedBinding?.deviceSummary?.setTextColor(requireContext().getCompatColors()[R.color.cardview_button_text])
                mEbConnectedBinding?.deviceSummary?.alpha = 0.87f
                mEbConnectedBinding?.content?.setOnClickListener { this@DeviceManagerFragment.launchFullEbSetup() }
            }
            "purchase_eb" -> {
                mEbConnectedBinding?.deviceSummary?.setText(R.string.eb_request_yours)
                mEbConnectedBinding?.deviceSummary?.setTextColor(requireContext().getCompatColors()[R.color.cardview_button_text])
                mEbConnectedBinding?.deviceSummary?.alpha = 0.87f
                mEbConnectedBinding?.content?.setOnClickListener { this@DeviceManagerFragment.launchEbPurchase() }
            }

        }
    }

    /**
     * UI
     */

    private fun showDevices() {
        // Swipe refresh is turned on only once the list is visible, in either branch below.
        mBinding?.swipeRefresh?.setOnRefreshListener(this)
        mBinding?.deviceHeader?.copy?.visible()
        // Items are set only after the shimmer finishes ending into the list, so the list is not
        // filled underneath the placeholder. Keep this runnable and the else branch doing the same
        // steps.
        if( mBinding?.deviceListShimmerContainer?.isVisible() == true ) {
            mBinding?.deviceListShimmerContainer?.endWith(view = mBinding?.deviceList, runnable = Runnable {
                mAdapter?.setItems(getDeviceCategories())
                mBinding?.deviceList?.visible()
                mBinding?.swipeRefresh?.isEnabled = true
                showFabIfAllowed()
            })
        } else {
            mAdapter?.setItems(getDeviceCategories())
            mBinding?.deviceList?.visible()
            mBinding?.swipeRefresh?.isEnabled = true
            showFabIfAllowed()
        }
    }

    private fun showLearnMoreContainer() {
        mBinding?.clLearnMoreEBContainer?.visible()
    }

}
