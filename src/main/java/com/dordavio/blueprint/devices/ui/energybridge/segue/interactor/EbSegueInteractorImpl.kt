package com.dordavio.blueprint.devices.ui.energybridge.segue.interactor

/**
 * Actions from the [EbSegueView] get passed to [EbSeguePresenterImpl] to [EbSegueInteractorImpl]. This interface
 * handles all of the routes a user has the option to follow as they go through this flow
 */
interface EbSegueInteractorImpl {
    /**
     * Each method opens one destination; the presenter decides which to call.
     */
    fun launchAssetRequest()
    fun launchEbSetup()
    fun launchUpgradeOptions()
}
