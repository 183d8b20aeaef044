/*
 * Routes analytics events through one lazily built shared instance to its registered wrappers,
 * gated by a tracking flag kept in default shared preferences. The companion helpers build an
 * Event with either a duration or a start and end pair and pass it to send. Send notifies the
 * optional listener, may show a toast, then gives the event to each wrapper in insertion order.
 * Wrappers must be added before sending, since send reaches only those registered at that moment.
 */
package com.dordavio.blueprint.stats

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import android.widget.Toast

import com.f2prateek.rx.preferences.RxSharedPreferences
import com.dordavio.blueprint.commons.logger.Log
import com.dordavio.blueprint.commons.logger.Logger
import com.dordavio.blueprint.stats.model.Event
import com.dordavio.blueprint.stats.wrappers.Wrapper

import splitties.init.appCtx

class StatTracker private constructor(val context: Context) {

    interface EventResult {
        fun eventSend(event: Event)
    }

    var eventResultBus: EventResult? = null

    private val wrappers = arrayListOf<Wrapper>()

    private val prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
    private val rxPrefs: RxSharedPreferences = RxSharedPreferences.create(prefs)

    var allowUserSet = false

    @get:JvmName("isTracking")
    var tracking = prefs.getBoolean(TRACKING_EVENTS, true)
    set(value) {
        field = value
        if(allowUserSet) {
            prefs.edit().putBoolean(TRACKING_EVENTS, value).apply()
        }
    }

    private var toast = false

    lateinit var appVersion: String
    lateinit var deviceId: String

    init {
        rxPrefs.getBoolean(TOAST_EVENTS)
                .asObservable()
                .subscribe ({
                    setToast(it)
                }, { it.printStackTrace() })
        // A null default means an unset key reads as null and falls back to false, and setToast
        // then writes that value back, so the key is stored afterwards.
        setToast(rxPrefs.getBoolean(TOAST_EVENTS, null).get() ?: false)
    }

    fun shouldToast() = toast
    fun setToast(value: Boolean) {
        toast = value
        prefs.edit().putBoolean(TOAST_EVENTS, value).apply()
    }

    fun addWrapper(wrapper: Wrapper) {
        // Duplicates are found through equals, so adding the same wrapper twice calls onAdd once.
        if(!wrappers.contains(wrapper)) {
            wrappers.add(wrapper)
            wrapper.onAdd()
        }
    }

    fun addWrappers(vararg wrappers: Wrapper) {
        wrappers.forEach({ addWrapper(it) })
    }

    fun removeWrapper(wrapperDescription: String) {
        // Removes every wrapper whose description matches, and calls no hook on the removed
        // wrappers.
        wrappers.removeAll { it.description == wrapperDescription }
    }

    fun prepWrappers() {
        wrappers.forEach { it.initialPrep() }
    }

    fun send(event: Event) {
        if(tracking) {
            eventResultBus?.eventSend(event)
            // For tag "Home" and type "Page_View" the toast reads "home|page_view".
            if(toast) Toast.makeText(context, "${event.tag.lowercase()}|${event.type.lowercase()}", Toast.LENGTH_SHORT).show()
            sendEvent(event)
        }else {
            logd("Tracking is disabled. To allow analytics events to be uploaded: StatTracker.shouldTrack(true);")
            logd("Analytics event that would have been sent: " + event.toString())
        }
    }

    private fun sendEvent(event: Event) {
        wrapAndSend(event)
    }

    private fun wrapAndSend(event: Event) {
        wrappers.forEach { it.wrapEvent(event) }
    }

    private fun logd(message: String) = Logger.Builder().setLogLevel(Log.DEBUG).logFor(Logger.Filter.STATS).setTag(StatTracker::class.java.simpleName).log(message)


    companion object {

        const val TOAST_EVENTS = "toast_events"
        const val TRACKING_EVENTS = "tracking_events"

        const val PLATFORM = "android"

        // Built on first access with the application context, so later calls share the same
        // wrappers and flags.
        @JvmStatic val instance: StatTracker by lazy {
            StatTracker(appCtx)
        }

        private fun buildEvent(tag: String, type: String, start: Long? = null, end: Long? = null, duration: Int? = null): Event {
            val event = Event(tag = tag, type = type)
            // Duration wins: given both duration and start/end, only duration is set, and a start
            // without an end sets no timing at all.
            when {
                duration != null -> event.duration = duration
                start != null && end != null -> {
                    event.start = start
                    event.end = end
                }
            }
            return event
        }

        @JvmStatic fun track(tag: String, type: String) =
                instance.send(buildEvent(tag, type))

        @JvmStatic fun trackDuration(tag: String, type: String, duration: Int) =
                instance.send(buildEvent(tag, type, duration = duration))

        // For Java callers, the overloads let type be omitted, defaulting to "page_view".
        @JvmStatic @JvmOverloads fun trackTimed(tag: String, type: String = "page_view", start: Long, end: Long) =
                instance.send(buildEvent(tag, type, start, end))
    }
}
