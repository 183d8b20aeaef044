/*
 * Contract for a use case that takes one argument and returns its R result directly.
 */
package com.dordavio.blueprint.architecture

abstract class ParameterUsecaseWithReturn <T, R> {
    abstract fun execute(arg: T): R
}
