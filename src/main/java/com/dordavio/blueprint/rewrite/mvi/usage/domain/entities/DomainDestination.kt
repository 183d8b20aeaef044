/*
 * Target of a call-to-action, given as a type and a url.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.domain.entities

data class DomainDestination(
    val type: String,
    val url: String
)
