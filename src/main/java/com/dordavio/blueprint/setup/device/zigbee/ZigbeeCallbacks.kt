/*
 * Extends DeviceSetupCallbacks with two nullable values a Zigbee setup flow can supply: an integer
 * icon and an inclusion filter.
 */
package com.dordavio.blueprint.setup.device.zigbee

import com.dordavio.blueprint.setup.device.DeviceSetupCallbacks
import com.dordavio.blueprint.setup.pages.ha.scanner.ZigbeeInclusionFilter

interface ZigbeeCallbacks : DeviceSetupCallbacks {
    val deviceIcon: Int?

    val providedZigbeeInclusionFilter: ZigbeeInclusionFilter?
}
