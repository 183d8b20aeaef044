/*
 * Models one rule consequence backed by a notifications component or a devices component, plus a
 * random UUID that Consequences uses to reject duplicates. Notifications take precedence in
 * toJson, getJsonKey and toString, so once a notifications component is stored the devices
 * component no longer affects output. setDevices stores the site's devices and sets up the devices
 * component from them at once, creating the component if needed.
 */
package com.dordavio.blueprint.devices.rules.nre.models.consequences;

import android.content.Context;
import android.text.SpannableStringBuilder;

import com.google.gson.JsonElement;
import com.dordavio.blueprint.devices.rules.nre.models.Rule;
import com.dordavio.blueprint.devices.rules.nre.models.components.device.DevicesComponent;
import com.dordavio.blueprint.devices.rules.nre.models.components.notifications.NotificationsComponent;
import com.dordavio.blueprint.mqttdevices.device.Device;

import java.util.List;
import java.util.UUID;

public class Consequence {

    private DevicesComponent       devicesComponent;
    private NotificationsComponent notifications;

    private List<Device> devices;
    /**
     * Assigned once in each constructor and never changed afterwards.
     */
    private UUID         identifier;

    // ===========================================================================
    // Constructors

    public Consequence() {
        createIdentifier();
    }

    public Consequence(DevicesComponent devicesComponent) {
        createIdentifier();
        this.devicesComponent = devicesComponent;
    }

    // ===========================================================================
    // Getters/Setters

    public void setNotificationsComponent(NotificationsComponent notificationsComponent) {
        this.notifications = notificationsComponent;
    }

    public NotificationsComponent getNotificationsComponent() {
        // The getter creates an empty notifications component on first call when no devices
        // component is set. From then on toJson and toString use notifications instead of devices.
        if (notifications == null && devicesComponent != null) {
            // With a devices component present and no stored notifications, each call returns a
            // new component and stores nothing, so the consequence keeps serializing as a devices
            // consequence.
            return new NotificationsComponent();
        }
        if (notifications == null) {
            notifications = new NotificationsComponent();
        }
        return notifications;
    }

    public void setDevicesComponent(DevicesComponent devicesComponent) {
        this.devicesComponent = devicesComponent;
    }

    public DevicesComponent getDevicesComponent() {
        return devicesComponent;
    }

    public void setDevices(List<Device> devices) {
        this.devices = devices;
        // Creates an empty devices component when missing, so calling this on a notifications
        // consequence also gives it a devices component, though output still prefers
        // notifications.
        if (devicesComponent == null) {
            devicesComponent = new DevicesComponent();
        }
        // Setup runs immediately, unlike Condition, which waits until output is built.
        devicesComponent.setupComponents(devices);
    }

    private void createIdentifier() {
        identifier = UUID.randomUUID();
    }

    public UUID getIdentifier() {
        return identifier;
    }

    // ===========================================================================
    // Serialization

    public JsonElement toJson() {
        if (notifications != null) {
            return notifications.toJson();

        } else if (devicesComponent != null) {
            return devicesComponent.toJson();
        }

        // Null when neither component is set, for example after the no-argument constructor before
        // any setter or getter is called.
        return null;
    }

    public String getJsonKey() {
        // The key checks notifications first, like toJson.
        if (notifications != null) {
            return notifications.getJsonKey();

        } else if (devicesComponent != null) {
            return devicesComponent.getJsonKey();
        }

        // Consequences.toJson pairs this key with a null value when neither component is set.
        return "no key";
    }

    // ===========================================================================
    // Strings

    public SpannableStringBuilder toString(Context context) {
        // Build string from either NotificationsComponent or DevicesComponent (in that order)
        if (notifications != null) {
            return notifications.toString(context);
        } else if (devicesComponent != null) {
            return devicesComponent.toString(context, Rule.Component.CONSEQUENCE);
        }
        // Unlike Condition, an empty consequence still yields visible text.
        return new SpannableStringBuilder("unknown consequence");
    }

}
