/*
 * Applies the weather toggle to the dial, bar chart and chart controller, then hands the same flag
 * to ShowWeatherStateAction to check it against the current state.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.ui

import com.airbnb.mvrx.withState
import com.dordavio.blueprint.rewrite.hasEnergyBridge
import com.dordavio.blueprint.rewrite.mvi.usage.domain.FuelType

internal class ShowWeatherListener(val fragment: UsageFragment)
    : Function1<Boolean, Unit> {

    override fun invoke(enabled: Boolean) {
        fragment.dial.showWeather(enabled, fragment.animateDialWeather)
        fragment.barChartCompoundView.enableWeather(enabled)
        fragment.controller.weatherEnabled = enabled
        // The period controller hears about the toggle only for electricity without an energy
        // bridge.
        if (!hasEnergyBridge() && fragment.fuelType == FuelType.ELECTRICITY) {
            fragment.periodController.onWeatherClicked(enabled)
        }
        withState(fragment.brainStemUsageViewModel, ShowWeatherStateAction(this, enabled))
    }
}
