/*
 * Callbacks a plan comparison screen implements for navigation, terms acceptance and display, and
 * confirmation success or failure.
 */
package com.dordavio.blueprint.subscription.activities.compare.view

import com.dordavio.blueprint.apiclient.models.access.CustomerSubscription
import com.dordavio.blueprint.mvp.view.BaseMVPView

interface SubscriptionPlanCompareView : BaseMVPView {

    fun navigateUp()
    fun onTermsAcceptanceChanged(accepted: Boolean)
    fun onShowTermsRequested(terms: String)
    fun onConfirmation(subscription: CustomerSubscription?)
    fun onConfirmationFail(throwable: Throwable?)
    /**
     * Default tag, returned unless an implementer overrides it.
     */
    fun getEventTag(): String = "planmanagement"

}
