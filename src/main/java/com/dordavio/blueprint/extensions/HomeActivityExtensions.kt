/*
 * Maps a live demand reading to a badge color and routes custom-scheme deep links from the home
 * screen. colorForUsageBadge passes the demand to angleForProgress, which places it on a
 * logarithmic scale where 280 marks the top. It then rescales that angle to 0–10 and picks the
 * nearest of eleven steps, each paired with a color. For links, the Intent overload looks for a
 * scheme beginning with "pwly-" and hands the data URI to the Uri overload. That overload compares
 * the host against string resources in a fixed order and acts on the first match, and a link that
 * is acted on clears the activity's intent.
 */
package com.dordavio.blueprint.extensions

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.util.Log
import android.view.View
import android.widget.PopupWindow
import com.dordavio.blueprint.HomeActivity
import com.dordavio.blueprint.DordavioApp
import com.dordavio.blueprint.R
import com.dordavio.blueprint.apiclient.models.access.Feature
import com.dordavio.blueprint.appstate.AppState
import com.dordavio.blueprint.commons.utils.NumberUtil
import com.dordavio.blueprint.devices.ui.manager.add.request.view.EnergyBridgeRequestActivity
import com.dordavio.blueprint.devices.ui.manager.add.request.view.confirmationOverlay
import com.dordavio.blueprint.domain.Section
import com.dordavio.blueprint.domain.customer.assets.Asset
import com.dordavio.blueprint.domain.isPwly
import com.dordavio.blueprint.network.util.URLBuilder
import com.dordavio.blueprint.projectcards.ProjectCardActivity
import com.dordavio.blueprint.rewrite.mvi.budget.ui.SetUsageTargetActivity
import com.dordavio.blueprint.rewrite.mvi.usage.domain.FuelType
import com.dordavio.blueprint.settings.SettingsActivity
import com.dordavio.blueprint.subscription.activities.selection.view.SubscriptionPlanSelectionActivity
import com.dordavio.blueprint.support.chat.view.ChatActivity
import com.dordavio.blueprint.widget.navigation.NavigationTab
import com.dordavio.blueprint.widget.navigation.firstUsageTab
import kotlin.math.absoluteValue
import kotlin.math.pow
import kotlin.math.roundToInt

/**
 * Calculates color for current demand change
 *
 * @param demand current electric demand
 *
 * @return color
 */
fun HomeActivity.colorForUsageBadge(demand: Double?): Int {
    // The eleven entries come from four color resources; a color's position in this list, not the
    // variable name, decides which step it belongs to.
    val rustyRed = this.colors[R.color.current_usage_low]
    val orange = this.colors[R.color.current_usage_low]
    val yellow = this.colors[R.color.current_usage_low]
    val goldenOrange = this.colors[R.color.current_usage_low]
    val goldenYellow = this.colors[R.color.current_usage_medium]
    val yellowGreen = this.colors[R.color.current_usage_medium]
    val green = this.colors[R.color.current_usage_medium]
    val greenCyan = this.colors[R.color.current_usage_med_high]
    val cyanGreen = this.colors[R.color.current_usage_med_high]
    val cyan = this.colors[R.color.current_usage_high]
    val purple = this.colors[R.color.current_usage_high]

    val colors = intArrayOf(rustyRed, orange, yellow, goldenOrange, goldenYellow, yellowGreen, green, greenCyan, cyanGreen,  cyan, purple)
    val blueprintColorStart = 0f
    val blueprintColorEnd = 10f
    // The steps evaluate to 0, 1, 2 … 10, one for each entry of colors.
    val colorSteps = floatArrayOf(blueprintColorStart, blueprintColorEnd - blueprintColorStart - 9f, blueprintColorEnd - blueprintColorStart - 8f, blueprintColorEnd - blueprintColorStart - 7f, blueprintColorEnd - blueprintColorStart - 6f, blueprintColorEnd - blueprintColorStart - 5f, blueprintColorEnd - blueprintColorStart - 4f, blueprintColorEnd - blueprintColorStart - 3f, blueprintColorEnd - blueprintColorStart - 2f, blueprintColorEnd - blueprintColorStart - 1f, blueprintColorEnd - blueprintColorStart)

    // A missing reading is shown as plain red rather than any usage color.
    if (demand == null) return Color.RED

    // The scale given to angleForProgress runs from demand/256 up to 12800. Because the lower
    // bound moves with demand, a demand d above 0.1 gives an angle of about 280 × 8 / (log2 12800
    // − log2 d + 8).
    val highHour:Double = 2.0.pow(8.0)
    val maxAmp = 50.0 * 256.0
    val ampPerHour = demand / highHour
    // The rounded angle is divided by 280 and multiplied by 10 to land in the step range. For
    // example, demand 50 gives angle 140 and position 5.0.
    val normalizedPosition = angleForProgress(demand, ampPerHour, maxAmp).roundToInt().toFloat()/ (280).toFloat() * (blueprintColorEnd - blueprintColorStart)
    val precisePosition = normalizedPosition.withPrecision(0)
    // step nearest to the normalized position
    val colorPosition = colorSteps.minByOrNull { (it - precisePosition).absoluteValue } ?: 0f
    // indexOf finds the chosen step's slot, which is also the matching color's slot. Position 5.0
    // gives colors[5], which comes from current_usage_medium.
    return colors[colorSteps.toList().indexOf(colorPosition)]
}

