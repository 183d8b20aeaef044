package com.dordavio.blueprint.mqttdevices.device.abstraction.ecobee;

/**
 * Interface to define constants used to denote parts of a {@code Ecobee} device.
 **/
public interface Ecobee {
    /**
     * Interface fields are implicitly public static final, so these strings are shared by every
     * implementer; changing one changes every use.
     */
    public static final String MODEL_NUMBER_KEY = "modelNumber";
    public static final String IDENTIFIER_KEY = "identifier";
    public static final String REGISTERED_KEY = "isRegistered";
    public static final String RUNTIME_REVISION_KEY = "runtimeRevision";
    public static final String THERMOSTAT_REVISION_KEY = "thermostatRevision";

    public String getModelNumber();
    public String getIdentifier();
    public String getRuntimeRevision();
    public String getRevision();
    public boolean isRegistered();
}
