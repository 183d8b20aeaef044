/*
 * Holds one customer's name and address and derives the customer's map location and home-zone
 * status from them. Instances come only from the two create factories: one fills fields from a
 * lookup response, the other from account-manager user data. Each address getter prefers the site
 * matching selectedSiteId in the lookup data and falls back to the stored field. The location
 * comes from geocoding unless an override is saved in Prefs, and the result is cached in one
 * companion-level LatLng that every instance shares. withinHomeZone compares the device's last
 * known location with that centre and reports the outcome through a callback.
 */
package com.dordavio.blueprint.domain.customer

import android.Manifest
import android.accounts.Account
import android.app.Activity
import android.content.Context
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.util.Log

import com.google.android.gms.maps.model.LatLng
import com.dordavio.blueprint.apiclient.models.access.CustomerLookupData
import com.dordavio.blueprint.apiclient.models.access.Site
import com.dordavio.blueprint.appstate.AppState
import com.dordavio.blueprint.extensions.toLocation
import com.dordavio.blueprint.network.PowerCore
import com.dordavio.blueprint.util.AccountManagerHelper
import com.dordavio.blueprint.util.SettingsHelper
import com.dordavio.blueprint.util.Try
import com.tbruyelle.rxpermissions.RxPermissions

import java.io.IOException
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

import pl.charmas.android.reactivelocation.ReactiveLocationProvider

import rx.functions.Action1
import rx.schedulers.Schedulers

/**
 * One class to centralize all passthrough data.
 */
class Passthrough private constructor() {

    /**
     * Customer id, taken from the lookup response or from the account's user data; cache() also
     * uses it as the cache key.
     */
    var id: Int = 0
    /**
     * Site whose address fields take priority over the stored ones in every address getter below.
     */
    var selectedSiteId: Int = 0
    lateinit var firstName: String
    lateinit var lastName: String
    /**
     * Set only by the create factories; reading an address field before that throws because the
     * field is lateinit.
     */
    private lateinit var address: String
    private var address2: String? = null
        set(value) {
            // Missing second address lines are stored as empty strings
            field = value ?: ""
        }
    private lateinit var city: String
    private lateinit var state: String
    private lateinit var zipCode: String

    /**
     * Evaluated once when the instance is built, so a later reassignment of AppState.lookupData is
     * not reflected here.
     */
    val sites: List<Site>? = AppState.lookupData.sites

    /**
     * Uses the first site whose id equals selectedSiteId, and falls back to the stored address
     * when sites is null or no id matches. For example, with selectedSiteId 7 and sites with ids 3
     * and 7, site 7's address is returned.
     */
    fun getAddress(): String {
        return this.sites?.let { it.asSequence()
                .filter { s -> s.id == this.selectedSiteId }
                .map { s -> s.address }
                .firstOrNull() ?: this.address
        } ?: this.address
    }

    /**
     * With development features on, the site id is appended, e.g. "12 Main St (7)"; otherwise the
     * plain address is returned.
     */
    fun getAddressWithSiteIdForDev(): String {
        val address = this.getAddress()
        return if (SettingsHelper.shouldShowDevelopmentFeatures()) "$address ($selectedSiteId)" else address
    }

    /**
     * Same site-first lookup as getAddress, but it ends in an empty string instead of failing when
     * nothing else is available.
     */
    fun getAddress2(): String {
        return this.sites?.let { it.asSequence()
                .filter { s -> s.id == this.selectedSiteId }
                .map { s -> s.address2 }
                .firstOrNull() ?: this.address2 ?: ""
        } ?: this.address2 ?: ""
    }

    /**
     * City, state and zip code follow the same pattern: the matching site's value first, then the
     * stored field.
     */
    fun getCity(): String {
        return this.sites?.let { it.asSequence()
                .filter { s -> s.id == this.selectedSiteId }
                .map { s -> s.city }
                .firstOrNull() ?: this.city
        } ?: this.city
    }

