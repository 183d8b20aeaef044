/*
 * Defines an open Throwable with a required non-null message, so subclasses can narrow inclusion
 * failures.
 */
package com.dordavio.blueprint.setup.device

open class InclusionStatusException(override val message: String) : Throwable(message)