/**
 * Calculate angle for demand on a log2 scale
 *
 * @param demand current demand
 * @param min lower bound of the scale
 * @param max upper bound of the scale
 *
 * @return angle argument for progress bar
 */
fun angleForProgress(demand: Double, min: Double, max: Double): Float {
    val offHour:Double = 0.1
    val amps = offHour.toFloat()

    // Magnitudes at or below 0.1 are clamped to 0.1, so zero or tiny demand never reaches the
    // logarithm, and negative demand uses its absolute value.
    val whr = if (demand.absoluteValue > offHour) demand.absoluteValue.toFloat() else amps
    // The result is the fraction of the way from log(min) to log(max), scaled by 280 and rounded;
    // a demand below min gives a negative fraction.
    val bottomOfLog = NumberUtil.logn(2.0, min)
    val topOfLog = NumberUtil.logn(2.0, max) - bottomOfLog
    val wattLogHours =
            (NumberUtil.logn(2.0, whr) - bottomOfLog)/topOfLog
    val residualStateSec = .1
    // Clamping to at least 0.1 keeps the returned angle positive when the fraction is zero or
    // negative. Nothing caps it at 280 when demand exceeds max.
    val angleArgument = Math.max(residualStateSec, Math.round(wattLogHours.toFloat() * 280).toFloat().toDouble())

    return angleArgument.toFloat()
}

/**
 * Only schemes starting with "pwly-" are considered. A matching intent without a data URI returns
 * false; otherwise the result comes from the Uri overload, using the activity's tabSwitcher.
 */
fun HomeActivity.handlePossibleUri(intent: Intent?): Boolean {
    if (intent != null) {
        intent.scheme?.let {
            if (it.startsWith("pwly-")) {
                Log.d("Home", "Received pwly URI")
                return intent.data?.let { uri -> handlePossibleUri(uri, tabSwitcher) } ?: run { false }
            }
        }
    }
    return false
}

/**
 * Returns true only when a branch acted on the link. Tab switches go through tabSwitch, and when
 * it is null the switch is skipped but the branch still reports success. URIs that fail isPwly,
 * and hosts not matched below, return false.
 */
