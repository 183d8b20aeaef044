package com.dordavio.blueprint.rewrite.core.domain

/**
 * Very similar to a Kotlin `Result`, but with a typed error [E] for the failure case.
 */
sealed class Outcome<E : Any, out T : Any> {
    data class Success<E : Any, out T : Any>(val data: T) : Outcome<E, T>()
    data class Error<E : Any, out T : Any>(val error: E) : Outcome<E, T>()

    fun isError() = this is Error

    fun isSuccess() = this is Success

    /**
     * An Error keeps its value but is rebuilt with the new success type.
     */
    fun <A : Any> map(mapFunction: (T) -> A) = when (this) {
        is Success -> Success<E, A>(mapFunction(data))
        is Error -> Error<E, A>(error)
    }

    /**
     * Transform the error into some [F]
     */
    fun <F : Any> mapError(transform: (E) -> F) = when (this) {
        is Success -> Success<F, T>(this.data)
        is Error -> Error<F, T>(transform(error))
    }

    /**
     * Factories return the base Outcome type rather than Success or Error.
     */
    companion object {
        fun <E : Any, A : Any> succeed(data: A): Outcome<E, A> = Success<E, A>(data)

        fun <E : Any, T : Any> fail(error: E): Outcome<E, T> = Error<E, T>(error)
    }
}
