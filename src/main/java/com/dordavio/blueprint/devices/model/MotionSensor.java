/*
 * MotionSensor tracks a motion sensor as two timestamps, the latest motion event and the latest
 * inactive event, and counts as on only while the motion timestamp is newer. Live values enter
 * through onSensorChange, and saved state is replayed through parseState; both routes reach
 * onMotionDetected or onThreatRemoved. Each handler advances only its own timestamp, refreshes
 * mStateVal and calls informTriggerListeners on a state flip. setupListeners adds a security alarm
 * registration with DeviceMqttManager after the base setup, and destroy removes it.
 */
package com.dordavio.blueprint.devices.model;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.dordavio.blueprint.R;
import com.dordavio.blueprint.commons.utils.DateUtil;
import com.dordavio.blueprint.commons.utils.DefaultHashMap;
import com.dordavio.blueprint.devices.ui.config.DeviceConfigurationActivity;
import com.dordavio.blueprint.mqttdevices.device.Device;
import com.dordavio.blueprint.mqttdevices.device.interfaces.SecurityMotionAlarmNotification;
import com.dordavio.blueprint.mqttdevices.device.metadata.Category;
import com.dordavio.blueprint.mqttdevices.device.metadata.Type;
import com.dordavio.blueprint.mqttdevices.message.DeviceMqttManager;
import com.dordavio.blueprint.stats.StatTracker;

import java8.util.stream.StreamSupport;

import org.joda.time.DateTime;

public class MotionSensor extends Sensor implements SecurityMotionAlarmNotification {

    /**
     * Epoch milliseconds of the newest motion and inactive events, both 0 at start and excluded
     * from serialization as transient fields.
     */
    private transient long mMotionDetectedTimestamp;
    private transient long mInactiveTimestamp;

    public MotionSensor(Device base) {
        super(base);
    }

    @Override
    protected void init() {
        super.init();
        // Runs after super.init(); icon change is disabled because getDeviceIcon always returns
        // the one fixed drawable.
        notificationOccurrenceReason = "if motion is detected";
        forceDisableIconChange = true;
        canBeGrouped = true;
    }

    @Override
    public Type getType() {
        return super.getType() != null ? super.getType() : Type.MOTION;
    }

    @Override
    public Category getDisplayCategory() {
        return super.getDisplayCategory() != null ? super.getDisplayCategory() : Category.SENSOR;
    }

    @Override
    public void setupListeners() {
        // The base listeners are set up first, then this instance is registered for security
        // alarms under its uuid until destroy is called.
        super.setupListeners();
        logd("setting up security alarm");
        DeviceMqttManager.addSecurityAlarmListener(getUuid(), this);
    }

    @Override
    public void destroy() {
        DeviceMqttManager.removeSecurityAlarmListener(getUuid());
    }

    @Override
    protected boolean hasConfiguration() {
        return true;
    }

    @Override
    public boolean launchConfiguration(Context context) {
        Intent intent = new Intent(context, DeviceConfigurationActivity.class);
        intent.putExtra("deviceUuid", getUuid());
        intent.putExtra("static_title", true);
        context.startActivity(intent);

        StatTracker.track("DeviceLanding.MotionSensor", "device_details");
        return true;
    }

    @Override
    public String getName() {
        return TextUtils.isEmpty(super.getName()) ? "Motion Sensor" : super.getName();
    }

    @Override
    public String getLogTag() {
        return MotionSensor.class.getSimpleName().concat("::").concat(getName()).concat("(").concat(String.valueOf(hashCode())).concat(")");
    }

    @Override
    public int getDeviceIcon(Context context) {
        // Index 0 is always valid because getPossibleIcons returns a single entry.
        return getPossibleIcons()[0];
    }

    @Override
    public void setDeviceIcon(String name) {
        // do nothing
    }

    public DateTime getLastMotionDetected() {
        return new DateTime(mMotionDetectedTimestamp, DateUtil.getCurrentTimeZone());
    }

    public DateTime getLastInactiveEvent() {
        return new DateTime(mInactiveTimestamp, DateUtil.getCurrentTimeZone());
    }

    @Override
    public boolean isOn() {
        // Strictly after: equal timestamps, including the starting pair of zeros, count as no
        // motion.
        return getLastMotionDetected().isAfter(getLastInactiveEvent());
    }

