/*
 * Maps the whole JSON payload onto a NetworkState with Gson, with no topic check. It then posts
 * the result to the listener on the Handler's thread.
 */
package com.dordavio.blueprint.mqttdevices.message

import android.os.Handler

import com.google.gson.GsonBuilder
import com.dordavio.blueprint.commons.utils.DefaultHashMap
import com.dordavio.blueprint.mqtt.messaging.MessageParser
import com.dordavio.blueprint.mqttdevices.device.NetworkState
import com.dordavio.blueprint.mqttdevices.device.interfaces.NetworkStateChange
import com.dordavio.blueprint.mqttdevices.device.metadata.Metadata
import com.dordavio.blueprint.mqttdevices.device.serializer.MetadataTypeSerializer

import org.json.JSONObject

class NetworkStateChangeParser(val obj: JSONObject, val topic: String, val handler: Handler, extras: DefaultHashMap<String, Any>?, val listener: NetworkStateChange?) : MessageParser(obj, topic, handler, extras) {

    override fun parse() {
        parseNetworkStateChange()
    }

    private fun parseNetworkStateChange() {
        val builder = GsonBuilder()
        // Registering the custom serializer makes Gson use it for Metadata fields inside
        // NetworkState instead of default reflection.
        builder.registerTypeAdapter(Metadata::class.java, MetadataTypeSerializer())
        // The org.json object is turned back into text so that Gson can parse it from a string.
        val networkState = builder.create().fromJson(obj.toString(), NetworkState::class.java)
        handler.post { listener?.onNetworkStateChanged(networkState) }
    }
}
