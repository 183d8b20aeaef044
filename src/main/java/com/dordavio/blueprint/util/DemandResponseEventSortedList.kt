/*
 * Holds demand response events in a linked list that is sorted by StartTimeComparator each time an
 * iterator is asked for. The other overrides only forward to LinkedList, so index lookups made
 * before any iteration follow insertion order.
 */
package com.dordavio.blueprint.util

import com.dordavio.blueprint.domain.customer.demandresponse.DemandResponseEvent
import com.dordavio.blueprint.domain.customer.demandresponse.StartTimeComparator
import java.util.Collections
import java.util.LinkedList

class DemandResponseEventSortedList : LinkedList<DemandResponseEvent> {
    constructor() : super()
    constructor(collection: Collection<DemandResponseEvent>) : this() { addAll(collection) }

    override val size: Int
        get() = super.size

    override fun contains(element: DemandResponseEvent): Boolean = super.contains(element)

    override fun indexOf(element: DemandResponseEvent): Int = super.indexOf(element)

    override fun lastIndexOf(element: DemandResponseEvent): Int = super.lastIndexOf(element)

    override fun remove(element: DemandResponseEvent): Boolean = super.remove(element)

    override fun removeAt(index: Int): DemandResponseEvent = super.removeAt(index)

    override fun iterator(): MutableIterator<DemandResponseEvent> {
        // The sort is in place, so any for loop also changes the list's stored order, not just the
        // order it is visited in.
        Collections.sort(this, StartTimeComparator())
        return super.iterator()
    }
}
