package com.dordavio.blueprint.rewrite.core.domain

/**
 * Timeout Error.
 */
object TimeoutError : RemoteError()
