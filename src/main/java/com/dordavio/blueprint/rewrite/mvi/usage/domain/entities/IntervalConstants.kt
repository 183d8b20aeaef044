/*
 * Provides shared Interval values, one for each granularity key taken from
 * GranularityTypeConstants. Callers can reuse these instead of building intervals by hand.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.domain.entities

object IntervalConstants {
    /**
     * Every entry leaves value at its default of one, so each describes a single unit of its
     * granularity.
     */
    val second = Interval(GranularityTypeConstants.SECOND.key)
    val minute = Interval(GranularityTypeConstants.MINUTE.key)
    val interval = Interval(GranularityTypeConstants.INTERVAL.key)
    val hour = Interval(GranularityTypeConstants.HOUR.key)
    val day = Interval(GranularityTypeConstants.DAY.key)
    val week = Interval(GranularityTypeConstants.WEEK.key)
    val month = Interval(GranularityTypeConstants.MONTH.key)
    /**
     * Named bill, but built from the BILLING_PERIOD key.
     */
    val bill = Interval(GranularityTypeConstants.BILLING_PERIOD.key)
    val year = Interval(GranularityTypeConstants.YEAR.key)
    val other = Interval(GranularityTypeConstants.OTHER.key)
}
