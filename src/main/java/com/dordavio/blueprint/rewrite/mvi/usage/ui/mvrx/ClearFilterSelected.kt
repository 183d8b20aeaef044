/*
 * Reducer that returns a copy of a UsageScreenState with three positions replaced and every other
 * position carried over from the receiver.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.ui.mvrx

import com.airbnb.mvrx.Success
import com.airbnb.mvrx.Uninitialized

object ClearFilterSelected : Function1<UsageScreenState, UsageScreenState> {
  /**
   * Positions five and fourteen become Uninitialized and fifteen becomes Success(false).
   */
  override fun invoke(receiver: UsageScreenState): UsageScreenState = receiver.copy(
    receiver.component1(), receiver.component2(), receiver.component3(), receiver.component4(),
    Uninitialized,
    receiver.component6(), receiver.component7(), receiver.component8(), receiver.component9(),
    receiver.component10(), receiver.component11(), receiver.component12(), receiver.component13(),
    Uninitialized,
    Success(false)
  )
}
