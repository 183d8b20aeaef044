/*
 * Models a sensor condition in a rule as a state keyword paired with a duration in seconds, with
 * the duration kept in the parent's value. setupAttributes copies the first recognised key from
 * the payload into that state and duration through setInfo. toString and toJson both prefer the
 * raw payload and fall back to the stored state and duration only when no payload is set. A
 * duration of 0 means the sensor is currently in that state, and a positive one means it has held
 * it for at least that long. When no text can be produced, the parent's rendering is used.
 */
package com.dordavio.blueprint.devices.rules.nre.models.components.device;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import androidx.core.util.Pair;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dordavio.blueprint.devices.model.MoistureSensor;
import com.dordavio.blueprint.devices.model.MotionSensor;
import com.dordavio.blueprint.devices.model.OpenCloseSensor;
import com.dordavio.blueprint.devices.model.SmokeSensor;
import com.dordavio.blueprint.devices.rules.nre.models.Rule;
import com.dordavio.blueprint.devices.rules.nre.utils.RuleComponentUtils;

public class SensorComponent extends DeviceComponent {

    /**
     * The state keyword such as "open" or "motion"; null until setInfo runs, which keeps hasInfo
     * false.
     */
    private String state;
    /**
     * Holds the same state and duration pair that setInfo last stored.
     */
    Pair<String, Integer> triggeredPair;

    /**
     * Requires a payload that is a JSON object, otherwise the call on it throws. Keys are tested
     * in a fixed order and only the first present one is kept, so {"open": 60, "wet": 0} yields
     * state "open" with 60 seconds. If no key matches, state and duration stay as they were.
     */
    @Override
    public void setupAttributes() {
        JsonObject obj = getPayload().getAsJsonObject();
        if (obj.has("close")) {
            setInfo("close", obj.get("close").getAsInt());
        } else if (obj.has("dry")) {
            setInfo("dry", obj.get("dry").getAsInt());
        } else if (obj.has("inactive")) {
            setInfo("inactive", obj.get("inactive").getAsInt());
        } else if (obj.has("motion")) {
            setInfo("motion", obj.get("motion").getAsInt());
        } else if (obj.has("off")) {
            setInfo("off", obj.get("off").getAsInt());
        } else if (obj.has("on")) {
            setInfo("on", obj.get("on").getAsInt());
        } else if (obj.has("open")) {
            setInfo("open", obj.get("open").getAsInt());
        } else if (obj.has("wet")) {
            setInfo("wet", obj.get("wet").getAsInt());
        } else if (obj.has("smoke")) {
            setInfo("smoke", obj.get("smoke").getAsInt());
        } else if (obj.has("carbon_monoxide")) {
            setInfo("carbon_monoxide", obj.get("carbon_monoxide").getAsInt());
        }
    }

    /**
     * The duration goes into the parent's value through setValue, so getDuration reads the same
     * number back.
     */
    public void setInfo(String state, int duration) {
        this.state = state;
        setValue(duration);
        triggeredPair = Pair.create(state, duration);
    }

    public String getState() {
        return state;
    }

    public Integer getDuration() {
        return getValue();
    }

    /**
     * Both halves are required; a state without a duration, or the reverse, counts as no info.
     */
    private boolean hasInfo() {
        return getState() != null && getDuration() != null;
    }

