/*
 * Helpers that build, transform and unpack Outcome values. An Outcome is either a Success carrying
 * data or a Fail carrying an Error. Exceptions become Fail values through toErrorOutcome, which
 * attempt relies on. The collection and map helpers drop failures and pull out the successful
 * data.
 */
package com.dordavio.blueprint.rewrite.mvi.core

import io.reactivex.Observable
import io.reactivex.Single

// OUTCOME
fun <T> Error.toOutcome(): Outcome<T> = Outcome.Fail(this)

fun <T> Throwable.toErrorOutcome(): Outcome<T> {
    // An ErrorThrowable keeps its own message and wrapped cause, while any other throwable becomes
    // the cause itself.
    return if (this is ErrorThrowable)
        Outcome.Fail(this.toError())
    else
        Outcome.Fail(ErrorThrowable(this.message, this).toError())
}

fun <T, A> Outcome<out T>.map(mapFunction: (T) -> A): Outcome<A> {
    return when (this) {
        is Outcome.Success -> Outcome.Success(mapFunction(this.data))
        is Outcome.Fail -> Outcome.Fail(this.error)
    }
}

fun <T> Outcome<out T>.toObservable(): Observable<Outcome<T>> {
    // The unchecked cast turns covariant Outcome<out T> into the invariant element type the stream
    // needs.
    return Observable.just(this as Outcome<T>)
}

fun <T> Outcome<out T>.toSingle(): Single<Outcome<T>> {
    return Single.just(this as Outcome<T>)
}

fun <T> T.toOutcome(): Outcome<T> {
    return Outcome.Success(this)
}

fun <T> Collection<Outcome<T>>.filterOutFailures(): List<Outcome<T>> {
    return ArrayList<Outcome<T>>().apply {
        this@filterOutFailures.forEach { outcome ->
            when (outcome) {
                is Outcome.Success -> {
                    add(outcome)
                }
                else -> {}
            }
        }
    }
}

fun <T> Collection<Outcome<T>>.getSuccessData(): List<T> {
    return filterOutFailures().map { (it as Outcome.Success<T>).data }
}

fun <K, T> Map<K, Outcome<T>>.filterOutFailures(): Map<K, Outcome<T>> {
    // LinkedHashMap keeps the source map's iteration order.
    val outcomes = LinkedHashMap<K, Outcome<T>>()
    for (entry in entries) {
        val outcome = entry.value
        if (outcome is Outcome.Success) {
            outcomes[entry.key] = outcome
        }
    }
    return outcomes
}

fun <K, T> Map<K, Outcome<T>>.getSuccessData(): Map<K, T> {
    return filterOutFailures().mapValues { (it.value as Outcome.Success<T>).data }
}

fun <T> attempt(f: () -> T): Outcome<T> {
    return try {
        f().toOutcome()
    } catch (e: Exception) {
        e.toErrorOutcome()
    }
}

fun <T> attemptTransform(f: () -> T): Outcome<T> =
        when (val outcome = attempt(f)) {
            is Outcome.Success -> {
                outcome
            }
            is Outcome.Fail -> {
                // The message is replaced and the cause is kept, so a thrown IllegalStateException
                // yields Error("Transformation Error", that exception).
                Outcome.Fail(Error("Transformation Error", outcome.error.cause))
            }
        }
