/*
 * Describes a customer by client id, numeric customer and service network ids, uuid and its sites.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.data.entities

data class NetworkCustomer(
    val clientId: String,
    val customerId: Int,
    val serviceNetworkId: Int,
    val sites: List<NetworkSite>,
    val uuid: String,
)
