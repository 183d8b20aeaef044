/*
 * Backs the setup repository with a single Thermostat. Name and icon pass straight through, while
 * the system type is read from and written to the HVAC mode capability. Support for type changes
 * depends on the product match, and both systemType and supportsConfigChanges go through
 * getSystemTypeCapability.
 */
package com.dordavio.blueprint.devices.ui.settings.device.dordavio.thermostat.setup.repository

import com.dordavio.blueprint.appstate.AppState
import com.dordavio.blueprint.devices.model.HvacSystemType
import com.dordavio.blueprint.devices.model.Thermostat
import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.MfgProductIdMap
import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.Capability
import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.thermostat.dordavio.stat.DordavioStat

import hu.akarnokd.rxjava.interop.RxJavaInterop

import io.reactivex.Observable

import org.json.JSONObject

class ThermostatSetupRepositoryImpl(

        val thermostat: Thermostat

) : ThermostatSetupRepository {

    override var name : String
        get() = thermostat.name
        set(name) { thermostat.setName(name, true) }

    override val icon: Int
        get() = thermostat.getDeviceIcon(AppState.context)

    override val systemType: HvacSystemType
        get() = HvacSystemType.byMode(
                thermostat
                        .getValueForCapability(getSystemTypeCapability())
                        .second?.toInt()
            )

    override fun supportsConfigChanges() = getSystemTypeCapability() != null

    override fun getSystemTypeCapability(): Capability? {
        // Only the Dordavio_Stat product has a system-type capability; every other match returns
        // null.
        return when(thermostat.mfgProductIdMatch) {
            MfgProductIdMap.SupportedDevice.Dordavio_Stat -> DordavioStat.HVAC_MODE.capability
            else -> null
        }
    }

    override fun setSystemType(type: HvacSystemType): Observable<JSONObject> =
            RxJavaInterop.toV2Observable(
                thermostat
                        .configureParameter(DordavioStat.HVAC_MODE.capability, type.mode)
                        .map{ info -> info.response }
                        .toObservable()
            )

}
