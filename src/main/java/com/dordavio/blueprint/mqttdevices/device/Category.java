package com.dordavio.blueprint.mqttdevices.device;

/**
 * Represents the different categories the Home Automation devices can be broken down into.
 */
public enum Category {
    /**
     * Constant names are lowercase; valueOf and name() match them exactly, so renaming one changes
     * which strings it accepts.
     */
    zigbee_ha,
    zwave,
    amr,
    ecobee
}
