/*
 * Turns a list of Wi-Fi scan results into one row model each, and every row reports clicks to the
 * single listener passed in.
 */
package com.dordavio.blueprint.rewrite.wifi.ui.epoxy

import android.net.wifi.ScanResult
import com.airbnb.epoxy.TypedEpoxyController

class WifiScanResultsEpoxyController(
        private val onScanResultSelectedListener: WifiScanResultEpoxyModel.WifiScanResultSelectedListener
) : TypedEpoxyController<List<ScanResult>>() {
    override fun buildModels(data: List<ScanResult>) {
        data.forEach {
            // The SSID serves as the model id, so results that share an SSID get the same id,
            // including several with an empty SSID.
            WifiScanResultEpoxyModel(it, onScanResultSelectedListener)
                    .id(it.SSID)
                    .addTo(this)
        }
    }
}
