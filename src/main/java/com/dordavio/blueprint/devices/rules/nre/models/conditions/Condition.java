/*
 * Models one rule condition made of an operator, a devices component or a time component, plus a
 * random UUID that Conditions uses to spot duplicates. Each output method checks the parts in a
 * fixed order and uses the first one that is set: toJson looks at the operator first, while
 * toString and getJsonKey look at the devices component first. Devices passed to setDevices are
 * fed into the devices component only when it is described or serialized.
 */
package com.dordavio.blueprint.devices.rules.nre.models.conditions;

import android.content.Context;
import android.text.SpannableStringBuilder;

import com.google.gson.JsonElement;
import com.dordavio.blueprint.devices.rules.nre.models.Operator;
import com.dordavio.blueprint.devices.rules.nre.models.Rule;
import com.dordavio.blueprint.devices.rules.nre.models.components.device.DevicesComponent;
import com.dordavio.blueprint.devices.rules.nre.models.components.time.TimeComponent;
import com.dordavio.blueprint.mqttdevices.device.Device;

import java.util.List;
import java.util.UUID;

public class Condition {

    private Operator operator;
    private DevicesComponent devicesComponent;
    private TimeComponent timeComponent;

    private List<Device> devices;
    /**
     * Each constructor and each setDevices call assigns it; Conditions.has compares it by
     * reference.
     */
    private UUID        identifier;

    // ===========================================================================
    // Constructors

    public Condition() {
        createIdentifier();
    }

    public Condition(String operatorString) {
        createIdentifier();
        // Both components stay null, so toJson returns the operator's JSON while toString yields
        // an empty string.
        operator = Operator.byName(operatorString);
    }

    public Condition(DevicesComponent devicesComponent) {
        createIdentifier();
        this.devicesComponent = devicesComponent;
    }

    public Condition(TimeComponent timeComponent) {
        createIdentifier();
        this.timeComponent = timeComponent;
    }

    // ===========================================================================
    // Getters/Setters

    public void setOperator(Operator operator) {
        this.operator = operator;
    }

    public Operator getOperator() {
        return operator;
    }

    public void setDevicesComponent(DevicesComponent devicesComponent) {
        this.devicesComponent = devicesComponent;
    }

    public DevicesComponent getDevicesComponent() {
        return devicesComponent;
    }

    public void setTimeComponent(TimeComponent timeComponent) {
        this.timeComponent = timeComponent;
    }

    public TimeComponent getTimeComponent() {
        return timeComponent;
    }

    public void setDevices(List<Device> devices) {
        // Note: only DevicesComponents leverage Devices. The identifier is recreated whenever
        // the devices change.
        createIdentifier();
        // The list is only stored here; setupComponents consumes it later, in toString and toJson.
        this.devices = devices;
    }

    private void createIdentifier() {
        identifier = UUID.randomUUID();
    }

    public UUID getIdentifier() {
        return identifier;
    }

    // ===========================================================================
    // Operations

    public SpannableStringBuilder toString(Context context) {
        // Build string from either DevicesComponent or TimeComponent (in that order)
        // Note: the DevicesComponent is set up from the Devices before building its string.
        if (devicesComponent != null) {
            // Runs on every call, so the description follows the current device list; devices is
            // still null here if setDevices was never called.
            devicesComponent.setupComponents(devices);
            return devicesComponent.toString(context, Rule.Component.CONDITION);

        } else if (timeComponent != null) {
            return timeComponent.toString(context);

        }
        // Reached for an operator-only or empty condition; Conditions.toString drops operator
        // conditions before this is called.
        return new SpannableStringBuilder("");
    }

    public JsonElement toJson() {
        // The operator wins over any component, so a condition holding both serializes as the
        // operator.
        if (operator != null) {
            return operator.toJson();

        } else if (devicesComponent != null) {
            // Unlike toString, setup is skipped once doComponentsExist reports true, so a later
            // device list is not applied here.
            if (!devicesComponent.doComponentsExist()) {
                // Recreate the device components from the underlying devices before using them.
                devicesComponent.setupComponents(devices);
            }

            return devicesComponent.toJson();

        } else if (timeComponent != null) {
            return timeComponent.toJson();
        }

        // Callers such as Conditions.toJson receive null when nothing is set.
        return null;
    }

    String getJsonKey() {
        if (devicesComponent != null) {
            return devicesComponent.getJsonKey();

        } else if (timeComponent != null) {
            return timeComponent.getJsonKey();
        }

        // Returned for operator-only conditions, so a lone operator condition in Conditions.toJson
        // is keyed under this text.
        return "no key";
    }
}
