package com.dordavio.blueprint.subscription.activities.downgrade

import com.dordavio.blueprint.CustomerAwareActivity
import com.dordavio.blueprint.apiclient.models.access.CustomerSubscription
import com.dordavio.blueprint.appstate.AppState

/**
 * A screen of the plan change flow: it knows the site's plans and the plan in force.
 */
abstract class DowngradeReceivingActivity : CustomerAwareActivity() {

    /** The site's plans in their sort order. */
    protected fun loadSubs(): List<CustomerSubscription> = AppState.subscriptions.sortedBy { it.sortOrder }

    protected fun loadCurrentPlan(): CustomerSubscription? = AppState.subscription
}
