/*
 * Adds functions that map, apply, chain, read and combine RemoteDataState values. In every mapping
 * and combining function, Idle and Loading pass through unchanged and a Failure keeps its error,
 * so only Success data is transformed. Functions that combine several states check them from left
 * to right and return the first one that is not Success. That way the leftmost Idle, Loading or
 * Failure decides the result. The three-value append builds on the two-value append, the mergeWith
 * overloads build on append, and getOrElse with a value delegates to the lambda form.
 */
package com.dordavio.blueprint.rewrite.core.data.remotedata

/* Functor */
inline fun <A : Any, B : Any, reified E : Any> RemoteDataState<E, A>.map(transformation: (A) -> B): RemoteDataState<E, B> =
    when (this) {
        is RemoteDataState.Idle -> RemoteDataState.Idle
        is RemoteDataState.Loading -> RemoteDataState.Loading
        is RemoteDataState.Success -> RemoteDataState.Success(transformation(this.data))
        is RemoteDataState.Failure -> RemoteDataState.Failure(this.error)
    }

/**
 * Rewrites only the error of a Failure. A Success keeps its data while its error type changes to
 * F.
 */
inline fun <A : Any, E : Any, reified F : Any> RemoteDataState<E, A>.mapError(transformation: (E) -> F): RemoteDataState<F, A> =
    when (this) {
        is RemoteDataState.Idle -> RemoteDataState.Idle
        is RemoteDataState.Loading -> RemoteDataState.Loading
        is RemoteDataState.Success -> RemoteDataState.Success(this.data)
        is RemoteDataState.Failure -> RemoteDataState.Failure(transformation(this.error))
    }

/**
 * Calls exactly one of the two functions, chosen by whether the state is Failure or Success. For
 * Idle and Loading, neither function runs.
 */
inline fun <A : Any, B : Any, C : Any, E : Any> RemoteDataState<E, A>.mapBoth(
    failure: (E) -> C,
    success: (A) -> B
): RemoteDataState<C, B> =
    when (this) {
        is RemoteDataState.Idle -> RemoteDataState.Idle
        is RemoteDataState.Loading -> RemoteDataState.Loading
        is RemoteDataState.Success -> RemoteDataState.Success(success(this.data))
        is RemoteDataState.Failure -> RemoteDataState.Failure(failure(this.error))
    }

/* Applicative */
fun <A : Any, B : Any, F : Any> RemoteDataState<F, (A) -> B>.andMap(other: RemoteDataState<F, A>): RemoteDataState<F, B> =
    when (this) {
        is RemoteDataState.Success ->
            when (other) {
                is RemoteDataState.Idle -> RemoteDataState.Idle
                is RemoteDataState.Loading -> RemoteDataState.Loading
                is RemoteDataState.Success -> RemoteDataState.Success(this.data(other.data))
                is RemoteDataState.Failure -> RemoteDataState.Failure(other.error)
            }
        is RemoteDataState.Failure -> RemoteDataState.Failure(this.error)
        is RemoteDataState.Loading -> RemoteDataState.Loading
        is RemoteDataState.Idle -> RemoteDataState.Idle
    }

/* Monad */
fun <A : Any, B : Any, E : Any> RemoteDataState<E, A>.flatMap(f: (A) -> RemoteDataState<E, B>): RemoteDataState<E, B> =
    when (this) {
        is RemoteDataState.Success -> f(this.data)
        is RemoteDataState.Failure -> RemoteDataState.Failure(this.error)
        is RemoteDataState.Loading -> RemoteDataState.Loading
        is RemoteDataState.Idle -> RemoteDataState.Idle
    }

/* Helpers */
fun <A : Any> A.success(): RemoteDataState<Nothing, A> = RemoteDataState.Success(this)
/**
 * Wraps the receiver as a Failure. Its Nothing data type lets the result be assigned to a state of
 * any data type.
 */
fun <E : Any> E.failure(): RemoteDataState<E, Nothing> = RemoteDataState.Failure(this)
/**
 * Returns the data only for Success and null for Idle, Loading and Failure, so a null result
 * cannot tell those three apart.
 */
fun <A : Any, E : Any> RemoteDataState<E, A>.get(): A? =
    when (val fixedMe = this) {
        is RemoteDataState.Success -> fixedMe.data
        else -> null
    }

/**
 * Wraps the default in a lambda, but the caller has already evaluated the default even when the
 * state is Success.
 */
fun <A : Any, E : Any> RemoteDataState<E, A>.getOrElse(default: A): A = getOrElse { default }
/**
 * The fallback function runs only when the state is not Success.
 */
fun <A : Any, E : Any> RemoteDataState<E, A>.getOrElse(function: () -> A): A =
    when (val fixedMe = this) {
        is RemoteDataState.Success -> fixedMe.data
        else -> function()
    }

