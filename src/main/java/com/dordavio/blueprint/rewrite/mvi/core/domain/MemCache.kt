/*
 * Keeps values in a concurrent map. Single stores take an explicit key, bulk stores derive each
 * key with the optional keyForItem function, and every read, removal and clear goes to the same
 * map.
 */
package com.dordavio.blueprint.rewrite.mvi.core.domain

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentMap

/**
 * In-memory cache backed by a [ConcurrentMap].
 *
 * `keyForItem` derives the key of an item; it is required for storing a collection of items,
 * for example `{ it.id }`.
 */
class MemCache<K, V>(
    private val cache: ConcurrentMap<K, V> = ConcurrentHashMap<K, V>(),
    private val keyForItem: ((V) -> K)? = null
) : Cache<K, V> {

    override fun store(item: V, key: K) {
        cache[key] = item
    }

    override fun store(items: Collection<V>) {
        // With no key function, this fails before any item is written.
        val keyForItemNotNull = keyForItem ?: throw KEY_FOR_ITEM_FUNCTION_IS_NULL

        for (item: V in items) {
            // Items that share a derived key overwrite each other in order: storing A and then B,
            // both with id 1, leaves only B.
            val key = keyForItemNotNull(item)
            cache[key] = item
        }
    }

    override fun contains(key: K): Boolean {
        return cache.containsKey(key)
    }

    override fun get(key: K): V? {
        return cache[key]
    }

    override fun getAll(): Set<V> {
        // Copies the values, so equal values stored under different keys collapse into one entry.
        return cache.values.filterNotNull().toSet()
    }

    override fun keys(): Set<K> {
        return cache.keys
    }

    override fun remove(key: K) {
        cache.remove(key)
    }

    override fun remove(keys: Collection<K>) {
        keys.forEach {
            remove(it)
        }
    }

    override fun clear() {
        cache.clear()
    }

    companion object {
        private val KEY_FOR_ITEM_FUNCTION_IS_NULL: Exception = Exception(
            "To store a collection of items keyForItem must not == null"
        )
    }
}
