/*
 * Door-lock component. It reads the "mode" of a "door_lock.operation.set" command into the value
 * as a LockMode id and renders it as "lock <name>" or "unlock <name>". When there is no raw
 * payload, it serialises the value back into that command.
 */
package com.dordavio.blueprint.devices.rules.nre.models.components.device;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dordavio.blueprint.devices.rules.nre.models.Rule;
import com.dordavio.blueprint.mqttdevices.zwave.bindings.door.LockMode;

public class DoorLockComponent extends DeviceComponent {
    @Override
    public void setupAttributes() {
        // Replaces the base parsing without its try/catch. A missing mode is passed to
        // LockMode.byVal as -1, and only the LockMode id returned is stored.
        JsonObject payload = getPayload().getAsJsonObject();
        if (payload.has("door_lock.operation.set")) {
            JsonObject setSwitch = payload.getAsJsonObject("door_lock.operation.set");
            int value = setSwitch.has("mode") ? setSwitch.get("mode").getAsInt() : -1;
            setValue(LockMode.byVal(value).getId());
        }
    }

    @Override
    public SpannableStringBuilder toString(Context context, Rule.Component component) {
        // The outer check ensures a payload or a value exists. The inner test is therefore true
        // exactly when a payload is set, so the payload takes precedence over the value.
        if (getPayload() != null || getValue() != null) {
            SpannableStringBuilder builder = new SpannableStringBuilder();

            if (getPayload() != null || getValue() == null) {
                JsonObject payload = getPayload().getAsJsonObject();
                if (payload.has("door_lock.operation.set")) {
                    JsonObject setSwitch = payload.getAsJsonObject("door_lock.operation.set");
                    int value = setSwitch.has("mode") ? setSwitch.get("mode").getAsInt() : -1;
                    LockMode lockMode = LockMode.byVal(value);
                    if (lockMode == LockMode.SECURED) {
                        builder.append("lock ").append(getDevice().getName()).append(" ");
                    } else if (lockMode == LockMode.UNSECURED) {
                        builder.append("unlock ").append(getDevice().getName()).append(" ");
                    }
                }
            } else {
                // getValue() is unboxed for comparison with the LockMode ids.
                if (getValue() == LockMode.SECURED.getId()) {
                    builder.append("lock ").append(getDevice().getName()).append(" ");
                } else if (getValue() == LockMode.UNSECURED.getId()) {
                    builder.append("unlock ").append(getDevice().getName()).append(" ");
                }
                // The value path returns its text even when it is empty, and so never falls back
                // to the UUID.
                return builder;
            }

            // Modes other than SECURED and UNSECURED, or a payload without the command, leave the
            // text empty, so the UUID text is used instead.
            return TextUtils.isEmpty(builder.toString())
                    ? super.toString(context, component)
                    : builder;
        } else {
            return super.toString(context, component);
        }
    }

    @Override
    public JsonElement toJson() {
        // A raw payload is returned unchanged. Otherwise it builds
        // {"door_lock.operation.set":{"mode":value}}, and a null value becomes JsonNull through
        // addProperty.
        if (getPayload() != null) {
            return super.toJson();
        }
        JsonObject componentObject = new JsonObject();
        componentObject.add("door_lock.operation.set", getValueElement());
        return componentObject;
    }

    private JsonElement getValueElement() {
        JsonObject componentObject = new JsonObject();
        componentObject.addProperty("mode", getValue());
        return componentObject;
    }
}
