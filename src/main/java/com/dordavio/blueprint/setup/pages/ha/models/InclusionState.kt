/*
 * Sealed root of the inclusion states, so a when over its subclasses can be exhaustive without an
 * else branch.
 */
package com.dordavio.blueprint.setup.pages.ha.models

sealed class InclusionState
