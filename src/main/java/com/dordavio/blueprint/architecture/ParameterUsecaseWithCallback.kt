/*
 * Contract for a use case that takes one argument and hands its R result to a callback.
 */
package com.dordavio.blueprint.architecture

abstract class ParameterUsecaseWithCallback<T, R> {
    abstract fun execute(arg: T, cb: (R) -> Unit)
}
