/*
 * Builds the devices offered for demand-response inclusion from DordavioApp.site and returns null
 * when there is no site. It keeps devices that can elect for DR and are not thermostats.
 */
package com.dordavio.blueprint.devices.ui.settings.device.demandresponse.interactor

import com.dordavio.blueprint.DordavioApp
import com.dordavio.blueprint.mqttdevices.device.Device
import com.dordavio.blueprint.mqttdevices.device.metadata.Type

class ApplianceInclusionInteractor : ApplianceInclusionInteractorImpl {
    override fun getDeviceList(): List<Device>? {
        return DordavioApp.site?.devices
                ?.filter { it.canElectForDr() }
                ?.filter { it.type != Type.THERMOSTAT }
                ?.filter {
                    // Devices without a load type are always listed
                    it.loadType?.let { nonNull ->
                        when (it.isEligibleForDr) {
                            // Eligible devices stay; an ineligible device stays only when its load
                            // type's drDefault is true.
                            true -> true
                            false -> nonNull.drDefault
                        }
                    } ?: true
                }
    }
}
