/*
 * Contract for a use case that takes three arguments and hands its R result to a callback.
 */
package com.dordavio.blueprint.architecture

abstract class Parameter3UsecaseWithCallback <Q, S, T, R> {
    abstract fun execute(e1: Q, e2: S, e3: T, cb: (R) -> Unit)
}
