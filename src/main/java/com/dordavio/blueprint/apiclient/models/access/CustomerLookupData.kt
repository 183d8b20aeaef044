/*
 * Holds customer lookup data stored under a fixed filename. Its address getters ignore their own
 * backing fields and read from the site chosen by primarySiteId.
 */
package com.dordavio.blueprint.apiclient.models.access

import android.util.Log
import com.google.gson.annotations.SerializedName
import java.util.Collections

open class CustomerLookupData : PWObject() {
    @SerializedName("CompanyID")
    var companyId: Int = 0

    @SerializedName("CompanyCode")
    var companyCode: String? = null

    @SerializedName("ClientID")
    var clientId: String? = null

    @SerializedName("ServiceNetworkID")
    var serviceNetworkId: Int = 0

    @SerializedName("CustomerID")
    var customerId: Int = -1

    @SerializedName("FirstName")
    var firstName: String? = null

    @SerializedName("LastName")
    var lastName: String? = null

    /**
     * The getter returns the primary site's address, so a value stored here is never read back.
     * The four getters below work the same way.
     */
    @SerializedName("Address1")
    var address: String? = null
        get() = sites.firstOrNull { it.id == primarySiteId }?.address

    @SerializedName("Address2")
    var address2: String? = null
        get() = sites.firstOrNull { it.id == primarySiteId }?.address2

    @SerializedName("City")
    var city: String? = null
        get() = sites.firstOrNull { it.id == primarySiteId }?.city

    @SerializedName("State")
    var state: String? = null
        get() = sites.firstOrNull { it.id == primarySiteId }?.state

    @SerializedName("Zipcode")
    var zipCode: String? = null
        get() = sites.firstOrNull { it.id == primarySiteId }?.zipCode

    /**
     * Callers get a read-only view, so changing the sites means replacing the whole list.
     */
    @SerializedName("CustomerSites")
    var sites: List<Site> = ArrayList()
        get() = Collections.unmodifiableList(field)

    /**
     * Example: sites [id 4, id 7 flagged primary] gives 7. With none flagged it gives 4, and an
     * empty list gives -1, which makes the address getters return null.
     */
    val primarySiteId: Int
        get() = when {
            sites.isEmpty() -> -1
            sites.size == 1 -> sites[0].id
            else -> sites.firstOrNull { it.isPrimary }?.id ?: sites[0].id
        }

    override fun onLoadFromCache() {
        Log.d("CustomerPersonalData", "onLoadFromCache()")
    }

    /**
     * -1 is the default, so a customer whose ID was never set counts as invalid.
     */
    override fun isValid(): Boolean = customerId != -1

    override val filename: String
        get() = "personal-data.json"
}
