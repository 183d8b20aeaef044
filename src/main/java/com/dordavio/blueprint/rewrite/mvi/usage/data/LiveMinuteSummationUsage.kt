package com.dordavio.blueprint.rewrite.mvi.usage.data

import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainThing
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainUsage

data class LiveMinuteSummationUsage(
    val type: String,
    val time: Long,
    val local_time: String,
    val value: Double
) {
    /**
     * Uses local_time rather than the numeric time as the timestamp. The type field is dropped.
     */
    fun toDomainUsage(
        thing: DomainThing
    ): DomainUsage {
        return DomainUsage(
            startTime = local_time,
            totalUnit = value,
            thing = thing

        )
    }
}
