/*
 * Saves interval-granularity usages through the shared local data source. For each usage that
 * starts before today it writes a usage row, then that usage's cost containers, then its forecast
 * if one exists.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.data

import com.dordavio.blueprint.IntervalUsage
import com.dordavio.blueprint.rewrite.core.toDateTime
import com.dordavio.blueprint.rewrite.mvi.core.isAfterOrEqualTo
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainGranularityType
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainUsage
import com.squareup.sqldelight.TransactionWithoutReturn

import org.joda.time.DateTime

internal class IntervalUsageStoreTransaction(
    private val usages: List<DomainUsage>,
    private val source: UsageLocalDataSource,
    private val granularityType: DomainGranularityType
) : (TransactionWithoutReturn) -> Unit {
    /**
     * The transaction argument is not read and every write goes through source.db. The writes only
     * succeed or fail together if the caller runs this inside a database transaction.
     */
    override fun invoke(transaction: TransactionWithoutReturn) {
        // Only usage from days before today is persisted
        usages
            .filterNot {
                // The cutoff is local midnight today, and a start exactly at midnight counts as
                // today and is skipped. At 15:00, a usage starting at 09:00 today is dropped,
                // while one from yesterday at 23:00 is stored.
                it.startTime.toDateTime().isAfterOrEqualTo(DateTime.now().withTimeAtStartOfDay())
            }
            .forEach { usage ->
                source.db.intervalUsageQueries.insert(
                    IntervalUsage.Impl(
                        startTime = usage.startTime,
                        thingUuid = usage.thing.uuid,
                        totalUnit = usage.totalUnit,
                        cost = usage.cost
                    )
                )
                // Cost containers are saved right after their usage row, so both are written in
                // the same pass.
                source.storeCostContainers(usage.costContainers)
                val forecast = usage.forecast
                if (forecast != null) {
                    // The forecast is keyed by granularity name, start time and thing uuid, so the
                    // same thing and start time can hold separate forecasts for different
                    // granularities.
                    source.storeForecast(
                        forecast,
                        granularityType.name,
                        usage.startTime,
                        usage.thing.uuid
                    )
                }
            }
    }
}
