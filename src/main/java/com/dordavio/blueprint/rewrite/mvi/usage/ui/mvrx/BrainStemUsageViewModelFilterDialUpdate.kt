/*
 * Runs against the current state through withState when a new filter thing is selected, and picks
 * which dial data to load for it. Only day-interval requests go on. Always-on things get always-on
 * dial data, or a template when the breakdown has no entry. Things with minute data get
 * active-thing dial data. Anything else clears the dial.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.ui.mvrx

import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainThing
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.IntervalConstants
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.isAlwaysOn

internal class BrainStemUsageViewModelFilterDialUpdate(private val parent: BrainStemUsageViewModelActiveFilterObserver, private val thing: DomainThing) : Function1<UsageScreenState, Unit> {
    override fun invoke(usageViewState: UsageScreenState) {
        val model = parent.model
        // If it's anything but a `day`
        val requests = usageViewState.currentRequests()
        // A null request chain also returns here, because null never equals the day constant.
        if (requests?.periodRequest?.interval != IntervalConstants.day) {
            return
        }
        if (thing.isAlwaysOn()) {
            // hideDial must hold a value here or the !! throws; a hidden dial is shown before its
            // data is loaded.
            if (usageViewState.hideDial()!!) model.setState(BrainStemUsageViewModelInit6State1)
            val usageData = usageViewState.currentRequests()!!.periodRequest
            val screen = usageViewState.usageScreen()
            // If the usage screen is not loaded yet, nothing is fetched for an always-on thing.
            if (screen != null) {
                val usage = screen.breakdownData[thing]
                if (usage != null) {
                    model.getAlwaysOnDialData(usage.totalUnit ?: 0.0, thing, usageData)
                } else {
                    model.fillAlwaysOnTemplate(usageData, thing = thing)
                }
            }
        } else if (thing.canShowMinuteData()) {
            if (usageViewState.hideDial()!!) model.setState(BrainStemUsageViewModelInit6State3)
            model.getActiveThingDialData(thing)
        } else {
            model.setState(BrainStemUsageViewModelClearDialState)
        }
    }
}
