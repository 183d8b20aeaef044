/*
 * Picks a drawable for a thing-type string by case-sensitive substring checks, tried in order,
 * falling back to the generic icon.
 */
package com.dordavio.blueprint.rewrite.mvi.util

import com.dordavio.blueprint.R

fun String.thingTypeToDrawableResId(): Int {
  return when {
    contains("hvac disagg") -> R.drawable.ic_devices_stat
    contains("fridge") -> R.drawable.ic_devices_fridge_btm
    contains("always on") -> R.drawable.ic_device_always_on
    else -> R.drawable.ic_devices_other
  }

}
