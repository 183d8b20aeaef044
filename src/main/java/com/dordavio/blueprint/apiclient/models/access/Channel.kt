/*
 * Pairs a channel name with its Features under the given JSON keys.
 */
package com.dordavio.blueprint.apiclient.models.access

import com.google.gson.annotations.SerializedName

class Channel(
        @SerializedName("ChannelName") val name: String,
        @SerializedName("Features") val features: Features
)
