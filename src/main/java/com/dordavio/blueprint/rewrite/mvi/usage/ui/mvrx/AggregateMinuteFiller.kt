/*
 * For day requests, gives the usage to fillWithTemplateIfEmpty with minute interval, the request's
 * start and end range, and the whole-home thing.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.ui.mvrx

import com.airbnb.mvrx.Success
import com.dordavio.blueprint.rewrite.core.DateRange
import com.dordavio.blueprint.rewrite.core.fillWithTemplateIfEmpty
import com.dordavio.blueprint.rewrite.core.toDateTime
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.BrainStemUsageRequest
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainUsage
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.IntervalConstants

class AggregateMinuteFiller(
    private val currentPeriodRequest: BrainStemUsageRequest,
    private val state: UsageScreenState
) : io.reactivex.functions.Function<List<DomainUsage>, List<DomainUsage>> {
    override fun apply(usage: List<DomainUsage>): List<DomainUsage> {
        // Only the interval decides this, so for example a week request with plenty of usage still
        // returns an empty list.
        val shouldFillWithTemplate =
            currentPeriodRequest.interval == IntervalConstants.day
        return if (shouldFillWithTemplate) {
            // Building the whole-home argument requires usageScreen to be a Success with a value,
            // otherwise the cast or !! throws.
            fillWithTemplateIfEmpty(
                usage, IntervalConstants.minute,
                DateRange(
                    currentPeriodRequest.startDate.toDateTime(),
                    currentPeriodRequest.endDate.toDateTime()
                ),
                (state.usageScreen as Success).invoke()!!.things.wholeHome
            )
        } else emptyList()
    }
}
