/*
 * Declares the single plan-change operation, whose Maybe yields a Channel when the switch
 * succeeds.
 */
package com.dordavio.blueprint.subscription.activities.compare.interactor

import com.dordavio.blueprint.apiclient.models.access.Channel
import com.dordavio.blueprint.apiclient.models.access.CustomerSubscription

import io.reactivex.Maybe

interface SubscriptionPlanCompareInteractorImpl {
    fun changePlans(subscription: CustomerSubscription): Maybe<Channel>
}
