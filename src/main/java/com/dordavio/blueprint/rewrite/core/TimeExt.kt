package com.dordavio.blueprint.rewrite.core

import com.dordavio.blueprint.extensions.addAll
import com.dordavio.blueprint.extensions.withTimeAtEndOfDay
import com.dordavio.blueprint.rewrite.mvi.billing.domain.BillingCycle
import com.dordavio.blueprint.rewrite.mvi.core.isThisMonth
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.BrainStemUsageRequest
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainThing
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainUsage
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.Interval
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.IntervalConstants
import com.dordavio.blueprint.rewrite.usage.domain.ReportType

import java.security.InvalidParameterException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import org.joda.time.DateTime
import org.joda.time.Days
import org.joda.time.Hours
import org.joda.time.Instant
import org.joda.time.Minutes
import org.joda.time.Months
import org.joda.time.Weeks
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatter

/**
 * 15 minutes
 */
const val QUARTER_HOUR_IN_MINUTES = 15

/**
 * 30 minutes
 */
const val HALF_HOUR_IN_MINUTES = 30

/**
 * 60 minutes
 */
const val MINUTES_IN_HOUR = 60

/**
 * 1 minute in seconds
 */
const val SECONDS_IN_MINUTE = 60

/**
 * Number of days in a normal week
 */
const val DAYS_IN_WEEK = 7

/**
 * Number of minutes in a day
 */
const val MINUTES_IN_DAY = 1440

/**
 * Number of hours in a day
 */
const val HOURS_IN_DAY = 24

/**
 * 1 second in milliseconds
 */
const val MILLIS_IN_SEC = 1000

/**
 * Hour format for textual date/time format
 */
const val TIME = "h:mm a"

/**
 * Day format for textual date format
 */
const val ABBREVIATED_DAY = "d"

/**
 * Month format for textual date format
 */
const val MONTH = "MMMM"

/**
 * Month format for abbreviated textual date format
 */
const val ABBREVIATED_MONTH = "MMM"

/**
 * Month and day format for textual date format
 */
const val MONTH_DAY = "MMMM d"

/**
 * Abbreviated month and day format for textual date format
 */
const val ABBREVIATED_MONTH_DAY = "MMM d"

/**
 * Abbreviated month, day and year format for textual date format
 */
const val ABBREVIATED_MONTH_DAY_YEAR = "MMM d yyyy"

/**
 * Month with abbreviated year format for textual date format
 */
const val MONTH_ABBREVIATED_YEAR = "MMM yyyy"

/**
 * Year format for textual date format
 */
const val YEAR = "yyyy"

/**
 * No zone and no milliseconds. Formatting drops both, parsing uses the default zone, and a round
 * trip loses sub-second precision.
 */
const val usageDateFormat = "yyyy-MM-dd'T'HH:mm:ss"
val usageDateTimeFormatter: DateTimeFormatter = DateTimeFormat.forPattern(usageDateFormat)

    fun DateTime.beginningOfMonth() : DateTime {
        return dayOfMonth().withMinimumValue().withTimeAtStartOfDay()
    }

/**
 * Find the next start time for the given reporttype based on the start time
 *
 * @param startTimeInMillis is the start time in milliseconds
 * @param reportType is the report type for the next start time (e.g. BY_MINUTE, BY_QUARTER_HOUR, etc.)
 */
