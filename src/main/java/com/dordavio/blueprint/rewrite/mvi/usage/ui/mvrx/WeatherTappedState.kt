package com.dordavio.blueprint.rewrite.mvi.usage.ui.mvrx

import com.airbnb.mvrx.Success

/*
  Update state to handle weather tap config
 */
object WeatherTappedState : (UsageScreenState) -> UsageScreenState {
    /**
     * Flips the weather flag. This relies on showWeather already holding a loaded value.
     */
    override fun invoke(screenState: UsageScreenState) =
            screenState.copy(
                    showWeather = Success(!screenState.showWeather()!!)
            )
}
