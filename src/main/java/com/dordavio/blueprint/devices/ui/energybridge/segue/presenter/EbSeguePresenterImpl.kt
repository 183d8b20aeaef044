package com.dordavio.blueprint.devices.ui.energybridge.segue.presenter

/**
 * Actions from the view are sent to the [EbSegueInteractorImpl] through the [EbSeguePresenterImpl]
 */
interface EbSeguePresenterImpl {
    /**
     * These also update the radio buttons, so the view may call them directly.
     */
    fun onOptionOneSelected()
    fun onOptionTwoSelected()
    fun onContinue()
    fun onRequest()
    fun onDeny()
}
