/*
 * Models a wired open/close sensor that works out whether it is open by comparing the last open
 * and last close timestamps it has seen. Open and close reports arrive through onSensorChange,
 * onBasicValueChanged, onOpen and onClosed (directly or via onUnsupportedNotification and
 * parseState), and all of them share one update pattern: advance a timestamp, merge extras,
 * recompute mStateVal, and notify trigger listeners only on a real transition. setupListeners
 * registers this object for security access entry alarms by UUID and destroy removes that
 * registration, so the two calls are expected to come in pairs. It also translates icon names
 * between Android drawable names and the hyphenated names used by iOS.
 */
package com.dordavio.blueprint.devices.model;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonObject;
import com.dordavio.blueprint.R;
import com.dordavio.blueprint.commons.utils.DateUtil;
import com.dordavio.blueprint.commons.utils.DefaultHashMap;
import com.dordavio.blueprint.commons.utils.Patterns;
import com.dordavio.blueprint.commons.utils.StringUtil;
import com.dordavio.blueprint.devices.ui.config.DeviceConfigurationActivity;
import com.dordavio.blueprint.mqttdevices.device.Device;
import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.MfgProductIdMap;
import com.dordavio.blueprint.mqttdevices.device.interfaces.SecurityAccessEntryAlarmNotification;
import com.dordavio.blueprint.mqttdevices.device.metadata.Category;
import com.dordavio.blueprint.mqttdevices.device.metadata.Type;
import com.dordavio.blueprint.mqttdevices.message.DeviceMqttManager;
import com.dordavio.blueprint.stats.StatTracker;

import java.util.List;
import java.util.regex.MatchResult;
import java.util.regex.Pattern;

import java8.util.stream.StreamSupport;

import org.joda.time.DateTime;
import org.json.JSONException;
import org.json.JSONObject;

public class OpenCloseSensor extends Sensor implements SecurityAccessEntryAlarmNotification {

    /**
     * Epoch-millisecond times of the newest open and close reports; they only ever move forward,
     * so a late or replayed event cannot roll the state back. Being transient, both are 0 after
     * construction or deserialization, which makes isOn false (closed) until a timestamped event
     * arrives.
     */
    private transient long mOpenTimestamp;
    private transient long mCloseTimestamp;

    public OpenCloseSensor(Device data) {
        super(data);
    }


    @Override
    protected void init() {
        super.init();
        // Text describing when this device raises a notification.
        notificationOccurrenceReason = "if state changes";
        canBeGrouped = true;
    }

    @Override
    public Type getType() {
        if (super.getType() != null) {
            return super.getType();
        } else {
            return Type.OPENCLOSE;
        }
    }

    @Override
    public Category getDisplayCategory() {
        if (super.getDisplayCategory() != null) {
            return super.getDisplayCategory();
        } else {
            return Category.SENSOR;
        }
    }

    @Override
    protected boolean hasConfiguration() {
        return true;
    }

    @Override
    public void setupListeners() {
        super.setupListeners();
        logd("setting up security.access.entry");
        // Keyed by UUID, so the matching removal in destroy must use the same UUID.
        DeviceMqttManager.addSecurityAccessEntryAlarmListener(getUuid(), this);
    }

    @Override
    public void destroy() {
        super.destroy();
        DeviceMqttManager.removeSecurityAccessEntryAlarmListener(getUuid());
    }

    @Override
    public boolean launchConfiguration(Context context) {
        Intent intent = new Intent(context, DeviceConfigurationActivity.class);
        intent.putExtra("deviceUuid", getUuid());
        intent.putExtra("static_title", true);
        context.startActivity(intent);
        StatTracker.track("DeviceLanding.OpenCloseSensor", "device_details");
        return true;
    }

    @Override
    public String getName() {
        return (TextUtils.isEmpty(super.getName())) ? "Open/Close Sensor" : super.getName();
    }

    @Override
    public String getLogTag() {
        // Example result: "OpenCloseSensor::Front Door(12345)", where the number is the object's
        // hash code and tells apart two instances with the same name.
        return OpenCloseSensor.class.getSimpleName()
                .concat("::")
                .concat(getName())
                .concat("(")
                .concat(String.valueOf(hashCode()))
                .concat(")");
    }

