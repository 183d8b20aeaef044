/*
 * Keeps a delegated property's value in a private FieldHolder that the getter and setter lambdas
 * use as receiver; its initialized flag lets oneshot mode refuse later writes.
 */
package com.dordavio.blueprint

import com.dordavio.blueprint.commons.logger.Log
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Property delegate backed by a [FieldHolder]; with [oneshot] set, the value can only be assigned once.
 */
@Suppress("UNCHECKED_CAST")
class LateInit<T> constructor(
  private var oneshot: Boolean = false,
  private val getter: FieldHolder<T>.() -> T = { field as T },
  private val setter: FieldHolder<T>.(T) -> Unit = { field = it }
) : ReadWriteProperty<Any?, T> {

  class FieldHolder<T> {
    var initialized: Boolean = false
    var field: T? = null
  }

  private val fieldHolder = FieldHolder<T>()

  override fun getValue(thisRef: Any?, property: KProperty<*>): T = fieldHolder.getter()

  override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
    // In oneshot mode any write after the first is logged and dropped, so the stored value stays.
    if (oneshot && fieldHolder.initialized) {
      Log.e(javaClass.simpleName, "Fused (oneshot) field cannot be reinitialized.")
    } else {
      fieldHolder.setter(value)
      // Set only after the setter returns, so a throwing setter leaves the field assignable.
      fieldHolder.initialized = true
    }
  }
}
