/*
 * Contract for the current plan screen, which supplies the plan to show and a stats category. A
 * view that returns null as its category disables tracking.
 */
package com.dordavio.blueprint.subscription.activities.myplan.view

import com.dordavio.blueprint.apiclient.models.access.CustomerSubscription
import com.dordavio.blueprint.mvp.view.BaseMVPView

interface CurrentSubscriptionPlanView : BaseMVPView {
    val statsEventTag: String? get() = "myplan"

    val currentPlan: CustomerSubscription?
}
