/*
 * Request body for reporting an occupancy action. Gson writes each property under the exact key in
 * its annotation, including the mixed-case CustomerID and CustomerSiteId.
 */
package com.dordavio.blueprint.domain.customer.occupancy

import com.google.gson.annotations.SerializedName

    /**
     * The action is nested as an OccupancyActionBody object rather than flattened into this one.
     */
    data class OccupancyActionEvent (

            @SerializedName("CustomerID")       val customerId: Int,

            @SerializedName("CustomerSiteId")   val customerSiteId: Int,

            @SerializedName("deviceToken")      val deviceToken: String,

            @SerializedName("timeStamp")        val timestamp: String,

            @SerializedName("action")           val action: OccupancyActionBody,

            @SerializedName("ruleId")           val ruleId: String
    )
