/*
 * Pairs a channel name with its Features, read from "ChannelName" and "Features".
 */
package com.dordavio.network.models.access

import com.google.gson.annotations.SerializedName

class Channel(
        @SerializedName("ChannelName") val name: String,
        @SerializedName("Features") val features: Features
)
