/*
 * Callbacks a presenter uses to drive the appliance inclusion screen: show devices or an empty
 * state, set up the toolbar, expose back taps as an Observable, close, or open device settings.
 */
package com.dordavio.blueprint.devices.ui.settings.device.demandresponse.view

import android.content.Intent

import com.dordavio.blueprint.mqttdevices.device.Device
import com.dordavio.blueprint.mvp.view.BaseMVPView

import io.reactivex.Observable

interface ApplianceInclusionView : BaseMVPView {
    fun showNoDevicesState()
    fun setupAdapter(mDeviceList: List<Device>?)
    fun showDrDevices(deviceList: List<Device>?)
    fun setToolbarTitle(title: String)
    fun setToolbarBackButtonListener() : Observable<Boolean>
    fun finishActivity()
    fun toSettingsActivity(intent: Intent?, device: Device)
}
