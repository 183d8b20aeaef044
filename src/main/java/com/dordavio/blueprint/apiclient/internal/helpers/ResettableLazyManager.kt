/*
 * Tracks initialised delegates and resets them together. Both methods lock the same list, and
 * reset clears it after resetting every entry.
 */
package com.dordavio.blueprint.apiclient.internal.helpers

import java.util.LinkedList

class ResettableLazyManager {
    private val managedDelegates = LinkedList<Resettable>()

    internal fun register(managed: Resettable) {
        synchronized(managedDelegates) {
            managedDelegates.add(managed)
        }
    }

    fun reset() {
        synchronized(managedDelegates) {
            managedDelegates.forEach { it.reset() }
            managedDelegates.clear()
        }
    }
}
