/*
 * RxJava mapping step that passes each emitted usage list to the fillWithTemplateIfEmpty extension
 * at minute interval, bounded by the start and end dates of the current period request and tied to
 * one DomainThing.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.ui.mvrx

import com.dordavio.blueprint.rewrite.core.DateRange
import com.dordavio.blueprint.rewrite.core.fillWithTemplateIfEmpty
import com.dordavio.blueprint.rewrite.core.toDateTime
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.BrainStemUsageRequest
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainThing
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainUsage
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.IntervalConstants
import io.reactivex.functions.Function

class FillWithTemplateIfEmpty(
  private val domainThing: DomainThing,
  private val currentPeriodRequest: BrainStemUsageRequest
) : Function<MutableList<DomainUsage>, List<DomainUsage>> {
  /**
   * The request and thing are fixed at construction and only the list varies per emission; the
   * DateRange is rebuilt on every apply by converting startDate and endDate with toDateTime.
   */
  override fun apply(usage: MutableList<DomainUsage>): List<DomainUsage> = usage.fillWithTemplateIfEmpty(IntervalConstants.minute, DateRange(currentPeriodRequest.startDate.toDateTime(), currentPeriodRequest.endDate.toDateTime()), domainThing)
}
