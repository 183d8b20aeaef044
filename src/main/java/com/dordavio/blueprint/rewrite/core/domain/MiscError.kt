/*
 * A RemoteError wrapping a Throwable; equality follows that Throwable's equals.
 */
package com.dordavio.blueprint.rewrite.core.domain

data class MiscError(val error: Throwable) : RemoteError()
