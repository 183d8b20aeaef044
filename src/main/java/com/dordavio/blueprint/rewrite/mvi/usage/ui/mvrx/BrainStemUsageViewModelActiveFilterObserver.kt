package com.dordavio.blueprint.rewrite.mvi.usage.ui.mvrx

import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainThing

/**
 * Updates the dial data for the newly selected filter [DomainThing].
 */
internal class BrainStemUsageViewModelActiveFilterObserver(val model: BrainStemUsageViewModel) :
    Function1<DomainThing, Unit> {
    /**
     * Reads the latest state so the day check and dial flags are current.
     */
    override fun invoke(thing: DomainThing) {
        model.withState(BrainStemUsageViewModelFilterDialUpdate(this, thing))
    }
}
