/*
 * Declares getters for a device's model number, revisions, registration flag and identifier, plus
 * one string key constant for each of those values; interface fields are implicitly public, static
 * and final.
 */
package com.dordavio.mqtt.device.abstraction.ecobee;

public interface Ecobee {

    public final String MODEL_NUMBER_KEY = "modelNumber";
    public final String RUNTIME_REVISION_KEY = "runtimeRevision";
    public final String THERMOSTAT_REVISION_KEY = "thermostatRevision";
    public final String REGISTERED_KEY = "isRegistered";
    public final String IDENTIFIER_KEY = "identifier";

    String getModelNumber();
    String getRevision();
    String getRuntimeRevision();
    boolean isRegistered();
    String getIdentifier();
}
