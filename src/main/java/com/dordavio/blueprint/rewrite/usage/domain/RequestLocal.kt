/*
 * Holds a request for one device's usage over a start-to-end time window at a site. next and
 * previous return copies whose two bounds are moved by core time helpers chosen by a report type.
 */
package com.dordavio.blueprint.rewrite.usage.domain

import com.dordavio.blueprint.rewrite.core.nextEndTimeFrom
import com.dordavio.blueprint.rewrite.core.nextStartTimeFrom
import com.dordavio.blueprint.rewrite.core.previousEndTimeFrom
import com.dordavio.blueprint.rewrite.core.previousStartTimeFrom

/**
 * Local data request
 */
data class RequestLocal(override val deviceType: DeviceType,
                        override val reportType: ReportType,
                        override val startTimeInMillis: Long,
                        override val siteId: Int,
                        val deviceUuid: String,
                        val endTimeInMillis: Long) : UsageDataRequest {

    /**
     * The argument only picks the step size; the copy keeps this request's own reportType, because
     * copy is not given a new one.
     */
    fun next(reportType: ReportType = this.reportType): RequestLocal = copy(
        startTimeInMillis = nextStartTimeFrom(startTimeInMillis, reportType),
        endTimeInMillis = nextEndTimeFrom(endTimeInMillis, reportType)
    )

    /**
     * Mirrors next, moving both bounds back by the same rule.
     */
    fun previous(reportType: ReportType = this.reportType): RequestLocal = copy(
        startTimeInMillis = previousStartTimeFrom(startTimeInMillis, reportType),
        endTimeInMillis = previousEndTimeFrom(endTimeInMillis, reportType)
    )
}
