/*
 * Sealed base for remote failure kinds, so when expressions over it can be exhaustive.
 */
package com.dordavio.blueprint.rewrite.core.domain

sealed class RemoteError
