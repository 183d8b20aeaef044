/*
 * Request body for the PowerCore registration call; Moshi serialises each property under a JSON
 * key spelled exactly like the property name.
 */
package com.dordavio.blueprint.rewrite.bluetooth.data

import com.squareup.moshi.Json

data class RegisterEnergyBridgeRequestBody(
    @Json(name = "CustomerID")
    val CustomerID: Int,
    @Json(name = "CustomerSiteID")
    val CustomerSiteID: Int,
    @Json(name = "MacAddress")
    val MacAddress: String,
    @Json(name = "InstallCode")
    val InstallCode: String,
    @Json(name = "MeterID")
    val MeterID: String,
    @Json(name = "SerialNumber")
    val SerialNumber: String
)
