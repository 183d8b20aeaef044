/*
 * Describes a usage query over an epoch time window for one device and site, and rejects an empty
 * or reversed window at construction. From a valid instance it builds an MQTT device-summation
 * request carrying only the window bounds. It also counts the window by report type, and prints
 * times as dates.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.domain

import com.dordavio.blueprint.rewrite.core.countBetween
import com.dordavio.blueprint.rewrite.mqtt.domain.MqttRequest
import com.dordavio.blueprint.rewrite.usage.domain.DeviceType
import com.dordavio.blueprint.rewrite.usage.domain.ReportType

import org.joda.time.DateTime

data class UsageRequest(
    val startTimeEpoch: Long,
    val endTimeEpoch: Long,
    val deviceType: DeviceType,
    val reportType: ReportType,
    val deviceUuid: String,
    val siteId: Int
) {
    init {
        // Equal times are rejected too, so start 5000 with end 5000 throws; every constructed
        // instance has start strictly before end.
        if (startTimeEpoch >= endTimeEpoch) {
            throw InvalidRequestTimesException
        }
    }

    /**
     * Only the two bounds go into the payload, under the keys "start" and "end"; device, report
     * type and site are left out.
     */
    fun toMqttDisaggUsageRequest() = MqttRequest.DeviceSummationData(
        mapOf(
            "start" to startTimeEpoch,
            "end" to endTimeEpoch
        )
    )

    fun count() = countBetween(reportType, startTimeEpoch, endTimeEpoch)

    override fun toString(): String {
        // Joda's DateTime reads each epoch value as milliseconds.
        return "UsageRequest(" +
                "startTimeEpoch=${DateTime(startTimeEpoch)}, " +
                "endTimeEpoch=${DateTime(endTimeEpoch)}, " +
                "deviceUuid='$deviceUuid', " +
                "reportType=$reportType, " +
                "deviceType=$deviceType, " +
                "deviceUuid=$deviceUuid, " +
                "siteId=$siteId" +
                ")"
    }
}
