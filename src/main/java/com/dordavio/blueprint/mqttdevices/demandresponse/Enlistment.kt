package com.dordavio.blueprint.mqttdevices.demandresponse

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

/**
 * Represents an individual enlistment.
 *
 * @property uuid [String] UUID of the enlistment.
 * @property requestId [String] id of the request.
 * @property history [JsonObject] Json history of the enlistment.
 * @property delta [Delta] offset and scale for the requested change of setpoint.
 * @property state The current [EnlistmentState].
 * @property startTime The epoch time when the event is intended to begin.
 * @property expirationTime The epoch time when the event will expire.
 * @property level Level attached to the request.
 * @property mandatory If true, this is a mandatory request.
 * @property offsetSetpoint The amount of correction to HVAC setpoint that will occur in response to the event.
 * @property priorSetpoint At what setpoint the unit was running at prior to the change.
 * @property offsetScale Scale of [offsetSetpoint].
 * @property priorScale Scale of [priorSetpoint].
 * @property operationalStrategy contains the pre-event actions.
 * @property setpointType Defines the intent type for control. Integer that represents heating or cooling.
 *
 */
data class Enlistment(

        @SerializedName("delta")
        val delta: Delta,

        @SerializedName("expiration_time")
        val expirationTime: Long,

        @SerializedName("history")
        val history: JsonObject,

        @SerializedName("level")
        val level: Int,

        @SerializedName("mandatory")
        val mandatory: Boolean,

        @SerializedName("offset_scale")
        val offsetScale: Int,

        @SerializedName("offset_setpoint")
        val offsetSetpoint: Double,

        @SerializedName("operational_strategy")
        val operationalStrategy: OperationalStrategy,

        @SerializedName("prior_scale")
        val priorScale: Int,

        @SerializedName("prior_setpoint")
        val priorSetpoint: Double,

        @SerializedName("setpoint_type")
        val setpointType: Int, // heat: setpoint_type 1

        @SerializedName("start_time")
        val startTime: Long,

        @SerializedName("state")
        val state: EnlistmentState,

        @SerializedName("request_id")
        val requestId: String,

        @SerializedName("uuid")
        val uuid: String
)