fun nextStartTimeFrom(startTimeInMillis: Long, reportType: ReportType): Long {
    // Report types other than the seven listed throw.
    return when (reportType) {
        // Only the seconds are reset, so the result is not snapped to the period boundary unless
        // the input already was. For example, 10:15:00 by quarter hour gives 10:30:00.
        ReportType.BY_MINUTE -> DateTime(startTimeInMillis).plusMinutes(1).secondOfMinute().withMinimumValue().millis
        ReportType.BY_QUARTER_HOUR ->  DateTime(startTimeInMillis).plusMinutes(15).secondOfMinute().withMinimumValue().millis
        ReportType.BY_HALF_HOUR -> DateTime(startTimeInMillis).plusMinutes(30).secondOfMinute().withMinimumValue().millis
        // 10:40:12 gives 11:00:00.
        ReportType.BY_HOUR -> DateTime(startTimeInMillis).plusHours(1).minuteOfHour().withMinimumValue().secondOfMinute().withMinimumValue().millis
        ReportType.BY_DAY -> DateTime(startTimeInMillis).plusDays(1).withTimeAtStartOfDay().millis
        // After adding a week, moves back to Monday, the ISO first day of the week, at midnight.
        ReportType.BY_WEEK -> DateTime(startTimeInMillis).plusWeeks(1).withTimeAtStartOfDay().dayOfWeek().withMinimumValue().withTimeAtStartOfDay().millis
        // Rolling forward from Jan 31 gives Feb 28 or 29, which is then set to Feb 1 at 00:00.
        ReportType.BY_MONTH -> DateTime(startTimeInMillis).plusMonths(1).dayOfMonth().withMinimumValue().withTimeAtStartOfDay().millis
        else -> throw Exception("Invalid Report Type")
    }
}

/**
 * Find the next end time for the given reporttype based on the start time
 *
 * @param startTimeInMillis is the start time in milliseconds
 * @param reportType is the report type for the next start time (e.g. BY_MINUTE, BY_QUARTER_HOUR, etc.)
 */
fun nextEndTimeFrom(startTimeInMillis: Long, reportType: ReportType): Long {
    return when (reportType) {
        // The seconds are set to 59, so 10:07:00 gives 10:08:59.
        ReportType.BY_MINUTE -> DateTime(startTimeInMillis).plusMinutes(1).secondOfMinute().withMaximumValue().millis
        ReportType.BY_QUARTER_HOUR ->  DateTime(startTimeInMillis).plusMinutes(15).secondOfMinute().withMaximumValue().millis
        ReportType.BY_HALF_HOUR -> DateTime(startTimeInMillis).plusMinutes(30).secondOfMinute().withMaximumValue().millis
        ReportType.BY_HOUR -> DateTime(startTimeInMillis).plusHours(1).minuteOfHour().withMaximumValue().secondOfMinute().withMaximumValue().millis
        ReportType.BY_DAY -> DateTime(startTimeInMillis).plusDays(2).withTimeAtStartOfDay().millis
        ReportType.BY_WEEK -> DateTime(startTimeInMillis).plusWeeks(1).withTimeAtStartOfDay().dayOfWeek().withMaximumValue().withTimeAtStartOfDay().millis
        // Last day of the next month at 00:00. For example, Jan 15 gives Feb 28 00:00 in a
        // non-leap year.
        ReportType.BY_MONTH -> DateTime(startTimeInMillis).plusMonths(1).dayOfMonth().withMaximumValue().withTimeAtStartOfDay().millis
        else -> throw Exception("Invalid Report Type")
    }
}

/**
 * Find the previous start time for the given reporttype based on the start time
 *
 * @param startTimeInMillis is the start time in milliseconds
 * @param reportType is the report type for the next start time (e.g. BY_MINUTE, BY_QUARTER_HOUR, etc.)
 */
fun previousStartTimeFrom(startTimeInMillis: Long, reportType: ReportType): Long {
    return when (reportType) {
        ReportType.BY_MINUTE -> DateTime(startTimeInMillis).minusMinutes(1).secondOfMinute().withMinimumValue().millis
        ReportType.BY_QUARTER_HOUR ->  DateTime(startTimeInMillis).minusMinutes(15).secondOfMinute().withMinimumValue().millis
        ReportType.BY_HALF_HOUR -> DateTime(startTimeInMillis).minusMinutes(30).secondOfMinute().withMinimumValue().millis
        ReportType.BY_HOUR -> DateTime(startTimeInMillis).minusHours(1).minuteOfHour().withMinimumValue().secondOfMinute().withMinimumValue().millis
        ReportType.BY_DAY -> DateTime(startTimeInMillis).minusDays(1).withTimeAtStartOfDay().millis
        ReportType.BY_WEEK -> DateTime(startTimeInMillis).minusWeeks(1).withTimeAtStartOfDay().dayOfWeek().withMinimumValue().withTimeAtStartOfDay().millis
        ReportType.BY_MONTH -> DateTime(startTimeInMillis).minusMonths(1).dayOfMonth().withMinimumValue().withTimeAtStartOfDay().millis
        else -> throw Exception("Invalid Report Type")
    }
}

