/*
 * Lambda-based helpers: each one creates a listener adapter, runs the caller's block on it to
 * store callbacks, then assigns or registers it on MqttConnection; two utilities pack usage data
 * into a Bundle and shift a Date by minutes.
 */
package com.dordavio.blueprint.mqtt.messaging

import android.os.Bundle
import com.dordavio.blueprint.commons.usage.UsageResponse
import java.util.Calendar
import java.util.Date

fun MqttConnection.Builder.onConnectionInterface(func: __OnConnection.() -> Unit){
    onConnectionInterface = __OnConnection().also(func)
}

fun MqttConnection.addAnnounceListener(func: __Announcement.() -> Unit) {
    addAnnounceListener(__Announcement().also(func))
}

fun MqttConnection.setDemandListener(func: __DemandListener.() -> Unit) {
    demandListener = __DemandListener().also(func)
}

fun MqttConnection.setSummationListener(func: __SummationListener.() -> Unit) {
    summationListener = __SummationListener().also(func)
}

/**
 * The keys match those of the empty default Bundle built in getUsageFor.
 */
fun UsageResponse.toBundle(): Bundle = with(Bundle()) {
    putSerializable("epochs", ArrayList(epochs))
    putSerializable("usage", ArrayList(values))
    this
}

fun Date.addMinutes(minutes: Int): Date {
    val cal = Calendar.getInstance()
    cal.time = this
    cal.add(Calendar.MINUTE, minutes)
    return cal.time
}
