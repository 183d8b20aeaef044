// Stand-in for ru.gildor.coroutines:kotlin-coroutines-retrofit (not served by the registry):
// Result and Call.awaitResult(), the members the app calls, over Retrofit's own enqueue.
package ru.gildor.coroutines.retrofit

import kotlinx.coroutines.suspendCancellableCoroutine
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response
import kotlin.coroutines.resume

/**
 * Outcome of a call: Ok with the body (null for an empty body), Error for a non-2xx response,
 * Exception for a failure with no response.
 */
sealed class Result<out T> {
    class Ok<out T>(val value: T, override val response: okhttp3.Response) : Result<T>(), ResponseResult

    class Error(override val exception: HttpException, override val response: okhttp3.Response) :
        Result<Nothing>(), ErrorResult, ResponseResult

    class Exception(override val exception: Throwable) : Result<Nothing>(), ErrorResult
}

interface ResponseResult {
    val response: okhttp3.Response
}

interface ErrorResult {
    val exception: Throwable
}

/**
 * Enqueues the call and suspends until it ends; cancelling the coroutine cancels the call.
 */
suspend fun <T> Call<T>.awaitResult(): Result<T> = suspendCancellableCoroutine { continuation ->
    enqueue(object : Callback<T> {
        override fun onResponse(call: Call<T>, response: Response<T>) {
            continuation.resume(
                if (response.isSuccessful) {
                    @Suppress("UNCHECKED_CAST")
                    Result.Ok(response.body() as T, response.raw())
                } else {
                    Result.Error(HttpException(response), response.raw())
                }
            )
        }

        override fun onFailure(call: Call<T>, t: Throwable) {
            if (!continuation.isCancelled) continuation.resume(Result.Exception(t))
        }
    })
    continuation.invokeOnCancellation {
        try {
            cancel()
        } catch (ignored: Throwable) {
        }
    }
}
