/*
 * Shows one Wi-Fi scan result as a row in an Epoxy list. buildView inflates the row layout, then
 * bind fills in the network name and makes a click anywhere on the row report this result to the
 * listener given at construction.
 */
package com.dordavio.blueprint.rewrite.wifi.ui.epoxy

import android.net.wifi.ScanResult
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.airbnb.epoxy.EpoxyModelWithView
import com.dordavio.blueprint.R

class WifiScanResultEpoxyModel(
        private val scanResult: ScanResult,
        private val selectedListener: WifiScanResultSelectedListener
) : EpoxyModelWithView<ViewGroup>() {
    interface WifiScanResultSelectedListener {
        fun onSelected(scanResult: ScanResult)
    }

    override fun bind(view: ViewGroup) {
        super.bind(view)

        val nameView = view.findViewById<TextView>(R.id.textWifiName)
        // A null, empty or whitespace-only SSID falls back to the unnamed string resource.
        nameView.text = if (scanResult.SSID.isNullOrBlank()) view.context.getString(R.string.unnamed)
        else scanResult.SSID

        view.setOnClickListener {
            selectedListener.onSelected(scanResult)
        }
    }

    override fun buildView(parent: ViewGroup): ViewGroup {
        val layoutInflater = LayoutInflater.from(parent.context)

        // attachToRoot is false because Epoxy adds the returned view to the parent itself. The
        // cast requires the layout's root to be a ViewGroup.
        return layoutInflater.inflate(
                R.layout.item_wifi_scan_result,
                parent,
                false
        ) as ViewGroup
    }
}
