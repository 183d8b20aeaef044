/*
 * Clears only usage-related tables, covering every usage granularity and cost containers, in one
 * transaction block. It then completes.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.data

import io.reactivex.CompletableEmitter
import io.reactivex.CompletableOnSubscribe

internal class ClearUsageDataOnSubscribe(private val source: UsageLocalDataSource) : CompletableOnSubscribe {
    override fun subscribe(emitter: CompletableEmitter) {
        // Things, rate groups, rate interval types and thing associations are kept, so this is
        // narrower than ClearAllDataOnSubscribe.
        source.db.transaction {
            source.db.minuteUsageQueries.deleteAll()
            source.db.hourlyUsageQueries.deleteAll()
            source.db.dailyUsageQueries.deleteAll()
            source.db.intervalUsageQueries.deleteAll()
            source.db.weeklyUsageQueries.deleteAll()
            source.db.monthlyUsageQueries.deleteAll()
            source.db.billingUsageQueries.deleteAll()
            source.db.costContainerQueries.deleteAll()
        }

        emitter.onComplete()
    }
}
