/*
 * Turns a Features object into JSON, into name/value pairs and into a map keyed by Feature. The
 * calls chain from toMap to toPairs to asJson. Gson writes each flag under its @SerializedName
 * key, that tree is parsed again through org.json into a plain map, and toMap looks up each key
 * with toFeature. Because the keys come from the serialized names, the when in toFeature must
 * match those strings exactly.
 */
@file:JvmName("FeaturesKt")

package com.dordavio.blueprint.apiclient.models.access

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.dordavio.blueprint.commons.utils.JsonHelper
import org.json.JSONObject

/**
 * When two names both return null from toFeature, they share that one key, so the later pair's
 * value replaces the earlier one.
 */
@Suppress("UNCHECKED_CAST")
fun Features.toMap(): Map<Feature, Boolean> {
    // Names without a Feature value are kept under a null key
    val map: MutableMap<Feature?, Boolean> = mutableMapOf()

    toPairs().forEach {
        map[it.first.toFeature()] = it.second
    }

    // toMap copies the entries into a read-only map before the cast to non-null keys.
    return map.toMap() as Map<Feature, Boolean>
}

/**
 *
 * Maps the server property name as String to its Feature enum value
 *
 * ```
 * Note: Names without a Feature value return null
 * ```
 */
fun String.toFeature(): Feature? {
    // Disable keys lose their prefix here: "DisableRealTime": true becomes Feature.RealTime to
    // true, which means real time is off, not on.
    return when (this) {
        "DynamicPolling" -> Feature.DynamicPolling
        "NotificationPreferences" -> Feature.NotificationPreferences
        "MyDevices_AddAlexa" -> Feature.AddAlexa
        "MyDevices_AddClamps" -> Feature.AddClamps
        "MyDevices_AddSinopeThermostats" -> Feature.AddSinopeThermostats
        "MyDevices_AddEcobeeThermostats" -> Feature.AddEcobeeThermostats
        "MyDevices_AddPlugs" -> Feature.AddPlugs
        "MyDevices_AddLoadControllers" -> Feature.AddLoadControllers
        "MyDevices_AddDoorLocks" -> Feature.AddDoorLocks
        "MyDevices_AddLights" -> Feature.AddLights
        "MyDevices_AddThermostats" -> Feature.AddThermostats
        "MyDevices_AddOpenCloseSensors" -> Feature.AddOpenCloseSensors
        "MyDevices_AddWaterSensors" -> Feature.AddWaterSensors
        "MyDevices_AddSmokeAlarm" -> Feature.AddSmokeAlarm
        "MyDevices_AddMotionSensors" -> Feature.AddMotionSensors
        "MyDevices_AddGenericZigbeeDevices" -> Feature.AddGenericZigbeeDevices
        "MyDevices_AddGenericZWaveDevices" -> Feature.AddGenericZWaveDevices
        "AutoMate" -> Feature.AutoMate
        "BillPay" -> Feature.BillPay
        "CoachingFeed" -> Feature.CoachingFeed
        "OccupancyDetection" -> Feature.OccupancyDetection
        "CustomerReferrals" -> Feature.CustomerReferrals
        "MonthlyUsageComparison" -> Feature.MonthlyUsageComparison
        "HasEngagement" -> Feature.HasEngagement
        "HasTipsAndProject" -> Feature.HasTipsAndProject
        "NewChallenges" -> Feature.NewChallenges
        "MIGreenPower" -> Feature.MIGreenPower
        "AlternativeEnergySources" -> Feature.AlternativeEnergySources
        "IncludeOtherDevices" -> Feature.IncludeOtherDevicesInDr
        "Marketplace" -> Feature.Marketplace
        "HomeProfile" -> Feature.HomeProfile
        "EbTermsAndConditions" -> Feature.EbTermsAndConditions
        "RulesEngine" -> Feature.RulesEngine
        "OutageMap" -> Feature.OutageMap
        "DeviceAdd" -> Feature.DeviceAdd
        "InAppChat" -> Feature.InAppChat
        "DisableEBRequests" -> Feature.DisableEbRequests
        "DisableMonthlyBreakdown" -> Feature.MonthlyBreakdown
        "DisableRealTime" -> Feature.RealTime
        "RequestThermostat" -> Feature.RequestThermostat
        else -> null
    }
}

/**
 * Returns Feature's properties as list of Pair<Feature property name as String, Boolean>
 */
@Suppress("UNCHECKED_CAST")
fun Features.toPairs(): List<Pair<String, Boolean>> {
    // Goes through a string because JsonHelper.toMap takes an org.json JSONObject while asJson
    // yields a Gson tree. The cast to Boolean values relies on every Features field being a
    // Boolean.
    return (JsonHelper.toMap(JSONObject(this.asJson().toString())) as MutableMap<String, Boolean>).toList()
}

/**
 * Generates and returns an instance of [JsonObject] from these features
 */
fun Features.asJson(): JsonObject {
    // Each field is written under its serialized key, so isBillPayEnabled appears as "BillPay",
    // and a new Gson is built on every call.
    return Gson().toJsonTree(this).asJsonObject
}
