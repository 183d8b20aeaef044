/*
 * Models one billing period as start and end timestamps kept as backend-format strings, which are
 * reparsed in the current time zone and snapped to start and end of day on every read. Formatted
 * ranges, day counts and comparisons all build on the startDate and endDate getters. Stepping with
 * + and - walks the sorted cycle list that JodaCycle returns for this cycle's type, falling back
 * to month arithmetic when the cycle or the target index isn't found.
 */
package com.dordavio.blueprint.cycles

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import com.dordavio.blueprint.commons.utils.ArrayUtil
import com.dordavio.blueprint.commons.utils.DateUtil
import com.dordavio.blueprint.mqttdevices.device.metadata.Type
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.Days
import org.joda.time.YearMonth
import kotlin.math.max

class BillingCycle {

    /**
     * Null for cycles built by the constructors below; hasId reports whether a value was set, such
     * as by Gson.
     */
    @SerializedName("cycleDateId")
    val cycleId: Int?

    @SerializedName("start")
    private val startDateString: String

    @SerializedName("end")
    private val endDateString: String

    var type: Type = Type.ELECTRIC_METER_AMI

    /**
     * Both ends are converted to the current zone before snapping, so the stored strings hold
     * local day boundaries rather than the caller's zone.
     */
    constructor(dateOfStart: DateTime, dateOfEnd: DateTime) {
        cycleId = null
        startDateString = startOfDay(dateOfStart.withZone(DateUtil.getCurrentTimeZone())).toString(DateUtil.BACKEND_FORMAT)
        endDateString = endOfDay(dateOfEnd.withZone(DateUtil.getCurrentTimeZone())).toString(DateUtil.BACKEND_FORMAT)
    }

    /**
     * Covers the whole calendar month containing date; the primary constructor then widens it to
     * 00:00 on day 1 and 23:59:59.999 on the last day.
     */
    constructor(date: DateTime) : this(date.monthStart(), date.monthEnd())

    val startDate: DateTime
        get() {
            val date = DateTime(startDateString, DateUtil.getCurrentTimeZone())
            return startOfDay(DateTime(date.millis, DateUtil.getCurrentTimeZone()))
        }

    val endDate: DateTime
        get() {
            val date = DateTime(endDateString, DateUtil.getCurrentTimeZone())
            return endOfDay(DateTime(date.millis, DateUtil.getCurrentTimeZone()))
        }

    val rangeWithYear: String
        get() {
            val startMonth = YearMonth(startDate).toString("MMM")
            val startDay = startDate.dayOfMonth
            val endMonth = YearMonth(endDate).toString("MMM")
            val endDay = endDate.dayOfMonth
            val endYear = endDate.year
            return "$startMonth $startDay - $endMonth $endDay, $endYear"
        }

    val range: String
        get() {
            val startMonth = YearMonth(startDate).toString("MMM")
            val startDay = startDate.dayOfMonth
            val endMonth = YearMonth(endDate).toString("MMM")
            val endDay = endDate.dayOfMonth
            return "$startMonth $startDay - $endMonth $endDay"
        }

    val rangeWithSuffix: String get() = YearMonth(startDate).toString("MMM") + " " + startDate.dayOfMonth + "${DateUtil.getLastDigitSufix(startDate.dayOfMonth)} - " + YearMonth(endDate).toString("MMM") + " " + endDate.dayOfMonth + "${DateUtil.getLastDigitSufix(endDate.dayOfMonth)}"
    val rangeWithSuffixAndYear: String get() = YearMonth(startDate).toString("MMM") + " " + startDate.dayOfMonth + "${DateUtil.getLastDigitSufix(startDate.dayOfMonth)} - " + YearMonth(endDate).toString("MMM") + " " + endDate.dayOfMonth + "${DateUtil.getLastDigitSufix(endDate.dayOfMonth)}, ${endDate.year}"
    /**
     * Counts whole days up to the midnight after endDate, so Jan 1 00:00 to Jan 31 23:59:59.999
     * gives daysBetween(Jan 1, Feb 1) = 31.
     */
    val daysInCycle: Int get() = Days.daysBetween(startDate, endDate.plusDays(1).withTimeAtStartOfDay()).days

    val isCurrent: Boolean
        get() {
            val current = DateUtil.getCurrentTime()
            return isSameAs(current)
        }

    private fun toUTC(date: DateTime): DateTime = date.toDateTime(DateTimeZone.UTC)

    private fun startOfDay(date: DateTime): DateTime = date.withTimeAtStartOfDay()

