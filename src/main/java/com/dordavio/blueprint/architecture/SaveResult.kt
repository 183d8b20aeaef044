/*
 * Pairs an untyped save outcome with an optional Throwable, both null by default.
 */
package com.dordavio.blueprint.architecture

data class SaveResult (
    val result: Any? = null,
    val error: Throwable? = null
)
