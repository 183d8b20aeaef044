/*
 * Resolves GetWeatherUseCase from the Koin container of the given ComponentCallbacks as a
 * no-argument function, so resolution happens at call time.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.ui.mvrx

import android.content.ComponentCallbacks
import com.dordavio.blueprint.rewrite.mvi.weather.GetWeatherUseCase
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class CreateInjectGetWeatherUseCase5(
  private val callbacks: ComponentCallbacks,
  private val qualifier: Qualifier?,
  private val function: ParametersDefinition?
) : Function0<Any?> {
  /**
   * Each call repeats the lookup with the stored qualifier and parameters, and Koin throws when no
   * definition matches.
   */
  override fun invoke(): Any? = callbacks.getKoin().get(GetWeatherUseCase::class, qualifier = qualifier, parameters = function)
}
