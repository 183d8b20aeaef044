/*
 * Lists the hardware features that HardwareSupport grants for each thermostat revision.
 */
package com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.thermostat.dordavio.stat

public enum class HWFeature {
    LightSensor,
    OTA,
    AutoMode,
    HVACJumper;
}
