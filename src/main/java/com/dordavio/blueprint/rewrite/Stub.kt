/*
 * Fixed IDs, plus deviceUuid, which gives the energy bridge uuid, or STUB_DEVICE_UUID when absent.
 */
package com.dordavio.blueprint.rewrite

import com.dordavio.blueprint.DordavioApp

const val SERVICE_NETWORK_ID = 17
const val EXTERNAL_METER_ID = "101473"
const val STUB_DEVICE_UUID = "NO_EB"
fun deviceUuid(): String =
        if (DordavioApp.energyBridge?.uuid != null) DordavioApp.energyBridge?.uuid!! else STUB_DEVICE_UUID
