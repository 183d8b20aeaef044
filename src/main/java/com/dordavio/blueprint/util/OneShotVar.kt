package com.dordavio.blueprint.util

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A one shot var takes the first assigned value and consumes it ignoring the following values.
 */
class OneShotVar<T>: ReadWriteProperty<Any?, T> {
    private var initialized = false
    private var value: T? = null

    /**
     * Before any assignment this returns null, even for non-null T.
     */
    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Any?, property: KProperty<*>): T {
        return value as T
    }

    /**
     * Only the first assignment is kept; later ones are ignored.
     */
    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        if (!initialized) {
            this.value = value
        }
        initialized = true
    }
}
