/*
 * Reports whether a new request starts strictly before the current bar graph request starts, so
 * equal start dates give false. End dates play no part in the comparison.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.ui.mvrx

import com.dordavio.blueprint.rewrite.core.toDateTime
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.BrainStemUsageRequest

/*
  Function to determine if newly chosen date is before
 */
object IsNewPeriodBefore : (BrainStemUsageRequest, BrainStemUsageRequest) -> Boolean {
    override fun invoke(
            newPeriodRequest: BrainStemUsageRequest,
            currentBarGraphRequest: BrainStemUsageRequest
    ) = newPeriodRequest.startDate.toDateTime().isBefore(currentBarGraphRequest.startDate.toDateTime())
}
