package com.dordavio.blueprint.rewrite.mvi.usage.data.entities

import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainTextField

/**
 * Not a data class, so two instances compare by identity only.
 */
class NetworkTextField(val text: String, val fontStyle: NetworkFontStyle) {
    fun toDomain(): DomainTextField = DomainTextField(text, fontStyle.toDomain())
}
