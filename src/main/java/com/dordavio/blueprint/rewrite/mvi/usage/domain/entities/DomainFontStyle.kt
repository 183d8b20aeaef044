/*
 * Font settings, with a fixed mock style for placeholder content.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.domain.entities

/**
 * Not a data class, so equality is by reference, even between two mock() results.
 */
class DomainFontStyle(
    val family: String,
    val color: String,
    val size: Int
) {
    companion object {
        fun mock() = DomainFontStyle(
            family = "Lorem Ipsum",
            color = "#000000",
            size = 10
        )
    }
}
