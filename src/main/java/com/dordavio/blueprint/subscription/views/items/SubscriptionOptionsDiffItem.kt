/*
 * Row kinds for a list comparing two subscription plans: a header naming both plans, one row per
 * feature, and a footer holding the subscription.
 */
package com.dordavio.blueprint.subscription.views.items

import com.dordavio.blueprint.apiclient.models.access.CustomerSubscription

sealed class SubscriptionOptionsDiffItem {
    class Header(val from: String?, val to: String?) : SubscriptionOptionsDiffItem()
    class Footer(val subscription: CustomerSubscription) : SubscriptionOptionsDiffItem()
    /**
     * upgrade tells whether the feature is gained; the icon and description may be absent.
     */
    class Option(
        val upgrade: Boolean,
        val iconId: Int?,
        val feature: String,
        val description: String?
    ) :
        SubscriptionOptionsDiffItem()
}
