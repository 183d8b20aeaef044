/*
 * Keeps events in the local "analyticalEvents" table until they are handled, and reads that table
 * back as a row count or as a map keyed by event.key. eventQueued and eventHandled both load the
 * whole table through cachedAnalyticsEvents, look up the event's key, and then hand the insert or
 * delete to PowerCoreEventStore. The Callables behind cachedCount and cachedAnalyticsEvents run a
 * new query on each subscription, so every result reflects the table at subscribe time. nuke
 * clears the table at once and reports whether the count afterwards is zero.
 */
package com.dordavio.blueprint.reporting.stats

import com.dordavio.blueprint.commons.data.DbHelper
import com.dordavio.blueprint.reporting.stats.wrappers.PowerCoreWrapper
import com.dordavio.blueprint.stats.model.Event
import com.dordavio.blueprint.stats.model.ScrubbedEvent
import com.dordavio.blueprint.stats.model.key
import rx.Observable
import rx.schedulers.Schedulers
import java.util.HashMap
import java.util.concurrent.Callable
import java.util.concurrent.Executors

class PowerCoreEventLoader(private val wrapper: PowerCoreWrapper) {
    private val eventStore: PowerCoreEventStore = PowerCoreEventStore(wrapper)
    /**
     * The store's Completables subscribe without a scheduler, so the inserts and deletes that a
     * check triggers also run on this thread, straight after the check and before the next queued
     * check.
     */
    private val eventScheduler = Schedulers.from(Executors.newSingleThreadExecutor())

    /**
     * Each subscription runs a new COUNT query on whatever thread the subscriber picks; nuke
     * subscribes it on the io scheduler.
     */
    val cachedCount: Observable<Int>
        get() = Observable.fromCallable(cachedAnalyticsEventCount)

    /**
     * Each subscription builds a new map from a full table scan, so a lookup costs one read of
     * every stored row.
     */
    val cachedAnalyticsEvents: Observable<HashMap<String, Event>>
        get() = Observable.fromCallable(cachedAnalyticsEventsMap)

    /**
     * Stores the event in the table until it is handled. The existence check runs on a single
     * background thread shared with eventHandled, in call order.
     */
    fun eventQueued(event: ScrubbedEvent) {
        // An already cached copy of the event is removed and stored again
        exists(event).subscribeOn(eventScheduler)
                .subscribe(
                        { next ->
                            if (next) eventStore.removeAnalyticsEvent(event)
                            // The removal uses the store's type-based where clause, which for
                            // login, login_auto, logout and lookup deletes every row of that type,
                            // not only the row with this key, before the new row is inserted.
                            eventStore.storeAnalyticsEvent(event)
                        },
                        { it.printStackTrace() }
                )
    }

    /**
     * Only deletes when a row with the same key is cached; if the lookup gives false, the filter
     * drops it and nothing happens.
     */
    fun eventHandled(event: ScrubbedEvent) {
        exists(event).subscribeOn(eventScheduler)
                .filter { next -> next }
                .subscribe({ eventStore.removeAnalyticsEvent(event) }, { it.printStackTrace() })
    }

    /**
     * The log line runs when exists is called, while the query runs only once the returned
     * Observable is subscribed. If the table holds keys A and B, an event whose key is B gives
     * true.
     */
    private fun exists(event: ScrubbedEvent): Observable<Boolean> {
        DbHelper.log(PowerCoreEventLoader::class.java.simpleName,
                "Checking dB for existence of " + event.key)
        return cachedAnalyticsEvents
                .flatMap { events -> Observable.just(events[event.key] != null) }
    }

    /**
     * The delete, with a null where clause, runs on the caller's thread before the Observable is
     * returned, even if no one subscribes. The count check runs on the io scheduler and gives true
     * only when zero rows remain.
     */
    fun nuke(): Observable<Boolean> {
        wrapper.brite.delete("analyticalEvents", null)
        return cachedCount
                .subscribeOn(Schedulers.io())
                .flatMap { count -> Observable.just(count == 0) }
    }

    private val cachedAnalyticsEventCount: Callable<Int>
        get() = Callable {
            // Stays 0 when the query returns null or the cursor has no rows.
            var count = 0
            wrapper.brite
                    .query("SELECT COUNT(*) FROM " + "analyticalEvents")
                    ?.use { cursor ->
                        if (cursor.count > 0 && cursor.moveToFirst()) {
                            // COUNT(*) gives one row, whose first column is the count.
                            count = cursor.getInt(0)
                        }
                    }
            count
        }

    private val cachedAnalyticsEventsMap: Callable<HashMap<String, Event>>
        get() = Callable {
            // Returned empty when the query returns null or the table has no rows.
            var events: HashMap<String, Event> = hashMapOf()
            wrapper.brite.query("SELECT * FROM " + "analyticalEvents")
                    ?.use { cursor ->
                        if (cursor.count > 0 && cursor.moveToFirst()) {
                            // do-while, because moveToFirst has already placed the cursor on the
                            // first row; the loop ends when moveToNext returns false.
                            do {
                                // Rebuilds a ScrubbedEvent from the columns that
                                // buildAnalyticContentValues writes. The customerId column, which
                                // is written from uniqueId, is read back here into setCustomerId.
                                val event: Event = ScrubbedEvent.Builder()
                                        .apply {
                                            setCustomerId(
                                                    DbHelper.getString(
                                                            cursor,
                                                            "customerId"
                                                    )
                                            )
                                            setCompanyId(
                                                    DbHelper.getInt(
                                                            cursor,
                                                            "companyId"
                                                    )
                                            )
                                            setDeviceModel(
                                                    DbHelper.getString(
                                                            cursor,
                                                            "deviceModel"
                                                    )
                                            )
                                            setDeviceId(
                                                    DbHelper.getString(
                                                            cursor,
                                                            "deviceId"
                                                    )
                                            )
                                            // Strips every double-quote character, so a stored
                                            // type of "login" with its quotes becomes login before
                                            // it reaches the builder.
                                            setType(
                                                    DbHelper.getString(cursor, "type")
                                                            .replace("\"", "")
                                            )
                                            setTag(
                                                    DbHelper.getString(cursor, "tag")
                                            )
                                            setPlatform(
                                                    DbHelper.getString(
                                                            cursor,
                                                            "platform"
                                                    )
                                            )
                                            setPlatformVersion(
                                                    DbHelper.getInt(
                                                            cursor,
                                                            "platformVersion"
                                                    )
                                            )
                                            setServiceNetwork(
                                                    DbHelper.getInt(
                                                            cursor,
                                                            "serviceNetwork"
                                                    )
                                            )
                                            setVersionCode(
                                                    DbHelper.getString(
                                                            cursor,
                                                            "versionCode"
                                                    )
                                            )
                                        }
                                        .let { builder ->
                                            val startTime = DbHelper.getString(
                                                    cursor,
                                                    "startTime"
                                            )
                                            val endTime = DbHelper.getString(
                                                    cursor,
                                                    "endTime"
                                            )
                                            // The end time is set only when a start time exists,
                                            // so a row that has an endTime but no startTime gets
                                            // neither.
                                            if (startTime != null) {
                                                builder.setStartTime(startTime)
                                                if (endTime != null) {
                                                    builder.setEndTime(endTime)
                                                }
                                            }
                                            builder.build()
                                        }
                                // Keyed by event.key, so a later row with the same key replaces an
                                // earlier one and the map can hold fewer entries than the table
                                // has rows.
                                events.put(event.key, event)
                            } while (cursor.moveToNext())
                        }
                    }
            events
        }
}
