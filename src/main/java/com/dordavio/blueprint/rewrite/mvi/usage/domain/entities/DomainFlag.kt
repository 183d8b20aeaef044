/*
 * Highlight label: text, font style and background colour string.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.domain.entities

data class DomainFlag(
    val text: String,
    val fontStyle: DomainFontStyle,
    val backgroundColor: String
)
