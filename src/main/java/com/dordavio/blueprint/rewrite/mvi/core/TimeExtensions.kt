/*
 * Joda-Time helpers for usage reports: they map a ReportType to a bucket length, step a time to
 * the start of its next bucket, snap times to the start of a minute, day, week, month or year, and
 * test whether a time falls in the current period. Usage.nextDateTime forwards to
 * DateTime.nextDateTime, and both it and intervalInMillis switch on the same seven report types
 * and throw on any other. The current-period checks compare against DateTime.now() in the default
 * zone, and prettyPrint builds its labels from those checks.
 */
package com.dordavio.blueprint.rewrite.mvi.core

import com.dordavio.blueprint.DordavioApp
import com.dordavio.blueprint.domain.customer.Site
import com.dordavio.blueprint.rewrite.core.*
import com.dordavio.blueprint.rewrite.mvi.billing.domain.BillingCycle
import com.dordavio.blueprint.rewrite.mvi.usage.domain.Usage
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.BrainStemUsageRequest
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.Interval
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.IntervalConstants
import com.dordavio.blueprint.rewrite.usage.domain.ReportType

import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.Days
import org.joda.time.Minutes
import org.joda.time.Months
import org.joda.time.Weeks

/**
 * Only BY_MONTH uses startEpoch, because a month's length depends on which month holds it. For
 * example, BY_QUARTER_HOUR gives 15 * 60000 = 900000.
 */
fun intervalInMillis(reportType: ReportType, startEpoch: Long): Long {
    return when (reportType) {
        ReportType.BY_MINUTE -> millisInMinute
        ReportType.BY_QUARTER_HOUR -> millisInQuarterHour
        ReportType.BY_HALF_HOUR -> millisInHalfHour
        ReportType.BY_HOUR -> millisInHour
        ReportType.BY_DAY -> millisInDay
        ReportType.BY_WEEK -> millisInWeek
        ReportType.BY_MONTH -> millisInMonth(startEpoch)
        else -> throw Exception("Invalid Report Type")
    }
}

/**
 * Adds the zone's offset at the instant millis, so a value on the other side of a
 * daylight-saving change gets the offset in force at that time.
 */
fun DateTimeZone.toTimeZone(millis: Long): Long {
    return millis + getOffset(millis)
}

/**
 * When no site is set, site?.timeZone is null and that null goes straight into
 * DateTimeZone.forTimeZone.
 */
fun getCurrentSiteTimeZone(): DateTimeZone {
    val site: Site? = DordavioApp.site
    return DateTimeZone.forTimeZone(site?.timeZone)
}

/**
 * The result is the gap between this month's start and next month's start in the default zone. A
 * 30-day month with no daylight-saving change gives 30 * 86400000 = 2592000000, and a month with a
 * change is an hour longer or shorter.
 */
fun millisInMonth(epoch: Long): Long {
    val currentMonth = DateTime(epoch).withTimeAtStartOfMonth()
    val nextMonth = DateTime(epoch).plusMonths(1).withTimeAtStartOfMonth()
    return nextMonth.millis - currentMonth.millis
}

private const val hoursInDay = 24
private const val secondsInMinute = 60
private const val millisInSecond = 1000L
const val minutesInHalfHour = 30
const val minutesInQuarterHour = 15
const val minutesInHour = 60
/**
 * millisInSecond is a Long, so this constant and every millis constant built from it are Long. For
 * example, millisInWeek = 10080 * 60000 = 604800000.
 */
const val millisInMinute = secondsInMinute * millisInSecond
const val millisInHalfHour = minutesInHalfHour * millisInMinute
const val millisInQuarterHour = minutesInQuarterHour * millisInMinute
const val millisInHour = minutesInHour * millisInMinute
const val minutesInDay = hoursInDay * minutesInHour
const val daysInWeek = 7
const val minutesInWeek = daysInWeek * minutesInDay
const val daysInYear = 365
const val monthsInYear = 12
const val millisInDay = minutesInDay * millisInMinute
const val millisInWeek = minutesInWeek * millisInMinute


/**
 * Joda uses ISO weekdays, where the minimum is Monday, so weeks here start on Monday at midnight.
 */
fun DateTime.withTimeAtStartOfWeek(): DateTime {
    return dayOfWeek().withMinimumValue().withTimeAtStartOfDay()
}

fun DateTime.withTimeAtStartOfMonth(): DateTime {
    return dayOfMonth().withMinimumValue().withTimeAtStartOfDay()
}

/**
 * This gives midnight at the start of the month's last day, not the last instant of the month.
 */
