package com.dordavio.blueprint.util

import androidx.collection.ArrayMap

/**
 * Returns the keys and values of an ArrayMap as lists, optionally sorted by key.
 */

fun <K : Comparable<K>, V> ArrayMap<K, V>.keys(sort: Boolean = false): List<K> {
    // Sorting copies entries into a map ordered by natural key order; unsorted keeps ArrayMap
    // order.
    return (if (sort) this.toSortedMap() else this).keys.toList()
}

fun <K : Comparable<K>, V> ArrayMap<K, V>.values(sort: Boolean = false): List<V> {
    return (if (sort) this.toSortedMap() else this).values.toList()
}
