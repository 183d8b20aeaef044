/*
 * Contract for the plan-selection presenter, covering plan selection, help dialogs, video, moving
 * forward or back, spot saving and return cancellation.
 */
package com.dordavio.blueprint.subscription.activities.selection.presenter

import android.app.Activity

import com.dordavio.blueprint.apiclient.models.access.CustomerSubscription

interface SubscriptionPlanSelectionPresenterImpl {
    fun setPlanSelected(subscription: CustomerSubscription?)
    /**
     * optionId defaults to 0 and is compared with an option's sortOrder.
     */
    fun learnMoreAboutPlanOption(subscription: CustomerSubscription?, optionId: Int? = 0)
    fun learnMore()
    fun loadVideoFor(subscription: CustomerSubscription?)
    fun continueForward()
    fun goBack()
    fun whoops(activity: Activity)
    fun initiateSpotSave(subscription: CustomerSubscription)
    fun continueReturn()
    fun initiateReturnCancellation()
}
