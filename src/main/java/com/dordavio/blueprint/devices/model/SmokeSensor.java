/*
 * Models a combined smoke and carbon monoxide alarm whose on/off state comes entirely from four
 * event timestamps. A gas is present while its last detected time is after its last cleared time.
 * The four notification handlers, called live or by parseState when replaying stored entries,
 * advance these timestamps, recompute mStateVal and call informTriggerListeners only when that
 * gas's presence flips. Setup and teardown handle only the smoke and CO alarm listeners, and type,
 * category, name and icon fall back to fixed smoke-detector values.
 */
package com.dordavio.blueprint.devices.model;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dordavio.blueprint.R;
import com.dordavio.blueprint.commons.utils.DateUtil;
import com.dordavio.blueprint.commons.utils.DefaultHashMap;
import com.dordavio.blueprint.devices.ui.config.DeviceConfigurationActivity;
import com.dordavio.blueprint.mqttdevices.device.Device;
import com.dordavio.blueprint.mqttdevices.device.interfaces.COAlarmNotification;
import com.dordavio.blueprint.mqttdevices.device.interfaces.SmokeAlarmNotification;
import com.dordavio.blueprint.mqttdevices.device.metadata.Category;
import com.dordavio.blueprint.mqttdevices.device.metadata.Type;
import com.dordavio.blueprint.mqttdevices.message.DeviceMqttManager;
import com.dordavio.blueprint.stats.StatTracker;

import java.util.Map;

import java8.util.stream.StreamSupport;

import org.joda.time.DateTime;

public class SmokeSensor extends Sensor implements SmokeAlarmNotification, COAlarmNotification {

    /**
     * Epoch milliseconds taken from event timestamps, 0 until the first event; each handler
     * accepts a timestamp only if it is larger, so these values only move forward.
     */
    private transient long mSmokeDetectedTimestamp;
    private transient long mSmokeInactiveTimestamp;
    private transient long mMonoxideDetectedTimestamp;
    private transient long mMonoxideInactiveTimestamp;

    public SmokeSensor(Device device) {
        super(device);
    }

    @Override
    protected void init() {
        super.init();

        notificationOccurrenceReason = "if smoke or carbon monoxide is detected";
        forceDisableIconChange = true;
        canBeGrouped = true;
    }

    @Override
    public com.dordavio.blueprint.mqttdevices.device.metadata.Type getType() {
        // A stored type takes precedence; SMOKE is used only when none is set.
        if(super.getType() != null) {
            return super.getType();
        } else {
            return com.dordavio.blueprint.mqttdevices.device.metadata.Type.SMOKE;
        }
    }

    @Override
    public Category getDisplayCategory() {
        // A stored category takes precedence; SENSOR is the fallback.
        if(super.getDisplayCategory() != null) {
            return super.getDisplayCategory();
        } else {
            return Category.SENSOR;
        }
    }

    /**
     * Ignoring requests keeps the single icon from getPossibleIcons in place.
     */
    @Override
    public void setDeviceIcon(String iconName) {
        // do nothing
    }

    @Override
    public int[] getPossibleIcons() {
        return new int[] { R.drawable.ic_devices_smoke_detector };
    }

    /**
     * Replaces Sensor.setupListeners without calling it, so only the smoke and CO alarm listeners
     * are registered, keyed by uuid.
     */
    @Override
    public void setupListeners() {
        logd("setting up smoke alarm");
        DeviceMqttManager.addSmokeAlarmListener(getUuid(), this);
        logd("setting up carbon monoxide alarm");
        DeviceMqttManager.addCOAlarmListener(getUuid(), this);
    }

    @Override
    public void destroy() {
        // Removes just the two listeners registered in setupListeners.
        DeviceMqttManager.removeSmokeAlarmListener(getUuid());
        DeviceMqttManager.removeCOAlarmListener(getUuid());
    }

    @Override
    public boolean launchConfiguration(Context context) {
        // The configuration screen finds the device through the deviceUuid extra; the method
        // returns true once the activity is started and the stat recorded.
        Intent intent = new Intent(context, DeviceConfigurationActivity.class);
        intent.putExtra("deviceUuid", getUuid());
        intent.putExtra("static_title", true);
        context.startActivity(intent);
        StatTracker.track("DeviceLanding.SmokeSensor", "device_details");

        return true;
    }

    @Override
    public String getName() {
        if(TextUtils.isEmpty(super.getName())) {
            return "Smoke Sensor";
        }
        return super.getName();
    }

