/*
 * A RemoteError singleton that carries no data and matches by identity.
 */
package com.dordavio.blueprint.rewrite.core.domain

object Empty : RemoteError()
