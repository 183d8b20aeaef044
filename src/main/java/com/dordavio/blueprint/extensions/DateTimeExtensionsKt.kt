package com.dordavio.blueprint.extensions

import com.dordavio.blueprint.commons.usage.ReportType
import com.dordavio.blueprint.commons.utils.DateUtil
import com.dordavio.blueprint.mqttdevices.device.metadata.Type
import com.dordavio.blueprint.usage.trends.model.Period

import org.joda.time.DateTime
import org.joda.time.Days
import org.joda.time.Hours
import org.joda.time.Minutes
import org.joda.time.Months

/**
 * Returns the current time.
 */
fun now(): DateTime = DateUtil.getCurrentTime()

/**
 * Converts a Long that represents a DateTime.
 */
fun Long.toDateTime(): DateTime = DateUtil.toDateTime(this)

/**
 * Extension function to get the end of the day for this DateTime.
 */
fun DateTime.withTimeAtEndOfDay(): DateTime = DateUtil.getEndOfDay(this)

/**
 * Calculates whether a date is within a given period of the current date.
 * @param period The period that defines the day/week/month boundary.
 * @param type The service type.
 */
fun DateTime.isSameAs(date: DateTime, period: Period = Period.Day, type: Type = Type.ELECTRIC_METER_AMI): Boolean {
    // Same means a zero period offset; the defaults compare days for an electric AMI meter.
    return periodOffset(date, period, type) == 0
}

/**
 * Check to see if the date is within the start and end times.
 */
fun DateTime.within(start: DateTime, end: DateTime): Boolean {
    // Both bounds count as inside; && binds tighter than ||, so the middle test needs both.
    return this == start || this == end || this.isAfter(start) && this.isBefore(end)
}

/**
 * Calculates the number of periods (minutes, quarter hours, half hours, hours, days or months) two time stamps span.
 * For example: Calculates the count of days between two given times.
 *
 * @param date - The later of the two date times.
 * @param reportType - Defines the periods for counting
 */
fun DateTime.countBetween(date: DateTime, reportType: ReportType = ReportType.DAILY): Int {
    // Each branch zeroes smaller fields first, so the count is of boundaries crossed: 23:50 to
    // 00:10 next day is 1 daily. A date earlier than this gives a negative count.
    return when(reportType) {
        ReportType.MINUTELY -> Minutes.minutesBetween(this.minuteOfHour().roundFloorCopy(), date.minuteOfHour().roundFloorCopy()).minutes
        ReportType.HOURLY -> Hours.hoursBetween(this.hourOfDay().roundFloorCopy(), date.hourOfDay().roundFloorCopy()).hours
        ReportType.DAILY -> Days.daysBetween(this.withTimeAtStartOfDay(), date.withTimeAtStartOfDay()).days
        // Both move to day 1, so Jan 31 to Feb 1 counts as 1 month.
        ReportType.MONTHLY -> Months.monthsBetween(this.dayOfMonth().withMinimumValue().withTimeAtStartOfDay(), date.dayOfMonth().withMinimumValue().withTimeAtStartOfDay()).months
        // Integer division drops partial slots: 44 minutes gives 2 quarter hours.
        ReportType.QUARTER_HOURLY -> Minutes.minutesBetween(this.minuteOfHour().roundFloorCopy(), date.minuteOfHour().roundFloorCopy()).minutes / 15
        ReportType.HALF_HOURLY -> Minutes.minutesBetween(this.minuteOfHour().roundFloorCopy(), date.minuteOfHour().roundFloorCopy()).minutes / 30
    }
}

/**
 * Returns the ordinal suffix for the day of month, e.g. "th" for 4 or "nd" for 22.
 */
fun DateTime.dayOfMonthWithSuffix(): String {
    // Only days 20 and up use their last digit, so 11 to 13 get "th" while 21 gets "st" and 30
    // gets "th".
    val day = if(this.dayOfMonth >= 20) this.dayOfMonth % 10 else this.dayOfMonth
    return when (day) {
        1 -> "st"
        2 -> "nd"
        3 -> "rd"
        else -> "th"
    }
}

/**
 * Convenience methods for getting a DateTime's Weekday.
 */
fun DateTime.isSunday() = DateUtil.Weekday.lookupByJoda(this.dayOfWeek) == DateUtil.Weekday.SUNDAY
fun DateTime.isMonday() = DateUtil.Weekday.lookupByJoda(this.dayOfWeek) == DateUtil.Weekday.MONDAY
fun DateTime.isTuesday() = DateUtil.Weekday.lookupByJoda(this.dayOfWeek) == DateUtil.Weekday.TUESDAY
fun DateTime.isWednesday() = DateUtil.Weekday.lookupByJoda(this.dayOfWeek) == DateUtil.Weekday.WEDNESDAY
fun DateTime.isThursday() = DateUtil.Weekday.lookupByJoda(this.dayOfWeek) == DateUtil.Weekday.THURSDAY
fun DateTime.isFriday() = DateUtil.Weekday.lookupByJoda(this.dayOfWeek) == DateUtil.Weekday.FRIDAY
fun DateTime.isSaturday() = DateUtil.Weekday.lookupByJoda(this.dayOfWeek) == DateUtil.Weekday.SATURDAY
fun DateTime.weekday(): DateUtil.Weekday = DateUtil.Weekday.lookupByJoda(this.dayOfWeek)
