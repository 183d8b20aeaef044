/*
 * Contract for a use case that takes four arguments and hands its R result to a callback.
 */
package com.dordavio.blueprint.architecture

abstract class Parameter4UsecaseWithCallback <P, Q, S, T, R> {
    abstract fun execute(e1: P, e2: Q, e3: S, e4: T, cb: (R) -> Unit)
}
