/*
 * Builds a DomainRateGroup from four column values in order. A null group type is passed through
 * unchanged, and the object fits wherever a four-argument function is expected.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.data

import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainRateGroup

internal object RateGroupFactory : (Int, String, String, String?) -> DomainRateGroup {
    override fun invoke(
        id: Int,
        name: String,
        description: String,
        groupType: String?
    ) = DomainRateGroup(
        id,
        name,
        description,
        groupType
    )
}
