/*
 * Pairs a whole-home DomainThing with the full list of things as one value.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.ui.mvrx

import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainThing

data class Things(
    val wholeHome: DomainThing,
    val allThings: List<DomainThing>
)
