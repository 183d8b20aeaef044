/*
 * Contract for a keyed store of values, with single or bulk writes, lookups, snapshots of values
 * and keys, and removal.
 */
package com.dordavio.blueprint.rewrite.mvi.core.domain

interface Cache<K, V> {

    fun store(item: V, key: K)

    fun store(items: Collection<V>)

    fun contains(key: K): Boolean

    fun get(key: K): V?

    fun getAll(): Set<V>

    fun keys(): Set<K>

    fun remove(key: K)

    fun remove(keys: Collection<K>)

    fun clear()
}
