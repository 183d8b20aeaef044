/*
 * Rx error handler that replaces any failure with an empty weather list.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.ui.mvrx

import com.dordavio.blueprint.rewrite.mvi.weather.domain.Weather
import io.reactivex.functions.Function

internal object GetUsageEmptyWeatherOnError : Function<Throwable, List<Weather>> {
    override fun apply(it: Throwable): List<Weather> = emptyList()
}
