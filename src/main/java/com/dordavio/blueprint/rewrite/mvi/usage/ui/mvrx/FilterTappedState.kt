package com.dordavio.blueprint.rewrite.mvi.usage.ui.mvrx

import com.airbnb.mvrx.Success

/*
  Filter button tapped: toggle the filter flag and pair it with the current interval
 */
object FilterTappedState : (UsageScreenState) -> UsageScreenState {
    override fun invoke(screenState: UsageScreenState) =
            with (screenState) {
                // Only the stored flag is read. It is flipped, and the interval is replaced by the
                // current period request's interval.
                enableFilters.invoke()!!.let { (first) ->
                    copy(
                            enableFilters = Success(
                                    with(!first) { this to currentRequests()!!.periodRequest.interval }
                            )
                    )
                }
            }
}
