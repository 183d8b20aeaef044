/*
 * Saves minute-granularity usages by writing one minute usage row for each usage that starts
 * before today. No cost containers or forecasts are written here, unlike the interval version.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.data

import com.dordavio.blueprint.MinuteUsage
import com.dordavio.blueprint.rewrite.core.toDateTime
import com.dordavio.blueprint.rewrite.mvi.core.isAfterOrEqualTo
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainGranularityType
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainUsage
import com.squareup.sqldelight.TransactionWithoutReturn

import org.joda.time.DateTime

internal class MinuteUsageStoreTransaction(
    private val usages: List<DomainUsage>,
    private val source: UsageLocalDataSource,
    private val granularityType: DomainGranularityType
) : (TransactionWithoutReturn) -> Unit {
    /**
     * The transaction argument is not read, so the inserts only succeed or fail together if the
     * caller runs this inside a database transaction.
     */
    override fun invoke(transaction: TransactionWithoutReturn) {
        // Only usage from days before today is persisted
        usages
            .filterNot {
                // Midnight is recomputed for each usage. At 00:30, a usage that started at 23:45
                // the previous day is stored, while one at 00:15 is skipped.
                it.startTime.toDateTime().isAfterOrEqualTo(DateTime.now().withTimeAtStartOfDay())
            }
            .forEach { usage ->
                source.db.minuteUsageQueries.insert(
                    MinuteUsage.Impl(
                        startTime = usage.startTime,
                        thingUuid = usage.thing.uuid,
                        totalUnit = usage.totalUnit,
                        cost = usage.cost
                    )
                )
            }
    }
}
