/*
 * Exposes demand response mock generation to Java through static companion methods, and each of
 * them delegates to randomDrEvent or readDrEntry. Three overloads cover DateTime bounds, epoch
 * bounds, and a variant for other devices only. mockFromEntry prefers the raw entry resource and
 * falls back to a random event.
 */
package com.dordavio.blueprint.mock

import com.dordavio.blueprint.domain.customer.demandresponse.DemandResponseEvent
import java.io.IOException
import org.joda.time.DateTime

class DemandResponseEventMock {
    companion object {
        @JvmStatic
        @JvmOverloads
        fun generateRandomDrEvent(start: DateTime? = null, end: DateTime? = null, hasPreEvent: Boolean = true,
                                         otherDevices: Boolean = false,
                                         mustOptIn: Boolean = false) : DemandResponseEvent {
            return randomDrEvent(start = start,
                    end = end,
                    hasPreEvent = hasPreEvent,
                    otherDevices = otherDevices,
                    mustOptIn = mustOptIn)
        }

        /**
         * randomDrEvent converts the epochs through toDateTime; a null start means two hours from
         * now, and a null end means one hour after the start.
         */
        @JvmStatic
        fun generateRandomDrEvent(startEpoch: Long? = null, endEpoch: Long? = null, hasPreEvent: Boolean = true,
                                  otherDevices: Boolean = false,
                                  mustOptIn: Boolean = false) : DemandResponseEvent {
            return randomDrEvent(startEpoch = startEpoch,
                    endEpoch =  endEpoch,
                    hasPreEvent = hasPreEvent,
                    otherDevices = otherDevices,
                    mustOptIn = mustOptIn)
        }

        /**
         * otherDevicesOnly sets the event type to "other" instead of "thermostat"; the times take
         * randomDrEvent's defaults.
         */
        @JvmStatic
        fun generateRandomDrEvent(otherDevices: Boolean = false, otherDevicesOnly: Boolean = false,
                                  mustOptIn: Boolean = false) : DemandResponseEvent {
            return randomDrEvent(otherDevices = otherDevices,
                    otherDevicesOnly = otherDevicesOnly,
                    mustOptIn = mustOptIn)
        }

        @JvmStatic
        @Throws(IOException::class)
        fun mockFromEntry() : DemandResponseEvent? {
            // readDrEntry returns null when reading the resource fails, so in that case the caller
            // gets a random event instead.
            val drFromEntry = readDrEntry()

            return if (drFromEntry != null) {
                drFromEntry
            } else {
                randomDrEvent()
            }
        }
    }
}
