/*
 * Holds an icon as a name paired with a url string.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.domain.entities

data class DomainIcon(
    val name: String,
    val url: String)
