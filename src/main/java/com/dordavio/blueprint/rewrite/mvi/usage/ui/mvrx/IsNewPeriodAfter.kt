/*
 * Reports whether a new request ends strictly after the current bar graph request ends, so equal
 * end dates give false. Start dates play no part.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.ui.mvrx

import com.dordavio.blueprint.rewrite.core.toDateTime
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.BrainStemUsageRequest

/*
 Function to determine if newly chosen date is later
 */
object IsNewPeriodAfter : (BrainStemUsageRequest, BrainStemUsageRequest) -> Boolean {
    override fun invoke(
            newPeriodRequest: BrainStemUsageRequest,
            currentBarGraphRequest: BrainStemUsageRequest
    ) = newPeriodRequest.endDate.toDateTime().isAfter(currentBarGraphRequest.endDate.toDateTime())
}
