package com.dordavio.blueprint.rewrite

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.functions.Function
import org.reactivestreams.Publisher
import java.util.concurrent.TimeUnit

class SingleRetryWithDelay(private val maxRetries: Int, private val retryDelay: Long, private val timeUnit: TimeUnit) : Function<Flowable<out Throwable>, Publisher<*>> {
    /**
     * With maxRetries 3 there are two delayed retries, and the third error passes through. Each
     * subscription keeps its own count.
     */
    override fun apply(attempts: Flowable<out Throwable>): Publisher<*> {
        var attemptCount = 0
        return attempts.flatMap { e ->
                if (++attemptCount < maxRetries) {
                    Observable.timer(retryDelay, timeUnit).toFlowable(BackpressureStrategy.LATEST)
                } else {
                    // Out of retries: pass the error along.
                    Flowable.error(e)
                }
            }
    }
}
