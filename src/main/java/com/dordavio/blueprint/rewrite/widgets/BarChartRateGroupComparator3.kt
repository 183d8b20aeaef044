/*
 * Ascending rateGroupId order for Bar elements; other element types fail the cast.
 */
package com.dordavio.blueprint.rewrite.widgets

import kotlin.comparisons.compareValues

class BarChartRateGroupComparator3<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int = compareValues((o1 as Bar).rateGroupId, (o2 as Bar).rateGroupId)
}
