/*
 * Holds per-network settings that Gson fills from JSON keys named by @SerializedName: names,
 * contact details, links, feature switches, maintenance state and a minimum Android build. As a
 * PWObject, it is saved after deserialization, load() reapplies cached primitives through
 * update(), and isValid() reports whether a network id arrived. Defaults such as -1 and false
 * stand for keys absent from the JSON.
 */
package com.dordavio.blueprint.apiclient.models.access

import android.util.Log
import com.google.gson.annotations.SerializedName
import kotlin.math.abs

class NetworkFeatureConfigData : PWObject() {
    /**
     * Replaces the base "PWObject" name; load() uses it as the log tag when the cache cannot be
     * read.
     */
    override val filename: String
        get() = "service-network.json"

    /**
     * Overrides a hook inherited through PWObject; here it only logs and changes no state.
     */
    override fun onLoadFromCache() {
        Log.d("NetworkFeatureConfig", "onLoadFromCache()")
    }

    /**
     * Stays -1 when the JSON has no ServiceNetworkID, which makes isValid() return false.
     */
    @SerializedName("ServiceNetworkID")
    val serviceNetworkId: Int = -1

    @SerializedName("ServiceNetworkName")
    val serviceNetworkName: String? = null

    @SerializedName("ServiceNetworkDescription")
    val serviceNetworkDescription: String? = null

    @SerializedName("NetworkConfigurationID")
    val networkConfigurationId: String? = null

    @SerializedName("CompanyID")
    val companyId: Int = -1

    // Values too close to zero are reported as -1.0 (unknown)
    @SerializedName("EstimatedCostPerKwh")
    val estimatedCostPerKwh: Double? = null
        get() = field?.takeUnless { abs(it) < 0.0001 } ?: -1.0

    /**
     * Same rule as the kWh cost, so the getter never returns null: null or 0.00005 read as -1.0,
     * while 0.12 reads as 0.12. update() skips it because its type is boxed Double.
     */
    @SerializedName("EstimatedCostPerCf")
    val estimatedCostPerCf: Double? = null
        get() = field?.takeUnless { abs(it) < 0.0001 } ?: -1.0

    /**
     * Java callers see isInMaintenanceMode(); update() matches the field name inMaintenanceMode,
     * so a "MaintenanceMode" key does not reach it there.
     */
    @SerializedName("MaintenanceMode")
    @get:JvmName("isInMaintenanceMode")
    val inMaintenanceMode: Boolean = false

    @SerializedName("MaintenanceTitle")
    val maintenanceModeTitle: String? = null

    @SerializedName("MaintenanceMessage")
    val maintenanceModeMessage: String? = null

    @SerializedName("ForgotPasswordUrl")
    val forgotPasswordUrl: String? = null

    @SerializedName("TermsAndConditionsUrl")
    val termsAndConditionsUrl: String? = null

    @SerializedName("PrivacyPolicyUrl")
    val privacyPolicyUrl: String? = null

    @SerializedName("RegisterUserUrl")
    val registerUserUrl: String? = null

    @SerializedName("ContactUrl")
    val contactUrl: String? = null

    @SerializedName("Phone")
    val phone: String? = null

    @SerializedName("HoursOfOperation")
    val hoursOfOperation: String? = null

    @SerializedName("EmailAddress")
    val emailAddress: String? = null

    @SerializedName("EmailSubject")
    val emailSubject: String? = null

    @SerializedName("EmailBcc")
    val emailBcc: String? = null

    @SerializedName("IntroductionText")
    val introductionText: String? = null

    @SerializedName("UtilityFaqUrl")
    val utilityFaqUrl: String? = null

    @SerializedName("PollingMode")
    val pollingMode: String? = null

    @SerializedName("AutoMate")
    val autoMate: Boolean = false

    @SerializedName("Alexa")
    val alexa: Boolean = false

    /**
     * These flags have private setters, so from outside only reflection changes them: Gson, or
     * update() when a key equals the property name ignoring case, such as coachingEnabled.
     */
    @SerializedName("HasCoaching")
    var coachingEnabled: Boolean = false
        private set

    @SerializedName("HasEngagement")
    var gamificationEnabled: Boolean = false
        private set

    @SerializedName("HasTipsAndProject")
    var tipsAndProjectsEnabled: Boolean = false
        private set

    @SerializedName("DeviceAdd")
    var deviceAdd: Boolean = false
        private set

    @SerializedName("Sensors")
    var sensors: Boolean = false
        private set

    @SerializedName("InAppChat")
    var inAppChat: Boolean = false
        private set

    /**
     * Nullable Int is boxed, so update() leaves it alone.
     */
    @SerializedName("HelpCenterConfigID")
    var helpCenterConfigId: Int? = null
        private set

    @SerializedName("RequestThermostat")
    var requestThermostat: Boolean = false
        private set

    @SerializedName("AppUnderMaintenance")
    var appUnderMaintenance: Boolean = false
        private set

    @SerializedName("EnergyBridgeTermsAndConditionsUrl")
    var energyBridgeTermsAndConditionsUrl: String? = null
        private set

    @SerializedName("androidMinBuild")
    var androidMinBuild: Int = 0
        private set

    val autoBindTimeout: Int = -1


    /**
     * True once deserialization or update() has written an id other than -1.
     */
    override fun isValid(): Boolean {
        return this.serviceNetworkId != -1
    }
}
