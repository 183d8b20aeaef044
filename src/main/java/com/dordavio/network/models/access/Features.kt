/*
 * Holds a set of on/off flags read from JSON and exposes them in three forms: typed Boolean
 * properties, a Gson JSON tree, and maps keyed by flag name or by Feature. Data flows one way:
 * asJson serializes the object with Gson, toPairs re-parses that tree through org.json and
 * JsonConverter into name/value pairs, and toMap converts each name with toFeature. Gson writes
 * each field under its SerializedName, so the keys that toPairs and toFeature see are those wire
 * names, not the Kotlin property names.
 */
package com.dordavio.network.models.access

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import com.dordavio.commonbits.json.JsonConverter
import org.json.JSONObject

/**
 * Every property defaults to false and has a private setter, so values come only from Gson, which
 * writes the backing fields reflectively. Gson builds the object through this class's no-argument
 * constructor, so a flag absent from the source JSON stays false.
 */
class Features {

    /**
     * The SerializedName strings tie each property to the JSON payload and to the branches of
     * toFeature below. Renaming one without changing its branch there makes toMap give that flag a
     * null key.
     */
    @SerializedName("MyDevices_AddAlexa")
    var isAddAlexaEnabled: Boolean = false
        private set

    @SerializedName("MyDevices_AddClamps")
    var isAddClampsEnabled: Boolean = false
        private set

    @SerializedName("MyDevices_AddDoorLocks")
    var isAddDoorLocksEnabled: Boolean = false
        private set

    @SerializedName("MyDevices_AddEcobeeThermostats")
    var isAddEcobeeThermostatsEnabled: Boolean = false
        private set

    @SerializedName("MyDevices_AddGenericZWaveDevices")
    var isAddGenericZWaveDevicesEnabled: Boolean = false
        private set

    @SerializedName("MyDevices_AddLights")
    var isAddLightsEnabled: Boolean = false
        private set

    @SerializedName("MyDevices_AddLoadControllers")
    var isAddLoadControllersEnabled: Boolean = false
        private set

    @SerializedName("MyDevices_AddMotionSensors")
    var isAddMotionSensorsEnabled: Boolean = false
        private set

    @SerializedName("MyDevices_AddOpenCloseSensors")
    var isAddOpenCloseSensorsEnabled: Boolean = false
        private set

    @SerializedName("MyDevices_AddPlugs")
    var isAddPlugsEnabled: Boolean = false
        private set

    @SerializedName("MyDevices_AddSmokeAlarm")
    var isAddSmokeAlarmsEnabled: Boolean = false
        private set

    @SerializedName("MyDevices_AddThermostats")
    var isAddThermostatsEnabled: Boolean = false
        private set

    @SerializedName("MyDevices_AddWaterSensors")
    var isAddWaterSensorsEnabled: Boolean = false
        private set

    @SerializedName("AlternativeEnergySources")
    var isAlternativeEnergySourcesEnabled: Boolean = false
        private set

    @SerializedName("AutoMate")
    var isAutomateEnabled: Boolean = false
        private set

    @SerializedName("BillPay")
    var isBillPayEnabled: Boolean = false
        private set

    @SerializedName("CoachingFeed")
    var isCoachingFeedEnabled: Boolean = false
        private set

    @SerializedName("DeviceAdd")
    var isDeviceAddEnabled: Boolean = false
        private set

    @SerializedName("DynamicPolling")
    var isDynamicPollingEnabled: Boolean = false
        private set

    /**
     * Flags whose wire name starts with Disable are inverted, so true here means the feature is
     * off. toMap passes that value through unchanged under Feature.EbRequests,
     * Feature.MonthlyBreakdown and Feature.RealTime, whose names drop the prefix.
     */
    @SerializedName("DisableEBRequests")
    var isEbRequestsDisabled: Boolean = false
        private set

    @SerializedName("EbTermsAndConditions")
    var isEbTermsAndConditionsEnabled: Boolean = false
        private set

    @SerializedName("HasEngagement")
    var isEngagementEnabled: Boolean = false
        private set

    @SerializedName("InAppChat")
    var isInAppChatEnabled: Boolean = false
        private set

    @SerializedName("IncludeOtherDevices")
    var isIncludeOtherDevicesInDrEnabled: Boolean = false
        private set

    @SerializedName("Marketplace")
    var isMarketplaceEnabled: Boolean = false
        private set

    @SerializedName("DisableMonthlyBreakdown")
    var isMonthlyBreakdownDisabled: Boolean = false
        private set

    @SerializedName("MonthlyUsageComparison")
    var isMonthlyUsageComparisonEnabled: Boolean = false
        private set

    @SerializedName("NotificationPreferences")
    var isNotificationPreferencesEnabled: Boolean = false
        private set

    @SerializedName("OutageMap")
    var isOutageMapEnabled: Boolean = false
        private set

