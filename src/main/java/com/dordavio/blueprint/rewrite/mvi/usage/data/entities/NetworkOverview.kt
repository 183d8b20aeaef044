package com.dordavio.blueprint.rewrite.mvi.usage.data.entities

import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainOverview

data class NetworkOverview(
    val title: NetworkTextField,
    val body: NetworkTextField,
    val flag: NetworkFlag
) {

    /**
     * Named arguments keep each field on its matching domain slot even if declaration order
     * changes.
     */
    fun toDomain(): DomainOverview = DomainOverview(
        title = title.toDomain(),
        body = body.toDomain(),
        flag = flag.toDomain()
    )
}
