/*
 * Property delegate that keeps a non-null value in a lateinit field. getValue and setValue forward
 * to the open get and set so subclasses can override them, and a read before any set throws.
 */
package com.dordavio.blueprint.appstate

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

open class LateInit<T : Any> : ReadWriteProperty<Any?, T> {

     private lateinit var field: T

     override fun getValue(thisRef: Any?, property: KProperty<*>): T {
          return get()
     }

     override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
          set(value)
     }

     open fun get(): T {
          return this.field
     }

     open fun set(value: T) {
          this.field = value
     }

}
