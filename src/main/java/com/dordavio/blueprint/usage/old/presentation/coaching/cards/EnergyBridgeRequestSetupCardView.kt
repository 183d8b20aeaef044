/*
 * Shows a card that walks the user toward getting an Energy Bridge: requesting one, starting setup
 * once a request exists, or upgrading their plan to become eligible. The card is built from the
 * inflated binding through setup, which runs on resume or refresh. setup resets visibility, wires
 * the dismiss button, and then branches on whether AppState holds a subscription. Each branch
 * fills the description, status and call-to-action texts and attaches a click handler that records
 * a stat and then launches a screen. mShowDismiss is fixed in onCreate and decides which stat tags
 * are used and whether the dismiss button appears.
 */
package com.dordavio.blueprint.usage.old.presentation.coaching.cards

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import com.dordavio.blueprint.DordavioApp
import com.dordavio.blueprint.R
import com.dordavio.blueprint.apiclient.models.access.CustomerSubscription
import com.dordavio.blueprint.apiclient.models.access.Feature
import com.dordavio.blueprint.appstate.AppState
import com.dordavio.blueprint.commons.messaging.BroadcastManager
import com.dordavio.blueprint.databinding.FragmentDeviceManagerEbRequestCardviewBinding
import com.dordavio.blueprint.domain.customer.assets.Asset
import com.dordavio.blueprint.domain.customer.features.ChannelManager
import com.dordavio.blueprint.extensions.FormattedString
import com.dordavio.blueprint.extensions.formattedStrings
import com.dordavio.blueprint.extensions.gone
import com.dordavio.blueprint.extensions.invisible
import com.dordavio.blueprint.extensions.launchAssetRequestForEb
import com.dordavio.blueprint.extensions.launchFullEbSetup
import com.dordavio.blueprint.extensions.launchPlanSelection
import com.dordavio.blueprint.extensions.visible
import com.dordavio.blueprint.network.NetworkFeatureConfigWrapper
import com.dordavio.blueprint.prettyprint.TypefaceAdapter
import com.dordavio.blueprint.stats.StatTracker

class EnergyBridgeRequestSetupCardView : BaseCardView() {

    // region - Members
    private var mBinding: FragmentDeviceManagerEbRequestCardviewBinding? = null
    /**
     * Read again on each access, so it reflects the site's current requests; it is true only when
     * the site exists and has at least one Energy Bridge request.
     */
    private val mRequested: Boolean
        get() = DordavioApp.site?.getRequestsForType(Asset.Type.ENERGY_BRIDGE)?.isNotEmpty() == true

    /**
     * Stays false when the fragment has no arguments; otherwise onCreate sets it.
     */
    private var mShowDismiss: Boolean = false

    override fun getCardType(): DisaggregationCardType = DisaggregationCardType.ENERGY_BRIDGE_REQUEST

    /**
     * Both lazy values are computed on first use and kept for the fragment's lifetime, so refresh
     * does not look them up again.
     */
    private val longestTrial: CustomerSubscription? by lazy { AppState.getSubscriptionWithLongestTrialRemaining() }
    /**
     * Asks AppState for the minimum subscription with DisableEbRequests, passing on = false; null
     * leaves handleSubs' not-requested path without any plan-based content.
     */
    private val minimumPlanRequiringBridge: CustomerSubscription? by lazy { AppState.minimumSubscriptionWith(*arrayOf(Feature.DisableEbRequests), on = false) }
    // endregion