/* Making the API simpler */
fun <A : Any, B : Any, E : Any> RemoteDataState<E, A>.append(other: RemoteDataState<E, B>): RemoteDataState<E, Pair<A, B>> =
    when (this) {
        is RemoteDataState.Success ->
            when (other) {
                is RemoteDataState.Idle -> RemoteDataState.Idle
                is RemoteDataState.Loading -> RemoteDataState.Loading
                is RemoteDataState.Success -> RemoteDataState.Success(this.data to other.data)
                is RemoteDataState.Failure -> RemoteDataState.Failure(other.error)
            }
        is RemoteDataState.Failure -> RemoteDataState.Failure(this.error)
        is RemoteDataState.Loading -> RemoteDataState.Loading
        is RemoteDataState.Idle -> RemoteDataState.Idle
    }

/**
 * Combines three states by first appending the receiver and other1, then checking other2. For
 * example, Success(1), Success(2), Success(3) gives Success(Triple(1, 2, 3)). Success(1), Loading,
 * Failure(e) gives Loading, because other1 is checked before other2.
 */
fun <A : Any, B : Any, C : Any, E : Any> RemoteDataState<E, A>.append(
    other1: RemoteDataState<E, B>,
    other2: RemoteDataState<E, C>
): RemoteDataState<E, Triple<A, B, C>> =
    when (val pairState = append(other1)) {
        is RemoteDataState.Success -> {
            // Destructures the pair built by the two-value append so both parts can go into the
            // Triple.
            val (a, b) = pairState.data
            // other2 is examined only once the receiver and other1 have both succeeded.
            when (other2) {
                is RemoteDataState.Idle -> RemoteDataState.Idle
                is RemoteDataState.Loading -> RemoteDataState.Loading
                is RemoteDataState.Success -> RemoteDataState.Success(Triple(a, b, other2.data))
                is RemoteDataState.Failure -> RemoteDataState.Failure(other2.error)
            }
        }
        is RemoteDataState.Failure -> RemoteDataState.Failure(pairState.error)
        is RemoteDataState.Loading -> RemoteDataState.Loading
        is RemoteDataState.Idle -> RemoteDataState.Idle
    }

/**
 * Applies f only when both states succeed, and otherwise returns the state that append picked. For
 * example, Success(2) and Success(3) with f = { a, b -> a * b } gives Success(6), while Failure(e)
 * and Loading gives Failure(e).
 */
fun <A : Any, B : Any, C : Any, E : Any> RemoteDataState<E, A>.mergeWith(
    other: RemoteDataState<E, B>,
    f: (A, B) -> C
): RemoteDataState<E, C> =
    when (val pairState = append(other)) {
        is RemoteDataState.Idle -> RemoteDataState.Idle
        is RemoteDataState.Loading -> RemoteDataState.Loading
        is RemoteDataState.Success -> {
            // The pair holds the receiver's data first and other's data second, matching the order
            // of f's parameters.
            val (a, b) = pairState.data
            RemoteDataState.Success(f(a, b))
        }
        is RemoteDataState.Failure -> RemoteDataState.Failure(pairState.error)
    }

/**
 * Uses the three-value append, so f runs only when all three states are Success, and the leftmost
 * non-Success state decides the result.
 */
fun <A : Any, B : Any, C : Any, D : Any, E : Any> RemoteDataState<E, A>.mergeWith(
    other1: RemoteDataState<E, B>,
    other2: RemoteDataState<E, C>,
    f: (A, B, C) -> D
): RemoteDataState<E, D> =
    when (val tripleState = append(other1, other2)) {
        is RemoteDataState.Idle -> RemoteDataState.Idle
        is RemoteDataState.Loading -> RemoteDataState.Loading
        is RemoteDataState.Success -> {
            val (a, b, c) = tripleState.data
            RemoteDataState.Success(f(a, b, c))
        }
        is RemoteDataState.Failure -> RemoteDataState.Failure(tripleState.error)
    }

/**
 * Extends the three-state combination with a fourth state checked last. Here F names the error
 * type and E names the result type.
 */
fun <A : Any, B : Any, C : Any, D : Any, E : Any, F : Any> RemoteDataState<F, A>.mergeWith(
    other1: RemoteDataState<F, B>,
    other2: RemoteDataState<F, C>,
    other3: RemoteDataState<F, D>,
    f: (A, B, C, D) -> E
): RemoteDataState<F, E> =
    when (val tripleState = append(other1, other2)) {
        is RemoteDataState.Success -> {
            val (a, b, c) = tripleState.data
            // other3 decides the result only after the receiver, other1 and other2 have all
            // succeeded. For example, Success(1), Success(2), Success(3), Failure(e) gives
            // Failure(e).
            when (other3) {
                is RemoteDataState.Idle -> RemoteDataState.Idle
                is RemoteDataState.Loading -> RemoteDataState.Loading
                is RemoteDataState.Success -> RemoteDataState.Success(f(a, b, c, other3.data))
                is RemoteDataState.Failure -> RemoteDataState.Failure(other3.error)
            }
        }
        is RemoteDataState.Failure -> RemoteDataState.Failure(tripleState.error)
        is RemoteDataState.Loading -> RemoteDataState.Loading
        is RemoteDataState.Idle -> RemoteDataState.Idle
    }
