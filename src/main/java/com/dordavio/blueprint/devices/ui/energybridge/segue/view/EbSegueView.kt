package com.dordavio.blueprint.devices.ui.energybridge.segue.view

import android.widget.RadioButton

import com.dordavio.blueprint.mvp.view.BaseMVPView

/**
 * Screen where the user chooses between the two Energy Bridge options and confirms or denies.
 */
interface EbSegueView : BaseMVPView {
    /**
     * Nullable; the presenter skips binding when a button is absent.
     */
    fun radioButtonOne(): RadioButton?
    fun radioButtonTwo(): RadioButton?
    fun onConfirmHandled()
    fun onSelectionChanged(option: Int)
    fun showUpgradeRequiredDialog()
    /**
     * Shared tag for every stats event; returning null turns tracking off.
     */
    fun getStatsEventTag(): String? { return "ebselector" }
}
