/*
 * Decodes scanned barcodes into Zigbee or ZWave inclusion results, optionally restricted to one
 * protocol by limit.
 */
package com.dordavio.blueprint.setup.pages.ha.scanner

import android.content.Context

import com.google.firebase.ml.vision.barcode.FirebaseVisionBarcode

class HaDeviceScraper(context: Context, private val limit: HaType? = null, onDetected: (HaDeviceInclusion) -> Unit)
    : CodeScraper<HaDeviceInclusion>(context, onDetected) {

    /**
     * With limit null both readers run and a Zigbee match wins. Limit ZWave skips the Zigbee read,
     * and limit Zigbee skips the ZWave read.
     */
    override fun readData(barcode: FirebaseVisionBarcode): HaDeviceInclusion? {
        if (limit != HaType.ZWave) {
            barcode.readZigbeeFilter()?.let {
                return Zigbee(it)
            }
        }

        if (limit != HaType.Zigbee) {
            barcode.readZwaveProvisioning()?.let {
                return ZWave(it)
            }
        }

        return null
    }

}
