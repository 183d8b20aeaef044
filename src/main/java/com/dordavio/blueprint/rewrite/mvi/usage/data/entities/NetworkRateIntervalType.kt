/*
 * Maps a network rate interval type and its optional applicability window into the domain type;
 * the window needs its parent to supply the interval type id.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.data.entities

import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainRateIntervalType

data class NetworkRateIntervalType(
    val id: Int,
    val groupingId: Int,
    val unitCost: Double,
    val severity: Int,
    val applicability: Applicability? = null
) {
    data class Applicability(
        val start: Double,
        val end: Double,
        val units: Int,
        val daysOfWeek: List<Int>? = null
    ) {
        /**
         * Takes the parent because the domain applicability records intervalTypeId, which this
         * nested class does not hold itself.
         */
        fun toDomain(networkRateIntervalType: NetworkRateIntervalType): DomainRateIntervalType.Applicability =
            DomainRateIntervalType.Applicability(
                intervalTypeId = networkRateIntervalType.id,
                end = end,
                start = start,
                units = units
            )
    }

    fun toDomain(): DomainRateIntervalType = DomainRateIntervalType(
        id, groupingId, unitCost, severity, applicability?.toDomain(this)
    )
}
