package com.dordavio.blueprint.extensions

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

/**
 * Provides a method to receive a callback when a coroutine `Job` is cancelled.
 *
 * @param context The context used to execute the callback.
 * @param handler The handler to receive the cancellation event.
 */
fun Job.invokeOnCancellation(
        context: CoroutineContext = Dispatchers.Default,
        handler: suspend (job: Job) -> Unit) {
    GlobalScope.launch(context) {
        // join() suspends until the job is final, whether it completed normally, failed or was
        // cancelled. It returns normally even when this job was cancelled.
        join()
        // isCancelled is also true for a job that failed with an exception.
        if (isCancelled) {
            handler(this@invokeOnCancellation)
        }
    }
}

/**
 * Provides a method to receive a callback when a coroutine `Job` completes.
 *
 * @param context The context used to execute the callback.
 * @param handler The handler to receive the completion event.
 */
fun Job.invokeOnCompletion(
        context: CoroutineContext = Dispatchers.Default,
        handler: suspend (job: Job) -> Unit) {
    GlobalScope.launch(context) {
        join()
        // After join() a job is always final, so this also holds for cancelled and failed jobs.
        if (isCompleted) {
            handler(this@invokeOnCompletion)
        }
    }
}
