/*
 * Holds a customer lookup record that Gson fills from keys such as "CustomerID" and
 * "CustomerSites". The five address properties never return their backing fields. Each getter
 * finds the site whose id equals getPrimarySiteId() and returns that site's value, so the sites
 * list alone decides the address. Validity depends only on customerId.
 */
package com.dordavio.network.models.access

import android.util.Log
import com.google.gson.annotations.SerializedName
import java.util.ArrayList
import java.util.Collections

/**
 * Data model for customer lookup data
 */

open class CustomerLookupData : PWObject() {

    /**
     * customerId starts at -1, so a record whose data never set CustomerID is invalid.
     */
    override fun isValid(): Boolean = customerId != -1

    override fun onLoadFromCache() {
        Log.d("CustomerPersonalData", "onLoadFromCache()")
    }

    @SerializedName("ClientID")
    var clientId: String? = null

    @SerializedName("FirstName")
    var firstName: String? = null

    @SerializedName("LastName")
    var lastName: String? = null

    // Address fields are read from the primary site
    @SerializedName("Address1")
    var address: String? = null
        get() {
            // With no sites the id is -1 and no site matches, so the getter returns null. The four
            // getters below use the same lookup.
            val site = sites.firstOrNull { it.id == getPrimarySiteId() }
            site?.let {
                return it.address
            }

            return null
        }

    @SerializedName("Address2")
    var address2: String? = null
        get() {
            val site = sites.firstOrNull { it.id == getPrimarySiteId() }
            site?.let {
                return it.address2
            }

            return null
        }

    @SerializedName("City")
    var city: String? = null
        get() {
            val site = sites.firstOrNull { it.id == getPrimarySiteId() }
            site?.let {
                return it.city
            }

            return null
        }

    @SerializedName("State")
    var state: String? = null
        get() {
            val site = sites.firstOrNull { it.id == getPrimarySiteId() }
            site?.let {
                return it.state
            }

            return null
        }

    @SerializedName("Zipcode")
    var zipCode: String? = null
        get() {
            val site = sites.firstOrNull { it.id == getPrimarySiteId() }
            site?.let {
                return it.zipCode
            }

            return null
        }

    @SerializedName("CompanyID")
    var companyId: Int = 0

    @SerializedName("ServiceNetworkID")
    var serviceNetworkId: Int = 0

    @SerializedName("CompanyCode")
    var companyCode: String? = null

    @SerializedName("CustomerID")
    var customerId = -1

    /**
     * Each read wraps the list in an unmodifiable view, and assigning replaces the whole list.
     */
    @SerializedName("CustomerSites")
    var sites: List<Site> = ArrayList()
        get() = Collections.unmodifiableList(field)

    // -1 without sites, the only site's id, else the primary site's id or 0
    fun getPrimarySiteId(): Int {
        // For example, sites with ids 5 and 7 where only 7 is primary give 7, and ids 5 and 9 with
        // neither primary give 0.
        var primaryId = -1

        if (sites.isNotEmpty()) {
            if (sites.size == 1) {
                primaryId = sites[0].id
            } else {
                val site = sites.find { it.isPrimary }

                primaryId = site?.id ?: 0
            }
        }

        return primaryId
    }

    /**
     * The name is fixed, so every instance uses the same file name.
     */
    override val filename: String
        get() = "personal-data.json"
}
