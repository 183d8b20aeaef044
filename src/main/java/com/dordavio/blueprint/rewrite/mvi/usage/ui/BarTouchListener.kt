/*
 * Turns a touched bar index into the whole-home thing's usage at that position and hands it to the
 * view model.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.ui

import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainThing
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainUsage

internal class BarTouchListener(
    private val owner: ZoomDataSubscriber,
    private val barGraphData: Map<DomainThing, List<DomainUsage>>,
    private val wholeHomeThing: DomainThing
) : (Int) -> Unit {

  override fun invoke(index: Int) {
    // getValue throws when the map has no entry for wholeHomeThing, as does an index past the list
    // end.
    owner.fragment.brainStemUsageViewModel.onBarTouched(
        barGraphData.getValue(wholeHomeThing)[index]
    )
  }
}
