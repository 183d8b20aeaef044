/*
 * Maps a flag to its domain form. Only the font style is converted; the text and background color
 * strings pass through as given.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.data.entities

import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainFlag

data class NetworkFlag(
    val text: String,
    val fontStyle: NetworkFontStyle,
    val backgroundColor: String
) {
    fun toDomain(): DomainFlag {
        return DomainFlag(text, fontStyle.toDomain(), backgroundColor)
    }
}
