/*
 * Models a smart plug as a Device that is on/off, groupable, usable as a shortcut and toggleable,
 * and switches to dimmable behaviour when the product reports a multilevel switch. Icon names are
 * converted between Android drawable names and hyphenated iOS names, with a load-controller icon
 * added only for one high-amp outdoor switch. Metering updates for demand and kWh usage are
 * filtered by per-topic freshness and also clear a failed-transmission state. In demo mode, set
 * sends nothing and returns an empty response.
 */
package com.dordavio.blueprint.devices.model;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.core.util.Pair;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.commons.utils.DefaultHashMap;
import com.dordavio.blueprint.commons.utils.Patterns;
import com.dordavio.blueprint.commons.utils.StringUtil;
import com.dordavio.blueprint.devices.ui.config.DeviceConfigurationActivity;
import com.dordavio.blueprint.mqtt.metering.MeterType;
import com.dordavio.blueprint.mqtt.metering.Scale;
import com.dordavio.blueprint.mqtt.rx.RxMqtt;
import com.dordavio.blueprint.mqttdevices.device.Device;
import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.MfgProductIdMap;
import com.dordavio.blueprint.mqttdevices.device.metadata.Category;
import com.dordavio.blueprint.mqttdevices.device.metadata.Type;
import com.dordavio.blueprint.stats.StatTracker;
import com.dordavio.blueprint.util.SettingsHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.regex.MatchResult;
import java.util.regex.Pattern;

import java8.util.stream.StreamSupport;

import rx.Single;

public class Plug extends Device {

    public Plug(Device data) {
        super(data);
    }


    @Override
    protected void init() {
        super.init();
        // Defaults for a plain on/off plug; handleProductMatch may later turn brightness back on
        // for multilevel products.
        binaryOnOff = true;
        canHaveChildDevice = true;
        forceDisableBrightness = true;
        forceDisableColor = true;
        controlBitEnabled = true;
        canBeGrouped = true;
        canBeShortcut = true;
        canToggleState = true;
    }

    @Override
    public Type getType() {
        if (super.getType() != null) {
            return super.getType();
        } else {
            return Type.PLUG;
        }
    }

    @Override
    public Category getDisplayCategory() {
        if (super.getDisplayCategory() != null) {
            return super.getDisplayCategory();
        } else {
            return Category.OTHER;
        }
    }

    @Override
    protected void handleProductMatch() {
        super.handleProductMatch();

        boolean isSwitch;
        if (getMfgProductIdMatch() != null) {
            switch (getMfgProductIdMatch()) {
                // The Aeotec Smart Switch 6 always stays on/off, even if it reports itself as a
                // multilevel switch.
                case Aeotec_SmartSwitch6:
                    isSwitch = false;
                    break;
                default:
                    isSwitch = isMultiLevelSwitch();
                    break;
            }
        } else {
            isSwitch = isMultiLevelSwitch();
        }

        // For a multilevel switch, brightness is enabled and binary mode is turned off; nothing
        // here turns them back the other way.
        if (isSwitch) {
            binaryOnOff = false;
            forceDisableBrightness = false;
        }
    }

    @Override
    public boolean hasConfiguration() {
        return true;
    }


    @Override
    public String getName() {
        return (TextUtils.isEmpty(super.getName())) ? "Plug" : super.getName();
    }

    @Override
    public String getLogTag() {
        return Plug.class.getSimpleName()
                .concat("::")
                .concat(getName())
                .concat("(")
                .concat(String.valueOf(hashCode()))
                .concat(")");
    }

    @Override
    public int[] getPossibleIcons() {
        // A mutable copy so the optional icon can be appended; the 23 base icons keep their
        // positions.
        List<Integer> iconsList = new ArrayList<>(Arrays.asList(
                R.drawable.ic_devices_plug,
                R.drawable.ic_devices_light_lamp_1,
                R.drawable.ic_devices_light_lamp_2,
                R.drawable.ic_devices_light_lamp_3,
                R.drawable.ic_devices_light_string,
                R.drawable.ic_devices_washer,
                R.drawable.ic_devices_dryer,
                R.drawable.ic_devices_oven,
                R.drawable.ic_devices_dishwasher,
                R.drawable.ic_devices_stereo,
                R.drawable.ic_devices_fan,
                R.drawable.ic_devices_computer,
                R.drawable.ic_devices_tv,
                R.drawable.ic_devices_slowcooker,
                R.drawable.ic_devices_fridge_btm,
                R.drawable.ic_devices_fridge_top,
                R.drawable.ic_devices_coffee_cup,
                R.drawable.ic_devices_coffee_pot,
                R.drawable.ic_devices_oven_electric,
                R.drawable.ic_devices_microwave,
                R.drawable.ic_devices_window_ac,
                R.drawable.ic_devices_toaster,
                R.drawable.ic_devices_pool));
        if (isLoadController())
            iconsList.add(R.drawable.ic_devices_load_controller);

        return StreamSupport.stream(iconsList).mapToInt(Integer::intValue).toArray();
    }

    public boolean isLoadController() {
        return getMfgProductIdMatch() == MfgProductIdMap.SupportedDevice.Jasco_OutdoorSmartSwitch_HighAmp;
    }

    @Override
    public String getDefaultIconName() {
        return isLoadController() ? "ic_devices_load_controller" : "ic_devices_plug";
    }