    @Override
    public boolean isOff() {
        // Defined as the negation, so unlike the moisture sensor every state is either on or off
        // and a fresh sensor reads as off.
        return !isOn();
    }

    @Override
    public void onSensorChange(String key, int value, DefaultHashMap<String, Object> extras) {
        super.onSensorChange(key, value, extras);
        // Only 255 means motion; any other value is handled as the threat clearing.
        if (value == 255) {
            onMotionDetected(key, extras);
        } else {
            onThreatRemoved(key, extras);
        }
    }

    @Override
    public void onMotionDetected(String key, DefaultHashMap<String, Object> stateVal) {

        // The state is read before the update so the notification below fires only when off turns
        // to on.
        boolean lastState = isOn();

        Long timestampFromStateVal = null;
        if (stateVal != null) {
            timestampFromStateVal = (Long) stateVal.getDefault("timestamp", null);
        }

        // Only a newer timestamp is stored. Example: stored 5000, incoming 4000 is ignored, so a
        // stale replay can't reopen an old event.
        if (timestampFromStateVal != null && timestampFromStateVal > mMotionDetectedTimestamp) {
            mMotionDetectedTimestamp = timestampFromStateVal;
        }
        updateExtras(stateVal);
        // Recomputed from both timestamps, so an event lacking a timestamp leaves mStateVal
        // unchanged.
        mStateVal = isOn() ? State.ON.getVal() : State.OFF.getVal();

        if (isOn() && !lastState) {
            // alarm was triggered
            informTriggerListeners(isOn());
        }
    }

    @Override
    public void onThreatRemoved(String key, DefaultHashMap<String, Object> stateVal) {

        // A fresh sensor is already off, so an inactive event before any motion does not notify
        // listeners.
        boolean lastState = isOff();

        Long timestampFromStateVal = null;

        if (stateVal != null) {
            timestampFromStateVal = (Long) stateVal.getDefault("timestamp", null);
        }

        // Example: motion 3000 and inactive 3500 make isOff true; if it was on before, listeners
        // receive false.
        if (timestampFromStateVal != null && timestampFromStateVal > mInactiveTimestamp) {
            mInactiveTimestamp = timestampFromStateVal;
        }
        updateExtras(stateVal);
        mStateVal = isOn() ? State.ON.getVal() : State.OFF.getVal();

        if (isOff() && !lastState) {
            // alarm was auto-reset
            informTriggerListeners(isOn());
        }
    }

    @Override
    protected void parseState() {
        if (getState() != null) {
            // Each entry maps a notification name to a JSON object with a timestamp and an
            // optional rssi.
            StreamSupport.stream(getState().entrySet())
                    .forEach(state -> {
                        try {
                            String command = state.getKey();
                            // Non-object values throw IllegalStateException and a missing
                            // timestamp throws NullPointerException; both are caught below and
                            // only skip that entry.
                            JsonObject value = state.getValue().getAsJsonObject();

                            DefaultHashMap<String, Object> valueMap = new DefaultHashMap<>(null);
                            valueMap.put("rssi", value.has("rssi") ? value.get("rssi").getAsString() : null);
                            valueMap.put("timestamp", value.get("timestamp").getAsLong());
                            valueMap.put("fromState", true);

                            // Two inactive keys share one handler; unknown keys are ignored.
                            switch (command) {
                                case "notification.security.motion":
                                    onMotionDetected(state.getKey(), valueMap);
                                    break;

                                case "notification.security.inactive":
                                case "notification.security.motion.idle":
                                    onThreatRemoved(state.getKey(), valueMap);
                                    break;

                                default:
                                    break;

                            }
                        } catch (IllegalStateException | NullPointerException e) {
                            // The failure is printed and the remaining entries are still
                            // processed.
                            e.printStackTrace();
                        }
                    });
        }
        // Base parsing runs after the motion timestamps are restored.
        super.parseState();
    }

    @Override
    public int getTriggeredIconResourceId() {
        return R.drawable.ic_devices_sensor_motion_detected;
    }

    @Override
    public int getIdleIconResourceId() {
        return R.drawable.ic_devices_sensor_motion;
    }

    @Override
    public String getAdjectiveForState(boolean isActive) {
        // The label reflects the caller's flag, not this sensor's current state.
        return isActive ? "Motion" : "No Motion";
    }

    @Override
    public int[] getPossibleIcons() {
        return new int[] {
                R.drawable.ic_devices_sensor_motion
        };
    }
}
