/*
 * Writes monthly usages into the local database as the body of a SQLDelight transaction. Each
 * usage starting no later than today's midnight gets a monthly row, followed by its cost
 * containers and, if present, its forecast. The stored cost excludes the first rate-grouping-8
 * container's cost.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.data

import com.dordavio.blueprint.MonthlyUsage
import com.dordavio.blueprint.rewrite.core.toDateTime
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainGranularityType
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainUsage
import com.squareup.sqldelight.TransactionWithoutReturn
import org.joda.time.DateTime

internal class StoreMonthlyUsageTransaction(
    private val usages: List<DomainUsage>,
    private val dataSource: UsageLocalDataSource,
    private val granularityType: DomainGranularityType
) : Function1<TransactionWithoutReturn, Unit> {

    override fun invoke(transaction: TransactionWithoutReturn) {
        usages.filterNot { it.startTime.toDateTime().isAfter(DateTime.now().withTimeAtStartOfDay()) }.forEach {
            // Subtract the cost of the rate grouping 8 container, if any, from the total cost
            val convertedCost = if (it.costContainers.isEmpty()) it.cost
            else if (it.costContainers.any { it.rateGroupingId == 8 }) it.costContainers.filter { it.rateGroupingId == 8 }.firstOrNull()?.cost.let { fixedCharge ->
                ((it.cost ?: 0.0) - (fixedCharge ?: 0.0))
            } else it.cost
            // convertedCost works out as follows: a total of 200.0 with a grouping-8 container of
            // 30.0 stores 170.0. If that container's cost is null, the total is kept, but a null
            // total becomes 0.0. Without a grouping-8 container, the cost is stored unchanged.
            dataSource.db.monthlyUsageQueries.insert(MonthlyUsage.Impl(it.startTime, it.thing.uuid, it.totalUnit, convertedCost))
            dataSource.storeCostContainers(it.costContainers)
            it.forecast?.let { forecast ->
                dataSource.storeForecast(forecast, granularityType.name, it.startTime, it.thing.uuid)
            }
        }
    }
}