fun DateTime.withTimeAtEndOfMonth(): DateTime {
    return dayOfMonth().withMaximumValue().withTimeAtStartOfDay()
}

fun DateTime.withTimeAtStartOfYear(): DateTime {
    return withMonthOfYear(1).withTimeAtStartOfMonth()
}

fun DateTime.withTimeAtStartOfMinute(): DateTime {
    return secondOfMinute().withMinimumValue().millisOfSecond().withMinimumValue()
}

/**
 * Joda counts whole units only and drops any partial unit. The result is negative when other is
 * earlier than the receiver.
 */
fun DateTime.minutesBetween(other: DateTime): Int {
    return Minutes.minutesBetween(this, other).minutes
}

fun DateTime.daysBetween(other: DateTime): Int {
    return Days.daysBetween(this, other).days
}

fun DateTime.weeksBetween(other: DateTime): Int {
    return Weeks.weeksBetween(this, other).weeks
}

fun DateTime.monthsBetween(other: DateTime): Int {
    return Months.monthsBetween(this, other).months
}

fun DateTime.isAfterOrEqualTo(other: DateTime): Boolean {
    return isAfter(other) || isEqual(other)
}

/**
 * For day, any future time also counts as current. For bill, the first cycle that
 * isCurrentBillCycle accepts is picked, and then this time must lie within it. A null list or no
 * matching cycle gives false.
 */
fun DateTime.isCurrentPeriod(request: BrainStemUsageRequest, billingCycles: List<BillingCycle>? = null): Boolean =
    when (request.interval) {
        IntervalConstants.day -> isAfterNow || isToday()
        IntervalConstants.week -> isThisWeek()
        IntervalConstants.month -> isThisMonth()
        IntervalConstants.bill -> billingCycles?.firstOrNull {
            isCurrentBillCycle(it.start.toDateTime(), it.end.toDateTime())
        }?.let {
            isBetween(it.start.toDateTime(), it.end.toDateTime())
        } ?: false
        else -> false
    }

/**
 * Unlike the DateTime extension above, bill here passes start and end straight to
 * isCurrentBillCycle, with end defaulting to now.
 */
fun isCurrentPeriod(interval: Interval, start: DateTime, end: DateTime = DateTime.now()): Boolean =
    when (interval) {
        IntervalConstants.day -> start.isToday()
        IntervalConstants.week -> start.isThisWeek()
        IntervalConstants.month -> start.isThisMonth()
        IntervalConstants.bill -> isCurrentBillCycle(start, end)
        else -> false
    }


fun DateTime.isYesterday(): Boolean {
    // Comparing start-of-day millis makes any time on the previous calendar day match.
    return withTimeAtStartOfDay().millis == DateTime.now().minusDays(1).withTimeAtStartOfDay().millis
}

fun DateTime.isToday(): Boolean {
    return withTimeAtStartOfDay().millis == DateTime.now().withTimeAtStartOfDay().millis
}

fun DateTime.isThisWeek(): Boolean {
    // Joda's DateTime equality also compares the chronology, including the zone. A time held in a
    // zone other than now()'s default zone can therefore fail even when it is the same instant.
    return withTimeAtStartOfWeek() == DateTime.now().withTimeAtStartOfWeek()
}

fun DateTime.isThisMonth(): Boolean {
    return withTimeAtStartOfMonth() == DateTime.now().withTimeAtStartOfMonth()
}

fun DateTime.isThisYear(): Boolean {
    return withTimeAtStartOfYear() == DateTime.now().withTimeAtStartOfYear()
}

/**
 * The epoch millis are read in the default zone, as Long.toDateTime does.
 */
fun Long.isToday(): Boolean {
    return toDateTime().isToday()
}

fun Long.isThisWeek(): Boolean {
    return toDateTime().isThisWeek()
}

fun Long.isThisMonth(): Boolean {
    return toDateTime().isThisMonth()
}

fun Long.isThisYear(): Boolean {
    return toDateTime().isThisYear()
}


/**
 * Each case adds one step and then truncates, so the result is not snapped to a bucket boundary
 * for the sub-hour types. For example, 10:07:30 becomes 10:22:00 for BY_QUARTER_HOUR, 11:00:00 for
 * BY_HOUR, and midnight on the next Monday for BY_WEEK.
 */