    @Override
    public int[] getPossibleIcons() {
        return new int[]{
                R.drawable.ic_devices_sensor,
                R.drawable.ic_devices_sensor_fridge,
                R.drawable.ic_devices_sensor_door,
                R.drawable.ic_devices_sensor_window,
                R.drawable.ic_devices_sensor_openclose_aeotec};
    }

    @Override
    public String getDefaultIconName() {
        // The Aeotec Door/Window Sensor 6 gets its own default icon; every other product uses the
        // generic sensor icon.
        if (getMfgProductIdMatch() == MfgProductIdMap.SupportedDevice.Aeotec_DoorWindow_Sensor6) {
            return "ic_devices_sensor_openclose_aeotec";
        }
        return "ic_devices_sensor";
    }

    @Override
    public String convertIconToIOS(String deviceIcon) {
        logd("android icon: " + deviceIcon);
        // The capitalised OpenClose is restored first so a round trip through convertIconFromIOS,
        // which lowercases, maps back to the same drawable.
        if (deviceIcon.contains("openclose_aeotec")) {
            deviceIcon = deviceIcon.replace("openclose", "OpenClose");
        }
        // The character class matches any single digit or a literal '+', so this is true when the
        // name contains at least one of either.
        boolean hasNumberAppendage = !Patterns.findMatches(Pattern.compile("[\\d+]"), deviceIcon).isEmpty();
        // Example: "ic_devices_sensor_openclose_aeotec" becomes
        // "icon-devices-sensor-OpenClose-aeotec", and since it has no digit no further change
        // follows.
        deviceIcon = deviceIcon.replaceFirst("ic_", "icon-").replaceAll("_", "-");
        if (hasNumberAppendage) {
            deviceIcon = StringUtil.replaceLast(deviceIcon, "-", "");
        }
        logd("iOS icon: " + deviceIcon);
        return deviceIcon;
    }

    @Override
    public String convertIconFromIOS(String deviceIcon) {
        // An empty or null iOS name falls back to the product-specific default.
        if (TextUtils.isEmpty(deviceIcon)) {
            return getDefaultIconName();
        } else {
            deviceIcon = deviceIcon.toLowerCase();
            if (deviceIcon.contains("sensor-")) {
                // Assumes the name starts with "icon-devices-sensor-"; the detail part is whatever
                // follows those 20 characters.
                String sensorDetails = deviceIcon.substring("icon-devices-sensor-".length(), deviceIcon.length());
                String number = null;
                boolean appendNum = false;

                // Letter runs keep a trailing hyphen when present, so "openclose-aeotec" matches
                // "openclose-" and "aeotec"; joining them and turning hyphens into underscores
                // yields "openclose_aeotec" and the result "ic_devices_sensor_openclose_aeotec".
                List<MatchResult> typeMatches = Patterns.findMatches(Pattern.compile("[a-zA-Z]+(-?)"), sensorDetails);
                // Each digit is matched separately and then concatenated, so "12" is rebuilt as
                // "12" and appended after an underscore, while '+' characters would be kept as
                // well.
                List<MatchResult> numberMatches = Patterns.findMatches(Pattern.compile("[\\d+]"), sensorDetails);

                String type = "";
                for (MatchResult match : typeMatches) {
                    type = type.concat(match.group());
                }
                for (MatchResult match : numberMatches) {
                    if (number == null) {
                        number = "";
                    }
                    number = number.concat(match.group());
                    appendNum = true;
                }
                type = type.replaceAll("-", "_");

                logd("getDeviceIcon: type=" + type + ", number=" + number);
                deviceIcon = "ic_devices_sensor_".concat(type);
                if (appendNum) {
                    deviceIcon = deviceIcon.concat("_".concat(number));
                }
            } else {
                // Any iOS name without "sensor-" collapses to the generic sensor drawable.
                deviceIcon = "ic_devices_sensor";
            }
            return deviceIcon;
        }
    }

    @Override
    public int getDeviceIcon(Context context) {
        final String iconName = convertIconFromIOS(getDeviceIconName());
        if (iconName != null) {
            // getIdentifier returns 0 when no drawable has that name, which is what the next check
            // relies on before falling back.
            final int resId = context.getResources().getIdentifier(iconName, "drawable",
                    context.getApplicationContext().getPackageName());
            if (resId != 0) return resId;    // icon resource found
        }

        if (getMfgProductIdMatch() == MfgProductIdMap.SupportedDevice.Aeotec_DoorWindow_Sensor6) {
            // Index 4 of getPossibleIcons is the Aeotec open/close drawable, so this depends on
            // that array's order.
            return getPossibleIcons()[4];
        }
        return super.getDeviceIcon(context);
    }

