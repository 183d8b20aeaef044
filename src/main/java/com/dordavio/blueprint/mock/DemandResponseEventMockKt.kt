/*
 * Builds mock demand response events, either from given or default times or by parsing a raw
 * resource entry line by line. randomDrEvent fills a DemandResponseEvent builder with the customer
 * and site from AppState, an id above the site's existing events, and the opt-in and device flags.
 * readDrEntry reads the raw file whole, takes field values from labeled lines, then moves the
 * times into the future. Both functions call gsonPostProcess on the built event before returning
 * it.
 */
@file:JvmName("DemandResponseEventMockKt")

package com.dordavio.blueprint.mock

import android.util.Log
import com.dordavio.blueprint.DordavioApp
import com.dordavio.blueprint.R
import com.dordavio.blueprint.appstate.AppState
import com.dordavio.blueprint.domain.customer.demandresponse.DemandResponseEvent
import com.dordavio.blueprint.extensions.now
import com.dordavio.blueprint.extensions.toDateTime
import java.io.IOException
import java.io.InputStream
import org.joda.time.DateTime

fun randomDrEvent(startEpoch: Long? = null, start: DateTime? = null, endEpoch: Long? = null, end: DateTime? = null, hasPreEvent: Boolean = true, otherDevices: Boolean = false, otherDevicesOnly: Boolean = false, mustOptIn: Boolean = false): DemandResponseEvent {

    // A DateTime start takes priority over an epoch start; with neither, the event begins two
    // hours from now.
    val startTime = if (start != null) {
        start
    } else {
        if (startEpoch != null) {
            startEpoch.toDateTime()
        } else {
            null
        }
    } ?: now().plusHours(2)

    // End likewise prefers a DateTime over an epoch and defaults to one hour after the resolved
    // start, so a default event lasts one hour.
    val endTime = if (end != null) {
        end
    } else {
        if (endEpoch != null) {
            endEpoch.toDateTime()
        } else {
            null
        }
    } ?: startTime.plusHours(1)

    val drBuilder = DemandResponseEvent.create().apply {
        // Missing customer and site ids become 0.
        customerId = AppState.customerId ?: 0
        customerSiteId = AppState.customerSiteId ?: 0
        eventId = generateEventId()
        // An event that must be opted into starts out not opted in.
        optedIn = !mustOptIn
        optedActionDate = null

        if (otherDevicesOnly) {
            eventType = "other"
        } else {
            eventType = "thermostat"
        }

        startingAt(startTime.millis)
        endingAt(endTime.millis)
        isPreEvent = hasPreEvent
        includeOtherDevices = otherDevices
    }

    val event = drBuilder.build()
    event.gsonPostProcess()

    return event
}

/**
 * Takes the highest existing event id on the current site plus 100, so ids 5 and 12 give 112; with
 * no site or no events the result is 0.
 */
private fun generateEventId() : Int {

    return DordavioApp.site?.demandResponseEvents?.sortedBy {
        it.id
    }?.lastOrNull()?.id?.plus(100) ?: 0
}

@Throws(IOException::class)
internal fun readDrEntry() : DemandResponseEvent? {
    var drEntryStream: InputStream? = null
    var drEntryJson: String? = null

    try {
        drEntryStream = AppState.context.resources.openRawResource(R.raw.dr_entry)

        // The buffer is sized from available() and filled by a single read, then decoded as UTF-8
        // by String(ByteArray).
        val buffer = ByteArray(drEntryStream.available())

        drEntryStream.read(buffer)

        drEntryJson = String(buffer)
    } catch (e: Exception) {
        // An unreadable entry leaves drEntryJson null
    } finally {
        // The stream is closed whether or not reading failed.
        drEntryStream?.close()
    }

    Log.d("DR MOCK", drEntryJson ?: "")

    var drEvent : DemandResponseEvent? = null

    if (drEntryJson != null) {
        val builder = DemandResponseEvent.Builder()
        var start : DateTime? = null
        var end : DateTime? = null
        var action : DateTime? = null

        // Each line is matched by the first label it contains in this order, so a line holding two
        // labels sets only the earlier one; lines with no label are ignored.
        for (sequence in drEntryJson.lines()) {

            if (sequence.contains("EventID")) {
                // The value is the text after the first colon, so "EventID: 42" gives 42; a
                // non-numeric value throws out of readDrEntry.
                val idString = sequence.split(":")[1]

                builder.eventId = idString.trim().toInt()
            } else if (sequence.contains("EventType")) {
                val typeString = sequence.split(":")[1]

                builder.eventType = typeString.trim().lowercase()
            } else if (sequence.contains("StartTime")) {
                // Splitting on both colons and slashes makes the time the third piece, the text
                // between the second and third separators.
                val startTimeString = sequence.split(":", "/")[2]
                start = DateTime(startTimeString.trim())

                builder.startingAt(start.millis)
            } else if (sequence.contains("EndTime")) {
                val endTimeString = sequence.split(":", "/")[2]
                end = DateTime(endTimeString.trim())

                builder.endingAt(end.millis)
            } else if (sequence.contains("ActionTime")) {
                val actionTimeString = sequence.split(":", "/")[2]
                // The action time is used only to compute how far ahead of it the event starts.
                action = DateTime(actionTimeString.trim())
            } else if (sequence.contains("Other Devices")) {
                val otherDeviceString = sequence.split(":")[1]

                builder.includeOtherDevices = otherDeviceString.trim().toBoolean()
            } else if (sequence.contains("Must Opt In")) {
                val optOutString = sequence.split(":")[1]

                // A true "Must Opt In" leaves the event not opted in.
                builder.optedIn = optOutString.trim().toBoolean().not()
            } else if (sequence.contains("Pre Heat")) {
                val preEventString = sequence.split(":")[1]

                builder.isPreEvent = preEventString.trim().toBoolean()
            } else if (sequence.contains("Setpoint Offset")) {
                val offsetSetpointString = sequence.split(":")[1]

                builder.setpointOffset = offsetSetpointString.trim().toInt()
            }
        }

        // Shift the entry's times so the event starts at least an hour from now, keeping its length
        val startDeltaMillis = (start?.millis ?: 0L) - (action?.millis ?: 0L)
        // Missing times count as 0 millis. For example, action 10:00, start 10:30 and end 11:30
        // give a 30-minute start delta, which is raised to the one-hour floor, and a 60-minute
        // length.
        val endDeltaMillis = (end?.millis ?: 0L) - (start?.millis ?: 0L)
        // The deltas are narrowed to Int millis, which holds about 24 days, so longer spans wrap.
        val newStart = now().plusMillis(Math.max(startDeltaMillis.toInt(), 1000 * 60 * 60))
        val newEnd = newStart.plusMillis(endDeltaMillis.toInt())

        // These values replace any start and end set while parsing.
        builder.startingAt(newStart.millis)
        builder.endingAt(newEnd.millis)

        drEvent = builder.build()
        drEvent.gsonPostProcess()

        Log.d("DR MOCK", "$drEvent")
    }

    // The result is null only when the entry text could not be read.
    return drEvent
}
