package com.dordavio.blueprint.rewrite.mvi.core

/**
 * An error for consumption and display by the client via {@link Outcome}.
 */
data class Error(
        val message: String? = null,
        val cause: Throwable? = null
)