    @Override
    public int getTriggeredIconResourceId() {
        return super.getTriggeredIconResourceId();
    }

    @Override
    public boolean isBasic() {
        return getMfgProductIdMatch() == MfgProductIdMap.SupportedDevice.Aeotec_DoorWindow_Sensor6 || super.isBasic();
    }

    public DateTime getLastOpenDetected() {
        return new DateTime(mOpenTimestamp, DateUtil.getCurrentTimeZone());
    }

    public DateTime getLastClosedDetected() {
        return new DateTime(mCloseTimestamp, DateUtil.getCurrentTimeZone());
    }

    @Override
    public boolean isOn() {
        // Open wins only when its time is strictly later; equal times, including both at 0, count
        // as closed. Example: open 1000 and close 900 give open, while open 900 and close 1000
        // give closed.
        return getLastOpenDetected().isAfter(getLastClosedDetected());
    }

    @Override
    public boolean isOff() {
        return !this.isOn();
    }

    @Override
    public void onSensorChange(String topic, int currVal, DefaultHashMap<String, Object> extras) {
        super.onSensorChange(topic, currVal, extras);

        // Captured after the superclass handler so the later comparison only reacts to changes
        // made here.
        final boolean wasOn = this.isOn();

        // 255 counts as open and any other value as closed.
        boolean isOpen = currVal == 255;
        Long timestamp = null;
        if (extras != null) {
            timestamp = (Long) extras.getDefault("timestamp", null);
        }
        // Without a timestamp neither time changes, so the open/closed state stays the same and
        // only the extras are merged.
        if (timestamp != null) {
            if (isOpen) {
                if (timestamp > mOpenTimestamp) {
                    mOpenTimestamp = timestamp;
                }
            } else {
                if (timestamp > mCloseTimestamp) {
                    mCloseTimestamp = timestamp;
                }
            }
        }
        updateExtras(extras);

        mStateVal = (this.isOn() ? State.ON.getVal() : State.OFF.getVal());
        // Fires only on an actual flip between open and closed; repeated or stale reports update
        // extras and mStateVal silently.
        if ((this.isOn() && !wasOn) || (this.isOff() && wasOn)) {
            informTriggerListeners(this.isOn());
        }
    }

    @Override
    public void onBasicValueChanged(String topic, int currVal, DefaultHashMap<String, Object> extras) {
        super.onBasicValueChanged(topic, currVal, extras);

        // Same timestamp rule as onSensorChange, applied to basic-value reports.
        final boolean wasOn = this.isOn();

        boolean isOpen = currVal == 255;
        Long timestamp = null;
        if (extras != null) {
            timestamp = (Long) extras.getDefault("timestamp", null);
        }
        if (timestamp != null) {
            if (isOpen) {
                if (timestamp > mOpenTimestamp) {
                    mOpenTimestamp = timestamp;
                }
            } else {
                if (timestamp > mCloseTimestamp) {
                    mCloseTimestamp = timestamp;
                }
            }
        }
        updateExtras(extras);

        mStateVal = (this.isOn() ? State.ON.getVal() : State.OFF.getVal());
        if ((this.isOn() && !wasOn) || (this.isOff() && wasOn)) {
            informTriggerListeners(this.isOn());
        }
    }

    @Override
    public void onOpen(String topic, DefaultHashMap<String, Object> extras) {
        logd("opened");
        final boolean wasOn = this.isOn();

        Long timestamp = null;
        if (extras != null) {
            timestamp = (Long) extras.getDefault("timestamp", null);
        }
        if (timestamp != null) {
            // Only a newer time is accepted, so an old open report arriving after a newer close
            // leaves the sensor closed.
            if (timestamp > mOpenTimestamp) {
                mOpenTimestamp = timestamp;
            }
        }
        updateExtras(extras);

        mStateVal = (this.isOn() ? State.ON.getVal() : State.OFF.getVal());
        if ((this.isOn() && !wasOn) || (this.isOff() && wasOn)) {
            informTriggerListeners(this.isOn());
        }
    }

