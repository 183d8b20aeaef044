/*
 * Holds values against keys without keeping those keys alive. Every public call first drains the
 * reference queue and removes entries whose keys have been collected. Lookups wrap the key in a
 * reference that has no queue, and it matches a stored entry through the identity hash plus a
 * same-object check.
 */
package com.dordavio.blueprint.util

import java.lang.ref.ReferenceQueue
import java.lang.ref.WeakReference

/**
 * A map whose keys are compared by identity and held weakly: an entry goes once its key is collected.
 */
class WeakIdentityHashMap<K, V> {
    private val queue = ReferenceQueue<K>()
    private val map = HashMap<IdentityWeakReference<K>, V>()

    operator fun get(key: K): V? {
        expunge()
        return map[IdentityWeakReference(key, null)]
    }

    fun put(key: K, value: V): V? {
        expunge()
        return map.put(IdentityWeakReference(key, queue), value)
    }

    fun remove(key: K): V? {
        expunge()
        return map.remove(IdentityWeakReference(key, null))
    }

    private fun expunge() {
        while (true) {
            val ref = queue.poll() ?: return
            @Suppress("UNCHECKED_CAST")
            map.remove(ref as IdentityWeakReference<K>)
        }
    }

    private class IdentityWeakReference<K>(key: K, queue: ReferenceQueue<K>?) : WeakReference<K>(key, queue) {
        private val hash = System.identityHashCode(key)

        override fun hashCode() = hash

        override fun equals(other: Any?): Boolean =
                this === other || (other is IdentityWeakReference<*> && get() != null && get() === other.get())
    }
}
