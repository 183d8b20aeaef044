/*
 * Reducer that sets the eleventh position of a UsageScreenState copy to Success(enable).
 */
package com.dordavio.blueprint.rewrite.mvi.usage.ui.mvrx

import com.airbnb.mvrx.Success

class EnableRtg(private val enable: Boolean) : Function1<UsageScreenState, UsageScreenState> {
  /**
   * Ten positions are passed from the receiver, so EnableRtg(true) changes only position eleven,
   * to Success(true).
   */
  override fun invoke(receiver: UsageScreenState): UsageScreenState = receiver.copy(
    receiver.component1(), receiver.component2(), receiver.component3(), receiver.component4(),
    receiver.component5(), receiver.component6(), receiver.component7(), receiver.component8(),
    receiver.component9(), receiver.component10(),
    Success(enable)
  )
}
