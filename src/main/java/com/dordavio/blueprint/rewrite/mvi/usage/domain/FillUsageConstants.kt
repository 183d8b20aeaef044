/*
 * Builds the default usage requests for the day, week, month and bill intervals, which share the
 * customer, grouping, network and calculated-value settings of the day request. Every date comes
 * from DateTime.now(), which is read when the object is first initialized. The ranges therefore
 * stay fixed for the rest of the process.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.domain

import com.dordavio.blueprint.network.PowerCore
import com.dordavio.blueprint.rewrite.core.endOfMonth
import com.dordavio.blueprint.rewrite.core.endOfWeek
import com.dordavio.blueprint.rewrite.core.startOfMonth
import com.dordavio.blueprint.rewrite.core.startOfWeek
import com.dordavio.blueprint.rewrite.core.toUsageDateFormat
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.BrainStemUsageRequest
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.IntervalConstants
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.defaultMeterGrouping

import org.joda.time.DateTime

// Default usage requests; the week, month and bill requests are copies of the day request
// with their own interval and time range.
object FillUsageConstants {

    /**
     * The day range starts at midnight 23 months back and ends at the start of the last day of the
     * current month. For example, on the 15th of a month it runs from the 15th, 23 months earlier,
     * to that month's final day.
     */
    val defaultDayRequest = BrainStemUsageRequest(
        customerId = -1,
        customerSiteId = -1,
        endDate = DateTime.now().endOfMonth().withTimeAtStartOfDay().toUsageDateFormat(),
        interval = IntervalConstants.day,
        groups = defaultMeterGrouping(),
        serviceNetworkId = PowerCore.apiClient().serviceNetworkId,
        startDate = DateTime.now().minusMonths(23).withTimeAtStartOfDay().toUsageDateFormat(),
        includeCalculated = true)

    /**
     * The week range reaches 24 months back, one month further than the others, aligned to a week
     * start, and runs through the end of the current week.
     */
    val defaultWeekRequest = with(defaultDayRequest) {
        copy(
            interval = IntervalConstants.week,
            startDate = DateTime.now().minusMonths(24).startOfWeek().toUsageDateFormat(),
            endDate = DateTime.now().endOfWeek().toUsageDateFormat())
    }

    /**
     * The range runs from the start of the month 23 months back through the end of this month,
     * giving 24 whole calendar months.
     */
    val defaultMonthRequest = with(defaultDayRequest) {
        copy(
            interval = IntervalConstants.month,
            startDate = DateTime.now().minusMonths(23).startOfMonth().toUsageDateFormat(),
            endDate = DateTime.now().endOfMonth().toUsageDateFormat())
    }

    /**
     * Uses the same range as the month request; only the interval differs.
     */
    val defaultBillRequest = with(defaultDayRequest) {
        copy(
            interval = IntervalConstants.bill,
            startDate = DateTime.now().minusMonths(23).startOfMonth().toUsageDateFormat(),
            endDate = DateTime.now().endOfMonth().toUsageDateFormat())
    }
}
