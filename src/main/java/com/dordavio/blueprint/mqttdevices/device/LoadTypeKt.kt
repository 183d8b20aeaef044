/*
 * Returns a copy of the list with one element moved to a new index.
 */
package com.dordavio.blueprint.mqttdevices.device

fun <T> List<T>.moveElement(fromIndex: Int, toIndex: Int): List<T> = toMutableList().apply {
    this.add(toIndex, this.removeAt(fromIndex))
}.toList()