    fun getState(): String {
        return this.sites?.let { it.asSequence()
                .filter { s -> s.id == this.selectedSiteId }
                .map { s -> s.state }
                .firstOrNull() ?: this.state
        } ?: this.state
    }

    fun getZipCode(): String {
        return this.sites?.let { it.asSequence()
                .filter { s -> s.id == this.selectedSiteId }
                .map { s -> s.zipCode }
                .firstOrNull() ?: this.zipCode
        } ?: this.zipCode
    }

    @JvmOverloads
    fun getLatLng(ignoreOverride: Boolean = false): LatLng? {
        return if (ignoreOverride) {
            latLng()
        } else {
            // A stored override replaces the shared cached value before it is checked, so a saved
            // override always wins over an earlier geocode.
            checkForLocationOverride()
            // Geocoding runs only when nothing is cached; the result, even null, is stored in the
            // companion and is therefore seen by every Passthrough instance.
            if (mLatLng == null) {
                mLatLng = latLng()
                mLatLng
            } else mLatLng
        }
    }

    /**
     * Geocodes synchronously on the calling thread, so callers should stay off the main thread.
     * The query omits the city, e.g. "12 Main St CA 94000", and only the first of up to five
     * matches is used.
     */
    fun latLng(): LatLng? {
        val geocoder = Geocoder(AppState.context)
        val addresses: List<Address>?

        // Create a query for the geocoder using the address, state, and zip code
        val query = String.format(Locale.getDefault(), "%s %s %s",
                getAddress(), getState(), getZipCode())

        try {
            addresses = geocoder.getFromLocationName(query, 5)

            // If geocoder found nothing
            if (addresses == null || addresses.isEmpty()) {
                return null

            } else {
                val address = addresses[0]
                return LatLng(address.latitude, address.longitude)
            }

        } catch (ex: IOException) {
            // A network or service failure is logged and treated the same as "no match", returning
            // null.
            Log.e(LOG_TAG, "getCustomerLatLng: ", ex)
            return null
        }
    }

    /**
     * Zoom level saved alongside the location override; it is null once the override is cleared.
     */
    val zoom: Float?
        get() = prefs.zoom

    private fun checkForLocationOverride() {
        // Leaves mLatLng untouched when no complete override is stored.
        storedOverride()?.let { mLatLng = it }
    }

    fun cache() {
        PassthroughCache.getInstance().put(id, this)
    }

