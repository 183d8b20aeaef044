/*
 * A Meter that falls back to the electric-meter type and the meter display category whenever the
 * values inherited from Meter are null, and tags its log lines per instance.
 */
package com.dordavio.blueprint.devices.model.meter.amr

import com.google.gson.JsonObject
import com.dordavio.blueprint.devices.model.meter.Meter
import com.dordavio.blueprint.mqttdevices.device.Device
import com.dordavio.blueprint.mqttdevices.device.metadata.Category
import com.dordavio.blueprint.mqttdevices.device.metadata.Type

class ElectricMeterHat:Meter {

    constructor(device: Device, json: JsonObject):super(device, json){}

    override fun getLogTag(): String? {
        // Appending hashCode() lets log lines from separate instances be told apart.
        return ElectricMeterHat::class.java.getSimpleName() + " (" + hashCode() + ")"
    }

    override fun getType(): Type? {
        val type = super.getType()
        return if (type == null) Type.ELECTRIC_METER else type
    }

    override fun getDisplayCategory(): Category? {
        val displayCategory = super.getDisplayCategory()
        return if (displayCategory == null) Category.METER else displayCategory
    }
}
