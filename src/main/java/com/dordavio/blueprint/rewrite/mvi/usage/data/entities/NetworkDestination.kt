/*
 * Copies a destination's type and url strings unchanged into the domain type.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.data.entities

import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainDestination

data class NetworkDestination (
    val type: String,
    val url: String
) {
    fun toDomain(): DomainDestination {
        return DomainDestination(type, url)
    }
}
