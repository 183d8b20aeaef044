/*
 * Represents a plug or dimmer action in a rule: it clamps the level, renders it as a "turn <name>
 * ..." sentence and serialises it as a set command. Rendering and serialising both prefer a stored
 * payload and otherwise use the plain value; when no text results, the parent's rendering is used.
 */
package com.dordavio.blueprint.devices.rules.nre.models.components.device;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dordavio.blueprint.devices.rules.nre.models.Rule;

public class PlugComponent extends DeviceComponent {

    /**
     * For example 150 is stored as 99 while 40 and 255 stay as they are; toString later shows both
     * 99 and 255 as "on".
     */
    @Override
    public void setValue(int value) {
        // Levels above 99 are capped at 99; 255 is kept as the plain "on" value
        int brightness = value > 99 && value != 255 ? 99 : value;
        super.setValue(brightness);
    }

    @Override
    public SpannableStringBuilder toString(Context context, Rule.Component component) {
        if (getPayload() == null && getValue() == null)
            return super.toString(context, component);

        SpannableStringBuilder builder = new SpannableStringBuilder();

        // The both-null case already returned, so this branch runs exactly when a payload exists;
        // the payload must be a JSON object.
        if (getPayload() != null || getValue() == null) {
            JsonObject payload = getPayload().getAsJsonObject();
            if (payload.has("multilevel_switch.set")) {
                JsonObject multiLevelSet = payload.getAsJsonObject("multilevel_switch.set");
                builder.append("turn ").append(getDevice().getName()).append(" ");
                // 0 renders as "off", 99 or 255 as "on", and anything else as a percentage, e.g.
                // 40 gives "turn <name> to 40% brightness".
                int value = multiLevelSet.get("value").getAsInt();
                if (value == 0)
                    builder.append("off");
                else if (value == 255 || value == 99)
                    builder.append("on");
                else
                    builder.append("to ").append(String.valueOf(value)).append("% brightness");
            } else if (payload.has("binary_switch.set")) {
                JsonObject binarySet = payload.getAsJsonObject("binary_switch.set");
                builder.append("turn ").append(getDevice().getName()).append(" ");
                // Any positive value counts as on, zero or below as off.
                int value = binarySet.get("value").getAsInt() > 0 ? 1 : 0;
                builder.append(value == 0 ? "off" : "on");
            } else if (payload.has("basic.set")) {
                JsonObject basicSet = payload.getAsJsonObject("basic.set");
                builder.append("turn ").append(getDevice().getName()).append(" ");
                int value = basicSet.get("value").getAsInt() > 0 ? 1 : 0;
                builder.append(value == 0 ? "off" : "on");
            }
        } else {
            // Without a payload the device's capability decides: dimmers use the same 0/99/255
            // rules, and all other devices get plain on/off.
            if (getDevice().isMultiLevelSwitch()) {
                builder.append("turn ").append(getDevice().getName()).append(" ");
                int value = getValue();
                if (value == 0)
                    builder.append("off");
                else if (value == 255 || value == 99)
                    builder.append("on");
                else
                    builder.append("to ").append(String.valueOf(value)).append("% brightness");
            } else {
                builder.append("turn ").append(getDevice().getName()).append(" ");
                int value = getValue() > 0 ? 1 : 0;
                builder.append(value == 0 ? "off" : "on");
            }
        }

        // A payload with none of the three set keys leaves the builder empty.
        if (TextUtils.isEmpty(builder.toString())) {
            return super.toString(context, component);
        }

        return builder;
    }

    @Override
    public JsonElement toJson() {
        if (getPayload() != null)
            return super.toJson();
        JsonObject payload = new JsonObject();
        // Rebuilt from the value, e.g. 40 on a multilevel device gives
        // {"multilevel_switch.set":{"value":40}}; if no check matches, the object stays empty.
        if (isMultiLevel())
            payload.add("multilevel_switch.set", getValueElement());
        else if (isBasic())
            payload.add("basic.set", getValueElement());
        else if (isBinary())
            payload.add("binary_switch.set", getValueElement());
        return payload;
    }

    private JsonElement getValueElement() {
        JsonObject payload = new JsonObject();
        payload.addProperty("value", getValue());
        return payload;
    }
}
