package com.dordavio.blueprint.util

import kotlin.reflect.KProperty

/**
 * When placed on a property result in a read/write property that will hold an underlying private map of objects to
 * [T] values.
 *
 * This property is a weak hash map, and items are removed when the entry is removed from the map, usually by the
 * garbage collector.
 */
class FieldProperty<R, T : Any>(val initializer: R.() -> T = { throw IllegalStateException("Not initialized.") }) {
    private val map = WeakIdentityHashMap<R, T>()

    // A read with no prior set runs the initializer and stores its result; the default initializer
    // throws IllegalStateException.
    operator fun getValue(thisRef: R, property: KProperty<*>) = map[thisRef] ?: setValue(thisRef, property, initializer(thisRef))
    operator fun setValue(thisRef: R, property: KProperty<*>, value: T): T {
        map.put(thisRef, value)
        return value
    }
}
