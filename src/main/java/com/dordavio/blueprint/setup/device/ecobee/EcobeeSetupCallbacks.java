/*
 * Adds setter and getter pairs that let ecobee setup pages record and read back the flow's
 * outcome: a success flag, the number of ecobees added, and a JSON response.
 */
package com.dordavio.blueprint.setup.device.ecobee;

import com.google.gson.JsonElement;
import com.dordavio.blueprint.setup.device.DeviceSetupCallbacks;

/**
 * Callbacks to use during the ecobee setup process.
 */
public interface EcobeeSetupCallbacks extends DeviceSetupCallbacks {

    void setSuccess(boolean success);

    boolean wasSuccess();

    void setEcobeesAdded(int number);

    int getNumberEcobeesAdded();

    void setResponse(JsonElement response);

    JsonElement getResponse();
}
