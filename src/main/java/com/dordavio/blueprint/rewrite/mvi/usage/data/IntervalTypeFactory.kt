/*
 * Builds a DomainRateIntervalType from eight flat values and nests the last four into its
 * Applicability, so it can be passed wherever an eight-argument function is expected.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.data

import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainRateIntervalType

internal object IntervalTypeFactory : (Int, Int, Double, Int, Int, Double, Double, Int) -> DomainRateIntervalType {
    /**
     * Values are passed on by position. High band and channel id are both Int, so swapping them
     * still compiles but puts each value in the wrong field.
     */
    override fun invoke(
        id: Int,
        groupId: Int,
        amount: Double,
        intLength: Int,
        applicabilityHighBand: Int,
        applicabilityLowBand: Double,
        applicabilityStepBand: Double,
        applicabilityChannelId: Int
    ) = DomainRateIntervalType(
        id,
        groupId,
        amount,
        intLength,
        DomainRateIntervalType.Applicability(
            applicabilityHighBand,
            applicabilityLowBand,
            applicabilityStepBand,
            applicabilityChannelId
        )
    )
}
