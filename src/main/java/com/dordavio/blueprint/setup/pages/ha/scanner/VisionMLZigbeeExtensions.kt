/*
 * Pulls a Zigbee MAC address and install code out of a scanned barcode's display text and wraps
 * them in a ZigbeeInclusionFilter. If either the "Z:" or the "I:" marker is missing,
 * readZigbeeFilter yields null.
 */
package com.dordavio.blueprint.setup.pages.ha.scanner

import com.google.firebase.ml.vision.barcode.FirebaseVisionBarcode
import com.dordavio.blueprint.mqtt.model.InstallCode
import com.dordavio.blueprint.mqtt.model.MacAddress
import timber.log.Timber

private fun String.extractMacAddress(): String? =
    if (!contains("Z:")) {
        null
    } else {
        // Takes at most 16 characters after the first "Z:". A shorter tail is kept as it is rather
        // than rejected.
        substringAfter("Z:").take(16)
    }

private fun String.extractInstallCode(): String? =
    if (!contains("I:")) {
        null
    } else {
        substringAfter("I:").take(36)
    }

fun FirebaseVisionBarcode.readZigbeeFilter(): ZigbeeInclusionFilter? = this.displayValue
    ?.let { value ->
        value.extractMacAddress()?.let { mac ->
            value.extractInstallCode()?.let { code ->
                Timber.d("code found={$mac}")

                ZigbeeInclusionFilter(
                    MacAddress(mac),
                    InstallCode(code)
                )
            }
        }
    }