    @Override
    public String getLogTag() {
        // The hash code tells apart instances that share a name, including the default "Smoke
        // Sensor".
        return SmokeSensor.class.getSimpleName().concat("::").concat(getName()).
                concat("(").concat(String.valueOf(this.hashCode())).concat(")");
    }

    @Override
    public int getIdleIconResourceId() {
        return R.drawable.ic_devices_smoke_detector;
    }

    @Override
    public int getTriggeredIconResourceId() {
        return R.drawable.ic_devices_smoke_detector_detected;
    }

    @Override
    protected boolean hasConfiguration() {
        return true;
    }

    @Override
    public int getDeviceIcon(Context context) {
        // The context is not used; the first and only possible icon is returned.
        int[] icons = getPossibleIcons();
        return icons[0];
    }

    @Override
    public String getAdjectiveForState(boolean isOn) {
        // Example: smoke detected at 2000 and CO at 3000, both still present, gives CO; with CO
        // detected at 1000 it gives Smoke, which is also the answer when neither gas is present.
        if(isOn) {
            //If only CO is present, or both are present and CO is most recent, then return CO
            return isMonoxidePresent() && (!isSmokePresent()
                    || getLastMonoxideDetected().isAfter(getLastSmokeDetected())) ? "CO" : "Smoke";
        } else {
            return "Clear";
        }
    }

    public DateTime getLastSmokeDetected() {
        // A timestamp of 0 becomes the epoch, so a gas with no events compares equal on both sides
        // and counts as absent.
        return new DateTime(mSmokeDetectedTimestamp, DateUtil.getCurrentTimeZone());
    }

    public DateTime getLastSmokeDissipated() {
        return new DateTime(mSmokeInactiveTimestamp, DateUtil.getCurrentTimeZone());
    }

    public DateTime getLastMonoxideDetected() {
        return new DateTime(mMonoxideDetectedTimestamp, DateUtil.getCurrentTimeZone());
    }

    public DateTime getLastMonoxideCleared() {
        return new DateTime(mMonoxideInactiveTimestamp, DateUtil.getCurrentTimeZone());
    }

    /**
     * True while either gas is present; the monoxide side compares against the raw millisecond
     * value, which Joda's isAfter(long) accepts, giving the same result as isMonoxidePresent.
     */
    @Override
    public boolean isOn() {
        /* Smoke or Monoxide detected w/o corresponding timestamps for inactive notifcation */
        return getLastMonoxideDetected().isAfter(mMonoxideInactiveTimestamp) ||
                getLastSmokeDetected().isAfter(getLastSmokeDissipated());
    }

    /**
     * Requires a clear strictly after a detect for both gases, so isOff stays false until each gas
     * has had such a pair; with all timestamps at 0, neither isOn nor isOff holds.
     */
    @Override
    public boolean isOff() {
        /* Monoxide cleared after  being detected and smoke dissipated after being detected*/
        return getLastMonoxideCleared().isAfter(getLastMonoxideDetected()) &&
                getLastSmokeDissipated().isAfter(getLastSmokeDetected());
    }

    public boolean isSmokePresent() {
        return getLastSmokeDetected().isAfter(getLastSmokeDissipated());
    }

    public boolean isMonoxidePresent() {
        return getLastMonoxideDetected().isAfter(getLastMonoxideCleared());
    }

    @Override
    public void onSmokeDetected(String topic, DefaultHashMap<String, Object> event) {
        // Presence is sampled before the update so that a change can be seen afterwards.
        boolean smokePresent = isSmokePresent();
        // A null event, a missing timestamp or an older one leaves the detected time unchanged;
        // the cast expects a Long, which is what parseState stores.
        Long timestamp = event != null ? (Long) event.getDefault("timestamp", null) : null;
        if (timestamp != null && timestamp > mSmokeDetectedTimestamp) {
            mSmokeDetectedTimestamp = timestamp;
        }
        updateExtras(event);

        // mStateVal reflects both gases, not only smoke.
        if(isSmokePresent() || isMonoxidePresent()) {
            mStateVal = State.ON.getVal();
        } else {
            mStateVal = State.OFF.getVal();
        }

        // Only the absent-to-present change notifies. Example: detected 0 and dissipated 500 mean
        // absent; an event at 1000 makes smoke present and fires informTriggerListeners(true),
        // while a later repeat at 1200 fires nothing.
        if (isSmokePresent() && !smokePresent) {
            informTriggerListeners(this.isOn());
        }
    }

