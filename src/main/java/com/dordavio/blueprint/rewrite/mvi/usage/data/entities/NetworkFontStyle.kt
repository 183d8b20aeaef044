/*
 * Copies a font's family, color and size unchanged into the domain type.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.data.entities

import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainFontStyle

/**
 * This is a plain class, so it gets no generated equals, hashCode or copy.
 */
class NetworkFontStyle (
    val family: String,
    val color: String,
    val size: Int
) {
    fun toDomain(): DomainFontStyle {
        return DomainFontStyle(family, color, size)
    }
}
