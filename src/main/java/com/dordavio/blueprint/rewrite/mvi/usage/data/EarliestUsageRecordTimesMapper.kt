/*
 * Converts a four-element array of date-times into a map keyed by the day, week, month and bill
 * intervals, matching each entry by its array position.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.data

import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.Interval
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.IntervalConstants

import io.reactivex.functions.Function

import org.joda.time.DateTime

internal object EarliestUsageRecordTimesMapper : Function<Array<Any>, Map<Interval, @JvmSuppressWildcards DateTime>> {
    override fun apply(dateTimesArray: Array<Any>): @JvmSuppressWildcards Map<Interval, DateTime> {
        // Index 0 is day, 1 is week, 2 is month and 3 is bill. Fewer than four elements throws an
        // index error, and a non-DateTime element throws ClassCastException.
        return mapOf(
            IntervalConstants.day to dateTimesArray[0] as DateTime,
            IntervalConstants.week to dateTimesArray[1] as DateTime,
            IntervalConstants.month to dateTimesArray[2] as DateTime,
            IntervalConstants.bill to dateTimesArray[3] as DateTime
        )
    }
}
