/*
 * getDeviceList returns nothing; its results go straight to the view.
 */
package com.dordavio.blueprint.devices.ui.settings.device.demandresponse.presenter

interface ApplianceInclusionPresenterImpl {

    fun getDeviceList()

}
