package com.dordavio.blueprint.mqttdevices.demandresponse

import com.google.gson.annotations.SerializedName

/**
 * class representing the default model for Delta.
 *  This class is used to represent setpoint offset and scale in a single object.
 */
data class Delta (
        @SerializedName("offset")
        val offset: Int,

        @SerializedName("scale")
        val scale: Int
)
