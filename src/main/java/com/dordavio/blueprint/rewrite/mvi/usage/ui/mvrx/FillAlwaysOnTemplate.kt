/*
 * Reducer that puts a Success pair of a usage list and a DomainThing into the fourteenth position
 * of UsageScreenState, carrying the first thirteen over from the receiver.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.ui.mvrx

import com.airbnb.mvrx.Success
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainThing
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainUsage
import kotlin.jvm.internal.Ref

class FillAlwaysOnTemplate(
  private val alwaysOnDialList: Ref.ObjectRef<MutableList<DomainUsage>>,
  private val thing: DomainThing
) : Function1<UsageScreenState, UsageScreenState> {
  /**
   * alwaysOnDialList.element is read when the reducer runs, not when it is built, so the list the
   * shared ref holds at that moment is stored, and the Pair keeps that list itself rather than a
   * copy.
   */
  override fun invoke(receiver: UsageScreenState): UsageScreenState = receiver.copy(
    receiver.component1(), receiver.component2(), receiver.component3(), receiver.component4(),
    receiver.component5(), receiver.component6(), receiver.component7(), receiver.component8(),
    receiver.component9(), receiver.component10(), receiver.component11(), receiver.component12(),
    receiver.component13(),
    Success(Pair(alwaysOnDialList.element, thing))
  )
}
