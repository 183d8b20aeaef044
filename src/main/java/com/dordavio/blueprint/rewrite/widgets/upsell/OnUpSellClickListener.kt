/*
 * Callbacks the upsell card sends when it is dismissed or when upgrade is tapped with the journey
 * number.
 */
package com.dordavio.blueprint.rewrite.widgets.upsell

interface OnUpSellClickListener {
    fun onHideUpsSellClick()
    fun onUpgradeClick(actionPos: Int)
}
