/*
 * Shows an Energy Bridge information screen with a list of feature cards and two matching
 * call-to-action buttons. The plan to show comes from the PLAN_ID intent extra and is compared
 * with the app's current plan. Together with the site's Energy Bridge state, that comparison
 * decides each button's label, click handling and visibility. Feature flags decide which cards the
 * RecyclerView lists. A click either opens a comparison between the current and requested plans,
 * or records a stat and starts the Energy Bridge asset request. A later result carrying eb_request
 * true closes the screen.
 */
package com.dordavio.blueprint.devices.ui.energybridge

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import com.dordavio.blueprint.CustomerAwareActivity
import com.dordavio.blueprint.DordavioApp
import com.dordavio.blueprint.R
import com.dordavio.blueprint.apiclient.models.access.CustomerSubscription
import com.dordavio.blueprint.apiclient.models.access.Feature
import com.dordavio.blueprint.appstate.AppState
import com.dordavio.blueprint.databinding.ActivityEnergyBridgeRequestBinding
import com.dordavio.blueprint.domain.customer.assets.Asset
import com.dordavio.blueprint.extensions.launchAssetRequestForEb
import com.dordavio.blueprint.stats.StatTracker
import com.dordavio.blueprint.subscription.activities.compare.view.SubscriptionPlanCompareActivity
import com.dordavio.blueprint.widgetsnew.widget.Toolbar

class EnergyBridgeLearnMoreActivity : CustomerAwareActivity(), View.OnClickListener {

    lateinit var mBinding: ActivityEnergyBridgeRequestBinding

    /**
     * Filled only by generateOptionsList and handed to the adapter in setupRecyclerView, so
     * onCreate must build it before the adapter is created.
     */
    private var learnMoreOptionsList = arrayListOf<LearnMoreOptionsAdapter.EbOptionInterface>()

    /**
     * Resolved once, on first access, to the subscription whose id matches the PLAN_ID extra. A
     * missing extra falls back to -1, and no match gives null, which switches the screen into its
     * no-plan branches.
     */
    private val subscription: CustomerSubscription? by lazy { AppState.subscriptions.firstOrNull { it.id == intent.getIntExtra(PLAN_ID, -1) } }

    /**
     * Captures AppState.subscription on first access and keeps that value for the life of the
     * activity.
     */
    private val currentPlan: CustomerSubscription? by lazy { AppState.subscription }

    /**
     * The binding is set first because every later step reads mBinding. Options are generated
     * before setupRecyclerView so the adapter receives the full list.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_energy_bridge_request) as ActivityEnergyBridgeRequestBinding

        setupToolbar()
        checkEnergyBridgeRequestStatus()
        generateOptionsList()
        setupRecyclerView()


    }

    /**
     * With a requested plan, the buttons show only when it differs from the current plan. For
     * example, requested id 5 with current id 3 wires both buttons, while 5 with 5 hides them.
     * With no requested plan, an existing Energy Bridge gets upgrade labels. Without one, the
     * buttons stay active only if the site has no pending Energy Bridge requests. If site is null,
     * the buttons keep their layout state without a click listener.
     */
    private fun checkEnergyBridgeRequestStatus() {
        if (subscription != null) {
            mBinding.requestEBTvTitle.text = subscription!!.name
            val currentPlanId = currentPlan?.id
            val planId = subscription!!.id
            if (planId != currentPlanId) {
                mBinding.requestEBBtnBottomRequestRB.setOnClickListener(this)
                mBinding.requestEBBtnTopRequestEB.setOnClickListener(this)
                // With trialAvailable and trialDays of 14, the label reads "Start 14 Free Trial".
                // Otherwise it offers upgrade options.
                mBinding.requestEBBtnTopRequestEB.text = if (subscription!!.trialAvailable) "Start ${subscription!!.trialDays} Free Trial" else "View Upgrade Options"
                mBinding.requestEBBtnBottomRequestRB.text = if (subscription!!.trialAvailable) "Start ${subscription!!.trialDays} Free Trial" else "View Upgrade Options"
            } else {
                mBinding.requestEBBtnBottomRequestRB.visibility = View.GONE
                mBinding.requestEBBtnTopRequestEB.visibility = View.GONE
            }
        } else {
            if (DordavioApp.energyBridge != null) {
                mBinding.requestEBBtnTopRequestEB.text = "View Upgrade Options"
                mBinding.requestEBBtnTopRequestEB.setOnClickListener(this)
                mBinding.requestEBBtnBottomRequestRB.text = "View Upgrade Options"
                mBinding.requestEBBtnBottomRequestRB.setOnClickListener(this)
            } else {
                // Inside apply the receiver is the site, so the listener must name the activity
                // explicitly with this@EnergyBridgeLearnMoreActivity.
                DordavioApp.site?.apply {
                    if (getRequestsForType(Asset.Type.ENERGY_BRIDGE).isEmpty()) {
                        mBinding.requestEBBtnBottomRequestRB.setOnClickListener(this@EnergyBridgeLearnMoreActivity)
                        mBinding.requestEBBtnTopRequestEB.setOnClickListener(this@EnergyBridgeLearnMoreActivity)
                    } else {
                        mBinding.requestEBBtnBottomRequestRB.visibility = View.GONE
                        mBinding.requestEBBtnTopRequestEB.visibility = View.GONE
                    }
                }
            }
        }
    }

