/*
 * Contract for a use case that takes four arguments and returns its R result directly.
 */
package com.dordavio.blueprint.architecture

abstract class Parameter4UsecaseWithReturn <P, Q, S, T, R> {
    abstract fun execute(e1: P, e2: Q, e3: S, e4: T): R
}
