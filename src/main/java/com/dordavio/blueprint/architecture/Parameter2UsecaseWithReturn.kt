/*
 * Contract for a use case that takes two arguments and returns its R result directly.
 */
package com.dordavio.blueprint.architecture

abstract class Parameter2UsecaseWithReturn <S, T, R> {
    abstract fun execute(e1:S, e2:T): R
}
