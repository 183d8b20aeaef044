package com.dordavio.blueprint.subscription.activities.downgrade

import com.dordavio.blueprint.CustomerAwareActivity
import com.dordavio.blueprint.apiclient.models.access.CustomerSubscription
import com.dordavio.blueprint.appstate.AppState
import com.dordavio.blueprint.extensions.eventTag
import com.dordavio.blueprint.extensions.unwrapSubscription

/**
 * A screen of the plan change flow: it knows the site's plans, the plan in force, and the plan
 * it was opened for (the "plan" extra).
 */
abstract class DowngradeReceivingActivity : CustomerAwareActivity() {

    /** The site's plans in their sort order. */
    protected fun loadSubs(): List<CustomerSubscription> = AppState.subscriptions.sortedBy { it.sortOrder }

    protected fun loadCurrentPlan(): CustomerSubscription? = AppState.subscription

    /** The stats tag of the plan this screen was opened for, else of the plan in force. */
    protected val statsEventTag: String?
        get() = (intent?.extras?.unwrapSubscription() ?: AppState.subscription)?.eventTag
}
