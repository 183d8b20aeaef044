package com.dordavio.blueprint.stats.wrappers

import com.dordavio.blueprint.commons.utils.DateUtil
import com.dordavio.blueprint.commons.utils.SystemUtil
import com.dordavio.blueprint.stats.StatTracker
import com.dordavio.blueprint.stats.model.Event
import com.dordavio.blueprint.stats.model.ScrubbedEvent
import org.joda.time.DateTimeZone

/**
 * Defines a wrapper used to package events.
 */
interface Wrapper {

    /**
     * Whether this wrapper was successfully initialized.
     *
     * @return whether this wrapper was successfully initialized
     */
    val initialized: Boolean

    /**
     * A short description describing what this wrapper is used for.
     *
     * @return a short description describing this wrapper
     */
    val description: String

    /**
     * Anything that needs to be prepared before being able to send
     */
    fun initialPrep() {}

    /**
     * Wraps an event.
     *
     * @param event the event to be wrapped
     */
    fun wrapEvent(event: Event)

    /**
     * Additional details to be triggered on add
     */
    fun onAdd() { }

    /**
     * Scrubs a provided [Event] and returns its scrubbed equivalent.
     *
     * @param event an [Event] to be scrubbed
     * @param timestamp the timestamp to record as the end time
     * @return the scrubbed version of the **current** [Event]
     */
    fun scrub(event: Event?, timestamp: Long): ScrubbedEvent? {
        // A null event yields null without reading tracker or device state.
        if (event != null) {
            with (ScrubbedEvent.Builder()) {
                // Device and app fields come from the StatTracker singleton on every call.
                setDeviceId(StatTracker.instance.deviceId)
                setDeviceModel(SystemUtil.getDeviceModel())
                setType(event.type)
                setTag(event.tag)
                setPlatform("android")
                setPlatformVersion(SystemUtil.getPlatformVersion())
                setVersionCode(StatTracker.instance.appVersion)

                // If duration isn't set or doesn't provide any value, we determine and set start/end times.
                val duration = if (event.duration != null) { event.duration ?: -1 } else -1
                // A positive duration is sent without times. Zero, negative or missing duration
                // falls back to start and end times.
                if (duration > 0) {
                    setDuration(duration)
                } else {
                    // The start is formatted in UTC with no offset, matching the end time's
                    // pattern.
                    val startTime = event.start?.let { start ->
                        return@let DateUtil.toDateTime(start, DateTimeZone.UTC).toString("yyyy-MM-dd'T'HH:mm:ss")
                    }

                    // The end time always comes from the timestamp argument. event.end is not read
                    // here.
                    val endTime = DateUtil.toDateTime(timestamp, DateTimeZone.UTC).toString("yyyy-MM-dd'T'HH:mm:ss")
                    // With no start, both times equal the end, giving a zero-length span.
                    if (startTime.isNullOrEmpty()) {
                        setStartTime(endTime)
                        setEndTime(endTime)
                    } else {
                        setStartTime(startTime)
                        setEndTime(endTime)
                    }
                }

                setScrubbed(true)

                return build()
            }
        }

        return null
    }

}
