/*
 * Wipes all locally stored usage, thing and rate data as a Completable source. Twelve tables are
 * cleared inside one transaction block, and completion is signalled only after the block returns.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.data

import io.reactivex.CompletableEmitter
import io.reactivex.CompletableOnSubscribe

internal class ClearAllDataOnSubscribe(private val source: UsageLocalDataSource) : CompletableOnSubscribe {
    override fun subscribe(emitter: CompletableEmitter) {
        // Unlike ClearUsageDataOnSubscribe, this also clears things, rate interval types, rate
        // groups and thing associations.
        source.db.transaction {
            source.db.minuteUsageQueries.deleteAll()
            source.db.hourlyUsageQueries.deleteAll()
            source.db.dailyUsageQueries.deleteAll()
            source.db.intervalUsageQueries.deleteAll()
            source.db.weeklyUsageQueries.deleteAll()
            source.db.monthlyUsageQueries.deleteAll()
            source.db.billingUsageQueries.deleteAll()
            source.db.thingQueries.deleteAll()
            source.db.costContainerQueries.deleteAll()
            source.db.rateIntervalTypeQueries.deleteAll()
            source.db.rateGroupQueries.deleteAll()
            source.db.thingAssociationQueries.deleteAll()
        }

        // If a delete throws, this line is not reached. Completable.create passes the thrown error
        // to onError.
        emitter.onComplete()
    }
}
