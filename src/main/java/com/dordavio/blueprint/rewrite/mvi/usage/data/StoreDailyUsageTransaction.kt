/*
 * Writes daily usages into the local database as the body of a SQLDelight transaction. Each kept
 * usage gets a daily row, then its cost containers, then its forecast if present. Unlike billing,
 * the stored cost has the first rate-grouping-8 container's cost taken off.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.data

import com.dordavio.blueprint.DailyUsage
import com.dordavio.blueprint.rewrite.core.toDateTime
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainGranularityType
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainUsage
import com.squareup.sqldelight.TransactionWithoutReturn
import org.joda.time.DateTime

internal class StoreDailyUsageTransaction(
    private val usages: List<DomainUsage>,
    private val dataSource: UsageLocalDataSource,
    private val granularityType: DomainGranularityType
) : Function1<TransactionWithoutReturn, Unit> {

    override fun invoke(transaction: TransactionWithoutReturn) {
        // Drops usages that start after today's midnight, so a usage starting exactly at midnight
        // is still written.
        usages.filterNot { it.startTime.toDateTime().isAfter(DateTime.now().withTimeAtStartOfDay()) }.forEach {
            // Subtract the cost of the rate grouping 8 container, if any, from the total cost
            val convertedCost = if(it.costContainers.isEmpty()) it.cost
            else if(it.costContainers.any { it.rateGroupingId == 8 }) it.costContainers.filter { it.rateGroupingId == 8 }.firstOrNull()?.cost.let { fixedCharge ->
                ((it.cost ?: 0.0) - (fixedCharge ?: 0.0))
            } else it.cost
            // With a total of 50.0 and a grouping-8 container costing 12.0, this stores 38.0. A
            // null total with that container stores -12.0. With no containers, or none in grouping
            // 8, the cost is stored as given, including null.
            dataSource.db.dailyUsageQueries.insert(DailyUsage.Impl(it.startTime, it.thing.uuid, it.totalUnit, convertedCost))
            dataSource.storeCostContainers(it.costContainers)
            it.forecast?.let { forecast ->
                dataSource.storeForecast(forecast, granularityType.name, it.startTime, it.thing.uuid)
            }
        }
    }
}
