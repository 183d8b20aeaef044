/*
 * Contract for an argument-free use case that delivers R through a callback instead of returning
 * it.
 */
package com.dordavio.blueprint.architecture

abstract class UsecaseWithCallback<R> {
    abstract fun execute(cb: (R) -> Unit)
}
