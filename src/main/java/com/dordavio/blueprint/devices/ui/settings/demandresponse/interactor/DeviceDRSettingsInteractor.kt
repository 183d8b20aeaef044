/*
 * Wraps one Device for the demand-response settings screen. Load type reads and writes go straight
 * to the device's property, while eligibility and control changes call the device's own methods.
 */
package com.dordavio.blueprint.devices.ui.settings.demandresponse.interactor

import com.dordavio.blueprint.mqttdevices.device.Device
import com.dordavio.blueprint.mqttdevices.device.LoadType
import rx.Single

class DeviceDRSettingsInteractor (var mDevice: Device) : DeviceDRSettingsInteractorImpl{
    /**
     * Returns the same device instance so the caller can refresh views with it.
     */
    override fun setDeviceLoadType(loadType: LoadType?): Device {
        mDevice.loadType = loadType
        return mDevice
    }

    override fun setForDr(eligible: Boolean): Single<Boolean> {
        return mDevice.setEligibleForDr(eligible)
    }

    override fun setAllowControl(allowControl: Boolean) {
        mDevice.setControlAllowed(allowControl)
    }

    override fun getLoadType(): LoadType? {
        return mDevice.loadType
    }
}
