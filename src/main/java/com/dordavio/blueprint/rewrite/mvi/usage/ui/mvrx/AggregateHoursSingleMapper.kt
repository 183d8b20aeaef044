/*
 * Returns the whole-home entry from a per-thing usage map, or an empty list if that key is absent.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.ui.mvrx

import com.airbnb.mvrx.Success
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainThing
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainUsage

class AggregateHoursSingleMapper(private val state: UsageScreenState) : io.reactivex.functions.Function<Map<DomainThing, List<DomainUsage>>, List<DomainUsage>> {
    override fun apply(it: Map<DomainThing, List<DomainUsage>>): List<DomainUsage> {
        // The cast and !! throw unless usageScreen, taken from the state captured at construction,
        // is a Success with a value.
        val wholeHome = (state.usageScreen as Success).invoke()!!.things.wholeHome
        return it.getOrDefault(wholeHome, emptyList())
    }
}
