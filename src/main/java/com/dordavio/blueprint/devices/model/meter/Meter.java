/*
 * Device subtype that keeps the meter_id string from the state JSON, reading it when built from a
 * state object and again on every custom-attribute update.
 */
package com.dordavio.blueprint.devices.model.meter;

import com.google.gson.JsonObject;
import com.dordavio.blueprint.mqttdevices.device.Device;

public class Meter extends Device {

    private final transient String METER_ID_KEY = "meter_id";

    //raw id assigned to the meter device
    private transient String meterId;

    public Meter(Device latest) {
        super(latest);
    }

    public Meter(Device oldExisting, JsonObject state) {
        this(oldExisting);

        // A state without the key leaves the id null.
        meterId = state.has(METER_ID_KEY) ? state.get(METER_ID_KEY).getAsString() : null;
    }

    public String getMeterId() {
        return meterId;
    }

    @Override
    public void handleCustomAttributes(JsonObject state) {
        super.handleCustomAttributes(state);

        // Re-read on every attribute update, so a later state that drops the key clears the id
        // back to null.
        meterId = state.has(METER_ID_KEY) ? state.get(METER_ID_KEY).getAsString() : null;
    }
}
