/*
 * Switches the customer to another subscription plan through the API and, once the call emits,
 * brings local app state in line with the new plan. The mapping lambda runs side effects in a
 * fixed order: data toggles, then plan statuses, then the current channel, then user info keys. It
 * then passes the emitted Channel through unchanged.
 */
package com.dordavio.blueprint.subscription.activities.compare.interactor

import com.dordavio.blueprint.DordavioApp
import com.dordavio.blueprint.apiclient.models.access.Channel
import com.dordavio.blueprint.apiclient.models.access.CustomerSubscription
import com.dordavio.blueprint.appstate.AppState
import com.dordavio.blueprint.data.db.DatabaseManager
import com.dordavio.blueprint.domain.customer.features.ChannelManager
import com.dordavio.blueprint.network.PowerCore
import com.dordavio.blueprint.widget.navigation.NavigationTab

import io.reactivex.Maybe

class SubscriptionPlanCompareInteractor : SubscriptionPlanCompareInteractorImpl {

    override fun changePlans(subscription: CustomerSubscription): Maybe<Channel> {

        // The side effects run only when the Maybe emits a value, so an error or an empty
        // completion leaves local state untouched. The toggle step reads AppState.subscription as
        // the previous plan, so it must run before any state changes.
        return PowerCore.apiClient().subscribeToPlan(subscription).map {
            handleRealTimeFeatureToggle(AppState.subscription, subscription)
            updateStatuses(subscription)
            AppState.channel = subscription.channel
            DordavioApp.customer?.setUserInfoKeys()
            it
        }
    }

    /**
     * The chosen plan becomes Trial when trialAvailable is true, and Active otherwise, including
     * when it is null. Every other plan becomes Inactive unless it is SaveMySpot.
     */
    private fun updateStatuses(subscription: CustomerSubscription) {
        for (next in AppState.subscriptions) {
            if (next.id == subscription.id) {
                when (subscription.trialAvailable) {
                    true -> next.status = CustomerSubscription.Status.Trial()
                    else -> next.status = CustomerSubscription.Status.Active()
                }

            } else {
                if (next.status !is CustomerSubscription.Status.SaveMySpot) {
                    next.status = CustomerSubscription.Status.Inactive()
                }
            }
        }
    }

    /**
     * When the new channel or its features are null, the first apply is skipped and nothing is
     * toggled or cleared. The second apply is not a safe call, so NavigationTab.invalidate() runs
     * in every case.
     */
    private fun handleRealTimeFeatureToggle(current: CustomerSubscription?, subscription: CustomerSubscription) = subscription.channel?.features?.apply {
        // If there is no previous plan, it takes the else branch. For example, if the previous
        // plan is null and the new plan has real time enabled, this calls
        // handleRealTimeFeatureToggle(true).
        when (current?.channel?.features?.isRealTimeDisabled == false) {
            true -> { // if the now current is disabled
                if (isRealTimeDisabled) {
                    DatabaseManager.handleRealTimeFeatureToggle(false)
                }
            }
            else -> { // previous was disabled now it isn't
                if (!isRealTimeDisabled) {
                    DatabaseManager.handleRealTimeFeatureToggle(true)
                }
            }
        }
        ChannelManager.getInstance().clear()
    }.apply {
        NavigationTab.invalidate()
    }

}
