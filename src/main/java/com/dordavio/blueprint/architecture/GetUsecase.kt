/*
 * Contract for an argument-free use case that returns T; declaring T as out makes it covariant.
 */
package com.dordavio.blueprint.architecture

abstract class GetUsecase<out T> {
    abstract fun execute(): T
}
