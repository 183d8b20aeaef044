package com.dordavio.blueprint.rewrite.mvi.usage.ui.mvrx

import com.airbnb.mvrx.Success
import com.dordavio.blueprint.rewrite.core.toDateTime
import com.dordavio.blueprint.rewrite.mvi.core.isToday
import com.dordavio.blueprint.rewrite.mvi.usage.domain.eventbus.LiveMinuteSummationEvent

/**
 * Writes one live minute reading into today's dial data.
 */
open class LiveMinuteSummationReducer(
        private val liveMinuteSummationEvent: LiveMinuteSummationEvent
) : (UsageScreenState) -> UsageScreenState {

    override fun invoke(state: UsageScreenState): UsageScreenState {
        // Acts only once the screen, the requests and the dial's minutes have all loaded. Otherwise the
        // state is returned unchanged.
        return if (state.usageScreen is Success
                && state.currentRequests is Success
                && state.minuteSummationData is Success
        ) {
            val currentRequests = state.currentRequests.invoke()
            // Live readings belong only to a period that starts today.
            if (currentRequests.periodRequest.startDate.toDateTime().isToday()) {
                // The index is the minute of the day, for example 14:30 gives 870. The dial's list must
                // hold at least that many plus one entries, or the set throws.
                val minuteOfDay = liveMinuteSummationEvent.usage.startTime.toDateTime().minuteOfDay

                // A copy is edited so the list held by the current state is never changed in
                // place.
                val dialDataList = state.minuteSummationData.invoke().dialData.toMutableList() // want mutable

                dialDataList[minuteOfDay] = liveMinuteSummationEvent.usage

                state.copy(
                        minuteSummationData = Success(state.minuteSummationData.invoke().copy(dialData = dialDataList))
                )
            } else {
                state.copy()
            }
        } else {
            state.copy()
        }
    }
}
