/*
 * Holds two failure results: a failed QC check as a zeroed YearOverYearResult and a failed usage
 * query that carries only its time.
 */
package com.dordavio.blueprint.data.db

import com.dordavio.blueprint.commons.usage.ReportType
import com.dordavio.blueprint.mqttdevices.device.metadata.Type

sealed class Results {

    class FailedQcCheck : YearOverYearResult(false, 0.0, 0)

    class FailedUsageQuery(val time: Long) : UsageQueryResult(time, 0.0, ReportType.MINUTELY, Type.ELECTRIC_METER_AMI)
}
