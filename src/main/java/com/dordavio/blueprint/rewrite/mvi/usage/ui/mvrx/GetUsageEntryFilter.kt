/*
 * The threshold depends on the interval: 4 for week, 13 for month and 8 for any other interval.
 * For example, a week entry with 3 usages returns true, while one with 4 returns false.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.ui.mvrx

import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainThing
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainUsage
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.Interval
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.IntervalConstants

/*
True when the entry has fewer usage periods than the interval's threshold
 */
internal class GetUsageEntryFilter(private val interval: Interval) :
        (Map.Entry<DomainThing, List<DomainUsage>>) -> Boolean {
    /**
     * Intervals are compared with ==, so only the week and month constants get their own
     * thresholds.
     */
    override fun invoke(it: Map.Entry<DomainThing, List<DomainUsage>>): Boolean {
        return if (interval == IntervalConstants.week) {
            it.value.size < 4
        } else if (interval == IntervalConstants.month) {
            it.value.size < 13
        } else {
            it.value.size < 8
        }
    }
}
