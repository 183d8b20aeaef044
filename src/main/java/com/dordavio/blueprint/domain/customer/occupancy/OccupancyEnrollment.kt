/*
 * Registration payload that enrolls or disables a device for the occupancy program, serialized by
 * Gson under the annotated keys.
 */
package com.dordavio.blueprint.domain.customer.occupancy

import com.google.gson.annotations.SerializedName

/**
 * platformId defaults to 2 when it is not passed. enabled has no default and must always be
 * supplied.
 */
data class OccupancyEnrollment(

        @SerializedName("CustomerID")       val customerId: Int,

        @SerializedName("deviceToken")      val deviceToken: String,

        @SerializedName("deviceModel")      val deviceModel: String,

        @SerializedName("deviceName")       val deviceName: String,

        @SerializedName("platformId")       val platformId: Int = 2,

        @SerializedName("enabled")          val enabled: Boolean
)
