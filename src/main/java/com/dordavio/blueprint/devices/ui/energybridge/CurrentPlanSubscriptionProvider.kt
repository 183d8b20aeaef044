/*
 * Exposes the subscription currently stored in AppState as a function that takes no arguments and
 * may return null.
 */
package com.dordavio.blueprint.devices.ui.energybridge

import com.dordavio.blueprint.apiclient.models.access.CustomerSubscription
import com.dordavio.blueprint.appstate.AppState

object CurrentPlanSubscriptionProvider : Function0<CustomerSubscription?> {
    override operator fun invoke(): CustomerSubscription? = AppState.subscription
}
