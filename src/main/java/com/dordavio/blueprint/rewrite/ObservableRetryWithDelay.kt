package com.dordavio.blueprint.rewrite

import io.reactivex.Observable
import io.reactivex.functions.Function
import java.util.concurrent.TimeUnit

// Retries after retryDelay (in timeUnit) until maxRetries attempts have failed, then passes the error on
class ObservableRetryWithDelay(private val maxRetries: Int, private val retryDelay: Long, private val timeUnit: TimeUnit) : Function<Observable<out Throwable>, Observable<*>> {

    override fun apply(attempts: Observable<out Throwable>): Observable<*> {
        // Each subscription applies this function and keeps its own count.
        var retryCount = 0

        return attempts.flatMap {
            // With maxRetries 3, two failures are retried and the third is passed on.
            if (++retryCount < maxRetries) {
                Observable.timer(retryDelay, timeUnit)
            } else Observable.error<Any>(it!!)
        }
    }
}
