/*
 * Refreshes the dials after a new usage screen arrives, running against the current state through
 * withState. For day requests it always loads aggregate dial data. With an active filter, it hides
 * the filter dial unless the thing is always-on or has minute data. For always-on things it loads
 * dial data from this screen's breakdown, or a template.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.ui.mvrx

import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.IntervalConstants
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.isAlwaysOn

internal class BrainStemUsageViewModelScreenDialUpdate(private val parent: BrainStemUsageViewModelUsageScreenObserver, private val screen: UsageScreen) : Function1<UsageScreenState, Unit> {
    override fun invoke(usageViewState: UsageScreenState) {
        val model = parent.model
        // Only get it when `day`
        val requestItem = usageViewState.currentRequests()!!
        if (requestItem.periodRequest.interval != IntervalConstants.day) return
        // Populate the custom aggregate dial data
        model.getAggregateDialData()
        val filterValue = usageViewState.activeFilter()
        if (filterValue == null) return
        // If there's a filter, and it doesn't have minute data
        val gaugeDataIsNull = !filterValue.isAlwaysOn() && !filterValue.canShowMinuteData()
        model.setState(BrainStemUsageViewModelHideDialState(gaugeDataIsNull))
        if (!filterValue.isAlwaysOn()) return
        val usageData = usageViewState.currentRequests()!!.periodRequest
        val usage = screen.breakdownData[filterValue]
        if (usage != null) {
            model.getAlwaysOnDialData(
                currentUsage = usage.totalUnit ?: 0.0,
                thing = filterValue, usageFilterRequest = usageData)
        } else {
            model.fillAlwaysOnTemplate(usageData, thing = filterValue)
        }
    }
}
