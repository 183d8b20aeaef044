/*
 * Contract for the two user actions on the current plan screen.
 */
package com.dordavio.blueprint.subscription.activities.myplan.presenter

interface CurrentSubscriptionPlanPresenterImpl {
    fun learnMore()
    fun manage()
}
