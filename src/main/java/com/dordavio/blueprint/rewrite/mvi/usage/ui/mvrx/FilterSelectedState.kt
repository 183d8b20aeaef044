/*
 * Replaces the screen's filter configuration with the selected value, wrapped as a successful
 * result, and leaves every other field of the state unchanged.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.ui.mvrx

import com.airbnb.mvrx.Success
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainThing

/*
  Filter option selected so update per filter config
 */
class FilterSelectedState(val domainThing: DomainThing) : (UsageScreenState) -> UsageScreenState {
    override fun invoke(screenState: UsageScreenState): UsageScreenState {
        return screenState.copy(
                domainThing = Success(
                        domainThing
                )
        )
    }
}