    @Override
    public void onClosed(String topic, DefaultHashMap<String, Object> extras) {
        logd("closed");
        final boolean wasOn = this.isOn();

        Long timestamp = null;
        if (extras != null) {
            timestamp = (Long) extras.getDefault("timestamp", null);
        }
        if (timestamp != null) {
            // Mirrors onOpen: only a newer close time is accepted.
            if (timestamp > mCloseTimestamp) {
                mCloseTimestamp = timestamp;
            }
        }
        updateExtras(extras);

        mStateVal = (this.isOn() ? State.ON.getVal() : State.OFF.getVal());
        if ((this.isOn() && !wasOn) || (this.isOff() && wasOn)) {
            informTriggerListeners(this.isOn());
        }
    }

    @Override
    public void onUnsupportedNotification(String topic, JSONObject json) {
        super.onUnsupportedNotification(topic, json);

        try {
            int type = json.getInt("type");
            int event = json.getInt("event");
            // Only type 6 with event 22 or 23 is turned into open or closed; those events reuse
            // the device's current extras, so the timestamps move only if those extras hold a
            // newer timestamp. Everything else is left to the superclass.
            if (type == 6) {
                if (event == 22) onOpen(topic, getExtras());
                else if (event == 23) onClosed(topic, getExtras());
            }
        } catch (JSONException e) {
            // A missing or non-integer "type" or "event" field lands here and the notification is
            // dropped.
            Log.e(getLogTag(), "onUnsupportedNotification: Unable to wrap pojo");
        }
    }

    /**
     * Parses the "state" object and applies its open/closed events.
     */
    @Override
    protected void parseState() {
        if (getState() != null) {
            // Each state entry is replayed as if it were a live event, and because timestamps only
            // advance, the final open/closed state does not depend on the order of the entries,
            // though listeners may fire once per flip along the way.
            StreamSupport.stream(getState().entrySet()).forEach(entry -> {
                try {
                    final String key = entry.getKey();
                    // A value that is not a JSON object throws IllegalStateException, and a
                    // missing "timestamp" makes getAsLong fail with NullPointerException; both are
                    // caught below, so only that entry is skipped.
                    JsonObject statesObj = entry.getValue().getAsJsonObject();
                    DefaultHashMap<String, Object> extras = new DefaultHashMap<>(null);
                    extras.put("rssi", statesObj.has("rssi") ? statesObj.get("rssi").getAsString() : null);
                    extras.put("timestamp", statesObj.get("timestamp").getAsLong());
                    // Marks these extras as coming from stored state rather than a live message.
                    extras.put("fromState", true);

                    int eventCode = -1;
                    // Keys outside these four leave eventCode at -1 and match no case in the next
                    // switch, so they are ignored.
                    switch (key) {
                        case "notification.access.entry.open":
                            eventCode = 0;
                            break;
                        case "security.access.entry.open":
                            eventCode = 1;
                            break;
                        case "notification.access.entry.closed":
                            eventCode = 2;
                            break;
                        case "security.access.entry.closed":
                            eventCode = 3;
                            break;
                    }

                    switch (eventCode) {
                        case 0:
                        case 1:
                            onOpen(key, extras);
                            break;
                        case 2:
                        case 3:
                            onClosed(key, extras);
                            break;
                    }
                } catch (IllegalStateException | NullPointerException e) {
                    e.printStackTrace();
                }
            });
        }
        // Runs after the open/closed entries have been applied.
        super.parseState();
    }

    @Override
    public String getAdjectiveForState(boolean state) {
        return state ? "Open" : "Closed";
    }

    public int getTriggeredIconForIdle(int idleIconResId) {
        // Maps each idle drawable to its open version; any other resource id returns -1.
        switch (idleIconResId) {
            case R.drawable.ic_devices_sensor:
                return R.drawable.ic_devices_sensor_open;
            case R.drawable.ic_devices_sensor_openclose_aeotec:
                return R.drawable.ic_devices_sensor_openclose_aeotec_open;
            case R.drawable.ic_devices_sensor_door:
                return R.drawable.ic_devices_sensor_door_open;
            case R.drawable.ic_devices_sensor_fridge:
                return R.drawable.ic_devices_sensor_fridge_open;
            case R.drawable.ic_devices_sensor_window:
                return R.drawable.ic_devices_sensor_window_open;
        }
        return -1;
    }
}
