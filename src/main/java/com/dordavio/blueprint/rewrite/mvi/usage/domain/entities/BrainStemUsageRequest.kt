/*
 * Holds the parameters of a usage query: customer, site, service network, date range, interval,
 * inclusion of calculated values, optional filters and groups. Optional fields default to null.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.domain.entities

data class BrainStemUsageRequest(
    val customerId: Int,
    val customerSiteId: Int,
    val endDate: String,
    val interval: Interval,
    val usageMode: Int = USAGE_MODE_DEFAULT,
    val groups: List<Group>? = null,
    val serviceNetworkId: Int,
    val startDate: String,
    val fuelTypeId: Int? = null,
    val thingUuid: String? = null,
    val thingCategoryId: Int? = null,
    val includeCalculated: Boolean,
) {
    companion object {
        val USAGE_MODE_DEFAULT = 0
        /**
         * Readable anywhere, but the private setter lets only the companion reassign it. usageMode
         * defaults to USAGE_MODE_DEFAULT, which is 0.
         */
        var USAGE_MODE_UPDATE = 1
            private set
    }
}
