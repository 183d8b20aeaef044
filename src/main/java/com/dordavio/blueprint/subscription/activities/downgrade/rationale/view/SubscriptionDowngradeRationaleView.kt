/*
 * Callbacks that the presenter uses to drive the downgrade-rationale screen: opening terms,
 * leaving, reacting to a chosen reason, reporting the confirmation result, and updating the button
 * and terms checkbox.
 */
package com.dordavio.blueprint.subscription.activities.downgrade.rationale.view

import com.dordavio.blueprint.apiclient.models.access.CustomerSubscription
import com.dordavio.blueprint.mvp.view.BaseMVPView
import com.dordavio.blueprint.subscription.views.items.DowngradeRationaleItem

interface SubscriptionDowngradeRationaleView : BaseMVPView {
    fun onShowTermsRequested(terms: String)
    fun navigateUp()
    fun onRationaleSelected(reason: DowngradeRationaleItem)
    fun onConfirmation(subscription: CustomerSubscription?)
    fun onConfirmationFail(throwable: Throwable?)
    fun onEnableConfirmationButtonChanged(enabled: Boolean)
    fun onTermsAcceptanceChanged(accepted: Boolean)
    /**
     * Fixed default tag, which the activity's eventTag returns.
     */
    fun getStatsEventTag(): String {
        return "planmanagement_downgrade"
    }
}
