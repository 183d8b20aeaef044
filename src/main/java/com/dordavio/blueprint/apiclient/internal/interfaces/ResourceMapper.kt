/*
 * Wraps an Int-to-value function so resource ids are looked up with bracket indexing.
 */
package com.dordavio.blueprint.apiclient.internal.interfaces

class ResourceMapper<T>(private val mapRes: (Int) -> T) {

    operator fun get(resId: Int): T {
        return mapRes(resId)
    }

}
