/*
 * Empty interactor for the current plan screen that adds nothing to its interface.
 */
package com.dordavio.blueprint.subscription.activities.myplan.interactor

class CurrentSubscriptionPlanInteractor : CurrentSubscriptionPlanInteractorImpl
