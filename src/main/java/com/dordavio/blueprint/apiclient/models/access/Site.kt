package com.dordavio.blueprint.apiclient.models.access

import com.google.gson.annotations.SerializedName

/**
 * One of the customer's sites as the lookup returns it, with its address and meters.
 */
class Site {
    @SerializedName("CustomerSiteID")
    var id: Int = -1

    @SerializedName("IsPrimary")
    var isPrimary: Boolean = false

    @SerializedName("Address1")
    var address: String? = null

    @SerializedName("Address2")
    var address2: String? = null

    @SerializedName("City")
    var city: String? = null

    @SerializedName("State")
    var state: String? = null

    @SerializedName("Zipcode")
    var zipCode: String? = null

    @SerializedName("Meters")
    var meters: List<Meter>? = null

    @SerializedName("Subscriptions")
    var subscriptions: List<CustomerSubscription>? = null
}
