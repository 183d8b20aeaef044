package com.dordavio.blueprint.util

/**
 * Implements [Try] for an operation that has failed.
 */
data class Failure<out T>(val e: Throwable) : Try<T>() {
    override val isSuccess: Boolean
        get() = false

    override val isFailure: Boolean
        get() = true

    // Can't invoke with Failure as we have no T to give.
    override fun get(): T = throw e

    /**
     * Throws the caller's throwable, which shadows the stored e.
     */
    override fun getOrThrow(e: Throwable): T = throw e

    override fun getOrElse(o: @UnsafeVariance T): T = o

    override fun orElse(default: Try<@UnsafeVariance T>): Try<T> = default

    /**
     * Only fa runs, receiving the stored throwable.
     */
    override fun <U> fold(fa: (Throwable.() -> U), fb: (T.() -> U)): U = fa(e)
}