    companion object {

        private val LOG_TAG = Passthrough::class.java.simpleName

        /**
         * Shared location cache, written by getLatLng, checkForLocationOverride and
         * updateLocationOverride.
         */
        private var mLatLng: LatLng? = null

        /**
         * Built from AppState.context when the companion initializes, so that context must be set
         * before Passthrough is first used.
         */
        @JvmStatic
        val prefs = Prefs(AppState.context)

        // Resolves the correct pass through info via a lookup response
        @JvmStatic
        fun create(lookupData: CustomerLookupData): Passthrough {
            val passthrough = Passthrough()
            passthrough.id = lookupData.customerId
            passthrough.selectedSiteId = resolveSelectedSite()
            passthrough.firstName = lookupData.firstName ?: "App"
            passthrough.lastName = lookupData.lastName ?: "User"

            var address = lookupData.address
            var address2 = lookupData.address2
            var city = lookupData.city
            var state = lookupData.state
            var zipCode = lookupData.zipCode

            if (address == null || city == null|| state == null || zipCode == null) {
                val currentSite = lookupData.sites.firstOrNull { it.id == passthrough.selectedSiteId }
                currentSite?.let {
                    address = it.address
                    address2 = it.address2
                    city = it.city
                    state = it.state
                    zipCode = it.zipCode
                }
            }

            passthrough.address = address ?: ""
            passthrough.address2 = address2
            passthrough.city = city ?: ""
            passthrough.state = state ?: ""
            passthrough.zipCode = zipCode ?: ""

            return passthrough
        }

        @JvmStatic
        fun create(account: Account?, context: Context): Passthrough? {
            val p = Passthrough()
            if (account != null) {
                try {
                    val id = Try { AccountManagerHelper.getUserDataValueFromAccount(context, account,
                            PowerCore.apiClient().accountCustomerIdKey) }
                            .map { it.toInt() }
                            .getOrElse(-1)

                    // -1 marks a missing or unparsable id and is turned into an exception so that
                    // the catch below handles every failure path the same way.
                    if (id == -1) {
                        throw IllegalStateException()
                    }
                    p.id = id

                    // A missing or non-numeric site id falls back to the lookup data's primary
                    // site.
                    p.selectedSiteId = Try { AccountManagerHelper.getUserDataValueFromAccount(context, account, PowerCore.apiClient().accountCustomerSiteIdKey)}
                            .map { s -> s.toInt() }
                            .getOrElse(AppState.lookupData.primarySiteId)

                    this.resolveUserInfo(context, account, p)

                    return p

                } catch (e: IllegalStateException) {
                    Log.e(Passthrough::class.java.simpleName, "Unable to setup passthrough", e)
                }
            }
            return null
        }

        // Resolves the selected site of a user
        private fun resolveSelectedSite(): Int {
            val account = PowerCore.apiClient().account
            return account?.let {
                Try {
                    AccountManagerHelper.getUserDataValueFromAccount(AppState.context, it,
                            PowerCore.apiClient().accountCustomerSiteIdKey)
                }.map { it.toInt() }
                        .getOrElse(AppState.lookupData.primarySiteId)
            } ?: PowerCore.apiClient().customerSiteId ?: AppState.lookupData.primarySiteId
        }

        /**
         * Reads the name and address from the account's user data and, like the lookup factory,
         * swaps in the selected site's five address fields when any required one is null. Unlike
         * that factory, no empty-string defaults are applied here.
         */
        private fun resolveUserInfo(context: Context, account: Account, passthrough: Passthrough) : Passthrough {

            val populatedLookup = AppState.lookupData

            passthrough.firstName = AccountManagerHelper.getUserDataValueFromAccount(context, account, "dordavio_customer_first_name")
            passthrough.lastName = AccountManagerHelper.getUserDataValueFromAccount(context, account, "dordavio_customer_last_name")

            var address = AccountManagerHelper.getUserDataValueFromAccount(context, account, "dordavio_customer_address")
            var address2 = AccountManagerHelper.getUserDataValueFromAccount(context, account, "dordavio_customer_address_2")
            var city = AccountManagerHelper.getUserDataValueFromAccount(context, account, "dordavio_customer_city")
            var state =  AccountManagerHelper.getUserDataValueFromAccount(context, account, "dordavio_customer_state")
            var zipCode = AccountManagerHelper.getUserDataValueFromAccount(context, account, "dordavio_customer_zipcode")

            if (address == null || city == null || state == null || zipCode == null) {
                val currentSite = populatedLookup.sites.firstOrNull { it.id == passthrough.selectedSiteId }
                currentSite?.let {
                    address = it.address
                    address2 = it.address2
                    city = it.city
                    state = it.state
                    zipCode = it.zipCode
                }
            }

            passthrough.address = address
            passthrough.address2 = address2
            passthrough.city = city
            passthrough.state = state
            passthrough.zipCode = zipCode

            return passthrough
        }

        /**
         * Updates the in-memory cache at once and persists the values. Passing a null latLng
         * clears all four saved values whatever radius and zoom are given, so the next getLatLng
         * geocodes again.
         */
        @JvmStatic
        fun updateLocationOverride(latLng: LatLng?, radius: Double?, zoomLevel: Float?) {
            mLatLng = latLng
            this.updatePref(this.prefs, latLng, radius, zoomLevel)
        }

        /**
         * These thin wrappers read and write the home-zone flags and radius kept in Prefs.
         */
        @JvmStatic
        fun enableHomeZoneMonitoring(enable: Boolean) { prefs.homeZoneEnabled = enable }

        @JvmStatic
        fun homeZoneEnabled() = prefs.homeZoneEnabled

        @JvmStatic
        fun enableHomeZoneNotifications(enable: Boolean) { prefs.homeZoneNotify = enable  }

        @JvmStatic
        fun homeZoneNotificationsEnabled() = prefs.homeZoneNotify

        @JvmStatic
        fun homeZoneRadius() = prefs.radius

        @JvmStatic
        fun withinHomeZone(context: Activity?, callback: Action1<HomeZoneReference>? = null) {
            context?.let {
                val rx = RxPermissions(it)
                if (homeZoneEnabled()) {

                    if(rx.isGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {

                        val locationProvider = ReactiveLocationProvider(AppState.context)
                        GlobalScope.async(Dispatchers.Default){
                            locationProvider.lastKnownLocation
                                    .subscribeOn(Schedulers.io())
                                    .subscribe(Action1<Location> { location ->
                                        (mLatLng ?: storedOverride() ?: PassthroughCache.getInstance().getBy(AppState.customerId ?: 0)?.getLatLng())?.let { latlng ->
                                            //defaults to 50 meters
                                            val hzRadius: Double = prefs.radius ?: 50.0
                                            // Location.distanceTo returns metres, which matches
                                            // the unit of the radius.
                                            val distance = location.distanceTo(latlng.toLocation())

                                            Log.d(LOG_TAG, "last known distance to HZ center=$distance, radius of fence=$hzRadius")

                                            // The boundary counts as inside: 50.0 m against the
                                            // default 50 m radius reports Inside.
                                            val inside = distance <= hzRadius
                                            // The callback is posted to the main thread so
                                            // receivers can update the UI.
                                            GlobalScope.launch(Dispatchers.Main) {
                                                callback?.call(
                                                        if (inside) {
                                                            HomeZoneReference.Inside
                                                        } else {
                                                            HomeZoneReference.Outside
                                                        }
                                                )
                                            }
                                        }
                                    }, Action1<Throwable> { it.printStackTrace() })
                        }
                    } else { callback?.call(HomeZoneReference.PermissionsDisabled) }
                } else { callback?.call(HomeZoneReference.Disabled) }
            } ?: callback?.call(HomeZoneReference.Disabled)
        }

        /**
         * Latitude and longitude are stored as strings; an override exists only when both are
         * present.
         */
        private fun storedOverride(): LatLng? {
            val latitude = prefs.latitude
            val longitude = prefs.longitude
            return if (latitude != null && longitude != null) LatLng(latitude.toDouble(), longitude.toDouble()) else null
        }

        @JvmStatic
        fun getHomeZonePrefs() : List<Map.Entry<String,*>> {
            return SettingsHelper.getPreferences(AppState.context)
                    .all
                    .entries
                    .filter { it.key.startsWith("hz_") }
                    .toList()
        }

        /**
         * Writes all four values together so that a partial override is never left behind when
         * clearing.
         */
        private fun updatePref(prefs: Prefs, latLng: LatLng?, radius: Double?, zoomLevel: Float?) {
            when {
                latLng != null -> {
                    prefs.latitude = latLng.latitude.toString()
                    prefs.longitude = latLng.longitude.toString()
                    prefs.radius = radius
                    prefs.zoom = zoomLevel
                }
                else -> {
                    prefs.latitude = null
                    prefs.longitude = null
                    prefs.radius = null
                    prefs.zoom = null
                }
            }
        }

        @JvmStatic
        fun updateFailedTransitions(transitions: Set<String>) {
            // Stores a new set, so later changes to the caller's set do not affect the saved
            // value.
            prefs.failedTransitions = transitions.toMutableSet()
        }

        @JvmStatic
        fun getFailedTransitions() : MutableSet<String> {
            // Returns a copy; changes to it are saved only by passing it back to
            // updateFailedTransitions.
            return prefs.failedTransitions.toMutableSet()
        }

    }
}
