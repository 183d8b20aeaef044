/*
 * Declares no members, so implementers need no code to satisfy it.
 */
package com.dordavio.blueprint.subscription.activities.myplan.interactor

interface CurrentSubscriptionPlanInteractorImpl {

}
