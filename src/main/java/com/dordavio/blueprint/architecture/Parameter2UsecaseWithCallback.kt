/*
 * Contract for a use case that takes two arguments and hands its R result to a callback.
 */
package com.dordavio.blueprint.architecture

abstract class Parameter2UsecaseWithCallback<S, T, R> {
    abstract fun execute(e1:S, e2:T, cb: (R) -> Unit)
}
