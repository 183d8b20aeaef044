package com.dordavio.blueprint.rewrite.mvi.usage.data.entities

import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainSavingsOpportunity

data class NetworkSavingsOpportunity(
    val title: NetworkTextField,
    val body: NetworkTextField,
    val icon: NetworkIcon
) {
    /**
     * Arguments are passed by position, so the order must stay title, body, icon.
     */
    fun toDomain(): DomainSavingsOpportunity =
        DomainSavingsOpportunity(title.toDomain(), body.toDomain(), icon.toDomain())
}