/**
 * Find the previous end time for the given reporttype based on the start time
 *
 * @param startTimeInMillis is the start time in milliseconds
 * @param reportType is the report type for the next start time (e.g. BY_MINUTE, BY_QUARTER_HOUR, etc.)
 */
fun previousEndTimeFrom(startTimeInMillis: Long, reportType: ReportType): Long {
    return when (reportType) {
        ReportType.BY_MINUTE -> DateTime(startTimeInMillis).minusMinutes(1).secondOfMinute().withMaximumValue().millis
        ReportType.BY_QUARTER_HOUR ->  DateTime(startTimeInMillis).minusMinutes(15).secondOfMinute().withMaximumValue().millis
        ReportType.BY_HALF_HOUR -> DateTime(startTimeInMillis).minusMinutes(30).secondOfMinute().withMaximumValue().millis
        ReportType.BY_HOUR -> DateTime(startTimeInMillis).minusHours(1).minuteOfHour().withMaximumValue().secondOfMinute().withMaximumValue().millis
        ReportType.BY_DAY -> DateTime(startTimeInMillis).withTimeAtStartOfDay().millis
        ReportType.BY_WEEK -> DateTime(startTimeInMillis).minusWeeks(1).withTimeAtStartOfDay().dayOfWeek().withMaximumValue().withTimeAtStartOfDay().millis
        ReportType.BY_MONTH -> DateTime(startTimeInMillis).minusMonths(1).dayOfMonth().withMaximumValue().withTimeAtStartOfDay().millis
        else -> throw Exception("Invalid Report Type")
    }
}

/**
 * Count the number of data points that will be required with the given reporttype and start and end times
 *
 * @param reportType is the report type for the count (e.g. BY_MINUTE, BY_QUARTER_HOUR, etc.)
 * @param startTimeInMillis is the start time in milliseconds
 * @param endTimeInMillis is the end time in milliseconds
 */
fun countBetween(reportType: ReportType, startTimeInMillis: Long, endTimeInMillis: Long): Int {
    val start = Instant(startTimeInMillis)
    val end = Instant(endTimeInMillis)
    val difference = when (reportType) {
        ReportType.BY_MINUTE -> Minutes.minutesBetween(start, end).minutes
        ReportType.BY_QUARTER_HOUR -> Hours.hoursBetween(start, end).hours * 4
        ReportType.BY_HALF_HOUR -> Hours.hoursBetween(start, end).hours * 2
        ReportType.BY_HOUR -> Hours.hoursBetween(start, end).hours
        ReportType.BY_DAY -> Days.daysBetween(start, end).days
        ReportType.BY_WEEK -> Weeks.weeksBetween(start, end).weeks
        ReportType.BY_MONTH -> Months.monthsBetween(start, end).months
        else -> throw Exception("Invalid Report Type")
    }
    // Adding 1 counts both ends, so equal start and end give 1. Joda counts whole units only, so
    // Jan 1 to Jan 3 by day gives 2 + 1 = 3.
    return (difference + 1)
}

/**
 * Get a textual description of how many days ago the given start time is from the current date
 *
 * For example:
 *   Today
 *   Yesterday
 *   3 days ago
 *
 * @param startTimeInMillis is the start time in milliseconds
 */
fun fromToday(startTimeInMillis: Long): String {

    // Counts whole 24-hour periods, not calendar days. Yesterday at 23:00 seen at 08:00 today
    // gives 0, which reads "Today".
    val elapsedDays = Math.abs(daysBetween(startTimeInMillis))

    return when {
        elapsedDays == 0 -> "Today"
        elapsedDays == 1 -> "Yesterday"
        else -> "${Math.abs(elapsedDays)} days ago"
    }
}

