/*
 * Describes the contract for a device's demand-response settings screen. A presenter drives the
 * screen through setters and show/hide calls, and user actions come back to it as
 * Observable<Boolean> streams from the listener methods. The interface also gives a default
 * analytics tag based on the plug.
 */
package com.dordavio.blueprint.devices.ui.settings.demandresponse.view

import com.dordavio.blueprint.devices.model.Plug
import com.dordavio.blueprint.mqttdevices.device.Device
import com.dordavio.blueprint.mvp.view.BaseMVPView

import io.reactivex.Observable

interface DeviceDRSettingsView : BaseMVPView {

    fun setBackButtonListener(): Observable<Boolean>

    fun setToggle(state: Boolean?)

    fun updateApplianceList(device: Device)

    fun setDeviceIcon()

    fun showErrorMessage(device: String, show: Boolean?)

    fun setDeviceName(name: String)

    fun toastUserError(error: String)

    fun showBottomSheet()

    fun showDoneButton()

    fun hideDoneButton()

    fun setUpBottomSheetRecyclerView()

    fun setBottomSheetListener(): Observable<Boolean>

    fun showDoThisLater()

    fun hideDoThisLater()

    fun setDoneListener(): Observable<Boolean>

    fun onIllDoThisLater()

    fun showActiveCTAButton(showDoThisLater: Boolean)

    fun updateApplianceTextView(applianceTitle: String)

    fun showInActiveCTAButton()

    fun showFeatureToggleViews()

    fun finishActivity()

    /**
     * A null plug, or a plug that is not a load controller, gets the plug tag; only a non-null
     * load controller gets the load-controller tag.
     */
    fun statsEventTag(plug: Plug?): String {
        return if (plug != null && plug.isLoadController) {
            eventTagLoadController
        } else {
            eventTagPlug
        }
    }

    private val eventTagLoadController: String
        get() = "devicedetails.loadcontroller"

    private val eventTagPlug: String
        get() = "devicedetails.plug"
}
