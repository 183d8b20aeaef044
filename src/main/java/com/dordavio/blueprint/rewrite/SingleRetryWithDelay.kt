package com.dordavio.blueprint.rewrite

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.functions.Function
import org.reactivestreams.Publisher
import java.util.concurrent.TimeUnit

class SingleRetryWithDelay(private val maxRetries: Int, private val retryDelay: Long, private val timeUnit: TimeUnit) : Function<Flowable<out Throwable>, Publisher<*>> {
    /**
     * Kept per instance and never reset, so every subscription sharing this instance adds to one
     * count.
     */
    private var retryCount: Int = 0

    /**
     * With maxRetries 3 there are two delayed retries, and the third error passes through.
     */
    override fun apply(attempts: Flowable<out Throwable>): Publisher<*> =
            attempts.flatMap { e ->
                if (++retryCount < maxRetries) {
                    Observable.timer(retryDelay, timeUnit).toFlowable(BackpressureStrategy.LATEST)
                } else {
                    // Out of retries: pass the error along.
                    Flowable.error(e)
                }
            }
}
