/*
 * Holds the service network id and customer id sent with a BrainStem rate groups request.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.data.entities

data class BrainStemRateGroupsRequest(
    val serviceNetworkId: Int,
    val customerId: Int,
)
