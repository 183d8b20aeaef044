/*
 * Writes hourly usages into the local database as the body of a SQLDelight transaction. For each
 * kept usage it inserts an hourly row with the cost unchanged, then the cost containers, then the
 * forecast when present, keyed by granularity name, start time and thing uuid.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.data

import com.dordavio.blueprint.HourlyUsage
import com.dordavio.blueprint.rewrite.core.toDateTime
import com.dordavio.blueprint.rewrite.mvi.core.isAfterOrEqualTo
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainGranularityType
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainUsage
import com.squareup.sqldelight.TransactionWithoutReturn
import org.joda.time.DateTime

internal class StoreHourlyUsageTransaction(
    private val usages: List<DomainUsage>,
    private val dataSource: UsageLocalDataSource,
    private val granularityType: DomainGranularityType
) : Function1<TransactionWithoutReturn, Unit>{

    override fun invoke(transaction: TransactionWithoutReturn) {
        // isAfterOrEqualTo also drops a usage starting exactly at today's midnight. Only hours
        // that start before today are stored, which is stricter than the other granularities.
        usages.filterNot { it.startTime.toDateTime().isAfterOrEqualTo(DateTime.now().withTimeAtStartOfDay()) }.forEach {
            dataSource.db.hourlyUsageQueries.insert(HourlyUsage.Impl(it.startTime, it.thing.uuid, it.totalUnit, it.cost))
            dataSource.storeCostContainers(it.costContainers)
            it.forecast?.let { forecast ->
                dataSource.storeForecast(forecast, granularityType.name, it.startTime, it.thing.uuid)
            }
        }
    }
}
