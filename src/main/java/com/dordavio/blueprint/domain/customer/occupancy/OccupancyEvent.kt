/*
 * Occupancy event report sent through Gson. Customer, site and device token identify the source,
 * while timestamp and eventType pass through as plain strings that are not parsed here.
 */
package com.dordavio.blueprint.domain.customer.occupancy

import com.google.gson.annotations.SerializedName

data class OccupancyEvent(

        @SerializedName("CustomerID")       val customerId: Int,

        @SerializedName("CustomerSiteId")   val customerSiteId: Int,

        @SerializedName("deviceToken")      val deviceToken: String,

        @SerializedName("timeStamp")        val timestamp: String,

        @SerializedName("eventType")        val eventType: String
)
