/*
 * Row kinds for a plan-selection list: a header, one row per plan option, a future-plan row and a
 * footer.
 */
package com.dordavio.blueprint.subscription.views.items

import com.dordavio.blueprint.apiclient.models.access.CustomerSubscription

sealed class SubscriptionPlanSelectionItem {
    class Header(val future: Boolean, val name: String?, val tagLine: String?) : SubscriptionPlanSelectionItem()
    /**
     * Each option row also carries its whole subscription, so a row can be handled without looking
     * elsewhere.
     */
    class Option(val option: CustomerSubscription.Option, val subscription: CustomerSubscription) : SubscriptionPlanSelectionItem()
    class Future : SubscriptionPlanSelectionItem()
    class Footer : SubscriptionPlanSelectionItem()
}
