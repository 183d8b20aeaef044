/*
 * Extension operators on RxJava Observable and Single. They cover retrying with a fixed delay or
 * an exponential delay through retryWhen, debouncing only items that match a predicate, and
 * logging errors to the Android log without handling them.
 */
package com.dordavio.blueprint.rewrite

import android.util.Log
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeUnit.SECONDS
import kotlin.math.pow

fun <T> Observable<T>.retryWithDelay(maxRetries: Int, retryDelay: Long, timeUnit: TimeUnit): Observable<T> =
        retryWhen(ObservableRetryWithDelay(maxRetries, retryDelay, timeUnit))

fun <T> Single<T>.retryWithDelay(maxRetries: Int, retryDelay: Long, timeUnit: TimeUnit): Single<T> =
        retryWhen(SingleRetryWithDelay(maxRetries, retryDelay, timeUnit))

/**
 * Retries numRetries - 1 times, waiting base^i seconds before retry i: with base 2 that is 1 s, 2
 * s, 4 s. Once the range is used up, the last error is passed on.
 */
fun <T> Observable<T>.retryWithExponentialDelay(base: Double = 2.0, numRetries: Int): Observable<T> =

        retryWhen { attempts ->
            attempts.zipWith(0 until numRetries, BiFunction<Throwable, Int, Int> { e, i -> if (i < numRetries - 1) i else throw e })
                    .flatMap { retryNumber -> Observable.timer(base.pow(retryNumber).toLong(), SECONDS) }
        }


/**
 * The Single version zips errors with the index range the same way, but builds Flowable timers,
 * because Single.retryWhen works on a Flowable of errors.
 */
fun <T> Single<T>.retryWithExponentialDelay(base: Double = 2.0, numRetries: Int): Single<T> =
        retryWhen { attempts ->
            attempts.zipWith(0 until numRetries, BiFunction<Throwable, Int, Int> { e, i -> if (i < numRetries - 1) i else throw e })
                    .flatMap { retryNumber -> Flowable.timer(base.pow(retryNumber).toLong(), SECONDS) }
        }

/**
 * An item that fails the predicate gets an empty selector, so it is emitted at once. An item that
 * matches waits for the delay and is dropped if another item arrives first.
 */
fun <T> Observable<T>.debounceIf(predicate: (T) -> Boolean, delay: Long, unit: TimeUnit): Observable<T> =
        debounce({ event ->
            if (predicate(event))
                Observable.timer(delay, unit)
            else
                Observable.empty<Long>()
        })

/**
 * Logs the error's toString under the tag, and the error still propagates.
 */
fun <T> Single<T>.logOnError(tag: String): Single<T> =
        doOnError { e -> Log.e(tag, e.toString()) }

fun <T> Observable<T>.logOnError(tag: String): Observable<T> =
        doOnError { e -> Log.e(tag, e.toString()) }
