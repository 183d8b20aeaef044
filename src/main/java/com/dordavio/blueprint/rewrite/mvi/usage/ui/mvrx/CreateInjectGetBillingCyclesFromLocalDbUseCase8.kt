/*
 * Resolves GetBillingCyclesFromLocalDbUseCase from the Koin container of the given
 * ComponentCallbacks, wrapped as a no-argument function so the lookup waits until invoke.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.ui.mvrx

import android.content.ComponentCallbacks
import com.dordavio.blueprint.rewrite.mvi.billing.domain.GetBillingCyclesFromLocalDbUseCase
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class CreateInjectGetBillingCyclesFromLocalDbUseCase8(
  private val callbacks: ComponentCallbacks,
  private val qualifier: Qualifier?,
  private val function: ParametersDefinition?
) : Function0<Any?> {
  /**
   * Nothing is cached here, so each invoke goes back to Koin with the same qualifier and
   * parameters, and Koin throws if no definition matches.
   */
  override fun invoke(): Any? = callbacks.getKoin().get(GetBillingCyclesFromLocalDbUseCase::class, qualifier = qualifier, parameters = function)
}
