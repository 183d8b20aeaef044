/*
 * Bundles a title and a body DomainTextField with a DomainIcon.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.domain.entities

data class DomainSavingsOpportunity(
    val title: DomainTextField,
    val body: DomainTextField,
    val icon: DomainIcon)
