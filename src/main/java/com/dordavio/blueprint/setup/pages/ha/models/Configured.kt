/*
 * Declares the InclusionState variant that carries a Device with a type label string and an
 * integer icon value.
 */
package com.dordavio.blueprint.setup.pages.ha.models

import com.dordavio.blueprint.mqttdevices.device.Device

data class Configured(val device: Device, val typeString: String, val deviceIcon : Int) : InclusionState()
