/*
 * Immutable holder for one usage reading, pairing the value with its epoch timestamp, report type
 * and device type, all set once in the constructor.
 */
package com.dordavio.blueprint.data.db

import com.dordavio.blueprint.commons.usage.ReportType
import com.dordavio.blueprint.mqttdevices.device.metadata.Type

open class UsageQueryResult {
    val epoch: Long
    val usage: Double
    val reportType: ReportType
    val deviceType: Type

    constructor(epoch: Long, usage: Double, reportType: ReportType, deviceType: Type) {
        this.epoch = epoch
        this.usage = usage
        this.reportType = reportType
        this.deviceType = deviceType
    }
}
