/*
 * Pairs an untyped delete outcome with an optional Throwable, both null by default.
 */
package com.dordavio.blueprint.architecture

data class DeleteResult (
    val result: Any? = null,
    val error: Throwable? = null
)
