/*
 * Operations on one device: set or read its load type, set DR eligibility as an rx Single, and set
 * control permission.
 */
package com.dordavio.blueprint.devices.ui.settings.demandresponse.interactor

import com.dordavio.blueprint.mqttdevices.device.Device
import com.dordavio.blueprint.mqttdevices.device.LoadType
import rx.Single

interface DeviceDRSettingsInteractorImpl {
    fun setDeviceLoadType(loadType: LoadType?): Device
    fun setForDr(eligible: Boolean): Single<Boolean>
    fun setAllowControl(allowControl: Boolean)
    fun getLoadType(): LoadType?
}
