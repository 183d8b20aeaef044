/*
 * Carries the same two ids as the rate groups request, here for a rate interval types request.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.data.entities

data class BrainStemRateIntervalTypesRequest(
    val serviceNetworkId: Int,
    val customerId: Int,
)