    @Override
    public String convertIconFromIOS(String deviceIcon) {
        if (TextUtils.isEmpty(deviceIcon)) {
            return getDefaultIconName();
        } else {
            // Assumes the name starts with "icon-devices-" and keeps the 13 characters after it
            // onward. The name is not lowercased here.
            deviceIcon = deviceIcon.substring("icon-devices-".length(), deviceIcon.length());
            String type = "";
            String number = null;
            int i = 0;
            boolean appendNum = false;

            // The lookahead always succeeds, so this matches plain letter runs. Example:
            // "light-lamp1" gives "light" and "lamp", joined as "light_lamp", plus the number "1",
            // producing "ic_devices_light_lamp_1".
            List<MatchResult> typeMatches = Patterns.findMatches(Pattern.compile("[a-zA-Z]+(?=-?)"), deviceIcon);
            List<MatchResult> numberMatches = Patterns.findMatches(Pattern.compile("[\\d+]"), deviceIcon);

            for (MatchResult match : typeMatches) {
                type = type.concat(match.group());
                // Underscores go only between letter runs, never after the last one.
                if (i < typeMatches.size() - 1) {
                    type = type.concat("_");
                }
                i++;
            }
            // Digits are gathered from anywhere in the name and always appended at the end after
            // one underscore.
            for (MatchResult match : numberMatches) {
                if (number == null) {
                    number = "";
                }
                number = number.concat(match.group());
                appendNum = true;
            }
            logd("getDeviceIcon: type=" + type + ", number=" + number);
            deviceIcon = "ic_devices_".concat(type);
            if (appendNum) {
                deviceIcon = deviceIcon.concat("_".concat(number));
            }
            return deviceIcon;
        }
    }

    @Override
    public String convertIconToIOS(String deviceIcon) {
        logd("android icon: " + deviceIcon);
        boolean hasNumberAppendage = !Patterns.findMatches(Pattern.compile("[\\d+]"), deviceIcon).isEmpty();
        // Example: "ic_devices_light_lamp_1" becomes "icon-devices-light-lamp-1", and because it
        // holds a digit it then goes through StringUtil.replaceLast with "-" and "".
        deviceIcon = deviceIcon.replaceFirst("ic_", "icon-").replaceAll("_", "-");
        if (hasNumberAppendage) {
            deviceIcon = StringUtil.replaceLast(deviceIcon, "-", "");
        }
        logd("iOS icon: " + deviceIcon);
        return deviceIcon;
    }

    @Override
    public boolean launchConfiguration(Context context) {
        Intent intent = new Intent(context, DeviceConfigurationActivity.class);
        intent.putExtra("deviceUuid", getUuid());
        intent.putExtra("static_title", true);
        context.startActivity(intent);
        StatTracker.track("DeviceLanding.Plug", "device_details");
        return true;
    }

    @Override
    public String getAdjectiveForState(boolean state) {
        // When control is not allowed, the state text says "Locked" so the user sees that it
        // cannot be toggled.
        if (!isControlAllowed()) {
            return (state) ? "Locked On" : "Locked Off";
        } else {
            return super.getAdjectiveForState(state);
        }
    }

    @Override
    public void onDemandChange(String topic, double demand, Pair<MeterType, Scale> meterType, DefaultHashMap<String, Object> extras) {
        // Events that are not newer than the last one seen on this topic are dropped before any
        // state changes.
        if (!isEventNewerOnTopic(topic, extras)) {
            return;
        }
        MeterType mT = meterType.first;
        Scale scale = meterType.second;
        // A fresh metering report counts as proof the device is reachable, so a
        // failed-transmission state becomes unknown.
        if (mStateVal == State.TX_FAILED.getVal()) {
            mStateVal = State.UNKNOWN.getVal();
        }

        // Stored as the value with its scale, and listeners receive that same pair.
        mDemand = Pair.create(demand, scale);
        updateMeteringChangeListeners(mDemand);
        logd("onDemandChange: meter_type: " + mT.getName() + ", scale: " + scale.getName() + ", demand: " + demand + scale.getName());
    }

    @Override
    public void onSummationUpdated(String topic, double usage, Pair<MeterType, Scale> meterType, DefaultHashMap<String, Object> extras) {
        if (!isEventNewerOnTopic(topic, extras)) {
            return;
        }
        MeterType mT = meterType.first;
        Scale scale = meterType.second;
        if (mStateVal == State.TX_FAILED.getVal()) {
            mStateVal = State.UNKNOWN.getVal(); // a property update after a tx failure unsets the failed state
        }

        // Only kWh totals are stored; other scales still pass the freshness check and clear a
        // failed state, but their value is discarded and extras are not updated.
        if (scale == Scale.KWH) {
            mCumulativeSummation = Pair.create(usage, scale);
            logd("onSummationUpdated: meter_type: " + mT.getName() + ", scale: " + scale.getName() + ", usage: " + usage + scale.getName());
            updateExtras(extras);
        }
    }

    @Override
    public Single<RxMqtt.Response> set(String key, HashMap<String, Object> msg) {
        // Outside demo mode, the message goes to the superclass unchanged.
        if (!SettingsHelper.isDemo())
            return super.set(key, msg);
        else
            // demo mode sends nothing and answers with an empty response
            return Single.just(RxMqtt.emptyResponse());
    }

    @Override
    public int getShortcutIcon() {
        return R.drawable.launcher_shortcut_plug;
    }
}
