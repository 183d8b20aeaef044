/*
 * Retries a Retrofit call by enqueueing a clone of it with this same callback, after a network
 * failure or a non-2xx response, for up to totalRetries extra attempts. When the attempts run out,
 * the last outcome goes to onFinalFailure or onFinalResponse. A successful response goes straight
 * to onFinalResponse. Both failure paths share retryCount, and nothing resets it, so one instance
 * counts attempts across the whole chain of clones.
 */
package com.dordavio.blueprint.apiclient.interfaces

import com.dordavio.blueprint.commons.log
import com.dordavio.blueprint.commons.logger.Log
import com.dordavio.blueprint.commons.logger.Logger
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

abstract class RetryCallback<T>(val totalRetries: Int = DEFAULT_RETRIES) : Callback<T> {
    private var retryCount = 0

    override fun onFailure(call: Call<T>, t: Throwable) {
        log(logTag, t.localizedMessage, Logger.Filter.RETROFIT, Log.ERROR)

        // The post-increment compares the old count: with totalRetries 3, counts 0, 1 and 2 retry,
        // and the fourth failure becomes final.
        if (retryCount++ < totalRetries) {
            log(logTag, "Retrying API call - ($retryCount / $totalRetries)", Logger.Filter.RETROFIT, Log.ERROR)
            retry(call)
        } else {
            onFinalFailure(call, t)
        }
    }

    /**
     * An unsuccessful response also advances retryCount; once totalRetries is used up it is passed
     * to onFinalResponse.
     */
    override fun onResponse(call: Call<T>, response: Response<T>) {
        if (response.isSuccessful) {
            onFinalResponse(call, response)
        } else if (retryCount++ < totalRetries) {
            log(logTag, "Retrying API call - ($retryCount / $totalRetries)", Logger.Filter.RETROFIT, Log.DEBUG)
            retry(call)
        } else {
            onFinalResponse(call, response)
        }
    }

    private fun retry(call: Call<T>) {
        // A Retrofit Call can run only once, so each retry needs a fresh clone.
        call.clone().enqueue(this)
    }

    abstract fun onFinalFailure(call: Call<T>, t: Throwable)

    abstract fun onFinalResponse(call: Call<T>, response: Response<T>)

    companion object {
        const val DEFAULT_RETRIES = 3
        val logTag = RetryCallback::class.java.simpleName
    }
}
