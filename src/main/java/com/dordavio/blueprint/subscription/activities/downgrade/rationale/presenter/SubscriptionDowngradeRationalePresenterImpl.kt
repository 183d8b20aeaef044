/*
 * Declares the operations the downgrade rationale screen's presenter exposes. They cover binding
 * the layout, recording the chosen reason, free text and terms acceptance, submitting the
 * rationale for a subscription, and showing errors, terms or navigation.
 */
package com.dordavio.blueprint.subscription.activities.downgrade.rationale.presenter

import android.app.Activity

import com.dordavio.blueprint.apiclient.models.access.CustomerSubscription
import com.dordavio.blueprint.databinding.ActivitySubscriptionDowngradeRationaleBinding
import com.dordavio.blueprint.network.exception.EmvRejection
import com.dordavio.blueprint.subscription.views.items.DowngradeRationaleItem

interface SubscriptionDowngradeRationalePresenterImpl {
    fun bind(binding: ActivitySubscriptionDowngradeRationaleBinding?)
    fun onOtherSelected()
    fun onReasonChanged(reason: DowngradeRationaleItem)
    fun onSaveAttempt(reason: DowngradeRationaleItem)
    fun onFreeformFilled(reasoning: String?)
    fun onRationaleProvided(subscription: CustomerSubscription?)
    fun goBack()
    fun whoops(activity: Activity)
    fun rejectByEmv(activity: Activity, rejection: EmvRejection)
    fun showTermsFor(subscription: CustomerSubscription?)
    fun onTermsAcceptanceChanged(accepted: Boolean)
    /**
     * Implementations decide from the stored reason and terms state whether the confirm action is
     * enabled.
     */
    fun assertDowngradeEnabled()
}
