/*
 * Maps a footer by converting its learnMore text field and cta into their domain forms.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.data.entities

import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainFooter

data class NetworkFooter (
    val learnMore: NetworkTextField,
    val cta: NetworkCTA
) {
    fun toDomain(): DomainFooter {
        return DomainFooter(learnMore.toDomain(), cta.toDomain())
    }
}