    @Override
    public void onSmokeDissipated(String topic, DefaultHashMap<String, Object> event) {
        boolean smokePresent = isSmokePresent();
        Long timestamp = event != null ? (Long) event.getDefault("timestamp", null) : null;
        if (timestamp != null && timestamp > mSmokeInactiveTimestamp) {
            mSmokeInactiveTimestamp = timestamp;
        }
        updateExtras(event);

        if(isSmokePresent() || isMonoxidePresent()) {
            mStateVal = State.ON.getVal();
        } else {
            mStateVal = State.OFF.getVal();
        }

        // Fires on the present-to-absent change and passes isOn(), which stays true if CO is still
        // present.
        if (!isSmokePresent() && smokePresent) {
            informTriggerListeners(this.isOn());
        }
    }

    @Override
    public void onMonoxideDetected(String topic, DefaultHashMap<String, Object> event) {
        boolean monoxidePresent = isMonoxidePresent();
        Long timestamp = event != null ? (Long) event.getDefault("timestamp", null) : null;
        if (timestamp != null && timestamp > mMonoxideDetectedTimestamp) {
            mMonoxideDetectedTimestamp = timestamp;
        }
        updateExtras(event);

        if(isSmokePresent() || isMonoxidePresent()) {
            mStateVal = State.ON.getVal();
        } else {
            mStateVal = State.OFF.getVal();
        }

        // Same transition rule as smoke detection, applied to the CO timestamps.
        if (isMonoxidePresent() && !monoxidePresent) {
            informTriggerListeners(this.isOn());
        }
    }

    @Override
    public void onMonoxideCleared(String topic, DefaultHashMap<String, Object> event) {
        boolean monoxidePresent = isMonoxidePresent();
        Long timestamp = event != null ? (Long) event.getDefault("timestamp", null) : null;
        if (timestamp != null && timestamp > mMonoxideInactiveTimestamp) {
            mMonoxideInactiveTimestamp = timestamp;
        }
        updateExtras(event);

        if(isSmokePresent() || isMonoxidePresent()) {
            mStateVal = State.ON.getVal();
        } else {
            mStateVal = State.OFF.getVal();
        }

        // Passes isOn(), so listeners still get true when smoke remains present after CO clears.
        if (!isMonoxidePresent() && monoxidePresent) {
            informTriggerListeners(this.isOn());
        }
    }

    @Override
    protected void parseState() {
        if (getState() != null) {
            // Same per-entry handling as Sensor.parseState: malformed entries are logged and
            // skipped, and unknown keys keep -1 and are ignored.
            StreamSupport.stream(getState().entrySet()).forEach((Map.Entry<String, JsonElement> property) -> {
                try {
                    String key = property.getKey();
                    JsonObject state = property.getValue().getAsJsonObject();
                int integerKey = -1;

                DefaultHashMap<String, Object> extra = new DefaultHashMap<>(null);
                extra.put("rssi", state.has("rssi") ? state.get("rssi").getAsString() : null);
                extra.put("timestamp", state.get("timestamp").getAsLong());
                // fromState true keeps replayed alarm state from setting isTalking in
                // updateExtras.
                extra.put("fromState", true);

                switch(key) {
                    case "notification.smoke_alarm.detected":
                        integerKey = 0;
                        break;
                    case "notification.smoke_alarm.inactive":
                        integerKey = 1;
                        break;
                    case "notification.smoke_alarm.detected.idle":
                        integerKey = 2;
                        break;
                    case "notification.co_alarm.detected":
                        integerKey = 3;
                        break;
                    case "notification.co_alarm.inactive":
                        integerKey = 4;
                        break;
                    case "notification.co_alarm.detected.idle":
                        integerKey = 5;
                        break;
                }

                switch (integerKey) {
                    case 0:
                        onSmokeDetected(key, extra);
                        break;
                    case 1:
                    // The .idle variants are handled exactly like inactive and clear the gas.
                    case 2:
                        onSmokeDissipated(key, extra);
                        break;
                    case 3:
                        onMonoxideDetected(key, extra);
                        break;
                    case 4:
                    case 5:
                        onMonoxideCleared(key, extra);
                        break;
                }
                } catch (IllegalStateException | NullPointerException ex) {
                    ex.printStackTrace();
                }
            });
        }
        // super is Sensor.parseState, so the same entries are walked again for the sensor keys
        // before Device's parsing runs.
        super.parseState();
    }
}