fun HomeActivity.handlePossibleUri(uri: Uri?, tabSwitch: ((NavigationTab) -> Unit)? = tabSwitcher): Boolean {
    if (uri == null || !uri.isPwly()) return false

    var usedUriSuccessfully = false
    val host = uri.host

    if (host == getString(R.string.budget_uri_host)) {
        val tabs  = NavigationTab.getTabs()
        val usageTab = tabs.firstUsageTab()
        // Only an electricity or gas usage tab counts; when there is no usage tab, or the first
        // one is another kind, the link stays unused.
        usageTab?.let { tab ->
            when (tab) {
                NavigationTab.ELEC_USAGE -> {
                    tabSwitch?.invoke(NavigationTab.ELEC_USAGE)
                    startActivity(Intent(this, SetUsageTargetActivity::class.java).also {
                        it.putExtra("Fuel_Type", FuelType.ELECTRICITY)
                    })
                    usedUriSuccessfully = true
                }
                NavigationTab.GAS_USAGE -> {
                    tabSwitch?.invoke(NavigationTab.GAS_USAGE)
                    startActivity(Intent(this, SetUsageTargetActivity::class.java).also {
                        it.putExtra("Fuel_Type", FuelType.GAS)
                    })
                    usedUriSuccessfully = true
                }
                else -> {}
            }
        }
    } else if (host == getString(R.string.ami_electric_usage_uri_host)) {
        tabSwitch?.invoke(NavigationTab.ELEC_USAGE)
        // The tab switches for any path, but the target screen opens only when the path equals the
        // budget prefix exactly.
        if (uri.path == getString(R.string.budget_uri_path_prefix)) {
            startActivity(Intent(this, SetUsageTargetActivity::class.java).also {
                it.putExtra("Fuel_Type", FuelType.ELECTRICITY)
            })
        }
        usedUriSuccessfully = true
    } else if (host == getString(R.string.gas_usage_uri_host)) {
        tabSwitch?.invoke(NavigationTab.GAS_USAGE)
        if (uri.path == getString(R.string.budget_uri_path_prefix)) {
            startActivity(Intent(this, SetUsageTargetActivity::class.java).also {
                it.putExtra("Fuel_Type", FuelType.GAS)
            })
        }
        usedUriSuccessfully = true
    } else if (host == getString(R.string.open_plugs_uri_host)
            || host == getString(R.string.open_lights_uri_host)
            || host == getString(R.string.open_locks_uri_host)
            || host == getString(R.string.my_devices_uri_host)) {
        tabSwitch?.invoke(NavigationTab.DEVICES)
        usedUriSuccessfully = true

    } else if (host == getString(R.string.energytips_uri_host)) {
        // switch to the tab if it is visible, otherwise open the activity
        if (NavigationTab.isTabVisible(NavigationTab.TIPSANDPROJECTS)) {
            tabSwitch?.invoke(NavigationTab.TIPSANDPROJECTS)
        } else {
            startActivity(Intent(this, ProjectCardActivity::class.java))
        }
        usedUriSuccessfully = true
    } else if (host == getString(R.string.eb_setup_uri_host) || host == getString(R.string.eb_request_uri_host)) {
        // skipRequest=true is honoured only on the setup host, not on the request host.
        val skipEbRequest = uri.host == getString(R.string.eb_setup_uri_host) && uri.getQueryParameter("skipRequest") == "true"
        val ebCreationDisabled = AppState.isFeatureToggleEnabled(Feature.DisableEbRequests, false)
        // With skipRequest, setup runs only when no bridge exists; an existing bridge leaves the
        // link unused.
        if (skipEbRequest) {
            if (DordavioApp.energyBridge == null) {
                launchFullEbSetup()
                usedUriSuccessfully = true
            }
        } else if (!ebCreationDisabled || DordavioApp.site == null || DordavioApp.site!!.hasActiveRequest(Asset.Type.ENERGY_BRIDGE)) {
            // This branch is taken when the DisableEbRequests toggle is off, when there is no
            // site, or when the site already has an active bridge request.
            if (DordavioApp.energyBridge == null) {
                launchFullEbSetup()
                usedUriSuccessfully = true
            }
        } else {
            // Reached only when the toggle is on, a site exists and it has no active bridge
            // request. The referral parameter may be absent, in which case null is passed.
            val referral = uri.getQueryParameter("referral")
            startActivity(EnergyBridgeRequestActivity.newIntent(this, referral))
            usedUriSuccessfully = true
        }
    } else if (host == getString(R.string.eb_purchased_uri_host)) {
        // The overlay is attached to the window's content view, and its button only dismisses the
        // popup.
        confirmationOverlay(window.decorView.findViewById<View>(android.R.id.content), R.string.device_manager_asset_request_all_set,
                R.string.upgrade_success_confirm_message, R.drawable.success_image,
                R.string.got_it_no_punctuation,
                { popup: PopupWindow? -> popup?.dismiss() }
        )
        usedUriSuccessfully = true
    } else if (host == getString(R.string.eb_settings_uri_host)) {
        DordavioApp.energyBridge?.run {
            // Inside run, this is the bridge, so the activity is named explicitly. With no bridge
            // nothing happens and the link stays unused.
            this@handlePossibleUri.launchEbSettings()
            usedUriSuccessfully = true
        }
    } else if (host == getString(R.string.open_thermostat_schedule_uri_host)) {
        val tstats = DordavioApp.site.thermostats()
        // Several thermostats send the user to the device list, a single one opens its weekly
        // schedule directly, and none leaves the link unused.
        if (tstats.size > 1) {
            tabSwitch?.invoke(NavigationTab.DEVICES)
            usedUriSuccessfully = true
        } else if (tstats.size == 1) {
            tstats[0].run {
                // As with the bridge branch, this refers to the thermostat inside run, hence the
                // qualified receiver.
                this@handlePossibleUri.launchWeeklyScheduleFor(this)
                usedUriSuccessfully = true
            }
        }
    } else if (host == getString(R.string.advisor_uri_host)) {
        tabSwitch?.invoke(NavigationTab.COACHING_FEED)
        usedUriSuccessfully = true
    } else if (host == getString(R.string.challenges_uri_host)) {
        // As with energy tips, a hidden tab falls back to launching the section directly.
        if (NavigationTab.isTabVisible(NavigationTab.CHALLENGES)) {
            tabSwitch?.invoke(NavigationTab.CHALLENGES)
        } else {
            Section.CHALLENGES.launch(this)
        }
        usedUriSuccessfully = true
    } else if (host == getString(R.string.settings_uri_host)) {
        startActivity(Intent(this, SettingsActivity::class.java))
        usedUriSuccessfully = true
    } else if (host == getString(R.string.more_uri_host)) {
        tabSwitch?.invoke(NavigationTab.MENU)
        usedUriSuccessfully = true
    } else if (host == getString(R.string.chat_uri_host)) {
        startActivity(ChatActivity.newIntent(this))
        usedUriSuccessfully = true
    } else if (host == getString(R.string.helpcenter_uri_host) || host == getString(R.string.support_uri_host)) {
        Section.HELP_CENTER.launch(this)
        usedUriSuccessfully = true
    } else if (host == getString(R.string.plan_select_uri_host)) {
        // Both plan links are ignored when no subscriptions are available.
        if (AppState.hasSubscriptionsAvailable()) {
            startActivity(Intent(this, SubscriptionPlanSelectionActivity::class.java))
            usedUriSuccessfully = true
        }
    } else if (host == getString(R.string.my_plan_uri_host)) {
        if (AppState.hasSubscriptionsAvailable()) {
            launchPlanSelection(AppState.subscription)
            usedUriSuccessfully = true
        }
    } else if (host == getString(R.string.referrals_uri_host)) {
        // Each of these sections opens only when its feature toggle is on; otherwise the link
        // returns false.
        if (AppState.isFeatureToggleEnabled(Feature.CustomerReferrals)) {
            Section.REFERRALS.launch(this)
            usedUriSuccessfully = true
        }
    } else if (host == getString(R.string.homeprofile_uri_host)) {
        if (AppState.isFeatureToggleEnabled(Feature.HomeProfile)) {
            Section.HOME_PROFILE.launch(this)
            usedUriSuccessfully = true
        }
    } else if (host == getString(R.string.migreenpower_uri_host)) {
        if (AppState.isFeatureToggleEnabled(Feature.MIGreenPower)) {
            Section.GREEN_POWER_ENROLLMENT.launch(this)
            usedUriSuccessfully = true
        }
    } else if (host == getString(R.string.shop_uri_host)) {
        // The built URL is only checked for presence and is not passed on; the section launches on
        // its own.
        val shopUrl = URLBuilder.buildShopUrl()

        if (shopUrl != null) {
            Section.SHOP.launch(this)
            usedUriSuccessfully = true
        }
    }

    // consume the intent once its URI has been handled
    if (usedUriSuccessfully) {
        // A link that matched no branch, or whose branch declined it, leaves the intent in place.
        intent = null
    }

    return usedUriSuccessfully
}
