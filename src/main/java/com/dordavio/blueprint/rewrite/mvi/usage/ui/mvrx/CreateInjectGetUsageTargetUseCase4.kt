/*
 * Resolves GetUsageTargetUseCase from the Koin container behind the given ComponentCallbacks,
 * deferring the lookup until the function is invoked.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.ui.mvrx

import android.content.ComponentCallbacks
import com.dordavio.blueprint.rewrite.mvi.usage.domain.GetUsageTargetUseCase
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class CreateInjectGetUsageTargetUseCase4(
  private val callbacks: ComponentCallbacks,
  private val qualifier: Qualifier?,
  private val function: ParametersDefinition?
) : Function0<Any?> {
  /**
   * No instance is kept here; each call asks Koin again with the same qualifier and parameters,
   * and Koin throws if none matches.
   */
  override fun invoke(): Any? = callbacks.getKoin().get(GetUsageTargetUseCase::class, qualifier = qualifier, parameters = function)
}
