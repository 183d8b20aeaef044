package com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities;

/**
 * One Z-Wave configuration parameter of a device: its parameter number and its size in bytes, as
 * sent in configuration/set and configuration/get.
 */
public abstract class Capability {

    public abstract int getNumber();

    public abstract int getSize();

    /**
     * The labels a number picker shows for this parameter's values, or null for the plain numbers.
     */
    public String[] getDisplayedValues(boolean celsius) {
        return null;
    }
}
