package com.dordavio.blueprint.rewrite.mqtt

/**
 * Event topics of the energy bridge that the MVI screens subscribe to, relative to "device/<uuid>/".
 * The gas AMR meter is a device of its own under the bridge, so its topics take any device uuid.
 */
enum class PwlyMqttTopic(private val path: String) {
    EventMinuteSummation("event/metering/summation/minute"),
    EventInstantaneousDemand("event/metering/instantaneous_demand"),
    EventGasAmrLive("event/ha_device/+/meter/gas"),
    EventGasAMRSyncStatus("event/ha_device/+/sync/status");

    /**
     * Example: EventInstantaneousDemand with "abc" gives "device/abc/event/metering/instantaneous_demand".
     */
    fun toFullUrl(deviceUuid: String) = "device/$deviceUuid/$path"
}
