/*
 * Reducer that stores a copy of the combined always-on lookup list, paired with its thing, as
 * Success in alwaysOnDialData; toList keeps later changes to the source list out of the state.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.ui.mvrx

import com.airbnb.mvrx.Success
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainThing

/*
AlwaysOnLookup
 */
internal class GetAlwaysOnDialDataLambda constructor(
        private val combinedAlwaysOnDataList: List<LookupDataDisplay<*>>,
        private val thing: DomainThing) :
        (UsageScreenState) -> UsageScreenState {
    override fun invoke(state: UsageScreenState): UsageScreenState {
        return state.copy(alwaysOnDialData = Success(combinedAlwaysOnDataList.toList() to thing))
    }
}
