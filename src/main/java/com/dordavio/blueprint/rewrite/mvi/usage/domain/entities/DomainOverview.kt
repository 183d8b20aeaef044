/*
 * Bundles a title and a body DomainTextField with a DomainFlag.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.domain.entities

data class DomainOverview(
    val title: DomainTextField,
    val body: DomainTextField,
    val flag: DomainFlag)
