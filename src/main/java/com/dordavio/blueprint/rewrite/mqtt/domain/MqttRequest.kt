/*
 * Models each request the app publishes to a gateway device over MQTT as a sealed subclass that
 * fixes its three topic endpoints and builds its own JSON payload. Each instance draws a fresh
 * request id when constructed. Every payload carries that id, and the response and error topic
 * builders append it, so a reply can be paired with its request. A caller builds a subclass,
 * publishes toJson() on requestTopicUrl for a device uuid, then listens on responseTopicUrl and
 * errorTopicUrl for the same uuid. The request id is not a primary constructor property, so data
 * class equality ignores it and copy() draws a new one.
 */
package com.dordavio.blueprint.rewrite.mqtt.domain

import com.google.gson.JsonObject
import org.json.JSONException
import org.json.JSONObject
import org.slf4j.MDC

/**
 *  All Requests have the following properties:
 *
 *  [requestId] = used to pair the request/response/error topic with the same identifier
 *
 *  [requestEndpoint] = the MQTT topic to send data to gateway
 *
 *  [responseEndpoint] = the MQTT topic for successful event
 *
 *  [errorEndpoint] = the MQTT topic for error data
 *
 */
sealed class MqttRequest(
    val requestId: String,
    val requestEndpoint: String,
    val responseEndpoint: String,
    val errorEndpoint: String,
) {

    /**
     * With device uuid "d1", MinuteSummation gives "device/d1/request/metering/summation/minute".
     * Only the response and error topics end with "/" plus the request id.
     */
    fun requestTopicUrl(deviceUuid: String) = "device/$deviceUuid/$requestEndpoint"
    fun responseTopicUrl(deviceUuid: String) = "device/$deviceUuid/$responseEndpoint/$requestId"
    fun errorTopicUrl(deviceUuid: String) = "device/$deviceUuid/$errorEndpoint/$requestId"

    /**
     * Returns the payload published on the request topic. Each subclass writes the request id
     * under Keys.REQUEST_ID.
     */
    @Throws(JSONException::class)
    abstract fun toJson(): String

    data class IsAppOpen(
        val id: String = generateUniqueRequestId(),
    ) : MqttRequest(
        requestId = generateUniqueRequestId(),
        requestEndpoint = "request/is_app_open",
        responseEndpoint = "response/is_app_open",
        errorEndpoint = "error/is_app_open"
    ) {
        // Sends the request id, which the response and error topics end with; it is also recorded
        // in the logging context
        override fun toJson() =
            JsonObject().apply {
                addProperty(Keys.REQUEST_ID, requestId)
                MDC.put(Keys.REQUEST_ID, requestId)
            }.toString()
    }

    /**
     *  Requests usage data at minute resolution. Datetimes are given as Epoch time.
     *
     *  Example Request:
     *  {
     *      "request_id": "123e4567-e89b-12d3-a456-426655440000",
     *      "start": 1506548794,
     *      "end": 1506552393,
     *      "compress": true                                       // Optional  - default = false
     *  }
     */
    data class MinuteSummation(
        val start: Long,
        val end: Long,
        val compress: Boolean = false,
    ) : MqttRequest(
        requestId = generateUniqueRequestId(),
        requestEndpoint = "request/metering/summation/minute",
        responseEndpoint = "response/metering/summation/minute",
        errorEndpoint = "error/metering/summation/minute",
    ) {
        /**
         * compress is always written, as false when not given, so the gateway never sees the field
         * missing.
         */
        @Throws(JSONException::class)
        override fun toJson(): String {
            return JSONObject().apply {
                put(Keys.REQUEST_ID, requestId)
                put(Keys.START, start)
                put(Keys.END, end)
                put(Keys.COMPRESS, compress)
            }.toString()
        }
    }


    /**
     * Unlike MinuteSummation, start and end are strings passed through unparsed, so their format
     * is set by the caller.
     */
    data class GroupedDailySummation(
        val start: String,
        val end: String,
    ) : MqttRequest(
        requestId = generateUniqueRequestId(),
        requestEndpoint = "request/metering/summation/day",
        responseEndpoint = "response/metering/summation/day",
        errorEndpoint = "error/metering/summation/day"
    ) {
        @Throws(JSONException::class)
        override fun toJson(): String {
            return JSONObject().apply {
                put(Keys.REQUEST_ID, requestId)
                put(Keys.START, start)
                put(Keys.END, end)
            }.toString()
        }
    }


    /**
     * timeoutSecs is sent as given, with no range check, under timeout_secs.
     */
    data class IncludeDevice(
        val timeoutSecs: Int,
    ) : MqttRequest(
        requestId = generateUniqueRequestId(),
        requestEndpoint = "request/ha_device/include",
        responseEndpoint = "response/ha_device/include",
        errorEndpoint = "error/ha_device/include"
    ) {
        @Throws(JSONException::class)
        override fun toJson(): String {
            return JSONObject().apply {
                put(Keys.REQUEST_ID, requestId)
                put(Keys.TIMEOUT_SECS, timeoutSecs)
            }.toString()
        }
    }


    data class DeviceList(
        val options: Map<String, Any>? = null,
    ) : MqttRequest(
        requestId = generateUniqueRequestId(),
        requestEndpoint = "request/ha_device/device_list",
        responseEndpoint = "response/ha_device/device_list",
        errorEndpoint = "error/ha_device/device_list"
    ) {
        @Throws(JSONException::class)
        override fun toJson(): String {
            return JSONObject().apply {
                put(Keys.REQUEST_ID, requestId)
                // org.json removes a key whose value is null, so with no options the payload holds
                // only request_id. Otherwise the map becomes a nested JSON object.
                put(
                    Keys.OPTIONS, options?.let { JSONObject(it) }
                )
            }.toString()
        }
    }


    data class DeviceSummationData(
        val options: Map<String, Any>,
    ) : MqttRequest(
        requestId = generateUniqueRequestId(),
        requestEndpoint = "request/ha_device/metering/summation",
        responseEndpoint = "response/ha_device/metering/summation",
        errorEndpoint = "error/ha_device/metering/summation"
    ) {
        /**
         * options cannot be null here, so the key is always present, as {} for an empty map.
         */
        @Throws(JSONException::class)
        override fun toJson(): String {
            return JSONObject().apply {
                put(Keys.REQUEST_ID, requestId)
                put(
                    Keys.OPTIONS, JSONObject(options)
                )
            }.toString()
        }
    }


    /**
     * The metering device uuid goes into all three endpoints but not into the payload. With device
     * "d1" and meteringDeviceUuid "m1", the request topic is
     * "device/d1/request/ha_device/m1/metering/summation".
     */
    data class IndividualDeviceSummationData(
        val options: Map<String, Any>,
        val meteringDeviceUuid: String
    ) : MqttRequest(
        requestId = generateUniqueRequestId(),
        requestEndpoint = "request/ha_device/$meteringDeviceUuid/metering/summation",
        responseEndpoint = "response/ha_device/$meteringDeviceUuid/metering/summation",
        errorEndpoint = "error/ha_device/$meteringDeviceUuid/metering/summation"
    ) {
        @Throws(JSONException::class)
        override fun toJson(): String {
            return JSONObject().apply {
                put(Keys.REQUEST_ID, requestId)
                put(
                    Keys.OPTIONS, JSONObject(options)
                )
            }.toString()
        }
    }


}