fun DateTime.nextDateTime(reportType: ReportType): DateTime {
    return when (reportType) {
        ReportType.BY_MINUTE -> plusMinutes(1).withTimeAtStartOfMinute()
        ReportType.BY_QUARTER_HOUR -> plusMinutes(minutesInQuarterHour).withTimeAtStartOfMinute()
        ReportType.BY_HALF_HOUR -> plusMinutes(minutesInHalfHour).withTimeAtStartOfMinute()
        ReportType.BY_HOUR -> plusHours(1)
            .minuteOfHour().withMinimumValue()
            .withTimeAtStartOfMinute()
        ReportType.BY_DAY -> plusDays(1)
            .withTimeAtStartOfDay()
        ReportType.BY_WEEK -> plusWeeks(1)
            .dayOfWeek().withMinimumValue()
            .withTimeAtStartOfDay()
        ReportType.BY_MONTH -> plusMonths(1)
            .withTimeAtStartOfMonth()
        else -> throw Exception("Invalid Report Type")
    }
}

/**
 * When both values are equal, dateTimeA is returned.
 */
fun dateTimeMax(dateTimeA: DateTime, dateTimeB: DateTime): DateTime {
    return if (dateTimeA.isAfterOrEqualTo(dateTimeB)) {
        dateTimeA
    } else {
        dateTimeB
    }
}

fun dateTimeMin(dateTimeA: DateTime, dateTimeB: DateTime): DateTime {
    return if (dateTimeA.isBeforeOrEqualTo(dateTimeB)) {
        dateTimeA
    } else {
        dateTimeB
    }
}

fun Usage.dateTime(): DateTime {
    return DateTime(timestampEpoch)
}


/**
 * Each listed report type gives the same call, so the when only serves to throw on any type that
 * nextDateTime does not handle.
 */
fun Usage.nextDateTime(): DateTime {
    return when (reportType) {
        ReportType.BY_MINUTE -> dateTime().nextDateTime(reportType)
        ReportType.BY_QUARTER_HOUR -> dateTime().nextDateTime(reportType)
        ReportType.BY_HALF_HOUR -> dateTime().nextDateTime(reportType)
        ReportType.BY_HOUR -> dateTime().nextDateTime(reportType)
        ReportType.BY_DAY -> dateTime().nextDateTime(reportType)
        ReportType.BY_WEEK -> dateTime().nextDateTime(reportType)
        ReportType.BY_MONTH -> dateTime().nextDateTime(reportType)
        else -> throw Exception("Invalid Report Type")
    }
}

/**
 * Returns [true] if the [other] time interval overlaps
 * with the receiving time interval.
 *
 * e.g.
 *
 *   ---date1Start----------------date1End-------------------
 *   --------date2Start------------------------date2End------
 *
 */
fun Pair<DateTime, DateTime>.overlapsWith(
    other: Pair<DateTime, DateTime>
): Boolean {
    val date1Start = this.first
    val date1End = this.second
    val date2Start = other.first
    val date2End = other.second

    // Each endpoint of one range is checked against the other range. This also catches a range
    // that fully contains the other, whose endpoints would fall outside it.
    return date1Start.isBetween(date2Start, date2End) ||
            date1End.isBetween(date2Start, date2End) ||
            date2Start.isBetween(date1Start, date1End) ||
            date2End.isBetween(date1Start, date1End)
}

/**
 * The epoch millis become a DateTime in the default zone.
 */
fun Long.toDateTime(): DateTime {
    return DateTime(this)
}

/**
 * Day and week give "Today", "Yesterday" and "This Week" when they apply, and formatted dates
 * otherwise. A past week shows both ends of the pair.
 */
fun Pair<DateTime, DateTime>.prettyPrint(interval: Interval): String {
    return when (interval) {
        IntervalConstants.day -> {
            when {
                first.isToday() -> "Today"
                first.isYesterday() -> "Yesterday"
                else -> formatDate(first.millis, "dd MMMM")
            }
        }
        IntervalConstants.week -> {
            when {
                first.isThisWeek() -> "This Week"
                else -> {
                    "${formatDate(first.millis, "dd MMM")} - " +
                            formatDate(second.millis, "dd MMM")
                }
            }
        }
        IntervalConstants.month -> {
            when {
                first.isThisMonth() -> "This Month"
                else -> formatDate(first.millis, "MMMM yy")
            }
        }
        // The bill label keys on the start's month, so a current cycle that began last month gets
        // a date rather than "This Bill Cycle".
        IntervalConstants.bill -> {
            when {
                first.isThisMonth() -> "This Bill Cycle"
                else -> formatDate(first.millis, "dd MMM")
            }
        }
        else -> throw Exception(
            "Invalid Report Type"
        )
    }
}

fun Long.inMillis(): Long {
    // The receiver is taken as seconds. For example, 90 becomes 90000.
    return this * millisInSecond
}
