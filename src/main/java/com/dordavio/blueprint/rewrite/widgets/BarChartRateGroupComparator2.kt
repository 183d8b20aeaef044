/*
 * Compares two Bars by rateGroupId in ascending order; casting anything other than a Bar throws.
 */
package com.dordavio.blueprint.rewrite.widgets

import kotlin.comparisons.compareValues

class BarChartRateGroupComparator2<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int = compareValues((o1 as Bar).rateGroupId, (o2 as Bar).rateGroupId)
}
