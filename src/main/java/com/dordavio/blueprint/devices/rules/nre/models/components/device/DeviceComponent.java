/*
 * Models one device entry in a rule, backed either by a resolved Device or by a bare UUID, plus
 * its JSON command payload and an integer value read from that payload. setPayload stores the
 * payload and then runs setupAttributes, which subclasses override. toString gives
 * natural-language text and toJson gives serialisation; their base versions fall back to the UUID
 * text and to the raw payload. The isMultiLevel, isBasic and isBinary helpers need a Device to be
 * set.
 */
package com.dordavio.blueprint.devices.rules.nre.models.components.device;

import android.content.Context;
import android.text.SpannableStringBuilder;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dordavio.blueprint.devices.rules.nre.models.Rule;
import com.dordavio.blueprint.mqttdevices.device.Device;

import java.util.UUID;

public class DeviceComponent {
    private Rule.Component component;
    private UUID uuid;
    private JsonElement payload;
    private Device device;
    /**
     * Boxed so that null can mean no value has been parsed or set.
     */
    private Integer value;

    public void setType(Rule.Component type) {
        component = type;
    }

    public boolean isCondition() {
        return component != null && component == Rule.Component.CONDITION;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public Device getDevice() {
        return device;
    }

    public void setUuid(UUID uuid) {
        this.uuid = uuid;
    }

    /**
     * A set device's UUID takes precedence over any UUID passed to setUuid.
     */
    public UUID getUuid() {
        return device != null
                ? device.getUuid()
                : uuid;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public Integer getValue() {
        return value;
    }

    /**
     * The payload must be stored first, because setupAttributes reads it back through getPayload.
     */
    public void setPayload(JsonElement payload) {
        this.payload = payload;
        setupAttributes();
    }

    public JsonElement getPayload() {
        return payload;
    }

    /**
     * The checks are independent ifs, so when several commands are present the later one wins. For
     * example, {"binary_switch.set":{"value":0},"basic.set":{"value":255}} leaves value at 255.
     * Any exception, including the one from a null payload, is caught and reported to Crashlytics,
     * and value keeps its previous state.
     */
    public void setupAttributes() {
        try {
            JsonObject payload = getPayload().getAsJsonObject();
            if (payload.has("multilevel_switch.set")) {
                JsonObject setSwitch = payload.getAsJsonObject("multilevel_switch.set");
                if (setSwitch.has("value")) {
                    int value = setSwitch.get("value").getAsInt();
                    setValue(value);
                }
            }
            if (payload.has("binary_switch.set")) {
                JsonObject setSwitch = payload.getAsJsonObject("binary_switch.set");
                if (setSwitch.has("value")) {
                    int value = setSwitch.get("value").getAsInt();
                    setValue(value);
                }
            }
            if (payload.has("basic.set")) {
                JsonObject setSwitch = payload.getAsJsonObject("basic.set");
                if (setSwitch.has("value")) {
                    int value = setSwitch.get("value").getAsInt();
                    setValue(value);
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(new Throwable("Unable to setup attrs from payload: " + String.valueOf(getPayload())));
        }
    }

    /**
     * Base fallback: the UUID string, ignoring context and component.
     */
    public SpannableStringBuilder toString(Context context, Rule.Component component) {
        return new SpannableStringBuilder(getUuid().toString());
    }

    public JsonElement toJson() {
        return getPayload();
    }

    public String getJsonKey() {
        return getDevice() != null
                ? getDevice().getUuid().toString()
                : getUuid().toString();
    }

    boolean isMultiLevel() {
        return getDevice().isMultiLevelSwitch()
                && !getDevice().isBinaryOnOff();
    }

    /**
     * Returns false when the device counts as multilevel or as a binary switch; otherwise it
     * returns the device's isBasic.
     */
    boolean isBasic() {
        return (getDevice().isMultiLevelSwitch() && !getDevice().isBinaryOnOff())
                || getDevice().isBinarySwitch()
                ? false
                : getDevice().isBasic();
    }

    /**
     * Multilevel classification takes precedence, so a device reported as both multilevel and
     * binary is treated only as multilevel.
     */
    boolean isBinary() {
        return (getDevice().isMultiLevelSwitch() && !getDevice().isBinaryOnOff())
                ? false
                : getDevice().isBinarySwitch();
    }
}