fun fromToday(dateTime: DateTime): String {

    val elapsedDays = Math.abs(daysBetween(dateTime, DateTime.now()))

    return when {
        elapsedDays == 0 -> "Today"
        elapsedDays == 1 -> "Yesterday"
        else -> "${Math.abs(elapsedDays)} days ago"
    }
}

fun daysBetween(dateTimeA: DateTime, dateTimeB: DateTime) : Int {
    return Days.daysBetween(dateTimeA, dateTimeB).days
}

fun daysBetween(startTimeInMillis: Long) : Int {
    // Measured from now to the given time, so past times give negative values. Callers take the
    // absolute value.
    return Days.daysBetween(DateTime.now(), DateTime(startTimeInMillis)).days
}

/**
 * Get a textual description of how many weeks ago the given start time is from the current week
 *
 * For example:
 *   Last week
 *   This week
 *   3 weeks ago
 *
 * @param startTimeInMillis is the start time in milliseconds
 */
fun fromThisWeek(startTimeInMillis: Long): String {

    val elapsedWeeks = Math.abs(weeksBetween(startTimeInMillis))

    return when {
        elapsedWeeks == 1 -> "Last week"
        elapsedWeeks == 0 -> "This week"
        else -> "$elapsedWeeks weeks ago"
    }
}

fun fromThisWeek(start: DateTime): String {

    val elapsedWeeks = Math.abs(weeksBetween(start, DateTime.now()))
    return when {
        elapsedWeeks == 1 -> "Last week"
        elapsedWeeks == 0 -> "This week"
        else -> "$elapsedWeeks weeks ago"
    }
}

fun weeksBetween(dateTimeA: DateTime, dateTimeB: DateTime) : Int {
    return Weeks.weeksBetween(dateTimeA, dateTimeB).weeks
}

fun weeksBetween(startTimeInMillis: Long) : Int {
    return Weeks.weeksBetween(DateTime.now(), DateTime(startTimeInMillis)).weeks
}

fun fromThisMonth(startTimeInMillis: Long): String {

    val elapsedMonths = Math.abs(monthsBetween(startTimeInMillis))

    return when {
        elapsedMonths == 0 -> "This Month"
        elapsedMonths == 1 -> "Last month"
        else -> "${Math.abs(elapsedMonths)} months ago"
    }
}

fun fromThisMonth(start: DateTime): String {

    val elapsedMonths = Math.abs(monthsBetween(start, DateTime.now()))

    return when {
        elapsedMonths == 0 -> "This Month"
        elapsedMonths == 1 -> "Last month"
        else -> "${Math.abs(elapsedMonths)} months ago"
    }
}

/**
 * Billing Cycle section
 */

fun isCurrentBillCycle(start: DateTime, end: DateTime): Boolean{
    // Both bounds are strict. Now must be after the first instant of the start day and before the
    // end of the end day.
    return DateTime.now().millis > start.withTimeAtStartOfDay().millis
            && DateTime.now().millis < end.withTimeAtEndOfDay().millis

}

fun fromThisBill(start: DateTime, end: DateTime?): String{

    return when{
        // end must be non-null despite its nullable type, otherwise this throws.
        isCurrentBillCycle(start, end!!) -> "This Billing Cycle"
        else -> "Previous Bill Cycle"
    }
}


fun monthsBetween(dateTimeA: DateTime, dateTimeB: DateTime) : Int {
    return Months.monthsBetween(dateTimeA, dateTimeB).months
}

fun monthsBetween(startTimeInMillis: Long) : Int {
    return Months.monthsBetween(DateTime.now(), DateTime(startTimeInMillis)).months
}

/**
 * Get the current time in minutes from midnight of the current day
 *
 * @return the minutes from midnight
 */
fun minuteOfDay(): Int {
    // For example, 13:05 gives 785.
    return DateTime.now().minuteOfDay
}

