/*
 * Holds on/off flags for app features, filled by Gson from server JSON, where each @SerializedName
 * string is the key that is read. Every flag starts as false from its initializer, so a key the
 * payload leaves out keeps its feature off. The extension functions in FeaturesKt write these same
 * keys back out and map them to Feature values through toFeature. A key changed here must also be
 * changed in its when branch there.
 */
package com.dordavio.blueprint.apiclient.models.access

import com.google.gson.annotations.SerializedName

class Features {
    @SerializedName("DynamicPolling")
    val isDynamicPollingEnabled: Boolean = false

    @SerializedName("NotificationPreferences")
    val isNotificationPreferencesEnabled: Boolean = false

    /**
     * Keys with the MyDevices_ prefix drop it in the property names, so MyDevices_AddPlugs is read
     * into isAddPlugsEnabled.
     */
    @SerializedName("MyDevices_AddAlexa")
    val isAddAlexaEnabled: Boolean = false

    @SerializedName("MyDevices_AddClamps")
    val isAddClampsEnabled: Boolean = false

    @SerializedName("MyDevices_AddSinopeThermostats")
    val isAddSinopeThermostatsEnabled: Boolean = false

    @SerializedName("MyDevices_AddEcobeeThermostats")
    val isAddEcobeeThermostatsEnabled: Boolean = false

    @SerializedName("MyDevices_AddPlugs")
    val isAddPlugsEnabled: Boolean = false

    @SerializedName("MyDevices_AddLoadControllers")
    val isAddLoadControllersEnabled: Boolean = false

    @SerializedName("MyDevices_AddDoorLocks")
    val isAddDoorLocksEnabled: Boolean = false

    @SerializedName("MyDevices_AddLights")
    val isAddLightsEnabled: Boolean = false

    @SerializedName("MyDevices_AddThermostats")
    val isAddThermostatsEnabled: Boolean = false

    @SerializedName("MyDevices_AddOpenCloseSensors")
    val isAddOpenCloseSensorsEnabled: Boolean = false

    @SerializedName("MyDevices_AddWaterSensors")
    val isAddWaterSensorsEnabled: Boolean = false

    @SerializedName("MyDevices_AddSmokeAlarm")
    val isAddSmokeAlarmsEnabled: Boolean = false

    @SerializedName("MyDevices_AddMotionSensors")
    val isAddMotionSensorsEnabled: Boolean = false

    @SerializedName("MyDevices_AddGenericZigbeeDevices")
    val isAddGenericZigbeeDevicesEnabled: Boolean = false

    @SerializedName("MyDevices_AddGenericZWaveDevices")
    val isAddGenericZWaveDevicesEnabled: Boolean = false

    @SerializedName("AutoMate")
    val isAutomateEnabled: Boolean = false

    @SerializedName("BillPay")
    val isBillPayEnabled: Boolean = false

    @SerializedName("CoachingFeed")
    val isCoachingFeedEnabled: Boolean = false

    @SerializedName("OccupancyDetection")
    val isOccupancyDetectionEnabled: Boolean = false

    @SerializedName("CustomerReferrals")
    val isCustomerReferralsEnabled: Boolean = false

    @SerializedName("MonthlyUsageComparison")
    val isMonthlyUsageComparisonEnabled: Boolean = false

    /**
     * HasEngagement and HasTipsAndProject lose the Has prefix in their property names, and
     * isTipsEnabled keeps only the Tips part of its key.
     */
    @SerializedName("HasEngagement")
    val isEngagementEnabled: Boolean = false

    @SerializedName("HasTipsAndProject")
    val isTipsEnabled: Boolean = false

    @SerializedName("NewChallenges")
    val isNewChallengesEnabled: Boolean = false

    @SerializedName("MIGreenPower")
    val isMIGreenPowerEnabled: Boolean = false

    @SerializedName("AlternativeEnergySources")
    val isAlternativeEnergySourcesEnabled: Boolean = false

    /**
     * The key lacks the InDr ending that the property name and its Feature value carry; only the
     * key string is matched when parsing.
     */
    @SerializedName("IncludeOtherDevices")
    val isIncludeOtherDevicesInDrEnabled: Boolean = false

    @SerializedName("Marketplace")
    val isMarketplaceEnabled: Boolean = false

    @SerializedName("HomeProfile")
    val isHomeProfileEnabled: Boolean = false

    @SerializedName("EbTermsAndConditions")
    val isEbTermsAndConditionsEnabled: Boolean = false

    @SerializedName("RulesEngine")
    val isRulesEngineEnabled: Boolean = false

    @SerializedName("OutageMap")
    val isOutageMapEnabled: Boolean = false

    @SerializedName("DeviceAdd")
    val isDeviceAddEnabled: Boolean = false

    /**
     * Despite the deprecation mark, it is still parsed and still written out by asJson, so it
     * still shows up in toPairs and toMap.
     */
    @Deprecated("This is now a Service Network feature")
    @SerializedName("InAppChat")
    val isInAppChatEnabled: Boolean = false

    /**
     * The Disable keys are inverted: true here means the feature is turned off, unlike the other
     * flags where true turns it on.
     */
    @SerializedName("DisableEBRequests")
    val isEbRequestsDisabled: Boolean = false

    @SerializedName("DisableMonthlyBreakdown")
    val isMonthlyBreakdownDisabled: Boolean = false

    @SerializedName("DisableRealTime")
    val isRealTimeDisabled: Boolean = false

    @SerializedName("RequestThermostat")
    val isThermostatRequestable: Boolean = false
}
