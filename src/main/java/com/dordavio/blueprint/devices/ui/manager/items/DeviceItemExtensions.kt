/*
 * Splits a device's provisioning DSK into dash-joined five-character groups, e.g. 1234567890
 * becomes 12345-67890, or null.
 */
package com.dordavio.blueprint.devices.ui.manager.items

class DeviceItemExtensions {


    companion object {
        @JvmStatic
        fun getDSK(item: DeviceItem): String? = item.zWaveProvisioning?.DSK?.chunked(5)?.joinToString(separator = "-") { it }
    }

}
