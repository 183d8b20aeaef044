/*
 * Pairs text with a DomainFontStyle; as a plain class, equality compares references, not contents.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.domain.entities

class DomainTextField(
    val text: String,
    val fontStyle: DomainFontStyle) {

    companion object {
        /**
         * Builds a fixed placeholder using DomainFontStyle.mock().
         */
        fun mock() = DomainTextField("Lorem Ipsum", DomainFontStyle.mock())
    }
}
