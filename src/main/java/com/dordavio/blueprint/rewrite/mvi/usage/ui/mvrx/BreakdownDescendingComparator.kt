/*
 * Orders map entries by their DomainUsage value's totalUnit, largest first, by comparing o2 before
 * o1; items that are not map entries fail the cast.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.ui.mvrx

import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainUsage

class BreakdownDescendingComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int =
        compareValues(
            (o2 as Map.Entry<*, DomainUsage>).value.totalUnit,
            (o1 as Map.Entry<*, DomainUsage>).value.totalUnit
        )
}
