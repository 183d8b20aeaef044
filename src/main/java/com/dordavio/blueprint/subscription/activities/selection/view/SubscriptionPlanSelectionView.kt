/*
 * Declares what a plan-selection screen must supply beyond BaseMVPView: reactions to plan changes,
 * interest and selection, comparison readiness, spot-saving results, cancel confirmation and up
 * navigation, and a WebView for video.
 */
package com.dordavio.blueprint.subscription.activities.selection.view

import android.webkit.WebView

import com.dordavio.blueprint.apiclient.models.access.CustomerSubscription
import com.dordavio.blueprint.mvp.view.BaseMVPView

interface SubscriptionPlanSelectionView : BaseMVPView {

    fun planChangeRequested(plan: CustomerSubscription)

    fun futureFeatureInterest(feature: CustomerSubscription)

    fun onComparisonRequirementsMet(scrollable: Boolean)

    fun onSpotSaved()

    fun onSpotSavedFailed()

    fun videoContainer(): WebView

    fun updateSelected(plan: CustomerSubscription)

    fun onReturnCancelAttempt(confirmed: Boolean)

    fun planChangeInterest(plan: CustomerSubscription)

    fun currentPlanSelected()

    fun navigateUp()

    /**
     * Unless overridden, every implementer reports the fixed tag "planmanagement"; the nullable
     * type lets an override return null.
     */
    fun getStatsEventTag(): String? = "planmanagement"
}
