/*
 * Groups the device components of one rule. It builds them from a list of device UUIDs and a JSON
 * object whose keys are device UUID strings. setupComponents resolves each UUID against the site's
 * devices and creates a type-specific subclass carrying its own slice of the payload, which means
 * setPayload and setDeviceUuids must be called before it. toString joins the components' text with
 * ", and ", and toJson rebuilds a UUID-keyed object from the components' keys and JSON.
 */
package com.dordavio.blueprint.devices.rules.nre.models.components.device;

import android.content.Context;
import android.text.SpannableStringBuilder;

import androidx.core.util.Pair;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dordavio.blueprint.commons.utils.ArrayUtil;
import com.dordavio.blueprint.devices.rules.nre.models.Rule;
import com.dordavio.blueprint.mqttdevices.device.Device;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

public class DevicesComponent {

    List<UUID> deviceUuids = new ArrayList<>();
    List<Device> siteDevices = new ArrayList<>();
    List<DeviceComponent> components = new ArrayList<>();
    private JsonElement payload;

    /**
     * siteDevices is replaced on every call, but components are built only while the list is
     * empty. A later call with other devices therefore does not rebuild existing components, and
     * an empty UUID list builds nothing.
     */
    public void setupComponents(List<Device> siteDevices) {
        this.siteDevices = siteDevices;
        // Map UUIDs to Components
        if (!doComponentsExist() && !deviceUuids.isEmpty()) {
            components = StreamSupport.stream(deviceUuids)
                    .map(this::mapUUIDToComponent)
                    .collect(Collectors.toList());
        }
    }

    public void add(DeviceComponent deviceComponent) {
        if (components == null) {
            components = new ArrayList<>();
        }
        components.add(deviceComponent);
    }

    public List<DeviceComponent> get() {
        return components;
    }

    /**
     * Returns null when the list is null; otherwise it delegates to ArrayUtil.opt with null as the
     * fallback.
     */
    public DeviceComponent get(int index) {
        return components != null
                ? ArrayUtil.opt(components, index, null)
                : null;
    }

    public boolean doComponentsExist() {
        return components != null && !components.isEmpty();
    }

    public void setDeviceUuids(List<UUID> deviceUuids) {
        this.deviceUuids = deviceUuids;
    }

    public List<UUID> getDeviceUuids() {
        return deviceUuids;
    }

    public void setPayload(JsonElement payload) {
        this.payload = payload;
    }

    public JsonElement getPayload() {
        return payload;
    }

    /**
     * Linear search by UUID. Returns null when there are no site devices or no device matches.
     */
    private Device mapUuidToDevice(UUID deviceUuid) {
        return siteDevices != null
                ? StreamSupport.stream(siteDevices)
                .filter(device -> device.getUuid().equals(deviceUuid))
                .findFirst()
                .orElse(null)
                : null;
    }

    /**
     * The device type chooses the subclass. ThermostatComponent gets its device before its
     * payload, so its setupAttributes, which runs inside setPayload, can see the device. The other
     * types get the payload first. UUIDs that do not resolve, devices with no type, and unlisted
     * types all become a plain DeviceComponent that carries only the UUID.
     */
    private DeviceComponent mapUUIDToComponent(UUID deviceUUID) {
        Device device = mapUuidToDevice(deviceUUID);
        if (device != null && device.getType() != null) {
            switch (device.getType()) {
                case PLUG:
                    PlugComponent plugDevice = new PlugComponent();
                    plugDevice.setPayload(getPayloadForComponent(device.getUuid()));
                    plugDevice.setDevice(device);
                    return plugDevice;

                case INDOOR_LIGHTING:
                    LightComponent lightDevice = new LightComponent();
                    lightDevice.setPayload(getPayloadForComponent(device.getUuid()));
                    lightDevice.setDevice(device);
                    return lightDevice;

                case THERMOSTAT:
                    ThermostatComponent thermostatDevice = new ThermostatComponent();
                    thermostatDevice.setDevice(device);
                    thermostatDevice.setPayload(getPayloadForComponent(device.getUuid()));
                    return thermostatDevice;

                case MOTION:
                case WATER:
                case OPENCLOSE:
                case SMOKE:
                case SENSOR:
                    SensorComponent sensorDevice = new SensorComponent();
                    sensorDevice.setPayload(getPayloadForComponent(device.getUuid()));
                    sensorDevice.setDevice(device);
                    return sensorDevice;

                case DOOR_LOCK:
                    DoorLockComponent doorLockDevice = new DoorLockComponent();
                    doorLockDevice.setPayload(getPayloadForComponent(device.getUuid()));
                    doorLockDevice.setDevice(device);
                    return doorLockDevice;

                default:
                    return defaultComponent(device.getUuid());
            }
        } else {
            return defaultComponent(deviceUUID);
        }
    }

    private DeviceComponent defaultComponent(UUID deviceUUID) {
        DeviceComponent generalDevice = new DeviceComponent();
        generalDevice.setPayload(getPayloadForComponent(deviceUUID));
        generalDevice.setUuid(deviceUUID);
        return generalDevice;
    }

    /**
     * Returns the value of the top-level key equal to uuid.toString(). For example, a payload
     * whose key for that UUID maps to {"basic.set":{"value":255}} yields that inner object.
     * Returns null when there is no payload or no such key, and it requires the payload to be a
     * JSON object.
     */
    private JsonElement getPayloadForComponent(UUID uuid) {
        return payload != null
                ? StreamSupport.stream(payload.getAsJsonObject().entrySet())
                .filter(entry -> entry.getKey().equals(uuid.toString()))
                .map(Map.Entry::getValue)
                .findFirst()
                .orElse(null)
                : null;
    }


    public SpannableStringBuilder toString(Context context, Rule.Component type) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // A one-element array acts as a counter that the lambda can change, because lambdas cannot
        // reassign locals.
        int[] totalComponents = new int[1];
        totalComponents[0] = components.size();
        StreamSupport.stream(components)
                .map(component -> {
                    SpannableStringBuilder command;
                    try {
                        command = component.toString(context, type);
                    } catch (Exception e) {
                        command = new SpannableStringBuilder("");
                        FirebaseCrashlytics.getInstance().recordException(new Throwable("Unable to convert the following payload to native language: " + component.toJson().toString()));
                    }
                    return command;
                }).forEach(parsedComponent -> {
            // Traced for three components: the counter goes 3 to 2 and appends a separator, 2 to 1
            // and appends one, then 1 to 0 and appends none, giving "A, and B, and C".
            totalComponents[0]--;

            //  Append payload to SpannableStringBuilder
            builder.append(parsedComponent);

            //  If there are multiple devices involved, separate each of them with ", and "
            if (totalComponents[0] > 0) {
                builder.append(", and ");
            }
        });
        return builder;
    }

    /**
     * Builds the object in two passes: key/JSON pairs first, then the additions. When two
     * components share a key, JsonObject.add keeps the later one, and a null component JSON is
     * stored as JsonNull.
     */
    public JsonElement toJson() {
        Collection<Pair<String, JsonElement>> componentList = new ArrayList<>();
        JsonObject componentsJson = new JsonObject();

        StreamSupport.stream(components)
                .forEach(component -> componentList.add(Pair.create(component.getJsonKey(), component.toJson())));

        StreamSupport.stream(componentList)
                .forEach(pair -> componentsJson.add(pair.first, pair.second));

        return componentsJson;
    }

    /**
     * Fixed key "devices"; the components inside use device UUID keys.
     */
    public String getJsonKey() {
        return "devices";
    }

}
