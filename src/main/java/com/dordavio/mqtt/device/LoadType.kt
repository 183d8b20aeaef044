package com.dordavio.mqtt.device

// move the element at fromIndex to toIndex, returning a new list
fun <T> List<T>.moveElement(fromIndex: Int, toIndex: Int): List<T>
{
  val mu = this.toMutableList()
  val item = mu.removeAt(fromIndex)
  // toIndex counts after the removal: moving 0 to 2 in [a,b,c] gives [b,c,a].
  mu.add(toIndex, item)

  return mu.toList()
}
