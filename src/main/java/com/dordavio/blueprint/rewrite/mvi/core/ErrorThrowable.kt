package com.dordavio.blueprint.rewrite.mvi.core

/**
 * A Throwable for when we need to represent an Error as a Throwable.
 */
class ErrorThrowable(
        override val message: String? = null,
        private val throwable: Throwable? = null
) : Throwable(message) {

    /**
     * The wrapped throwable becomes the cause; this ErrorThrowable itself is dropped.
     */
    fun toError(): Error = Error(message = message, cause = throwable)
}
