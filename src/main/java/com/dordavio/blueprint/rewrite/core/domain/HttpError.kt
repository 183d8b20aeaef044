/*
 * A RemoteError that holds a numeric status code and its message.
 */
package com.dordavio.blueprint.rewrite.core.domain

data class HttpError(val code: Int, val message: String) : RemoteError()
