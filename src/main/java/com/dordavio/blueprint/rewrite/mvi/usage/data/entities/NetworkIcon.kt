/*
 * Copies an icon's name and url unchanged into the domain type.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.data.entities

import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainIcon

data class NetworkIcon (
    val name: String,
    val url: String
) {
    fun toDomain(): DomainIcon {
        return DomainIcon(name, url)
    }
}
