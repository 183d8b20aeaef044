package com.dordavio.blueprint.rewrite.mvi.usage.ui.mvrx

import com.dordavio.blueprint.rewrite.core.handleMissingDayLightSavingHour
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.BrainStemUsageRequest
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainUsage
import io.reactivex.functions.Function

class HandleMissingDayLightSavingHourOrCopy(
  private val currentPeriodRequest: BrainStemUsageRequest
) : Function<List<DomainUsage>, List<DomainUsage>> {
  // Fewer entries than minutes in a full day means an hour may be missing
  override fun apply(it: List<DomainUsage>): List<DomainUsage> = if (it.size < 1440) {
            // Empty input also takes this branch.
            it.handleMissingDayLightSavingHour(currentPeriodRequest)
        } else {
            // 1440 or more entries pass through as a new list, detached from the input.
            it.toList()
        }
}
