package com.dordavio.blueprint.util

/**
 * The result of an operation that either produced a value ([Success]) or threw ([Failure]).
 */
abstract class Try<out T> {
    abstract val isSuccess: Boolean

    abstract val isFailure: Boolean

    abstract fun get(): T

    abstract fun getOrElse(o: @UnsafeVariance T): T

    abstract fun getOrThrow(e: Throwable): T

    abstract fun orElse(default: Try<@UnsafeVariance T>): Try<T>

    abstract fun <U> fold(fa: (Throwable.() -> U), fb: (T.() -> U)): U

    fun <U> map(f: (T) -> U): Try<U> = fold({ Failure(this) }, { Try { f(this) } })

    companion object {
        /**
         * Runs block, catching what it throws.
         */
        operator fun <T> invoke(block: () -> T): Try<T> = try {
            Success(block())
        } catch (e: Exception) {
            Failure(e)
        }
    }
}
