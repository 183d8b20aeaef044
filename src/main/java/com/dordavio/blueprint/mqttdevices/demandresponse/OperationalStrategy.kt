package com.dordavio.blueprint.mqttdevices.demandresponse

import com.google.gson.annotations.SerializedName

/**
 * Class containing the pre-event contents of an enlistment.
 *
 * @property value [Double] setpoint to change system to prepare for the event.
 * @property expirationTime [Long] the time pre-event should conclude.
 * @property startTime [Long] the time pre-event setpoint change should begin.
 * @property scale [Int] scale of [value].
 * @property delta [Delta].
 */
data class OperationalStrategy (

        @SerializedName("delta")
        val delta: Delta,

        @SerializedName("expiration_time")
        val expirationTime: Long,

        @SerializedName("setpoint_scale")
        val scale: Int,

        @SerializedName("setpoint_value")
        val value: Double,

        @SerializedName("start_time")
        val startTime: Long
)
