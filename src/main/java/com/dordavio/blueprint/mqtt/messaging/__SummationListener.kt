/*
 * Forwards each MqttConnection.SummationListener event to a stored Kotlin lambda; events arriving
 * before one is set are dropped, and setting another replaces it.
 */
package com.dordavio.blueprint.mqtt.messaging

class __SummationListener : MqttConnection.SummationListener {
    private var _onSummation: ((String, Long, Double) -> Unit)? = null

    override fun onSummationEvent(type: String, epoch: Long, value: Double) {
        _onSummation?.invoke(type, epoch, value)
    }

    fun onSummationEvent(func: (type: String, epoch: Long, value: Double) -> Unit) {
        _onSummation = func
    }
}
