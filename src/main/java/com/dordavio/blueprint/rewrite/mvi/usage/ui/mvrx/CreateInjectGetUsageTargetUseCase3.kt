/*
 * Resolves GetUsageTargetUseCase from the Koin container of the given ComponentCallbacks, as a
 * no-argument function whose lookup runs only when invoked.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.ui.mvrx

import android.content.ComponentCallbacks
import com.dordavio.blueprint.rewrite.mvi.usage.domain.GetUsageTargetUseCase
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class CreateInjectGetUsageTargetUseCase3(
  private val callbacks: ComponentCallbacks,
  private val qualifier: Qualifier?,
  private val function: ParametersDefinition?
) : Function0<Any?> {
  /**
   * Each call is a fresh lookup using the stored qualifier and parameters, and a missing
   * definition makes Koin throw.
   */
  override fun invoke(): Any? = callbacks.getKoin().get(GetUsageTargetUseCase::class, qualifier = qualifier, parameters = function)
}
