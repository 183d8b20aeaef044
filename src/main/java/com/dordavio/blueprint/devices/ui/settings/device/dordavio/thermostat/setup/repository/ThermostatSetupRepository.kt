/*
 * Declares what the thermostat setup screen reads and writes: the name, the icon, the HVAC system
 * type, whether that type can be changed, and an asynchronous call that sends a new type.
 */
package com.dordavio.blueprint.devices.ui.settings.device.dordavio.thermostat.setup.repository

import com.dordavio.blueprint.devices.model.HvacSystemType
import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.Capability

import io.reactivex.Observable

import org.json.JSONObject

interface ThermostatSetupRepository {

    var name : String
    val icon : Int
    val systemType : HvacSystemType

    fun supportsConfigChanges() : Boolean
    fun getSystemTypeCapability() : Capability?

    fun setSystemType(type : HvacSystemType) : Observable<JSONObject>

}
