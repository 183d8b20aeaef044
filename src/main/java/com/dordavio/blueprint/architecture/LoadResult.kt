/*
 * Pairs an untyped load outcome with an optional Throwable, both null by default.
 */
package com.dordavio.blueprint.architecture

data class LoadResult (
    val result: Any? = null,
    val error: Throwable? = null
)
