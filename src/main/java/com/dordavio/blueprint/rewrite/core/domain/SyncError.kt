/*
 * A RemoteError singleton with no data, matched by identity.
 */
package com.dordavio.blueprint.rewrite.core.domain

object SyncError : RemoteError()
