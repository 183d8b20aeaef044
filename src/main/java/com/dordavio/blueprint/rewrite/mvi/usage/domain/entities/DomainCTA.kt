/*
 * Pairs display text with the DomainFontStyle and DomainDestination it uses.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.domain.entities

data class DomainCTA(
    val text: String,
    val fontStyle: DomainFontStyle,
    val destination: DomainDestination,
)
