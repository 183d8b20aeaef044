/*
 * Declares a singleton InclusionState value that carries no data.
 */
package com.dordavio.blueprint.setup.pages.ha.models

object Interrogating : InclusionState()
