/*
 * Holds a successful value; every accessor returns it and ignores the fallbacks it is given.
 */
package com.dordavio.blueprint.util

/**
 * Implements [Try] for an operation that has succeeded.
 */
data class Success<out T>(val value: T) : Try<T>() {
    override val isSuccess: Boolean
        get() = true

    override val isFailure: Boolean
        get() = false

    override fun get(): T = value

    override fun getOrElse(o: @UnsafeVariance T): T = value

    override fun getOrThrow(e: Throwable): T = value

    override fun orElse(default: Try<@UnsafeVariance T>): Try<T> = this

    /**
     * An Exception thrown by fb is handed to fa, so fold can still end in the failure branch.
     */
    override fun <U> fold(fa: (Throwable.() -> U), fb: (T.() -> U)): U = try {
        value.fb()
    } catch (e: Exception) {
        e.fa()
    }
}
