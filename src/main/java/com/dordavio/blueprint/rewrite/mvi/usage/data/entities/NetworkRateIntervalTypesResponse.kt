/*
 * Holds a billing year's periods, each with an optional date range and interval types.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.data.entities

import com.dordavio.blueprint.extensions.withTimeAtEndOfDay
import com.dordavio.blueprint.rewrite.core.toUsageDateFormat
import org.joda.time.DateTime

data class NetworkRateIntervalTypesResponse(
    val billingYearId: Int,
    val billingPeriods: List<BillingPeriod>
) {
    /**
     * When from or to is omitted, each construction defaults it to ten years ago or to the end of
     * today, formatted by toUsageDateFormat.
     */
    data class BillingPeriod(
        val id: Int,
        val from: String? = DateTime.now().minusYears(10).toUsageDateFormat(),
        val to: String? = DateTime.now().withTimeAtEndOfDay().toUsageDateFormat(),
        val intervalTypes: List<NetworkRateIntervalType>? = null
    )
}
