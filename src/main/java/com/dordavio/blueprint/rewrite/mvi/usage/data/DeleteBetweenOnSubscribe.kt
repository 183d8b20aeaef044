/*
 * Removes usage rows whose dates fall in a range, as a Completable source. Hourly, interval,
 * daily, weekly, monthly and billing usage are deleted inside one transaction block. The block
 * formats both DateTimes with toUsageDateFormat for each query.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.data

import com.dordavio.blueprint.rewrite.core.toUsageDateFormat
import io.reactivex.CompletableEmitter
import io.reactivex.CompletableOnSubscribe
import org.joda.time.DateTime

internal class DeleteBetweenOnSubscribe(
    private val source: UsageLocalDataSource,
    private val startDate: DateTime,
    private val endDate: DateTime
) : CompletableOnSubscribe {
    override fun subscribe(emitter: CompletableEmitter) {
        // Minute usage and cost containers are not touched by this range delete. Only
        // ClearUsageDataOnSubscribe and ClearAllDataOnSubscribe remove them.
        source.db.transaction {
            // The query compares these strings, so both ends must use the same format as the
            // stored timestamps. The same two values are recomputed for each table.
            source.db.hourlyUsageQueries.deleteBetween(
                start = startDate.toUsageDateFormat(),
                end = endDate.toUsageDateFormat()
            )

            source.db.intervalUsageQueries.deleteBetween(
                start = startDate.toUsageDateFormat(),
                end = endDate.toUsageDateFormat()
            )

            source.db.dailyUsageQueries.deleteBetween(
                start = startDate.toUsageDateFormat(),
                end = endDate.toUsageDateFormat()
            )

            source.db.weeklyUsageQueries.deleteBetween(
                start = startDate.toUsageDateFormat(),
                end = endDate.toUsageDateFormat()
            )

            source.db.monthlyUsageQueries.deleteBetween(
                start = startDate.toUsageDateFormat(),
                end = endDate.toUsageDateFormat()
            )

            source.db.billingUsageQueries.deleteBetween(
                start = startDate.toUsageDateFormat(),
                end = endDate.toUsageDateFormat()
            )
        }

        // This is signalled only after every range delete in the block has returned.
        emitter.onComplete()
    }
}
