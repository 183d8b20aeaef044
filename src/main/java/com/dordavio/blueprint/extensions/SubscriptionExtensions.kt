/*
 * Extension functions that turn subscription plans into list items for the selection and
 * comparison screens, recover plans from Bundles and launch the compare, downgrade and learn-more
 * screens. Plans travel between screens as integer ids under the keys "plan", "plan_a" and
 * "plan_b", and the unwrap functions look those ids up again in AppState.subscriptions.
 * launchDowngradeTo chooses between the red-box downgrade flow and the comparison screen. The
 * rationale and confirmation steps set FLAG_ACTIVITY_FORWARD_RESULT so that their result reaches
 * the activity that asked for one.
 */
package com.dordavio.blueprint.extensions

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast

import com.dordavio.blueprint.DordavioApp
import com.dordavio.blueprint.R
import com.dordavio.blueprint.apiclient.models.access.CustomerSubscription
import com.dordavio.blueprint.appstate.AppState
import com.dordavio.blueprint.domain.Section
import com.dordavio.blueprint.domain.customer.assets.Asset
import com.dordavio.blueprint.network.exception.EmvRejection
import com.dordavio.blueprint.stats.StatTracker
import com.dordavio.blueprint.subscription.activities.compare.view.SubscriptionPlanCompareActivity
import com.dordavio.blueprint.subscription.activities.downgrade.confirmation.SubscriptionDowngradeConfirmationActivity
import com.dordavio.blueprint.subscription.activities.downgrade.rationale.view.SubscriptionDowngradeRationaleActivity
import com.dordavio.blueprint.subscription.activities.downgrade.redbox.SubscriptionDowngradeRedBoxActivity
import com.dordavio.blueprint.subscription.views.items.DowngradeRationaleItem
import com.dordavio.blueprint.subscription.views.items.SubscriptionOptionsDiffItem
import com.dordavio.blueprint.subscription.views.items.SubscriptionPlanSelectionItem
import com.dordavio.blueprint.tools.SectionContainerActivity
import com.dordavio.blueprint.util.Tuple2

/**
 * The header always comes first. A future-feature plan gets only a Future placeholder. Any other
 * plan lists its options in ascending sortOrder, or none if options is null. The footer is added
 * only for a non-future plan with a non-blank learnMoreUrl.
 */
fun CustomerSubscription.toItems(): List<SubscriptionPlanSelectionItem> {
    val items = mutableListOf<SubscriptionPlanSelectionItem>()
    items.add(SubscriptionPlanSelectionItem.Header(futureFeature, name, tagLine))
    if (futureFeature) items.add(SubscriptionPlanSelectionItem.Future())
    else options?.sortedBy { it.sortOrder }?.forEach {
        items.add(SubscriptionPlanSelectionItem.Option(it, this))
    }
    if (learnMoreUrl != null && !futureFeature && !learnMoreUrl.isNullOrBlank())
        items.add(SubscriptionPlanSelectionItem.Footer())
    return items
}

/**
 * A null name is written into the template as "null", which gives "prime_plan_null".
 */
val CustomerSubscription.eventTag: String
    get() = "prime_plan_${name?.noSpaces()}"

/**
 * getIdentifier returns 0 when no drawable has that name, so a non-null result can still be 0.
 */
fun CustomerSubscription.iconResource(): Int? =
    iconId?.let { AppState.context.resources.getIdentifier(it, "drawable", AppState.context.packageName) }

/**
 * For example, "icon-devices-tv" becomes "ic_devices-tv" and then "ic_devices_tv". Ids without
 * "icon-devices" are looked up unchanged.
 */
fun CustomerSubscription.Option.iconResource(): Int? =
    iconId?.let {
        // Device icon ids use dashes, the matching drawables use underscores
        val id = if ("icon-devices" in it) it.replace("icon-devices", "ic_devices").replace("-", "_") else it
        AppState.context.resources.getIdentifier(id, "drawable", AppState.context.packageName)
    }

/**
 * Bundle.getInt reads a missing "plan" key as 0. The result is null when no loaded plan has the
 * id.
 */
fun Bundle.unwrapSubscription() =
    AppState.subscriptions.firstOrNull { it.id == this.getInt("plan") }

fun Bundle.unwrapRationale() = this.getString("rationale")

fun Bundle.unwrapNotes() = this.getString("other")

/**
 * The rationale choices are always these three, in this order, whatever the bundle holds.
 */
fun Bundle.unwrapToDowngradeRationaleItems(): Tuple2<CustomerSubscription?, List<DowngradeRationaleItem>> {
    val plan = AppState.subscriptions.firstOrNull { it.id == this.getInt("plan") }
    val rationale = arrayListOf<DowngradeRationaleItem>(DowngradeRationaleItem.TooExpensive(), DowngradeRationaleItem.Broken(), DowngradeRationaleItem.Other())
    return Tuple2(plan, rationale)
}

/**
 * plan_a is the plan compared from and plan_b the target, as launchComparisonAgainst writes them.
 */
fun Bundle.unwrapToPlans(): Tuple2<CustomerSubscription?, CustomerSubscription?> {
    val available = AppState.subscriptions
    val before = available.firstOrNull { it.id == this.getInt("plan_a") }
    val after  = available.firstOrNull { it.id == this.getInt("plan_b") }
    return Tuple2(before, after)
}