/**
 * Convert a time in milliseconds to a user-viewable formatted start and end of the week
 * e.g. Sep 11 - Sep 17
 *
 * @param startTimeInMillis is the start time in milliseconds
 * @return a display version of the start and end times in a week e.g. Sep 11 - Sep 17
 */
fun startAndEndOfWeek(startTimeInMillis: Long): String {

    val startOfWeek = formatDate(startTimeInMillis, ABBREVIATED_MONTH_DAY)
    // Assumes startTimeInMillis is already the first day of the week. Sep 11 gives "Sep 11 - Sep
    // 17".
    val endOfWeek = formatDate(DateTime(startTimeInMillis).plusDays(6).millis, ABBREVIATED_MONTH_DAY)

    return "$startOfWeek - $endOfWeek"
}

fun startAndEndOfWeek(dateTime: DateTime): String {

    // Within one month the end shows only the day, for example "Sep 11 - 17". Across months both
    // sides show the month, for example "Aug 28 - Sep 3".
    return if(dateTime.startOfWeek().monthOfYear != dateTime.endOfWeek().monthOfYear) {
        "${formatDate(dateTime.startOfWeek(), ABBREVIATED_MONTH_DAY)} - ${formatDate(dateTime.endOfWeek(), ABBREVIATED_MONTH_DAY)}"
    }else{

        "${formatDate(dateTime.startOfWeek(), ABBREVIATED_MONTH_DAY)} - ${formatDate(dateTime.endOfWeek(), ABBREVIATED_DAY)}"
    }
}

    fun formatDate(timeInMillis: Long?, datePeriodFormat: String): String {
        // A null time gives an empty string rather than throwing.
        return if (timeInMillis != null)
            SimpleDateFormat(datePeriodFormat, Locale.getDefault()).format(Date(timeInMillis))
        else
            ""
    }

    fun formatDate(dateTime: DateTime, datePeriodFormat: String): String {
        return DateTimeFormat.forPattern(datePeriodFormat).print(dateTime)
    }

fun DateTime.isBetween(start: DateTime, end: DateTime): Boolean {
    // Inclusive at both ends.
    return (this.isAfter(start) || this.isEqual(start)) && (this.isBefore(end) || this.isEqual(end))
}

fun totalDaysInMonth(dateTime: DateTime) : Int {
    return dateTime.dayOfMonth().maximumValue
}

fun totalWeeksInMonth(dateTime: DateTime) : Double {
    // 30 days give about 4.29, and a 28-day February gives exactly 4.0.
    return totalDaysInMonth(dateTime) / DAYS_IN_WEEK.toDouble()
}

/**
 * Throws IllegalArgumentException when the string does not match usageDateFormat.
 */
fun String.toDateTime() : DateTime = usageDateTimeFormatter.parseDateTime(this)

fun String.isAfter(dateTimeString: String) : Boolean = toDateTime().isAfter(dateTimeString.toDateTime())

fun String.isBefore(dateTimeString: String) : Boolean = toDateTime().isBefore(dateTimeString.toDateTime())

fun DateTime.isBeforeOrEqualTo(other: DateTime) : Boolean {
    return isBefore(other) || isEqual(other)
}

fun DateTime.isAfterOrEqualTo(other: DateTime) : Boolean {
    return isAfter(other) || isEqual(other)
}

fun DateTime.toUsageDateFormat() : String {
    return toString(usageDateTimeFormatter)
}

fun DateTime.endOfDay(): DateTime {
    // Sets the time to 23:59:59.999 on the same day.
    return withMillisOfDay(millisOfDay().maximumValue)
}

fun DateTime.startOfWeek() : DateTime {
    // ISO weeks run from Monday 00:00 to Sunday 23:59:59.999.
    return withDayOfWeek(dayOfWeek().minimumValue).withTimeAtStartOfDay()
}

fun DateTime.endOfWeek() : DateTime {
    return withDayOfWeek(dayOfWeek().maximumValue).endOfDay()
}

fun DateTime.startOfMonth() : DateTime {
    return withDayOfMonth(dayOfMonth().minimumValue).withTimeAtStartOfDay()
}

