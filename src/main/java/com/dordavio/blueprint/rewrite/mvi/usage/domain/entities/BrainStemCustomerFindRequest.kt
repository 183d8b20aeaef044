/*
 * Carries a customer lookup keyed by customer and service network; the site may be null and the
 * groups default to defaultMeterGrouping().
 */
package com.dordavio.blueprint.rewrite.mvi.usage.domain.entities

data class BrainStemCustomerFindRequest(
    val customerId: Int,
    val serviceNetworkId: Int,
    val customerSiteId: Int? = null,
    val groups: List<Group>? = defaultMeterGrouping()
)
