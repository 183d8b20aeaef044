@file:OptIn(kotlinx.coroutines.InternalCoroutinesApi::class)

package com.dordavio.blueprint.extensions

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

/**
 * Handle [Deferred] on completion, the receiver type is returned to allow for further modifications.
 *
 * @param context The [CoroutineContext] for the completion handler, default to [Dispatchers.Default].
 * @param completion The [DeferredResult] completion handler.
 * @return The receiver, a [Deferred] of type [Value].
 */
fun <Value> Deferred<Value>.onCompletion(context: CoroutineContext = Dispatchers.Default, completion: (DeferredResult<Value>) -> Unit): Deferred<Value> {
    // The waiting coroutine runs in GlobalScope, so it is not cancelled with the caller, and its
    // result is discarded.
    GlobalScope.async {

        // Resolves to the receiver's join: it suspends until the receiver finishes and does not
        // rethrow the receiver's failure.
        join()

        launch(context) {
            when {
                // isCancelled is also true when the receiver failed with an exception, not only
                // after cancel().
                isCancelled -> DeferredResult.Cancelled<Value>(getCancellationException())
                isCompleted.not() -> DeferredResult.Failure(getCancellationException())
                else -> DeferredResult.Success(getCompleted())
            }.let(completion)
        }
    }

    // Returned unchanged so handlers can be chained; each call starts its own waiting coroutine.
    return this
}

/**
 * Handle [Deferred] on success, the receiver type is returned to allow for further modifications.
 *
 * @param context The [CoroutineContext] for the completion handler, default to [Dispatchers.Default].
 * @param success The success handler, given the completed value.
 * @return The receiver, a [Deferred] of type [Value].
 */
fun <Value> Deferred<Value>.onSuccess(context: CoroutineContext = Dispatchers.Default, success: (Value) -> Unit): Deferred<Value> {
    GlobalScope.async {

        join()

        when {
            // A receiver that failed counts as cancelled, so this proceeds only after normal
            // completion, where getCompleted cannot throw.
            isCancelled || isCompleted.not() -> return@async
            else -> launch(context) {
                success(getCompleted())
            }
        }
    }

    return this
}

/**
 * Handle [Deferred] on failure, the receiver type is returned to allow for further modifications.
 *
 * @param context The [CoroutineContext] for the completion handler, default to [Dispatchers.Default].
 * @param failure The failure handler, given the cancellation exception.
 * @return The receiver, a [Deferred] of type [Value].
 */
fun <Value> Deferred<Value>.onFailure(context: CoroutineContext = Dispatchers.Default, failure: (Throwable) -> Unit): Deferred<Value> {
    GlobalScope.async {

        join()

        when {
            isCancelled.not() -> return@async
            else -> launch(context) {
                failure(getCancellationException())
            }
        }
    }

    return this
}

/**
 * Handle [Deferred] on cancellation, the receiver type is returned to allow for further modifications.
 *
 * @param context The [CoroutineContext] for the completion handler, default to [Dispatchers.Default].
 * @param cancelled The cancellation handler, given the cancellation exception.
 * @return The receiver, a [Deferred] of type [Value].
 */
fun <Value> Deferred<Value>.onCancel(context: CoroutineContext = Dispatchers.Default, cancelled: (Throwable) -> Unit): Deferred<Value> {
    GlobalScope.async {

        join()

        when {
            // Fires for failed receivers too, since a failure marks the job as cancelled.
            isCancelled.not() -> return@async
            else -> launch(context) {
                cancelled(getCancellationException())
            }
        }
    }

    return this
}