fun DateTime.endOfMonth() : DateTime {
    return withDayOfMonth(dayOfMonth().maximumValue).endOfDay()
}

fun DateTime.startOfMinute() : DateTime {
    return secondOfMinute().withMinimumValue().withMillisOfSecond(0)
}

fun DateTime.endOfMinute() : DateTime {
    // Gives hh:mm:59.000, with the milliseconds zeroed.
    return secondOfMinute().withMaximumValue().withMillisOfSecond(0)
}

fun BrainStemUsageRequest.toDateRange() : DateRange = DateRange(startDate.toDateTime(), endDate.toDateTime())

fun DateRange.overlapsWith(other: DateRange) : Boolean {
    return start.isBetween(other.start, other.end) || end.isBetween(other.start, other.end) || other.start.isBetween(start, end) || other.start.isBetween(start, end)
}

fun DateRange.previous(interval: Interval, by: Int = 1) : DateRange {
    return when(interval) {
        // The range is rebuilt only from start, and the receiver's end is ignored. For example,
        // start Mar 15 by month gives Feb 1 00:00 to Feb 28 23:59:59.999. Other intervals throw
        // InvalidParameterException.
        IntervalConstants.minute -> copy(start.minusMinutes(by).startOfMinute(), start.minusMinutes(by).endOfMinute())
        IntervalConstants.day -> copy(start.minusDays(by).withTimeAtStartOfDay(), start.minusDays(by).endOfDay())
        IntervalConstants.week -> copy(start.minusWeeks(by).startOfWeek(), start.minusWeeks(by).endOfWeek())
        IntervalConstants.month -> copy(start.minusMonths(by).startOfMonth(), start.minusMonths(by).endOfMonth())
        else -> throw InvalidParameterException()
    }
}

fun DateRange.next(interval: Interval, by: Int = 1) : DateRange {
    return when(interval) {
        // Mirrors previous(). A negative by moves backward.
        IntervalConstants.minute -> copy(start.plusMinutes(by).startOfMinute(), start.plusMinutes(by).endOfMinute())
        IntervalConstants.day -> copy(start.plusDays(by).withTimeAtStartOfDay(), start.plusDays(by).endOfDay())
        IntervalConstants.week -> copy(start.plusWeeks(by).startOfWeek(), start.plusWeeks(by).endOfWeek())
        IntervalConstants.month -> copy(start.plusMonths(by).startOfMonth(), start.plusMonths(by).endOfMonth())
        else -> throw InvalidParameterException()
    }
}

fun DomainUsage.isThisMonth() : Boolean = startTime.toDateTime().isThisMonth()

fun generateTemplateUsage(interval: Interval, dateRange: DateRange, thing: DomainThing, totalUnit: Double? = null, cost: Double? = null) : List<DomainUsage> {
    return DateRangeGenerator.generateStartDateTimes(interval, dateRange).map {
        DomainUsage(startTime = it.toUsageDateFormat(), totalUnit = totalUnit, cost = cost, thing = thing)
    }
}

fun generateTemplateUsage(billingCycles: List<BillingCycle>, dateRange: DateRange, thing: DomainThing, totalUnit: Double? = null, cost: Double? = null) : List<DomainUsage> {
    return billingCycles
            .filter {
                // Both bounds are strict, so a cycle starting exactly at the range start or end is
                // excluded. An unparseable cycle start throws.
                it.start.toDateTime().isBefore(dateRange.end) && it.start.toDateTime().isAfter(dateRange.start)
            }
            .map {
                DomainUsage(startTime = it.start, totalUnit = totalUnit, cost = cost, thing = thing)
            }
}

fun List<DomainUsage>.fillWithTemplateIfEmpty(interval: Interval, dateRange: DateRange, thing: DomainThing, totalUnit: Double? = null, cost: Double? = null) : List<DomainUsage> {
    // Any non-empty list is returned unchanged, even when it covers only part of the range.
    return if (isEmpty()) generateTemplateUsage(interval, DateRange(dateRange.start, dateRange.end), thing, totalUnit, cost) else this
}

