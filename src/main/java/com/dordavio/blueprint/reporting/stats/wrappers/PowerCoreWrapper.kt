/*
 * Forwards stats events to the PowerCore API client. Each incoming event is scrubbed, normalized
 * and stamped with customer, company and service-network ids. It is then held in an in-memory map
 * keyed by its key and sent. A successful send removes the event from the map and tells the event
 * loader it was handled, while a failed send leaves it held for initialPrep to resend. A SqlBrite
 * database wraps the stats DbOpenHelper on the IO scheduler.
 */
package com.dordavio.blueprint.reporting.stats.wrappers

import com.google.gson.Gson
import com.dordavio.blueprint.apiclient.clients.ApiClient
import com.dordavio.blueprint.apiclient.exceptions.ApiException
import com.dordavio.blueprint.appstate.AppState
import com.dordavio.blueprint.commons.logger.Log
import com.dordavio.blueprint.commons.logger.Logger
import com.dordavio.blueprint.network.PowerCore
import com.dordavio.blueprint.reporting.stats.DbOpenHelper
import com.dordavio.blueprint.reporting.stats.PowerCoreEventLoader
import com.dordavio.blueprint.stats.model.Event
import com.dordavio.blueprint.stats.model.ScrubbedEvent
import com.dordavio.blueprint.stats.model.key
import com.dordavio.blueprint.stats.wrappers.Wrapper
import com.squareup.sqlbrite.BriteDatabase
import com.squareup.sqlbrite.SqlBrite
import rx.schedulers.Schedulers
import java.util.concurrent.ConcurrentHashMap

class PowerCoreWrapper : Wrapper {

    private val eventLoader = PowerCoreEventLoader(this)
    /**
     * Holds events that are queued but not yet confirmed as sent, keyed by each event's key;
     * entries leave the map only through a successful send.
     */
    private val events = ConcurrentHashMap<String, Event>()
    private val databaseHelper: DbOpenHelper = DbOpenHelper(AppState.context)
    private val logger: (String) -> Unit = { msg: String ->
        Logger.Builder()
                .logFor(Logger.Filter.STATS)
                .setLogLevel(Log.DEBUG)
                .setTag(SqlBrite::class.java.simpleName)
                .log(msg)
    }
    /**
     * Wraps the stats database helper so queries run on the IO scheduler, with messages going to
     * Log.d under the "Stats" tag once logging is switched on in init.
     */
    internal val brite: BriteDatabase = SqlBrite.Builder()
            .logger { message -> Log.d("Stats", message) }
            .build().wrapDatabaseHelper(databaseHelper, Schedulers.io())

    init {
        brite.setLoggingEnabled(true)
    }

    /**
     * Reports ready only once the API client holds an account.
     */
    override val initialized: Boolean get() = PowerCore.apiClient().account != null
    override val description: String = "PowerCore Wrapper"

    override fun initialPrep() {
        purgeIfNeeded()
    }

    override fun wrapEvent(rawEvent: Event) {
        Log.d("PowerCoreWrapper", "wrap(${Gson().toJson(rawEvent)})")
        // scrub can yield null, and then the event is dropped without being queued or sent.
        val event = scrub(rawEvent, System.currentTimeMillis())
        Log.d("PowerCoreWrapper", "srubbed = ($event)")
        event?.let {
            it.tag = it.tag.lowercase()
            it.type = it.type.lowercase()

            // A missing customer id or company id is sent as 0 rather than left empty.
            it.setCustomerId(PowerCore.apiClient().customerId ?: 0)
            val companyId = AppState.serviceNetwork?.companyId ?: 0
            Log.d("PowerCoreWrapper", "$companyId")
            it.companyId = companyId
            it.setServiceNetworkId(PowerCore.apiClient().serviceNetworkId)
            Log.d("PowerCoreWrapper", "srubbed and updated = ($it)")
            // Only queue and send events not already held in memory
            if (!events.contains(it)) {
                // The event is queued before sending so that a quick success callback finds the
                // entry it needs to remove.
                queue(it)
                send(it)
            }
        }
    }

    private fun purgeIfNeeded() {
        // Resends every held ScrubbedEvent, but the map is filled only by wrapEvent, so it is
        // empty until events have been wrapped on this instance.
        events.forEach { entry ->
            val event = entry.value
            if (event is ScrubbedEvent) {
                send(event)
            }
        }
    }

    private fun queue(scrubbedEvent: ScrubbedEvent) {
        // Replaces any held event with the same key, keeping one entry per key, and reports the
        // new one to the loader.
        events.remove(scrubbedEvent.key)
        events.put(scrubbedEvent.key, scrubbedEvent)
        eventLoader.eventQueued(scrubbedEvent)
    }

    private fun unqueue(scrubbedEvent: ScrubbedEvent) {
        // The presence check means the loader gets eventHandled only for events still held, not
        // again for a key already removed.
        if (events.containsKey(scrubbedEvent.key)) {
            Log.d("PowerCoreWrapper", "Found matching event")
            events.remove(scrubbedEvent.key)
            eventLoader.eventHandled(scrubbedEvent)
        }
    }

    fun send(scrubbedEvent: ScrubbedEvent) {
        Log.d("PowerCoreWrapper", "send(${scrubbedEvent})")
        PowerCore.apiClient().logEvent(scrubbedEvent,
                object : ApiClient.ResponseCallback {
                    override fun onSuccess(result: Any?) {
                        unqueue(scrubbedEvent)
                    }

                    // On failure the event stays in the map, so the next purgeIfNeeded sends it
                    // again.
                    override fun onError(exception: ApiException) {
                        super.onError(exception)
                        exception.printStackTrace()
                    }
                })
    }
}
