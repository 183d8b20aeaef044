/*
 * Turns a cost row's columns into a DomainUsage.CostContainer. It attaches the rate group and rate
 * interval type found by id in two maps supplied at construction.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.data

import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainRateGroup
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainRateIntervalType
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainUsage

internal class CostContainerFactory(
    private val rateGroupsMap: Map<Int, List<DomainRateGroup>>,
    private val rateIntervalTypesMap: Map<Int, List<DomainRateIntervalType>>
) : Function7<String, Double?, Double?, Int, Int, String, String, DomainUsage.CostContainer> {

    /**
     * Arguments are positional. Timestamp, granularity and thingUuid are all Strings, so swapping
     * them still compiles. granularity is stored as usageType.
     */
    override fun invoke(
        timestamp: String,
        unitCost: Double?,
        calculatedUnit: Double?,
        rateIntervalTypeId: Int,
        rateGroupId: Int,
        granularity: String,
        thingUuid: String
    ): DomainUsage.CostContainer {
        // Only the first entry for the id is used. For example, with map {3: [a, b]} and
        // rateGroupId 3, the result is a. If the id is absent or its list is empty, the result is
        // null.
        val rateGroups = rateGroupsMap[rateGroupId]
        val rateGroup = rateGroups?.firstOrNull()

        val rateIntervalTypes = rateIntervalTypesMap[rateIntervalTypeId]
        val rateIntervalType = rateIntervalTypes?.firstOrNull()

        // The raw ids are kept next to the looked-up objects, so the container still records them
        // when a lookup came back null.
        return DomainUsage.CostContainer(
            dateTimeString = timestamp,
            calculatedUnit = calculatedUnit,
            unitCost = unitCost,
            rateIntervalTypeId = rateIntervalTypeId,
            rateGroupId = rateGroupId,
            usageType = granularity,
            thingUuid = thingUuid,
            rateGroup = rateGroup,
            rateIntervalType = rateIntervalType
        )
    }
}
