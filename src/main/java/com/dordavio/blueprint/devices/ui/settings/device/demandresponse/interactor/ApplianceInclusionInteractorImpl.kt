/*
 * Supplies the devices listed for demand-response inclusion; null means there is no list.
 */
package com.dordavio.blueprint.devices.ui.settings.device.demandresponse.interactor

import com.dordavio.blueprint.mqttdevices.device.Device

interface ApplianceInclusionInteractorImpl {

    fun getDeviceList(): List<Device>?
}
