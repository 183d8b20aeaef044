/*
 * Contract for the plan comparison presenter: showing terms, confirming a plan with an upgrade
 * flag, going back, and reporting failures on a given activity.
 */
package com.dordavio.blueprint.subscription.activities.compare.presenter

import android.app.Activity

import com.dordavio.blueprint.apiclient.models.access.CustomerSubscription
import com.dordavio.blueprint.network.exception.EmvRejection

interface SubscriptionPlanComparePresenterImpl {

    fun showTermsFor(subscription: CustomerSubscription?)

    fun onConfirmPlan(subscription: CustomerSubscription?, upgrade: Boolean)

    fun goBack()

    fun whoops(activity: Activity)

    fun rejectByEmv(activity: Activity, rejection: EmvRejection)

}
