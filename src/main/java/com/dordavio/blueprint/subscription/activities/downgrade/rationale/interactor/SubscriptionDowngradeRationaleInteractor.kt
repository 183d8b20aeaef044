/*
 * Submits a plan change for a customer subscription and, once the API call succeeds, brings shared
 * app state in line with it. changePlans maps the API result so that, on success, the realtime
 * toggle is reconciled against the current subscription. It then rewrites every cached
 * subscription's status, replaces the global channel and refreshes customer info keys. The
 * response itself is passed through unchanged.
 */
package com.dordavio.blueprint.subscription.activities.downgrade.rationale.interactor

import com.dordavio.blueprint.DordavioApp
import com.dordavio.blueprint.apiclient.models.access.Channel
import com.dordavio.blueprint.apiclient.models.access.CustomerSubscription
import com.dordavio.blueprint.appstate.AppState
import com.dordavio.blueprint.data.db.DatabaseManager
import com.dordavio.blueprint.domain.customer.features.ChannelManager
import com.dordavio.blueprint.network.PowerCore
import com.dordavio.blueprint.widget.navigation.NavigationTab

import io.reactivex.Maybe

class SubscriptionDowngradeRationaleInteractor : SubscriptionDowngradeRationaleInteractorImpl {

    /**
     * Statuses are rewritten in place in AppState.subscriptions, matching by id, so the stored
     * entry is updated even when it is a different object than the argument. Trial versus Active
     * is decided by the argument's trialAvailable, not by the stored entry's.
     */
    private fun updateStatuses(subscription: CustomerSubscription) {
        for (s in AppState.subscriptions) {
            // The chosen subscription becomes active (or trial); the others become inactive,
            // except those holding a saved spot.
            if (s.id == subscription.id) {
                if (subscription.trialAvailable) {
                    s.status = CustomerSubscription.Status.Trial()
                } else {
                    s.status = CustomerSubscription.Status.Active()
                }
            } else if (s.status !is CustomerSubscription.Status.SaveMySpot) {
                s.status = CustomerSubscription.Status.Inactive()
            }
        }
    }

    /**
     * Compares realtime flags of the old and new channel features: old disabled with new enabled
     * calls toggle(true), old enabled with new disabled calls toggle(false), and equal flags call
     * nothing. If the new subscription has no channel features, there is no toggle and no
     * ChannelManager clear.
     */
    private fun handleRealTimeFeatureToggle(current: CustomerSubscription?, subscription: CustomerSubscription) {
        subscription.channel?.features?.let { features ->
            // See if the new source supports turning on / off realtime.
            current?.channel?.features?.let { existingFeatures ->
                if (existingFeatures.isRealTimeDisabled && !features.isRealTimeDisabled) {
                    DatabaseManager.handleRealTimeFeatureToggle(true)
                } else if (!existingFeatures.isRealTimeDisabled && features.isRealTimeDisabled) {
                    DatabaseManager.handleRealTimeFeatureToggle(false)
                }
            } ?: run {
                // No previous channel features, just set realtime to be enabled if appropriate.
                if (!features.isRealTimeDisabled) {
                    DatabaseManager.handleRealTimeFeatureToggle(true)
                }
            }

            // Reached only when the new channel has features, after any toggle.
            ChannelManager.getInstance().clear()
        }
        // Runs whether or not the new channel had features.
        NavigationTab.invalidate()
    }

    override fun changePlans(subscription: CustomerSubscription, notes: String?): Maybe<Channel> {
        return PowerCore.apiClient().subscribeToPlan(subscription, notes).map {
            // Runs before updateStatuses and the channel assignment, so the current subscription
            // is read before these shared values are changed.
            handleRealTimeFeatureToggle(AppState.subscription, subscription)
            updateStatuses(subscription)
            // Takes the new subscription's channel, which may be null.
            AppState.channel = subscription.channel
            DordavioApp.customer?.setUserInfoKeys()
            // The API's Channel is emitted unchanged; an error or an empty result skips all the
            // side effects above.
            it
        }
    }
}
