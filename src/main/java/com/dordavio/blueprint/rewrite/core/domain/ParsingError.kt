/*
 * A RemoteError wrapping the Throwable thrown during a transformation.
 */
package com.dordavio.blueprint.rewrite.core.domain

data class ParsingError(val error: Throwable) : RemoteError()
