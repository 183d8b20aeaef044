package com.dordavio.blueprint.rewrite.mvi.usage.ui.mvrx

import io.reactivex.functions.Function

/**
 * A function that returns false when an error occurs.
 */
object FalseOnError : Function<Throwable, Boolean> {

    /**
     * The error is dropped and false is emitted instead.
     */
    override fun apply(it: Throwable): Boolean {
        return false
    }
}
