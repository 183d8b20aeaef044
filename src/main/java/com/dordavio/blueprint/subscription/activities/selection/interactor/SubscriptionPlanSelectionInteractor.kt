/*
 * Performs the plan selection screen's side effects. It saves a spot in a plan through the API
 * client, shows and loads a video in a WebView, and asks the current site to cancel a return.
 * Results come back as a Maybe or through a callback rather than as return values.
 */
package com.dordavio.blueprint.subscription.activities.selection.interactor

import android.view.View
import android.webkit.WebView

import com.dordavio.blueprint.DordavioApp
import com.dordavio.blueprint.apiclient.models.access.CustomerSubscription
import com.dordavio.blueprint.extensions.cancelReturn
import com.dordavio.blueprint.network.PowerCore
import com.dordavio.blueprint.subscription.activities.downgrade.isNotNullOrEmpty

import io.reactivex.Maybe

class SubscriptionPlanSelectionInteractor : SubscriptionPlanSelectionInteractorImpl {

    override fun saveMySpot(subscription: CustomerSubscription): Maybe<Boolean> = PowerCore.apiClient().saveMySpotInPlan(subscription)

    override fun onVideoPlay(webView: WebView?, videoUrl: String) {
        if (videoUrl.isNotNullOrEmpty()) {
            // A null webView makes both steps no-ops.
            webView?.visibility = View.VISIBLE
            webView?.loadUrl(videoUrl)
        }
    }

    override fun cancelReturn(cb: (Boolean) -> Unit) {
        // When DordavioApp.site is null, cb gets false immediately.
        DordavioApp.site?.cancelReturn(
            {
                cb(it)
            }
        ) ?: cb(false)
    }
}