    private fun setupToolbar() {
        mBinding.toolbar.title = "Energy Bridge"
        mBinding.toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.app_bar_title))
        mBinding.toolbar.setGravityForElement(Toolbar.Element.Title, Gravity.CENTER_HORIZONTAL)
        mBinding.toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.primary))
        mBinding.toolbar.setNavigationIcon(R.drawable.back_arrow_material_light)
        mBinding.toolbar.setNavigationOnClickListener { finish() }
    }

    private fun generateOptionsList() {

        // The real-time card is always first. Its intro is added only when no plan was requested
        // and AppState finds a minimum subscription with DisableEbRequests off.
        var option = LearnMoreOption(null, getString(R.string.eb_request_realTimeTitle), getString(R.string.eb_request_realTimeDescription), getDrawable(R.drawable.learn_more_dial)!!)

        if (subscription == null) {
            val sub = AppState.minimumSubscriptionWith(Feature.DisableEbRequests, on = false)
            sub?.let {
                option.intro = "To continue using your Energy Bridge and have access to real-time energy you must upgrade to the ${it.name} or higher."
            }
        }

        learnMoreOptionsList.add(option)

        // Flags come from the requested plan's channel, falling back to the app-wide features. If
        // both are null, every flag below becomes false.
        val features = subscription?.channel?.features ?: AppState.features
        val devices = features?.isDeviceAddEnabled ?: false
        // Elvis binds tighter than ||, so each flag defaults to false on its own before the values
        // are combined.
        val enableThermostats = features?.isAddThermostatsEnabled ?: false
            || features?.isAddEcobeeThermostatsEnabled ?: false
        // The flags build on each other: plugs include thermostats, and locks include plugs. A
        // feature set with only thermostats enabled therefore yields the disaggregation,
        // thermostat and devices cards.
        val enablePlugs = enableThermostats
                || features?.isAddPlugsEnabled ?: false
                || features?.isAddClampsEnabled ?: false
                || features?.isAddLoadControllersEnabled ?: false
        val enableLocks = enablePlugs
                || features?.isAddDoorLocksEnabled ?: false

        val smartActions = features?.isRulesEngineEnabled ?: false
        val alexa = features?.isAddAlexaEnabled ?: false

        // The device-related cards appear only when adding devices is enabled, whatever the
        // individual flags say.
        if (devices) {
            if (enablePlugs) {
                option = LearnMoreOption(null, getString(R.string.eb_request_dissagTitle), getString(R.string.eb_request_dissagDescription), getDrawable(R.drawable.learn_more_dissag)!!)
                learnMoreOptionsList.add(option)
            }
            if (enableThermostats) {
                option = LearnMoreOption(null, getString(R.string.eb_request_statTitle), getString(R.string.eb_request_statDescription), getDrawable(R.drawable.learn_more_thermostat)!!)
                learnMoreOptionsList.add(option)
            }
            if (enableLocks) {
                option = LearnMoreOption(null, getString(R.string.eb_request_devicesTitle), getString(R.string.eb_request_devicesDescription), getDrawable(R.drawable.learn_more_devices)!!)
                learnMoreOptionsList.add(option)
            }
        }

        if (smartActions) {
            option = LearnMoreOption(null, getString(R.string.eb_request_smartActionsTitle), getString(R.string.eb_request_smartActionsDescription), getDrawable(R.drawable.learn_more_smart_actions)!!)

            learnMoreOptionsList.add(option)
        }

        if (alexa) {
            option = LearnMoreOption(null, getString(R.string.eb_request_alexaTitle), getString(R.string.eb_request_alexaDescription), getDrawable(R.drawable.learn_more_alexa)!!)

            learnMoreOptionsList.add(option)
        }
    }

    private fun setupRecyclerView() {
        // The adapter keeps this list, so items must be in place before this call.
        mBinding.requestEBRvOptionsList.adapter = LearnMoreOptionsAdapter(learnMoreOptionsList)
        mBinding.requestEBRvOptionsList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.requestEB_btn_bottomRequestRB,
            R.id.requestEB_btn_topRequestEB -> {
                // The plan comparison opens only when both the requested and current plans exist.
                // The return skips the stat and the asset request. If either plan is missing, the
                // click falls through to the Energy Bridge request path.
                subscription?.let { sub ->
                    currentPlan?.let {
                        startActivityForResult(Intent(this, SubscriptionPlanCompareActivity::class.java).apply {
                            putExtra("plan_a", it.id)
                            putExtra("plan_b", sub.id)
                        }, PLAN_UPGRADE_REQUEST)
                        return
                    }
                }

                // The stat is recorded only when the activity supplies an event tag. Here eventTag
                // always returns one.
                eventTag?.let {
                    StatTracker.track(it, "eb_request")
                }
                launchAssetRequestForEb()
            }

            else -> {
            }
        }

    }

    override val eventTag get() = "eb.learnmore"

    /**
     * Only EB_REQUEST_CODE is handled. Any other request code, including the plan comparison, is
     * left to the superclass.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            EB_REQUEST_CODE -> {
                if (resultCode == Activity.RESULT_OK) {
                    if (data?.getBooleanExtra("eb_request", false) == true) {
                        finish()
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Intent extra key under which callers pass the integer id of the plan to display.
         */
        const val PLAN_ID = "plan_id"
        const val PLAN_UPGRADE_REQUEST: Int = 2
        const val EB_REQUEST_CODE: Int = 1
    }
}
