/*
 * Card footer pairing a learn-more text with one call-to-action.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.domain.entities

data class DomainFooter(
    val learnMore: DomainTextField,
    val cta: DomainCTA
)
