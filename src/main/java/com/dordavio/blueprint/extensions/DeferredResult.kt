/*
 * Wraps an outcome as a success value, a failure exception or a cancellation exception.
 */
package com.dordavio.blueprint.extensions

/**
 * Sealed, so a when over its subclasses can be exhaustive without an else branch.
 */
sealed class DeferredResult<out Value> {
    class Success<out Value>(val value: Value) : DeferredResult<Value>()
    class Failure<out Value>(val exception: Throwable) : DeferredResult<Value>()
    class Cancelled<out Value>(val exception: Throwable) : DeferredResult<Value>()
}
