package com.dordavio.blueprint.extensions

import com.dordavio.blueprint.devices.model.Thermostat
import com.dordavio.blueprint.mqttdevices.device.Device
import com.dordavio.blueprint.mqttdevices.device.metadata.Type
import com.dordavio.blueprint.usage.trends.model.Period
import org.joda.time.DateTime

/**
 * Java-callable static wrappers around the Device and Thermostat extension functions, with
 * JvmOverloads exposing the Kotlin defaults as shorter overloads.
 */
class DeviceExtensions {
    companion object {
        /**
         * Returns the number of devices that are on.
         */
        @JvmStatic
        @JvmOverloads
        fun getDeviceOnCount(devices: List<Device>, respectControl: Boolean = false) =
                devices.onCount(respectControl)

        @JvmStatic
        fun isSensor(type: Type): Boolean = type.isSensor()

        /**
         * Returns null when the device is null.
         */
        @JvmStatic
        fun minimumSubscriptionAllowingControlOf(device: Device?) =
                device?.let { it.minimumSubscriptionAllowingControl() }

        /**
         * A null device is treated as needing no upgrade.
         */
        @JvmStatic
        fun isUpgradeRequiredForControlOf(device: Device?) =
                device?.let { it.isUpgradeRequired() } ?: false

        @JvmStatic
        @JvmOverloads
        fun getOnSummaryForDevices(
                devices: List<Device>,
                respectControl: Boolean = false,
                grouping: SummaryGrouping = SummaryGrouping.Groups
        ) = devices.onSummary(grouping, respectControl)

        /**
         * Period defaults to Bill, so Java callers may omit it.
         */
        @JvmStatic
        @JvmOverloads
        fun getOdometerReadingForDevice(
                device: Device,
                startDate: DateTime,
                period: Period = Period.Bill
        ) = device.odometerReadingFor(startDate, period)

        /**
         * Returns true if this is a V3 Dordavio Thermostat
         */
        @JvmStatic
        fun isV3DordavioThermostat(thermostat: Thermostat?) =
                thermostat?.isV3Dordavio() ?: false
    }
}
