/*
 * Contract for a use case that takes three arguments and returns its R result directly.
 */
package com.dordavio.blueprint.architecture

abstract class Parameter3UsecaseWithReturn <Q, S, T, R> {
    abstract fun execute(e1: Q, e2: S, e3: T): R
}
