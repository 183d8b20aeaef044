package com.dordavio.blueprint.rewrite.mvi.usage.data.entities

import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainCTA

data class NetworkCTA(
    val text: String,
    val fontStyle: NetworkFontStyle,
    val destination: NetworkDestination,
) {
    fun toDomain(): DomainCTA {
        return DomainCTA(
            text = text,
            fontStyle = fontStyle.toDomain(),
            destination = destination.toDomain(),
        )
    }
}
