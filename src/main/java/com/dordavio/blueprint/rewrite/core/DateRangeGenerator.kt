/*
 * Splits a date range into consecutive buckets of one interval each. generate aligns the first
 * bucket to the interval containing the range's start, then steps forward with next until a bucket
 * begins after the range's end. generateStartDateTimes keeps only the bucket starts.
 */
package com.dordavio.blueprint.rewrite.core

import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.Interval
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.IntervalConstants
import java.security.InvalidParameterException

object DateRangeGenerator {
  fun generate(interval: Interval, dateRange: DateRange): List<DateRange> {
    val dateRanges: MutableList<DateRange> = mutableListOf()

    // Only minute, day, week and month are accepted, so hour or any other interval throws
    // InvalidParameterException. A start of 10:37 with day gives a first bucket running from 00:00
    // to the end of that day.
    var range = when (interval) {
      IntervalConstants.minute -> dateRange.copy(
        start = dateRange.start.startOfMinute(),
        end = dateRange.start.endOfMinute()
      )
      IntervalConstants.day -> dateRange.copy(
        start = dateRange.start.withTimeAtStartOfDay(),
        end = dateRange.start.endOfDay()
      )
      IntervalConstants.week -> dateRange.copy(start = dateRange.start.startOfWeek(), end = dateRange.start.endOfWeek())
      IntervalConstants.month -> dateRange.copy(
        start = dateRange.start.startOfMonth(),
        end = dateRange.start.endOfMonth()
      )
      else -> throw InvalidParameterException()
    }

    // The last bucket kept is the one starting on or before end, so it may run past end. A range
    // shorter than one interval still yields one bucket.
    while (range.start.isBeforeOrEqualTo(dateRange.end)) {
      dateRanges.add(range)
      range = range.next(interval)
    }
    return dateRanges
  }

  fun generateStartDateTimes(interval: Interval, dateRange: DateRange) = generate(interval, dateRange)
    .map { it.start }
    .let {
      // A day has 1440 minutes. Beyond that count, starts are deduplicated by minuteOfDay(),
      // keeping the first start for each value.
      if (it.size > 1440) {
        //Remove duplicate minute readings
        it.distinctBy { it.minuteOfDay() }
      } else {
        it
      }
    }
}