    private fun endOfDay(date: DateTime): DateTime = date.withTime(23, 59, 59, 999)

    fun hasId(): Boolean = cycleId != null

    /**
     * Negative spans for dates before startDate are clamped to 0; getDaysRemaining clamps dates
     * after endDate the same way.
     */
    fun getDaysInto(date: DateTime) = max(0, Days.daysBetween(startDate, date).days)

    fun getDaysInto(days: Int): DateTime = startDate.plusDays(days)

    fun getDaysRemaining(date: DateTime) = max(0, Days.daysBetween(date, endDate).days)

    fun getDateFor(position: Int): DateTime {
        val dates = DateUtil.getDateRange(startDate, endDate)
        // startDate is the fallback both when DateUtil returns no range and as the default handed
        // to ArrayUtil.opt.
        return if (dates != null) ArrayUtil.opt(dates, position, startDate) else startDate
    }

    /**
     * Start is inclusive and end exclusive, so an instant exactly equal to endDate (23:59:59.999)
     * doesn't match.
     */
    fun isSameAs(date: DateTime): Boolean = ((startDate.isBefore(date)) || (startDate == date)) && endDate.isAfter(date)

    /**
     * Tests the other cycle's midpoint: for a 31-day cycle, 31 / 2 = 15, so its start plus 15 days
     * must fall inside this one.
     */
    fun isSameAs(cycle: BillingCycle): Boolean = isSameAs(cycle.getDaysInto(cycle.daysInCycle / 2))

    fun isSameAs(epoch: Long): Boolean = isSameAs(DateUtil.toDateTime(epoch))

    fun isBefore(date: DateTime): Boolean = startDate.isBefore(date)

    fun isBefore(cycle: BillingCycle): Boolean = isBefore(cycle.startDate)

    fun isBefore(epoch: Long) = startDate.isBefore(epoch)

    fun isAfter(date: DateTime): Boolean = startDate.isAfter(date)

    fun isAfter(cycle: BillingCycle): Boolean = isAfter(cycle.startDate)

    fun isAfter(epoch: Long) = startDate.isAfter(epoch)

    /**
     * Adding 0 returns this same instance; otherwise the result is taken from JodaCycle's cycle
     * list, deduplicated by start date, ordered by cycleId and indexed from this cycle's position.
     */
    operator fun plus(add: Int): BillingCycle {
        if (add == 0) return this
        val cycles = JodaCycle.`as`(type).cyclesFor()
                .map { it.cycle }
                .flatMap { it.cycles }
                .distinctBy { it.startDate }
                .sortedBy { it.cycleId }
        val position = JodaCycle.`as`(type).positionOfBillingCycle(this@BillingCycle)
        if (position != -1) {
            val destination = position + add
            if (destination >= 0 && destination < cycles.size) {
                return cycles[destination]
            }
        }
        // Reached when the position is -1 or the destination falls outside the list; for example,
        // +2 from a cycle starting Mar 10 asks JodaCycle for the cycle at May 10.
        return JodaCycle.`as`(type).from(startDate.plusMonths(add))
    }

    operator fun minus(subtract: Int): BillingCycle {
        if (subtract == 0) return this
        val cycles = JodaCycle.`as`(type).cyclesFor()
                .map { it.cycle }
                .flatMap { it.cycles }
                .distinctBy { it.startDate }
                .sortedBy { it.cycleId }
        val position = JodaCycle.`as`(type).positionOfBillingCycle(this@BillingCycle)
        if (position != -1) {
            val destination = position - subtract
            if (destination >= 0 && destination < cycles.size) {
                return cycles[destination]
            }
        }
        // Same fallback as plus, but shifting the start back by subtract months.
        return JodaCycle.`as`(type).from(startDate.minusMonths(subtract))
    }

    /**
     * Writes the same keys that Gson reads through the SerializedName fields, plus the type name.
     */
    fun toJson(): JsonObject {
        return JsonObject().apply {
            addProperty("cycleDateId", cycleId)
            addProperty("end", endDateString)
            addProperty("start", startDateString)
            addProperty("type", type.getName())
        }
    }

    override fun toString(): String {
        return "BillingCycle:{cycleId=$cycleId, startDate=${startDate.toString()}, endDate=${endDate.toString()}}"
    }
}

private fun DateTime.monthStart(): DateTime = withDayOfMonth(1).withMonthOfYear(monthOfYear)

/**
 * Keeps the time of day; the constructor's endOfDay then sets it to 23:59:59.999.
 */
private fun DateTime.monthEnd(): DateTime = withDayOfMonth(dayOfMonth().maximumValue)