    // region - Lifecycle
    companion object {
        @JvmStatic
        @JvmOverloads
        fun newInstance(inManager: Boolean = false): EnergyBridgeRequestSetupCardView {
            val b = EnergyBridgeRequestSetupCardView()
            val args = Bundle()
            args.putBoolean("inManager", inManager)
            b.arguments = args
            return b
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.getBoolean("inManager", false)?.let {
            // The dismiss button is shown only outside the manager and only when subscriptions are
            // available. For example, inManager = true always gives false.
            mShowDismiss = AppState.hasSubscriptionsAvailable() && !it
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Until this runs mBinding is null, so every mBinding?. call in setup does nothing.
        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_device_manager_eb_request_cardview, container, false)
        return mBinding?.root
    }

    override fun tryResume(canResume: Boolean) {
        super.tryResume(canResume)
        if (canResume) {
            setup()
        }
    }

    /**
     * Unlike tryResume, this checks canResume() itself, so callers can ask for a redraw at any
     * time without forcing it.
     */
    fun refresh() {
        if (canResume()) {
            setup()
        }
    }
    // endregion

    // region - Logic
    private fun setup() {
        // These views are reset on every pass because earlier passes can change them. For example,
        // showUpgrade(null) makes the status invisible, and this line brings it back.
        mBinding?.energyBridgeDescription?.visibility = View.VISIBLE
        mBinding?.ebCardStatus?.visibility = View.VISIBLE
        mBinding?.energyBridgeStatusIcon?.gone()
        mBinding?.cta?.visibility = View.VISIBLE
        mBinding?.optOutCta?.gone()

        // Runs before the content branches, so the dismiss wiring does not depend on subscription
        // state.
        setDismissAction()

        if (AppState.subscription != null) {
            handleSubs()
        } else {
            handleNoSubs()
        }
    }

    private fun showRequested() {
        mBinding?.energyBridgeDescription?.setText(R.string.device_manager_connect_energy_bridge)
        mBinding?.ebCardStatus?.setText(R.string.device_manager_requested)
        mBinding?.cta?.setText(R.string.device_manager_begin_energy_bridge_setup)
        mBinding?.cta?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (mShowDismiss) {
                    StatTracker.track(eventTag, "eb_setup")
                } else {
                    StatTracker.track("MyDevices.EnergyBridge", "eb_setup")
                }
                // Uses eventTag here, which gives the same "ElectricityUsage" tag that
                // handleNoSubs writes out literally.
                launchFullEbSetup()
            }
        })
    }

    private fun showUpgrade(subscription: CustomerSubscription?) {
        mBinding?.energyBridgeDescription?.setText(R.string.eb_request_card_upgrade_title)

        // Both a null subscription and a null context make the inner let yield null, because its
        // last statement is an assignment, so the status is hidden in either case.
        subscription?.let { sub ->
            context?.let { ctx ->
                mBinding?.ebCardStatus?.let { status ->
                    val mapOfStrings = ctx.formattedStrings
                    // The cast fails if formattedStrings has no FormattedString for this id.
                    val fString = mapOfStrings[R.string.eb_request_card_upgrade_summary] as FormattedString
                    status.text = fString(*arrayOf(sub.name.toString()))
                }
            }
        } ?: mBinding?.ebCardStatus?.invisible()

        mBinding?.cta?.setText("Learn More")
        mBinding?.cta?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (mShowDismiss) {
                    StatTracker.track("ElectricityUsage", "learn_more")
                } else {
                    StatTracker.track("MyDevices.EnergyBridge", "learn_more")
                }
                launchPlanSelection()
            }
        })
    }

    private fun showTrialAvailable(subscription: CustomerSubscription) {
        mBinding?.energyBridgeDescription?.setText(R.string.eb_request_card_upgrade_title)

        // A trial of 14 days puts "14" into the trial summary; 0 or fewer days, or no context,
        // hides the status line instead.
        subscription.trialDays.let { days ->
            context?.let { ctx ->
                if (days > 0) {
                    mBinding?.ebCardStatus?.let { status ->
                        val mapOfStrings = ctx.formattedStrings
                        val fString = mapOfStrings[R.string.eb_request_card_upgrade_trial_summary] as FormattedString
                        status.text = fString(*arrayOf(days.toString()))
                    }
                } else {
                    mBinding?.ebCardStatus?.invisible()
                }
            } ?: mBinding?.ebCardStatus?.invisible()
        }

        mBinding?.cta?.setText("Learn More")
        mBinding?.cta?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (mShowDismiss) {
                    StatTracker.track("ElectricityUsage", "learn_more")
                } else {
                    StatTracker.track("MyDevices.EnergyBridge", "learn_more")
                }
                launchPlanSelection()
            }
        })
    }

    private fun handleSubs() {
        AppState.subscription?.let { sub ->
            val ebRequestsDisabled = sub.channel?.features?.isEbRequestsDisabled ?: false
            if (mRequested) {
                // In case we get into an ebRequestsDisabled state with an active request
                if (ebRequestsDisabled) {
                    // A subscription with trial time left is preferred; with none, the card falls
                    // back to the minimum plan, which may be null and then hides the status.
                    longestTrial?.let { t ->
                        showTrialAvailable(t)
                    } ?: showUpgrade(minimumPlanRequiringBridge)

                    // This replaces the CTA text and listener that the shown branch just set.
                    mBinding?.cta?.setText("Learn More")
                    mBinding?.cta?.setOnClickListener {
                        if (mShowDismiss) {
                            StatTracker.track("ElectricityUsage", "learn_more")
                        } else {
                            StatTracker.track("MyDevices.EnergyBridge", "learn_more")
                        }
                        launchPlanSelection()
                    }
                } else {
                    showRequested()
                }
            } else { // Not requested yet
                minimumPlanRequiringBridge?.let { plan ->
                    if (plan.isUpgrade(sub)) { // Need to upgrade plan
                        mBinding?.ebCardTitle?.setText(R.string.upgrade_to_receive_eb)
                        longestTrial?.let { t ->
                            showTrialAvailable(t)
                        } ?: showUpgrade(plan)
                    } else { // Can request
                        // The dimmed 0.54 opacity marks the not-yet-requested status.
                        TypefaceAdapter.setOpacity(mBinding?.ebCardStatus, .54f)
                        mBinding?.ebCardStatus?.setText(R.string.device_manager_not_yet_requested)
                        mBinding?.energyBridgeDescription?.setText(
                            if (ChannelManager.getInstance().isFeatureEnabled(Feature.DeviceAdd))
                                R.string.device_manager_request_energy_bridge
                            else
                                R.string.device_manager_request_energy_bridge_no_devices)
                        mBinding?.cta?.setText(R.string.device_manager_request_energy_bridge_button)
                        mBinding?.cta?.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View) {
                                goToRequest()
                            }
                        })
                    }
                }
            }
        }
    }

    private fun handleNoSubs() {
        // With no subscription, an existing request leads straight to setup; no plan checks are
        // made.
        if (mRequested) {
            mBinding?.ebCardStatus?.setText(R.string.device_manager_requested)
            mBinding?.energyBridgeDescription?.setText(R.string.device_manager_connect_energy_bridge)
            mBinding?.cta?.setText(R.string.device_manager_begin_energy_bridge_setup)
            mBinding?.cta?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    if (mShowDismiss) {
                        StatTracker.track("ElectricityUsage", "eb_setup")
                    } else {
                        StatTracker.track("MyDevices.EnergyBridge", "eb_setup")
                    }
                    launchFullEbSetup()
                }
            })
        } else {
            TypefaceAdapter.setOpacity(mBinding?.ebCardStatus, .54f)
            // When the Energy Bridge is free, all three texts switch to their free variants; the
            // click handler below is the same either way.
            if (NetworkFeatureConfigWrapper.isEbFree()) {
                mBinding?.ebCardStatus?.setText(R.string.device_manager_free_not_yet_requested)
                mBinding?.energyBridgeDescription?.setText(
                    if (ChannelManager.getInstance().isFeatureEnabled(Feature.DeviceAdd))
                        R.string.device_manager_request_free_energy_bridge
                    else
                        R.string.device_manager_request_free_energy_bridge_no_devices)
                mBinding?.cta?.setText(R.string.device_manager_request_free_energy_bridge_button)
            } else {
                mBinding?.ebCardStatus?.setText(R.string.device_manager_not_yet_requested)
                mBinding?.energyBridgeDescription?.setText(
                    if (ChannelManager.getInstance().isFeatureEnabled(Feature.DeviceAdd))
                        R.string.device_manager_request_energy_bridge
                    else
                        R.string.device_manager_request_energy_bridge_no_devices)
                mBinding?.cta?.setText(R.string.device_manager_request_energy_bridge_button)
            }
            mBinding?.cta?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    goToRequest()
                }
            })
        }
    }

    /**
     * Called on every setup, so the dismiss button's visibility always matches mShowDismiss.
     */
    private fun setDismissAction() {
        if (mShowDismiss) {
            mBinding?.dismiss?.setImageResource(R.drawable.ic_x)
            mBinding?.dismiss?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // The bundle carries the card type and whether a request exists at the time of
                    // the click, since mRequested is read when the button is pressed.
                    val data = Bundle().apply {
                        putSerializable("cardType", getCardType())
                        putBoolean("requested", mRequested)
                    }
                    BroadcastManager.broadcast(-9, data)
                }
            })
            mBinding?.dismiss?.visible()
        } else {
            mBinding?.dismiss?.gone()
        }
    }
    // endregion

    // region - Navigation
    internal fun goToRequest() {
        if (mShowDismiss) {
            StatTracker.track(eventTag, "eb_request")
        } else {
            StatTracker.track("MyDevices", "eb_request")
        }

        launchAssetRequestForEb()
    }
    // endregion

    val eventTag: String
        get() = "ElectricityUsage"
}
