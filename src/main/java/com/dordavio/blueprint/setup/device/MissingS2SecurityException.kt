/*
 * Narrows InclusionStatusException and forwards its required message, so handlers of the parent
 * also catch it.
 */
package com.dordavio.blueprint.setup.device

class MissingS2SecurityException(override val message: String) : InclusionStatusException(message)