    @SerializedName("DisableRealTime")
    var isRealTimeDisabled: Boolean = false
        private set

    @SerializedName("RulesEngine")
    var isRulesEngineEnabled: Boolean = false
        private set

    @SerializedName("RequestThermostat")
    var isThermostatRequestable: Boolean =false
        private set

    @SerializedName("HasTipsAndProject")
    var isTipsEnabled: Boolean = false
        private set
}

/**
 * Map this [Features] instance to a map of [Feature] instances and their value (enabled/disabled).
 *
 * @receiver A [Features] instance.
 * @return A map of [Feature] instances and their value (enabled/disabled).
 */
fun Features.toMap(): Map<Feature?, Boolean> {
    // Each pair keeps its Boolean as it is, for example ("OutageMap", true) becomes
    // Feature.OutageMap to true. A name that toFeature does not recognise becomes a null key.
    // Later entries overwrite earlier ones in toMap, so several unknown names collapse into one
    // null entry that holds the last value.
    return toPairs().map { (featureName, featureValue) ->
        featureName.toFeature() to featureValue
    }.toMap()
}

/**
 * Transform a [Features] instance to a list of pairs (feature name, feature value).
 *
 * @receiver A [Features] instance.
 * @return A list of pairs (feature name, feature value).
 */
fun Features.toPairs(): List<Pair<String, Boolean>> {
    // The data goes from the Gson tree to a string to an org.json JSONObject so that JsonConverter
    // can build the map. The generic cast is not checked at runtime, so the Boolean value type
    // depends on every serialized field being a Boolean.
    return (JsonConverter.toMap(JSONObject(asJson().toString())) as MutableMap<String, Boolean>).toList()
}

/**
 * Convert a feature name to its corresponding [Feature] instance.
 *
 * @receiver Feature name.
 * @return Corresponding [Feature] instance for known feature names, otherwise null.
 */
fun String.toFeature(): Feature? {
    // Matching is exact and case-sensitive on the SerializedName strings and covers all 33
    // properties of Features, so a Features instance never produces a null here. Only names from
    // some other source fall through to else.
    return when (this) {
        "AlternativeEnergySources" -> Feature.AlternativeEnergySources
        "MyDevices_AddLoadControllers" -> Feature.AddLoadControllers
        "DynamicPolling" -> Feature.DynamicPolling
        "MyDevices_AddAlexa" -> Feature.AddAlexa
        "MyDevices_AddPlugs" -> Feature.AddPlugs
        "NotificationPreferences" -> Feature.NotificationPreferences
        "MyDevices_AddEcobeeThermostats" -> Feature.AddEcobeeThermostats
        "OutageMap" -> Feature.OutageMap
        "MyDevices_AddThermostats" -> Feature.AddThermostats
        "MonthlyUsageComparison" -> Feature.MonthlyUsageComparison
        "EbTermsAndConditions" -> Feature.EbTermsAndConditions
        "DisableRealTime" -> Feature.RealTime
        "HasEngagement" -> Feature.HasEngagement
        "MyDevices_AddWaterSensors" -> Feature.AddWaterSensors
        "MyDevices_AddGenericZWaveDevices" -> Feature.AddGenericZWaveDevices
        "MyDevices_AddOpenCloseSensors" -> Feature.AddOpenCloseSensors
        "MyDevices_AddDoorLocks" -> Feature.AddDoorLocks
        "InAppChat" -> Feature.InAppChat
        "RulesEngine" -> Feature.RulesEngine
        "CoachingFeed" -> Feature.CoachingFeed
        "DisableMonthlyBreakdown" -> Feature.MonthlyBreakdown
        "DisableEBRequests" -> Feature.EbRequests
        "MyDevices_AddSmokeAlarm" -> Feature.AddSmokeAlarm
        "HasTipsAndProject" -> Feature.HasTipsAndProject
        "AutoMate" -> Feature.AutoMate
        "BillPay" -> Feature.BillPay
        "MyDevices_AddClamps" -> Feature.AddClamps
        "RequestThermostat" -> Feature.RequestThermostat
        "IncludeOtherDevices" -> Feature.IncludeOtherDevicesInDr
        "Marketplace" -> Feature.Marketplace
        "DeviceAdd" -> Feature.DeviceAdd
        "MyDevices_AddLights" -> Feature.AddLights
        "MyDevices_AddMotionSensors" -> Feature.AddMotionSensors
        else -> null
    }
}

/**
 * Transform a [Features] instance to a JSON object.
 *
 * @receiver A [Features] instance.
 * @return A JSON object representation of the receiver.
 */
fun Features.asJson(): JsonObject {
    // Each call makes a new Gson with default settings, which serializes every field under its
    // SerializedName key. The tree is always a JSON object because the receiver is a class
    // instance, so asJsonObject does not fail here.
    return Gson().toJsonTree(this).asJsonObject
}
