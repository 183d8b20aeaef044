/*
 * EcobeeThermostat is a Thermostat that carries five vendor attributes exposed through the Ecobee
 * getters. They are read from device details in the two-argument constructor and re-read whenever
 * handleCustomAttributes receives custom properties. Every read overwrites all five fields, so a
 * key that is absent becomes null, or false for the registration flag.
 */
package com.dordavio.blueprint.devices.model;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.dordavio.blueprint.R;
import com.dordavio.blueprint.mqttdevices.device.Device;
import com.dordavio.blueprint.mqttdevices.device.abstraction.ecobee.Ecobee;

public class EcobeeThermostat extends Thermostat implements Ecobee {

  /**
   * These fields stay null and false when the one-argument constructor is used, until custom
   * attributes arrive.
   */
  private boolean registered;
  private String  revision;
  private String  identifier;
  private String  runtimeRevision;
  private String  modelNumber;

  public EcobeeThermostat(@NonNull Device base) {
    super(base);
  }

  public EcobeeThermostat(@NonNull Device base, @NonNull JsonObject deviceDetails) {
    super(base, deviceDetails);

    // A key present with a JSON null value makes getAsString throw UnsupportedOperationException,
    // because only absence is checked.
    this.revision        = deviceDetails.has("thermostatRevision") ? deviceDetails.get("thermostatRevision").getAsString() : null;
    this.runtimeRevision = deviceDetails.has("runtimeRevision")    ? deviceDetails.get("runtimeRevision").getAsString() : null;
    // The flag is true only when the key exists and holds true.
    this.registered      = deviceDetails.has("isRegistered")       && deviceDetails.get("isRegistered").getAsBoolean();
    this.identifier      = deviceDetails.has("identifier")         ? deviceDetails.get("identifier").getAsString()      : null;
    this.modelNumber     = deviceDetails.has("modelNumber")        ? deviceDetails.get("modelNumber").getAsString()     : null;
  }

  @Override
  public String getLogTag() {
    return EcobeeThermostat.class.getSimpleName().concat("::").concat(getName()).concat("(").concat(String.valueOf(hashCode())).concat(")");
  }

  @Override
  public String getName() {
    // The fallback depends on the raw stored name, not on super.getName(), which is used only when
    // that name is non-empty.
    if (TextUtils.isEmpty(super.getNameInternal()))
      return "ecobee Thermostat";

    return super.getName();
  }

  @Override
  public void handleCustomAttributes(@NonNull JsonObject customProperties) {
    // The base handling runs first. A properties object lacking any of these keys then clears the
    // values read earlier.
    super.handleCustomAttributes(customProperties);

    this.revision        = customProperties.has("thermostatRevision") ? customProperties.get("thermostatRevision").getAsString() : null;
    this.runtimeRevision = customProperties.has("runtimeRevision")    ? customProperties.get("runtimeRevision").getAsString() : null;
    this.registered      = customProperties.has("isRegistered")       && customProperties.get("isRegistered").getAsBoolean();
    this.identifier      = customProperties.has("identifier")         ? customProperties.get("identifier").getAsString()      : null;
    this.modelNumber     = customProperties.has("modelNumber")        ? customProperties.get("modelNumber").getAsString()     : null;
  }

  @Override
  public String getRevision() {
    return revision;
  }

  @Override
  public boolean isRegistered() {
    return registered;
  }

  @Override
  public String getIdentifier() {
    return identifier;
  }

  @Override
  public String getRuntimeRevision() {
    return runtimeRevision;
  }

  @Override
  public String getModelNumber() {
    return modelNumber;
  }

  @Override
  public int[] getPossibleIcons() {
    // Only the round thermostat drawable is offered.
    return new int[] { R.drawable.ic_devices_stat_round };
  }
}
