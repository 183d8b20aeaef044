/*
 * Contract for the plan selection screen's side effects. saveMySpot reports through a Maybe, and
 * cancelReturn reports a Boolean through a callback.
 */
package com.dordavio.blueprint.subscription.activities.selection.interactor

import android.webkit.WebView

import com.dordavio.blueprint.apiclient.models.access.CustomerSubscription

import io.reactivex.Maybe

interface SubscriptionPlanSelectionInteractorImpl {
    fun saveMySpot(subscription: CustomerSubscription): Maybe<Boolean>
    fun onVideoPlay(webView: WebView?, videoUrl: String)
    fun cancelReturn(cb: (Boolean) -> Unit)
}
