/*
 * Gives every Thermostat.OnAttributeChangedListener callback an empty body, so a subclass can
 * handle a subset of events without implementing the rest. The class is open and these overrides
 * are not marked final, so each callback can be replaced on its own.
 */
package com.dordavio.blueprint.extensions

import com.dordavio.blueprint.devices.model.Thermostat
import com.dordavio.blueprint.mqttdevices.demandresponse.Enlistment
import com.dordavio.blueprint.mqttdevices.demandresponse.Error
import com.dordavio.blueprint.mqttdevices.zwave.bindings.thermostat.FanMode
import com.dordavio.blueprint.mqttdevices.zwave.bindings.thermostat.FanState
import com.dordavio.blueprint.mqttdevices.zwave.bindings.thermostat.OperatingMode
import com.dordavio.blueprint.mqttdevices.zwave.bindings.thermostat.OperatingState

/**
 * Listener that ignores every thermostat attribute change; override only the callbacks needed.
 */
open class NoOpThermostatAttributeChangedListener : Thermostat.OnAttributeChangedListener {
    override fun onOperatingModeChanged(mode: OperatingMode) {}
    override fun onOperatingStateChanged(state: OperatingState) {}
    override fun onFanModeChanged(mode: FanMode) {}
    override fun onFanStateChanged(state: FanState) {}
    override fun onHoldChanged(hold: Boolean) {}
    override fun onHeatSetpointChanged(setpoint: Double) {}
    override fun onCoolSetpointChanged(setpoint: Double) {}
    /**
     * Both demand-response payloads, this Enlistment and the Error below, are nullable, so an
     * overriding subclass must handle a null argument.
     */
    override fun onDeviceEnlisted(event: Enlistment?) {}
    /**
     * Revert and cancel carry no payload, so an override learns only that the event happened.
     */
    override fun onEnlistmentRevert() {}
    override fun onEnlistmentCancel() {}
    override fun onDemandResponseError(error: Error?) {}
}
