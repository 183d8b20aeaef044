/*
 * Passes a usage list to the view model's splitToMinutes together with its current fuelType, both
 * read through the given outer instance.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.ui.mvrx

import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainUsage

class AggregateIntervalSplitter(private val outer: AggregateDialDataUpdate) : io.reactivex.functions.Function<List<DomainUsage>, List<DomainUsage>> {
    override fun apply(it: List<DomainUsage>): List<DomainUsage> {
        return outer.viewModel.splitToMinutes(it, outer.viewModel.fuelType)
    }
}