/**
 * _2 must be non-null. If _2 is an upgrade over _1, the list shows _2's options with their upgrade
 * text. Otherwise _1, which must then be non-null, supplies its options with their downgrade text.
 * Options without a name are skipped.
 */
fun Tuple2<CustomerSubscription?, CustomerSubscription?>.toOptionsDiff(): List<SubscriptionOptionsDiffItem> {
    val items = mutableListOf<SubscriptionOptionsDiffItem>()
    items.add(SubscriptionOptionsDiffItem.Header(_1?.name, _2?.name))
    if (_2!!.isUpgrade(_1))
        _2?.options?.sortedBy { it.sortOrder }?.forEach {
            items.add(SubscriptionOptionsDiffItem.Option(true, it.iconResource(), it.name ?: return@forEach, it.upgradeDescription))
        }
    else
        _1!!.options?.sortedBy { it.sortOrder }?.forEach {
            items.add(SubscriptionOptionsDiffItem.Option(true, it.iconResource(), it.name ?: return@forEach, it.downgradeDescription))
        }
    items.add(SubscriptionOptionsDiffItem.Footer(_2))
    return items
}

fun EmvRejection.present(ctx: Context) {
    val alert = AlertDialog.Builder(ctx, R.style.AppTheme_Dialog_Alert)
    alert.setTitle(this.title)
    alert.setMessage(this.rejectionMessage)
    alert.setPositiveButton("Okay", null)
    // The help center opens before the dialog is dismissed.
    alert.setNegativeButton("Contact Support") {di, which ->
        ctx.launchHelpCenter()
        di?.dismiss()
    }
    val red = alert.create()
    red.show()
    // This is called after show(), once the dialog's buttons exist.
    red.buttonsToSpec()
}

/**
 * The red-box flow starts on the target plan's id and ignores forwardResult. A null target always
 * goes to the comparison screen.
 */
fun CustomerSubscription.launchDowngradeTo(
    activity: Activity?,
    requestCode: Int? = null,
    forwardResult: Boolean = false,
    against: CustomerSubscription?
) = if (against != null && against.useNewDowngradeFlow) against.startDowngradeTo(activity, requestCode) else launchComparisonAgainst(activity, requestCode, forwardResult, against)

fun CustomerSubscription.launchComparisonAgainst(
    activity: Activity?,
    requestCode: Int? = null,
    forwardResult: Boolean = false,
    against: CustomerSubscription?
) {
    val intent = Intent(activity, SubscriptionPlanCompareActivity::class.java)
    if (forwardResult) intent.flags = Intent.FLAG_ACTIVITY_FORWARD_RESULT
    intent.putExtra("plan_a", this.id)
    intent.putExtra("plan_b", against?.id)
    // Nothing is tracked when there is no target.
    against?.let { StatTracker.track(it.eventTag, if(it.trialAvailable) "free_trial" else "plan_select") }
    // With a null activity nothing starts, and a requestCode is used only when an activity is
    // present.
    if (requestCode != null && activity != null) activity.startActivityForResult(intent, requestCode)
    else activity?.startActivity(intent)
}

fun CustomerSubscription.startDowngradeTo(
    activity: Activity?,
    requestCode: Int? = null
) {
    activity?.let {
        val intent = SubscriptionDowngradeRedBoxActivity.newIntent(it, this.id)
        if (requestCode != null) it.startActivityForResult(intent, requestCode)
        else it.startActivity(intent)
    }
}

fun CustomerSubscription.showDowngradeRationale(activity: Activity?) {
    val intent = Intent(activity, SubscriptionDowngradeRationaleActivity::class.java)
    // The rationale screen's result goes back to whoever started the calling activity.
    intent.flags = Intent.FLAG_ACTIVITY_FORWARD_RESULT
    intent.putExtra("plan", this.id)
    activity?.startActivity(intent)
}

fun CustomerSubscription.confirmDowngrade(activity: Activity, rationale: DowngradeRationaleItem?, notes: String?) {
    val intent = SubscriptionDowngradeConfirmationActivity.newIntent(activity, this.id, Tuple2(rationale?.text, notes) as Tuple2<String, String>)
    intent.flags = intent.flags.with(Intent.FLAG_ACTIVITY_FORWARD_RESULT)
    // Finishing takes the rationale screen off the back stack. Together with the forwarded result,
    // the confirmation then answers the original requester.
    activity.startActivity(intent)
    activity.finish()
}

/**
 * Without a URL only a toast is shown. With one, the event is tracked and the section opens in a
 * new task, since the context need not be an activity.
 */
fun CustomerSubscription.learnMore(context: Context?) {
    if (this.learnMoreUrl != null) {
        val intent = Intent(context, SectionContainerActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.putExtra("section", Section.SUBSCRIPTION_LEARN_MORE.internalValue)
        intent.putExtra("extras", Bundle().apply {
            this.putString("title", name)
        })
        StatTracker.track(eventTag, "learn_more")
        context?.startActivity(intent) ?: return
    }
    else context?.let { Toast.makeText(it, "No learn more available for $name", Toast.LENGTH_SHORT).show() }
}

/**
 * This ignores the receiver plan. It is true only when a site exists and reports an active
 * ENERGY_BRIDGE return.
 */
val CustomerSubscription.requiresReturn: Boolean
    get() = DordavioApp.site?.hasActiveReturn(Asset.Type.ENERGY_BRIDGE) == true
