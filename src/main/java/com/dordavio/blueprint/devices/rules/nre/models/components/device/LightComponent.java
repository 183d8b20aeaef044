/*
 * Light component. It clamps stored brightness values and renders "turn <name> on/off" or "turn
 * <name> to N% brightness" from either the payload or the value. When there is no payload, it
 * serialises the value into the switch command that the device's capabilities select.
 */
package com.dordavio.blueprint.devices.rules.nre.models.components.device;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dordavio.blueprint.devices.rules.nre.models.Rule;

public class LightComponent extends DeviceComponent {
    @Override
    public void setValue(int value) {
        // Values above 99 become 99 unless they equal 255: 150 becomes 99, while 255 and 99 stay
        // as they are, and 0 and negative values pass through. The base setupAttributes also calls
        // this override, so parsed payload values are clamped too.
        if (value > 99
                && value != 255) {
            value = 99;
        }

        super.setValue(value);
    }

    @Override
    public SpannableStringBuilder toString(Context context, Rule.Component component) {
        if (getPayload() != null || getValue() != null) {
            SpannableStringBuilder builder = new SpannableStringBuilder();

            // True exactly when a payload is set, as the outer check guarantees a payload or a
            // value. The keys are tried as an else-if chain in the order multilevel, binary,
            // basic, so the first match wins. This differs from setupAttributes, where the last
            // match wins.
            if (getPayload() != null || getValue() == null) {
                JsonObject payload = getPayload().getAsJsonObject();
                if (payload.has("multilevel_switch.set")) {
                    JsonObject setSwitch = payload.getAsJsonObject("multilevel_switch.set");
                    builder.append("turn ").append(getDevice().getName()).append(" ");
                    // Traced: 0 gives "off", 99 or 255 gives "on", and 50 gives "to 50%
                    // brightness".
                    int value = setSwitch.get("value").getAsInt();
                    if (value == 0) {
                        builder.append("off");
                    } else if (value == 255 || value == 99) {
                        builder.append("on");
                    } else {
                        builder.append("to ").append(String.valueOf(value)).append("% brightness");
                    }
                } else if (payload.has("binary_switch.set")) {
                    JsonObject setSwitch = payload.getAsJsonObject("binary_switch.set");
                    builder.append("turn ").append(getDevice().getName()).append(" ");
                    boolean value = setSwitch.get("value").getAsInt() > 0;
                    builder.append(value ? "on " : "off ");
                } else if (payload.has("basic.set")) {
                    JsonObject setSwitch = payload.getAsJsonObject("basic.set");
                    builder.append("turn ").append(getDevice().getName()).append(" ");
                    boolean value = setSwitch.get("value").getAsInt() > 0;
                    builder.append(value ? "on" : "off");
                }
            } else {
                // Without a payload, the device's capability picks the wording. Any positive value
                // on a non-multilevel device reads as "on".
                if (getDevice().isMultiLevelSwitch()) {
                    builder.append("turn ").append(getDevice().getName()).append(" ");
                    if (getValue() == 0) {
                        builder.append("off");
                    } else if (getValue() == 255 || getValue() == 99) {
                        builder.append("on");
                    } else {
                        builder.append("to ").append(String.valueOf(getValue())).append("% brightness");
                    }
                } else {
                    builder.append("turn ").append(getDevice().getName()).append(" ");
                    boolean value = getValue() > 0;
                    builder.append(value ? "on" : "off");
                }
            }

            // A payload without any of the three switch keys leaves the text empty and falls back
            // to the UUID text.
            return TextUtils.isEmpty(builder.toString())
                    ? super.toString(context, component)
                    : builder;
        } else {
            return super.toString(context, component);
        }
    }

    @Override
    public JsonElement toJson() {
        if (getPayload() != null) {
            return super.toJson();
        }
        JsonObject componentObject = new JsonObject();
        // Precedence is multilevel, then basic, then binary. For example, a multilevel device that
        // is not binary on/off yields {"multilevel_switch.set":{"value":v}}. A device matching
        // none of the three yields an empty object.
        if (isMultiLevel()) {
            componentObject.add("multilevel_switch.set", getValueElement());
        } else if (isBasic()) {
            componentObject.add("basic.set", getValueElement());
        } else if (isBinary()) {
            componentObject.add("binary_switch.set", getValueElement());
        }
        return componentObject;
    }

    private JsonElement getValueElement() {
        JsonObject componentObject = new JsonObject();
        componentObject.addProperty("value", getValue());
        return componentObject;
    }
}
