package com.dordavio.blueprint.architecture

/**
 * A value handed once to whoever takes it with [content]; [peek] reads it without taking it.
 */
open class Event<out T>(private val value: T) {
    var hasBeenHandled = false
        private set

    /**
     * The value the first time, null after.
     */
    fun content(): T? = if (hasBeenHandled) null else value.also { hasBeenHandled = true }

    fun peek(): T = value
}
