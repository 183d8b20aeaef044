/*
 * Contract for a use case that consumes one argument of type T and returns nothing.
 */
package com.dordavio.blueprint.architecture

abstract class SetUsecase<T>{
    abstract fun execute(arg: T)
}
