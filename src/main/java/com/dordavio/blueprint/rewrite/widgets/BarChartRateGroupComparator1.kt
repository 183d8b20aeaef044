/*
 * Orders Bars by ascending rateGroupId; an element that is not a Bar throws ClassCastException.
 */
package com.dordavio.blueprint.rewrite.widgets

import kotlin.comparisons.compareValues

class BarChartRateGroupComparator1<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int = compareValues((o1 as Bar).rateGroupId, (o2 as Bar).rateGroupId)
}
