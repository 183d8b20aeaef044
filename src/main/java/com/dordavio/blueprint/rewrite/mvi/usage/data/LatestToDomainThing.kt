/*
 * Maps a Latest row to a DomainThing. The first five fields are copied by position and uuid and
 * site id by name, while omitted parameters such as properties take DomainThing's defaults.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.data

import com.dordavio.blueprint.Latest
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainThing

internal object LatestToDomainThing : (Latest) -> DomainThing {
    override fun invoke(latest: Latest) = DomainThing(
            latest.fuelType,
            latest.category,
            latest.type,
            latest.name,
            latest.minimumGranularityType,
            uuid = latest.uuid,
            siteId = latest.siteId
        )
}
