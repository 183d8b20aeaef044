/*
 * Reducer that sets the seventh position of a UsageScreenState copy to Success(false).
 */
package com.dordavio.blueprint.rewrite.mvi.usage.ui.mvrx

import com.airbnb.mvrx.Success

object DisableWeather : Function1<UsageScreenState, UsageScreenState> {
  /**
   * The first six positions are passed from the receiver; later ones are left to copy's defaults.
   */
  override fun invoke(receiver: UsageScreenState): UsageScreenState = receiver.copy(
    receiver.component1(), receiver.component2(), receiver.component3(), receiver.component4(),
    receiver.component5(), receiver.component6(),
    Success(false)
  )
}