    @Override
    public SpannableStringBuilder toString(Context context, Rule.Component component) {
        JsonElement payload = getPayload();

        // Nothing to describe from either source, so the parent's text is used.
        if (payload == null && hasInfo() == false)
            return super.toString(context, component);

        SpannableStringBuilder builder = new SpannableStringBuilder();

        // Since the case with neither source already returned, this branch runs exactly when a
        // payload exists, even if state and duration are also set. The keys are tried in the same
        // order as setupAttributes. For example {"close": 0} gives "<name> is closed", and
        // {"close": 120} gives "<name> has been closed for at least " followed by the formatted
        // 120 seconds.
        if (payload != null || hasInfo() == false) {
            JsonObject obj = payload.getAsJsonObject();
            if (obj.has("close")) {
                int duration = obj.get("close").getAsInt();
                builder.append(getDevice().getName());
                if (duration == 0)
                    builder.append(" is closed");
                else
                    builder.append(" has been closed for at least ").append(secondsToDuration(context, duration));
            } else if (obj.has("dry")) {
                int duration = obj.get("dry").getAsInt();
                builder.append(getDevice().getName());
                if (duration == 0)
                    builder.append(" is dry");
                else
                    builder.append(" has been dry for at least ").append(secondsToDuration(context, duration));
            } else if (obj.has("inactive")) {
                int duration = obj.get("inactive").getAsInt();
                builder.append(getDevice().getName());
                if (duration == 0)
                    builder.append(" is inactive");
                else
                    builder.append(" has sensed inactivity for at least ").append(secondsToDuration(context, duration));
            } else if (obj.has("motion")) {
                int duration = obj.get("motion").getAsInt();
                builder.append(getDevice().getName());
                if (duration == 0)
                    builder.append(" senses motion");
                else
                    builder.append(" has sensed motion for at least ").append(secondsToDuration(context, duration));
            } else if (obj.has("off")) {
                int duration = obj.get("off").getAsInt();
                builder.append(getDevice().getName());
                if (duration == 0)
                    builder.append(" is off");
                else
                    builder.append(" has been off for at least ").append(secondsToDuration(context, duration));
            } else if (obj.has("on")) {
                int duration = obj.get("on").getAsInt();
                builder.append(getDevice().getName());
                if (duration == 0)
                    builder.append(" is on");
                else
                    builder.append(" has been on for at least ").append(secondsToDuration(context, duration));
            } else if (obj.has("open")) {
                int duration = obj.get("open").getAsInt();
                builder.append(getDevice().getName());
                if (duration == 0)
                    builder.append(" is open");
                else
                    builder.append(" has been open for at least ").append(secondsToDuration(context, duration));
            } else if (obj.has("wet")) {
                int duration = obj.get("wet").getAsInt();
                builder.append(getDevice().getName());
                if (duration == 0)
                    builder.append(" is wet");
                else
                    builder.append(" has been wet for at least ").append(secondsToDuration(context, duration));
            } else if (obj.has("smoke")) {
                int duration = obj.get("smoke").getAsInt();
                builder.append(getDevice().getName());
                if (duration == 0)
                    builder.append(" detects smoke");
                else
                    builder.append(" has detected smoke for at least ").append(secondsToDuration(context, duration));
            } else if (obj.has("carbon_monoxide")) {
                int duration = obj.get("carbon_monoxide").getAsInt();
                builder.append(getDevice().getName());
                if (duration == 0)
                    builder.append(" senses carbon monoxide");
                else
                    builder.append(" has detected carbon monoxide for at least ").append(secondsToDuration(context, duration));
            }
        } else if (hasInfo()) {
            // Reached only without a payload, so hasInfo is true here. The device type picks a
            // pair of phrases, and the state is compared against one keyword; any other state
            // takes the second phrase, so a motion sensor with state "inactive" reads as
            // inactivity. Wording differs from the payload path, e.g. "senses inactivity" instead
            // of "is inactive".
            if (getDevice() instanceof OpenCloseSensor) {
                if (getState().equals("close")) {
                    builder.append(getDevice().getName());
                    if (getDuration() == 0)
                        builder.append(" is closed");
                    else
                        builder.append(" has been closed for at least ").append(secondsToDuration(context, getDuration()));
                } else {
                    builder.append(getDevice().getName());
                    if (getDuration() == 0)
                        builder.append(" is open");
                    else
                        builder.append(" has been open for at least ").append(secondsToDuration(context, getDuration()));
                }
            } else if (getDevice() instanceof MotionSensor) {
                if (getState().equals("motion")) {
                    builder.append(getDevice().getName());
                    if (getDuration() == 0)
                        builder.append(" senses motion");
                    else
                        builder.append(" has sensed motion for at least ").append(secondsToDuration(context, getDuration()));
                } else {
                    builder.append(getDevice().getName());
                    if (getDuration() == 0)
                        builder.append(" senses inactivity");
                    else
                        builder.append(" has sensed inactivity for at least ").append(secondsToDuration(context, getDuration()));
                }
            } else if (getDevice() instanceof MoistureSensor) {
                if (getState().equals("wet")) {
                    builder.append(getDevice().getName());
                    if (getDuration() == 0)
                        builder.append(" is wet");
                    else
                        builder.append(" has been wet for at least ").append(secondsToDuration(context, getDuration()));
                } else {
                    builder.append(getDevice().getName());
                    if (getDuration() == 0)
                        builder.append(" is dry");
                    else
                        builder.append(" has been dry for at least ").append(secondsToDuration(context, getDuration()));
                }
            } else if (getDevice() instanceof SmokeSensor) {
                // A smoke sensor whose state is not "smoke" is described as carbon monoxide.
                if (getState().equals("smoke")) {
                    builder.append(getDevice().getName());
                    if (getDuration() == 0)
                        builder.append(" senses smoke");
                    else
                        builder.append(" has sensed smoke for at least ").append(secondsToDuration(context, getDuration()));
                } else {
                    builder.append(getDevice().getName());
                    if (getDuration() == 0)
                        builder.append(" senses carbon monoxide");
                    else
                        builder.append(" has sensed carbon monoxide for at least ").append(secondsToDuration(context, getDuration()));
                }
            }
        }

        // A payload with none of the ten keys, or a device of another type in the stored-state
        // path, leaves the builder empty and falls back to the parent's text.
        if (TextUtils.isEmpty(builder.toString())) {
            return super.toString(context, component);
        }

        return builder;
    }

    /**
     * Formatting of the seconds is left to RuleComponentUtils, so both rendering paths share one
     * format.
     */
    private String secondsToDuration(Context context, int seconds) {
        return RuleComponentUtils.secondsToDuration(context, seconds);
    }

    @Override
    public JsonElement toJson() {
        // A stored payload is serialised by the parent; otherwise a one-key object {state:
        // duration} is rebuilt, e.g. {"motion": 30}, the same shape setupAttributes reads. Devices
        // of none of the four sensor types produce an empty object.
        if (getPayload() != null)
            return super.toJson();

        JsonObject payload = new JsonObject();
        // All four branches write the same property; the type checks only decide whether anything
        // is written.
        if (getDevice() instanceof OpenCloseSensor) {
            payload.addProperty(getState(), getDuration());
        } else if (getDevice() instanceof MotionSensor) {
            payload.addProperty(getState(), getDuration());
        } else if (getDevice() instanceof MoistureSensor) {
            payload.addProperty(getState(), getDuration());
        } else if (getDevice() instanceof SmokeSensor) {
            payload.addProperty(getState(), getDuration());
        }
        return payload;
    }

}
