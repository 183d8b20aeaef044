/*
 * Declares the plan-change operation the downgrade rationale presenter calls, returning a Maybe
 * that emits the resulting Channel.
 */
package com.dordavio.blueprint.subscription.activities.downgrade.rationale.interactor

import com.dordavio.blueprint.apiclient.models.access.Channel
import com.dordavio.blueprint.apiclient.models.access.CustomerSubscription

import io.reactivex.Maybe

interface SubscriptionDowngradeRationaleInteractorImpl {
    fun changePlans(subscription: CustomerSubscription, notes: String?): Maybe<Channel>
}
