/*
 * Wraps one lambda as a DemandListener: setting it replaces the previous one, and updates that
 * arrive before one is set are dropped.
 */
package com.dordavio.blueprint.mqtt.messaging

class __DemandListener: MqttConnection.DemandListener {

    private var _onDemand: ((Long, Double) -> Unit)? = null

    override fun onDemandUpdated(epoch: Long, demand: Double) {
        _onDemand?.invoke(epoch, demand)
    }

    fun onDemandUpdated(func: (Long, Double) -> Unit) {
        this._onDemand = func
    }
}
