/*
 * Holds one service network's configuration, with each field filled from the JSON key named in its
 * annotation and keeping its initializer value when that key is absent. It extends PWObject and
 * overrides filename, onLoadFromCache and isValid. The two cost fields read back null or zero as
 * -1.0.
 */
package com.dordavio.network.models.access

import android.util.Log

import com.google.gson.annotations.SerializedName

open class NetworkFeatureConfigData : PWObject() {

    @SerializedName("androidMinBuild")
    var androidMinBuild: Int = 0

    /**
     * Defaults to -1 when the payload carries no CompanyID.
     */
    @SerializedName("CompanyID")
    var companyId: Int = -1

    @SerializedName("ContactUrl")
    var contactUrl: String? = null

    @SerializedName("EmailAddress")
    var emailAddress: String? = null

    @SerializedName("EmailSubject")
    var emailSubject: String? = null

    @SerializedName("EmailBcc")
    var emailBcc: String? = null

    @SerializedName("HelpCenterConfigID")
    var helpCenterConfigId: Int? = null

    @SerializedName("NetworkConfigurationID")
    var networkConfigurationId: String? = null

    @SerializedName("ServiceNetworkName")
    var serviceNetworkName: String? = null

    @SerializedName("ServiceNetworkDescription")
    var serviceNetworkDescription: String? = null

    /**
     * Stays -1 unless the payload carries ServiceNetworkID, and isValid checks for exactly this
     * -1.
     */
    @SerializedName("ServiceNetworkID")
    var serviceNetworkId: Int = -1

    @SerializedName("TermsAndConditionsUrl")
    var termsAndConditionsUrl: String? = null

    @SerializedName("EnergyBridgeTermsAndConditionsUrl")
    var energyBridgeTermsAndConditionsUrl: String? = null

    @SerializedName("ForgotPasswordUrl")
    var forgotPasswordUrl: String? = null

    @SerializedName("RegisterUserUrl")
    var registerUserUrl: String? = null

    @SerializedName("PrivacyPolicyUrl")
    var privacyPolicyUrl: String? = null

    @SerializedName("PollingMode")
    var pollingMode: String? = null

    @SerializedName("IntroductionText")
    var introductionText: String? = null

    @SerializedName("Phone")
    var phone: String? = null

    @SerializedName("HoursOfOperation")
    var hoursOfOperation: String? = null

    /**
     * The JSON key is HasEngagement, though the property is named gamificationEnabled.
     */
    @SerializedName("HasEngagement")
    var gamificationEnabled: Boolean = false

    @SerializedName("HasCoaching")
    var coachingEnabled: Boolean = false

    @SerializedName("HasTipsAndProject")
    var tipsAndProjectsEnabled: Boolean = false

    @SerializedName("DeviceAdd")
    var deviceAdd: Boolean = false

    @SerializedName("Alexa")
    var alexa: Boolean = false

    @SerializedName("AutoMate")
    var autoMate: Boolean = false

    @SerializedName("RequestThermostat")
    var requestThermostat: Boolean = false

    @SerializedName("AppUnderMaintenance")
    var appUnderMaintenance: Boolean = false

    @SerializedName("Sensors")
    var sensors: Boolean = false

    /**
     * The setter stores the raw value, but the getter returns -1.0 for both null and 0.0; for
     * example, a stored 0.0 reads -1.0, while 0.12 reads 0.12.
     */
    @SerializedName("EstimatedCostPerKwh")
    var estimatedCostPerKwh: Double? = null
        get() = if (field != null && field != 0.0) field else -1.0

    /**
     * Uses the same rule as estimatedCostPerKwh, so null or 0.0 reads -1.0.
     */
    @SerializedName("EstimatedCostPerCf")
    var estimatedCostPerCf: Double? = null
        get() = if (field != null && field != 0.0) field else -1.0

    // defaults to -1
    val autoBindTimeout = -1

    /**
     * A fixed name, the same for every instance.
     */
    override val filename: String
        get() = "service-network.json"

    /**
     * Only writes a debug log line.
     */
    override fun onLoadFromCache() {
        Log.d("NetworkFeatureConfig", "onLoadFromCache()")
    }

    /**
     * True once serviceNetworkId differs from -1, so an ID of 0 counts as valid but a payload
     * without ServiceNetworkID does not.
     */
    override fun isValid() = serviceNetworkId != -1
}
