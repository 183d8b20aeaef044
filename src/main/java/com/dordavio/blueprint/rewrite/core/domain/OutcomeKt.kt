/*
 * Chains Outcome, unwraps it with fallbacks, narrows lists and maps to their successes, and wraps
 * thrown exceptions. The collection helpers silently drop every Error.
 */
@file:JvmName("OutcomeKt")

package com.dordavio.blueprint.rewrite.core.domain

import io.reactivex.Maybe

/**
 * Calls mapFunction only on Success; an Error is rebuilt under the new success type B.
 */
fun <E : Any, A : Any, B : Any> Outcome<E, A>.flatMap(
    mapFunction: (A) -> Outcome<E, B>
): Outcome<E, B> = when (this) {
    is Outcome.Success -> mapFunction(data)
    is Outcome.Error -> Outcome.Error(error)
}

/**
 * A Success becomes an empty Maybe, so only the error is ever emitted.
 */
fun <E : Any, A : Any> Outcome<E, A>.toMaybeError(): Maybe<E> = when (this) {
    is Outcome.Success -> Maybe.empty()
    is Outcome.Error -> Maybe.just(error)
}

/**
 * An Error is not empty; only a Success holding zero elements is.
 */
fun <E : Any, A : Collection<*>> Outcome<E, A>.isEmpty(): Boolean = this is Outcome.Success && data.isEmpty()

fun <E : Any, A : Any> Collection<Outcome<E, A>>.filterOutFailures(): List<Outcome<E, A>> = filter { it is Outcome.Success }

/**
 * The cast cannot fail because filterOutFailures keeps only Success entries.
 */
fun <E : Any, A : Any> Collection<Outcome<E, A>>.getSuccessData(): List<A> =
    filterOutFailures().map { (it as Outcome.Success<E, A>).data }

fun <K : Any, E : Any, A : Any> Map<K, Outcome<E, A>>.filterOutFailures(): Map<K, Outcome<E, A>> =
    filter { it.value.isSuccess() }

fun <K : Any, E : Any, A : Any> Map<K, Outcome<E, A>>.getSuccessData(): Map<K, A> =
    filterOutFailures().mapValues { (it.value as Outcome.Success<E, A>).data }

fun <E : Any, A : Any> Outcome<E, A>.successOrNull() = when (this) {
    is Outcome.Success -> data
    is Outcome.Error -> null
}

fun <E : Any, A : Any> Outcome<E, A>.successOrElse(default: A) = when (this) {
    is Outcome.Success -> data
    is Outcome.Error -> default
}

fun <E : Any, A : Any> Outcome<E, A>.errorOrElse(default: E) = when (this) {
    is Outcome.Error -> error
    is Outcome.Success -> default
}

/**
 * Catches Exception, not Throwable, so Errors such as OutOfMemoryError still propagate.
 */
fun <A : Any> attempt(f: () -> A): Outcome<Throwable, A> {
    return try {
        Outcome.Success(f())
    } catch (e: Exception) {
        Outcome.Error(e)
    }
}

/**
 * Every caught exception becomes a ParsingError, whatever its actual cause.
 */
fun <A : Any> attemptTransform(f: () -> A): Outcome<RemoteError, A> {
    return attempt(f).let {
        when (it) {
            is Outcome.Success -> Outcome.Success(it.data)
            is Outcome.Error -> Outcome.Error(ParsingError(it.error))
        }
    }
}
