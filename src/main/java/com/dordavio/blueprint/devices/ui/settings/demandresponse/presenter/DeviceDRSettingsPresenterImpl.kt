/*
 * Actions the settings view calls on its presenter: pick an appliance, postpone, check the feature
 * toggle, check the load type.
 */
package com.dordavio.blueprint.devices.ui.settings.demandresponse.presenter

import com.dordavio.blueprint.mqttdevices.device.LoadType

interface DeviceDRSettingsPresenterImpl {
    fun onLoadTypeSelect(loadType: LoadType?)
    fun doThisLater()
    fun checkFeatureToggle()
    fun checkForLoadType()
}
