/*
 * MoistureSensor tracks a water sensor as two timestamps, the latest leak event and the latest
 * level-drop event, and derives its on/off state from which one is newer. Live values arrive
 * through onSensorChange, and saved state is replayed through parseState; both routes end in
 * onLeakDetected or onLevelDropDetected. Each handler only moves its timestamp forward, refreshes
 * mStateVal and calls informTriggerListeners when the state flips. setupListeners registers this
 * object with DeviceMqttManager under its uuid, and destroy removes that registration.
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
import com.dordavio.blueprint.mqttdevices.device.interfaces.WaterAlarmNotification;
import com.dordavio.blueprint.mqttdevices.device.metadata.Category;
import com.dordavio.blueprint.mqttdevices.device.metadata.Type;
import com.dordavio.blueprint.mqttdevices.message.DeviceMqttManager;
import com.dordavio.blueprint.stats.StatTracker;

import java8.util.stream.StreamSupport;

import org.joda.time.DateTime;

public class MoistureSensor extends Sensor implements WaterAlarmNotification {

    /**
     * Epoch milliseconds of the newest leak and level-drop events; both start at 0 and are
     * excluded from serialization as transient fields.
     */
    private transient long mLeakDetectedTimestamp;
    private transient long mWaterLevelDroppedTimestamp;

    public MoistureSensor(Device base) {
        super(base);
    }

    @Override
    protected void init() {
        // Runs after super.init() so these settings stay in place; icon changes are turned off
        // because the icon is fixed to a single drawable.
        super.init();
        notificationOccurrenceReason = "if moisture is detected";
        forceDisableIconChange = true;
        canBeGrouped = true;
    }

    @Override
    public Type getType() {
        return super.getType() != null ? super.getType() : Type.WATER;
    }

    @Override
    public Category getDisplayCategory() {
        return super.getDisplayCategory() != null ? super.getDisplayCategory() : Category.SENSOR;
    }

    @Override
    public void setupListeners() {
        logd("setting up water alarm");
        // Registers this instance under its uuid, so water alarm events for the uuid are routed to
        // the handlers below until destroy is called.
        DeviceMqttManager.addWaterAlarmListener(getUuid(), this);
    }

    @Override
    public void destroy() {
        DeviceMqttManager.removeWaterAlarmListener(getUuid());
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

        StatTracker.track("DeviceLanding.MoistureSensor", "device_details");
        return true;
    }

    @Override
    public String getName() {
        return TextUtils.isEmpty(super.getName()) ? "Moisture Sensor" : super.getName();
    }

    @Override
    public String getLogTag() {
        return MoistureSensor.class.getSimpleName().concat("::").concat(getName()).concat("(").concat(String.valueOf(hashCode())).concat(")");
    }

    @Override
    public int getDeviceIcon(Context context) {
        // getPossibleIcons holds exactly one drawable, so index 0 is always valid.
        return getPossibleIcons()[0];
    }

    @Override
    public void setDeviceIcon(String name) {
        // do nothing
    }

    @Override
    public boolean isOn() {
        // While both timestamps are equal, as at startup when both are 0, the sensor is neither on
        // nor off.
        return getLastLeakDetected().isAfter(getLastLevelDropDetected());
    }

    @Override
    public boolean isOff() {
        // This is not simply !isOn(): equal timestamps make both methods false.
        return getLastLevelDropDetected().isAfter(getLastLeakDetected());
    }

    public DateTime getLastLeakDetected() {
        // Converts the stored millis into a DateTime in the current zone; a timestamp of 0 gives
        // the epoch instant.
        return new DateTime(mLeakDetectedTimestamp, DateUtil.getCurrentTimeZone());
    }

    public DateTime getLastLevelDropDetected() {
        return new DateTime(mWaterLevelDroppedTimestamp, DateUtil.getCurrentTimeZone());
    }

    @Override
    public void onSensorChange(String key, int value, DefaultHashMap<String, Object> extras) {
        super.onSensorChange(key, value, extras);
        // A value of 255 counts as a leak; every other value, 0 included, is treated as a level
        // drop.
        if (value == 255) {
            onLeakDetected(key, extras);
        } else {
            onLevelDropDetected(key, extras);
        }
    }

    @Override
    public void onLeakDetected(String key, DefaultHashMap<String, Object> stateVal) {
        // The prior state is captured before any update, so the check at the end only fires on a
        // real transition.
        boolean lastState = isOn();

        Long timestampFromStateVal = null;
        if (stateVal != null) {
            timestampFromStateVal = (Long) stateVal.getDefault("timestamp", null);
        }

        // Older, equal or missing timestamps are ignored. Example: stored 1000, incoming 900
        // leaves 1000, so replaying stale state can't move time backwards.
        if (timestampFromStateVal != null && timestampFromStateVal > mLeakDetectedTimestamp) {
            mLeakDetectedTimestamp = timestampFromStateVal;
        }
        updateExtras(stateVal);
        // mStateVal is recomputed from both timestamps, so an event that didn't advance its
        // timestamp leaves the state as it was.
        mStateVal = isOn() ? State.ON.getVal() : State.OFF.getVal();

        // Example: leak 2000 against drop 1500 turns isOn from false to true and notifies
        // listeners with true; a repeated leak at 2000 notifies no one.
        if (isOn() && !lastState) {
            // alarm was triggered
            logd("Oh no! Water leak!");
            informTriggerListeners(isOn());
        }
    }

    @Override
    public void onLevelDropDetected(String key, DefaultHashMap<String, Object> stateVal) {
        // Captures isOff before the update; because isOff starts false with equal zero timestamps,
        // the first drop event with a positive timestamp also counts as a transition.
        boolean lastState = isOff();

        Long timestampFromStateVal = null;
        if (stateVal != null) {
            timestampFromStateVal = (Long) stateVal.getDefault("timestamp", null);
        }

        // Same forward-only rule as for leaks, applied to the drop timestamp.
        if (timestampFromStateVal != null && timestampFromStateVal > mWaterLevelDroppedTimestamp) {
            mWaterLevelDroppedTimestamp = timestampFromStateVal;
        }
        updateExtras(stateVal);
        mStateVal = isOn() ? State.ON.getVal() : State.OFF.getVal();

        // Listeners get isOn(), which is false here, so they learn that the alarm has cleared.
        if (isOff() && !lastState) {
            // alarm was cleared
            logd("Phew! Water leak plugged");
            informTriggerListeners(isOn());
        }
    }

    @Override
    protected void parseState() {
        if (getState() != null) {
            // Each state entry is keyed by a notification name whose value is a JSON object
            // carrying a timestamp and an optional rssi.
            StreamSupport.stream(getState().entrySet())
                    .forEach(state -> {
                        try {
                            String command = state.getKey();
                            // A value that is not a JSON object throws IllegalStateException,
                            // which is caught below, so only that entry is skipped.
                            JsonObject value = state.getValue().getAsJsonObject();

                            DefaultHashMap<String, Object> valueMap = new DefaultHashMap<>(null);
                            valueMap.put("rssi", value.has("rssi") ? value.get("rssi").getAsString() : null);
                            // A missing timestamp makes value.get return null and getAsLong throw
                            // NullPointerException, so entries without one are skipped.
                            valueMap.put("timestamp", value.get("timestamp").getAsLong());
                            valueMap.put("fromState", true);

                            // Because the timestamps only advance, the order of entries doesn't
                            // affect the final timestamps, though listeners may be told of
                            // intermediate flips.
                            switch (command) {
                                case "notification.water_alarm.leak_detected":
                                    onLeakDetected(state.getKey(), valueMap);
                                    break;

                                case "notification.water_alarm.drop_detected":
                                case "notification.water_alarm.level_drop_detected":
                                    onLevelDropDetected(state.getKey(), valueMap);
                                    break;

                                default:
                                    break;

                            }
                        } catch (IllegalStateException | NullPointerException e) {
                            // A failure is printed and the loop goes on with the next entry.
                            e.printStackTrace();
                        }
                    });
        }
        // The base parsing runs only after the water alarm timestamps have been restored.
        super.parseState();
    }

    @Override
    public int getTriggeredIconResourceId() {
        return R.drawable.ic_devices_sensor_moisture_detected;
    }

    @Override
    public int getIdleIconResourceId() {
        return R.drawable.ic_devices_sensor_moisture;
    }

    @Override
    public String getAdjectiveForState(boolean isActive) {
        // The label follows the boolean given by the caller, not this sensor's own state.
        return isActive ? "Moisture" : "No Moisture";
    }

    @Override
    public int[] getPossibleIcons() {
        return new int[] {
                R.drawable.ic_devices_sensor_moisture
        };
    }
}