/**
 * For per-minute usage, inserts template usage for the first hour of the day that is missing
 * and keeps only the first entry for each minute of the day.
 */
fun List<DomainUsage>.handleMissingDayLightSavingHour(periodRequest: BrainStemUsageRequest): List<DomainUsage> {
    // Every hour of the day is checked at index i * 60, so the list must hold at least 1381
    // entries (index 1380 for hour 23) and must not be empty, or indexing and first() throw. It
    // assumes one entry per minute starting at hour 0.
    val finalUsageFiltered = mutableListOf<DomainUsage>()
    for (i in 0..23) {
        // The first hour whose 60-entry block starts at a different hour is the one taken as
        // missing. For example, if index 120 holds 03:00, hour 2 is missing: entries 0..119 are
        // kept, 60 template minutes for hour 2 are inserted, then entries from 120 onward follow.
        if (this[i * 60].startTime.toDateTime().hourOfDay != i) {
            finalUsageFiltered.addAll(this.subList(0, (i * 60)))
            val missingHourUsage = generateTemplateUsage(
                IntervalConstants.minute,
                DateRange(periodRequest.startDate.toDateTime().minusDays(1).withTimeAtStartOfDay().plusHours(i), periodRequest.startDate.toDateTime().minusDays(1).withTimeAtStartOfDay().plusHours(i + 1)),
                this.first().thing
            )

            finalUsageFiltered.addAll(missingHourUsage)
            finalUsageFiltered.addAll(this.subList((i * 60), this.size))
            // Only the first gap is filled; later hours are not checked.
            break
        }
    }
    // Deduplicate by minute of day, keeping the first entry seen, so a template minute wins over a
    // later real entry with the same clock minute.
    val set = mutableSetOf<Int>()
    val finalUsage = mutableListOf<DomainUsage>()
    for (usage in finalUsageFiltered) {
        if (set.add(usage.startTime.toDateTime().minuteOfDay)) {
            finalUsage.add(usage)
        }
    }
    return finalUsage.toList()
}

fun Map<DomainThing, List<DomainUsage>>.fillWithTemplateIfEmpty(interval: Interval, dateRange: DateRange) : Map<DomainThing, List<DomainUsage>> {
    return mapValues {
        it.value.fillWithTemplateIfEmpty(interval, dateRange, it.key)
    }
}

fun Map<DomainThing, List<DomainUsage>>.fillFutureWithTemplate(billingCycles: List<BillingCycle>, dateRange: DateRange, predicate: (Map.Entry<DomainThing, List<DomainUsage>>) ->
Boolean = { true }) : Map<DomainThing, List<DomainUsage>> {
    return mapValues {
        // Entries failing the predicate keep their list as is. The default predicate fills every
        // entry.
        if (predicate(it)) {
            it.value.addAll(fillFutureTemplate(billingCycles, dateRange, it.key))
        } else {
            it.value
        }
    }
}

fun fillFutureTemplate(billingCycles: List<BillingCycle>, dateRange: DateRange, thing: DomainThing, totalUnit: Double? = null, cost: Double? = null) : List<DomainUsage> {
    return generateTemplateUsage(billingCycles, DateRange(dateRange.start, dateRange.end), thing, totalUnit, cost)
}

fun Map<DomainThing, List<DomainUsage>>.fillFutureWithTemplate(interval: Interval, dateRange: DateRange, predicate: (Map.Entry<DomainThing, List<DomainUsage>>) ->
    Boolean = { true }) : Map<DomainThing, List<DomainUsage>> {
    return mapValues {
        if (predicate(it)) {
            it.value.addAll(fillFutureTemplate(interval, dateRange, it.key))

        } else {
            it.value
        }
    }
}

fun fillFutureTemplate(interval: Interval, dateRange: DateRange, thing: DomainThing, totalUnit: Double? = null, cost: Double? = null) : List<DomainUsage> {
    return generateTemplateUsage(interval, DateRange(dateRange.start, dateRange.end), thing, totalUnit, cost)
}
