@file:JvmName("GetUsageTargetComparisonViewModelKt")

package com.dordavio.blueprint.rewrite.mvi.budget.ui

import com.dordavio.blueprint.DordavioApp
import com.dordavio.blueprint.rewrite.deviceUuid
import com.dordavio.blueprint.rewrite.mvi.core.withTimeAtStartOfMonth
import com.dordavio.blueprint.rewrite.mvi.usage.domain.UsageRequest
import com.dordavio.blueprint.rewrite.usage.domain.DeviceType
import com.dordavio.blueprint.rewrite.usage.domain.ReportType

import org.joda.time.DateTime

// Covers the previous calendar month: from its start up to the start of the current month
@get:JvmName("lastMonthRequest")
private val defaultLastMonthRequest: UsageRequest get() = DateTime
    .now()
    .minusMonths(1)
    .withTimeAtStartOfMonth()
    .millis
    .let {
        // Built in March, this request spans February 1 to March 1.
        val rightNow = DateTime.now()
        UsageRequest(
            it,
            rightNow.withTimeAtStartOfMonth().millis,
            DeviceType.ALL_USAGE,
            ReportType.BY_MONTH,
            deviceUuid(),
            DordavioApp.siteId
        )
    }

/**
 * Keeps the device type, report type, device UUID and site id of the last-month request; only the
 * range changes. Built in March, it spans last March 1 to last April 1.
 */
@get:JvmName("thisMonthLastYearRequest")
private val defaultThisMonthLastYearRequest: UsageRequest get() = defaultLastMonthRequest.copy(
    startTimeEpoch = DateTime.now().minusMonths(12).withTimeAtStartOfMonth().millis,
    endTimeEpoch = DateTime.now().minusMonths(11).withTimeAtStartOfMonth().millis
)


/**
 * The default requests are built afresh on each call, so every call returns a request with the
 * dates and site id current at that time.
 */
fun getDefaultLastMonthRequest(): UsageRequest {
    return defaultLastMonthRequest
}

fun getDefaultThisMonthLastYearRequest(): UsageRequest {
    return defaultThisMonthLastYearRequest
}
