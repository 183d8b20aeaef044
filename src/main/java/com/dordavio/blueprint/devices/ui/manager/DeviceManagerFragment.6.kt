package com.dordavio.blueprint.devices.ui.manager

import android.annotation.SuppressLint
import android.view.View
import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dordavio.blueprint.BaseNavigationFragment
import com.dordavio.blueprint.DordavioApp
import com.dordavio.blueprint.R
import com.dordavio.blueprint.commons.utils.NumberUtil
import com.dordavio.blueprint.databinding.FragmentDeviceItemBinding
import com.dordavio.blueprint.devices.model.energybridge.stateful.AMRState
import com.dordavio.blueprint.devices.model.energybridge.stateful.ZigbeeState
import com.dordavio.blueprint.devices.ui.manager.adapter.DeviceManagerAdapter
import com.dordavio.blueprint.domain.customer.Site
import com.dordavio.blueprint.extensions.getCompatColor
import com.dordavio.blueprint.extensions.invisible
import com.dordavio.blueprint.prettyprint.TypefaceAdapter
import com.dordavio.blueprint.rewrite.dr.view.OnDrEventCTAListener
import com.dordavio.blueprint.widgetsnew.snack.IssueSnack
import java.util.Locale

class DeviceManagerFragment : BaseNavigationFragment(), DeviceManagerAdapter.OnChevronClickListener, View.OnClickListener,
    Site.DeviceListListener, SwipeRefreshLayout.OnRefreshListener, OnDrEventCTAListener {

    /** view binding for energy bridge connection state */
    private var mEbConnectedBinding: FragmentDeviceItemBinding? = null

    /**
     *  notify user to join to smart meter if necessary for zigbee, and update the UI accordingly
     */
    @SuppressLint("SetTextI18n")
    private fun processZigbeeMeter() {

        // With no energy bridge, the UI and the issue snackbar are left exactly as they were.
        // Nothing is hidden or reset.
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
                // This return exits processZigbeeMeter, not just the run block, so the trailing
                // hideIssueSnackBar is skipped. Each branch sets the snackbar state itself.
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

                // This overrides the connected animation set just above. Demand is subscribed only
                // once the bridge has stopped waiting for the meter. While it is still waiting,
                // the subscription is neither started nor cancelled.
                if (DordavioApp.energyBridge!!.isWaitingForMeterConnection()) {
                    deviceIcon.setAnimation("anime_eb_loading.json")
                    deviceIcon.playAnimation()
                    deviceSummary.text = getString(R.string.device_manager_eb_meter_connecting)
                    deviceSummary.setTextColor(ContextCompat.getColor(requireContext(), R.color.grey1))


                } else {
                    // Without a demand reading yet, the plain connected text is shown. Otherwise
                    // the reading is formatted with the device's default locale.
                    if (lastDemand != null ) {
                        deviceSummary.text = String.format(
                            Locale.getDefault(), getString(R.string.device_manager_connected_using_w), NumberUtil.formatForInstantDemand(lastDemand!!)
                        )

                    } else {
                        deviceSummary.setText(R.string.device_manager_connected)
                    }
                    deviceSummary.setTextColor(ContextCompat.getColor(requireContext(), android.R.color.black))


                    deviceSummary.setTextColor(ContextCompat.getColor(requireContext(), android.R.color.black))
                    // The summary is set to black and then dimmed to 54% opacity, so the connected
                    // state reads as secondary text.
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
        // If there is no gas sniffer, or it has no AMR state, the method returns without touching
        // the view or the snackbar.
        val amrState = DordavioApp.gasSniffer?.amrState ?: return
        // Unlike processZigbeeMeter, these branches do not return and never change the demand
        // subscription. UNKNOWN is reported the same way as a lost or unjoined gas meter.
        when (amrState) {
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
                // The percent sign is added to the number before formatting. For example, a
                // syncStatus of 42 becomes "42" followed by the percent_sign string, inserted into
                // the syncing template.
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
     * This is read only in the connected, non-waiting Zigbee branch. A null value selects the
     * summary without a demand figure.
     */
    var lastDemand: Double? = null
}
