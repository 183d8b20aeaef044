/*
 * Contract for an argument-free use case that pushes R values into the callback given to execute.
 */
package com.dordavio.blueprint.architecture

abstract class UsecaseWithEmitter<R> {
    abstract fun execute(cb: (R) -> Unit)
}
