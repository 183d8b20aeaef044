/*
 * Reacts to each new CurrentRequests by checking its interval. For any interval other than the day
 * interval it does nothing. For the day interval it reads the model's state and may ask the model
 * to load dial data for the active filter.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.ui.mvrx

import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.IntervalConstants
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.isAlwaysOn

/**
 * Requests dial data for the active filter when the current interval is [IntervalConstants.day].
 */
class DayIntervalObserver(private val model: BrainStemUsageViewModel) : (CurrentRequests) -> Unit {

    override fun invoke(currentRequests: CurrentRequests) {
        if (currentRequests.periodRequest.interval == IntervalConstants.day) {
            model.withState {
                val thingFilter = it.activeFilter()
                // Loads only when there is an active filter that is not always-on and can show
                // minute data. If any one check fails, the load is skipped.
                if (thingFilter != null
                        && !thingFilter.isAlwaysOn()
                        && thingFilter.canShowMinuteData()) {
                    model.getActiveThingDialData(thingFilter)
                }
            }
        }
    }
}
