/*
 * Writes weekly usages into the local database as the body of a SQLDelight transaction. Each usage
 * whose start is not after today's midnight gets a weekly row, then its cost containers, then its
 * forecast when present. The stored cost is reduced by the first rate-grouping-8 container's cost.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.data

import com.dordavio.blueprint.WeeklyUsage
import com.dordavio.blueprint.rewrite.core.toDateTime
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainGranularityType
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainUsage
import com.squareup.sqldelight.TransactionWithoutReturn
import org.joda.time.DateTime

internal class StoreWeeklyUsageTransaction(
    private val usages: List<DomainUsage>,
    private val dataSource: UsageLocalDataSource,
    private val granularityType: DomainGranularityType
) : Function1<TransactionWithoutReturn, Unit> {

    override fun invoke(transaction: TransactionWithoutReturn) {
        usages.filterNot { it.startTime.toDateTime().isAfter(DateTime.now().withTimeAtStartOfDay()) }.forEach {
            // Subtract the cost of the rate grouping 8 container, if any, from the total cost
            val convertedCost = if(it.costContainers.isEmpty()) it.cost
            else if(it.costContainers.any { it.rateGroupingId == 8 }) it.costContainers.filter { it.rateGroupingId == 8 }.firstOrNull()?.cost.let { fixedCharge ->
                ((it.cost ?: 0.0) - (fixedCharge ?: 0.0))
            } else it.cost
            // A total of 80.0 with grouping-8 containers of 5.0 and 7.0 stores 75.0, because only
            // the first match is subtracted. An empty container list leaves the cost untouched,
            // even when it is null.
            dataSource.db.weeklyUsageQueries.insert(WeeklyUsage.Impl(it.startTime, it.thing.uuid, it.totalUnit, convertedCost))
            dataSource.storeCostContainers(it.costContainers)
            it.forecast?.let { forecast ->
                dataSource.storeForecast(forecast, granularityType.name, it.startTime, it.thing.uuid)
            }
        }
    }
}
