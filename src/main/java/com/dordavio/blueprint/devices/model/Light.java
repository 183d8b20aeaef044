/*
 * Light models a device as a groupable, toggleable lighting entry with a configuration screen, and
 * fills in a default name, type and category when the base device leaves them empty. Icon names
 * move between the Android resource form, such as ic_devices_light_bulb_1, and a hyphenated iOS
 * form through convertIconToIOS and convertIconFromIOS. Empty iOS names fall back to
 * getDefaultIconName, which in turn depends on the manufacturer match in isSupportedLightSwitch.
 * In demo mode set answers with an empty response instead of passing the write on to Device.set.
 */
package com.dordavio.blueprint.devices.model;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.commons.utils.Patterns;
import com.dordavio.blueprint.commons.utils.StringUtil;
import com.dordavio.blueprint.devices.ui.config.DeviceConfigurationActivity;
import com.dordavio.blueprint.mqtt.rx.RxMqtt;
import com.dordavio.blueprint.mqttdevices.device.Device;
import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.MfgProductIdMap;
import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.MfgProductIdMap.SupportedDevice;
import com.dordavio.blueprint.mqttdevices.device.metadata.Category;
import com.dordavio.blueprint.mqttdevices.device.metadata.Type;
import com.dordavio.blueprint.stats.StatTracker;
import com.dordavio.blueprint.util.SettingsHelper;

import java.util.HashMap;
import java.util.List;
import java.util.regex.MatchResult;
import java.util.regex.Pattern;

import rx.Single;

public class Light extends Device {

    public Light(Device base) {
        super(base);
    }

    @Override
    protected void init() {
        // super.init() runs first, so these flag assignments are the values left in place for this
        // device.
        super.init();
        canBeGrouped = true;
        canBeShortcut = true;
        forceDisableColor = true;
        canToggleState = true;
    }

    @Override
    public boolean hasConfiguration() {
        return true;
    }

    @Override
    public boolean launchConfiguration(Context context) {
        // Opens the configuration screen keyed by this device's uuid, records a stat, and always
        // reports that a configuration was launched.
        Intent intent = new Intent(context, DeviceConfigurationActivity.class);
        intent.putExtra("deviceUuid", getUuid());
        intent.putExtra("static_title", true);
        context.startActivity(intent);

        StatTracker.track("DeviceLanding.Light", "device_details");
        return true;
    }

    @Override
    public String getName() {
        // TextUtils.isEmpty covers both null and an empty string, so either one yields the
        // fallback name.
        return TextUtils.isEmpty(super.getName()) ? "Light" : super.getName();
    }

    @Override
    public Type getType() {
        return super.getType() != null ? super.getType() : Type.INDOOR_LIGHTING;
    }

    @Override
    public Category getDisplayCategory() {
        return super.getDisplayCategory() != null ? super.getDisplayCategory() : Category.LIGHTING;
    }

    @Override
    public String getLogTag() {
        // Builds a tag of the form Light::name(hashCode); because it uses getName, an unnamed
        // device shows as Light::Light(...).
        return Light.class.getSimpleName().concat("::").concat(getName()).concat("(").concat(String.valueOf(hashCode())).concat(")");
    }

    @Override
    public int[] getPossibleIcons() {
        return new int[] {
                R.drawable.ic_devices_light_bulb_1,
                R.drawable.ic_devices_light_bulb_2,
                R.drawable.ic_devices_light_lamp_1,
                R.drawable.ic_devices_light_lamp_2,
                R.drawable.ic_devices_light_lamp_3,
                R.drawable.ic_devices_light_switch,
                R.drawable.ic_devices_light_fan,
                R.drawable.ic_devices_light_string,
                R.drawable.ic_devices_light_hanging
        };
    }

    @Override
    public String getDefaultIconName() {
        // Both names match drawables listed in getPossibleIcons; the switch icon is chosen only
        // for devices accepted by isSupportedLightSwitch.
        return isSupportedLightSwitch() ? "ic_devices_light_switch" : "ic_devices_light_bulb_1";
    }

    @Override
    public String convertIconToIOS(String from) {
        logd("android icon: " + from);
        
        // The character class matches any digit or a plus sign, so ic_devices_light_fan has no
        // match while ic_devices_light_lamp_2 does.
        boolean containsNumber = !Patterns.findMatches(Pattern.compile("[\\d+]"), from).isEmpty();

        String to = from;
        // Only the leading ic_ becomes icon-, and every remaining underscore then becomes a
        // hyphen, so ic_devices_light_lamp_2 turns into icon-devices-light-lamp-2.
        to = to.replaceFirst("ic_", "icon-");
        to = to.replaceAll("_","-");
        
        // Only names with a digit go through StringUtil.replaceLast on the final hyphen; plain
        // names such as icon-devices-light-switch keep every hyphen.
        if (containsNumber) {
            to = StringUtil.replaceLast(to, "-", "");
        }

        logd("iOS icon: " + to);
        return to;
    }

    @Override
    public String convertIconFromIOS(String from) {
        // A non-empty name must be at least 19 characters long, or the substring call below
        // throws.
        if (!TextUtils.isEmpty(from)) {
            // drop the "icon-devices-light-" prefix
            from = from.substring(19, from.length());

            // The lookahead accepts an optional hyphen and so always succeeds; each run of letters
            // is one match, and all the runs are joined into type below.
            List<MatchResult> typeFilter = Patterns.findMatches(Pattern.compile("[a-zA-Z]+(?=-?)"), from);
            // Each digit or plus sign is its own match; the loop below joins them into number,
            // which stays null when there are none.
            List<MatchResult> numberFilter = Patterns.findMatches(Pattern.compile("[\\d+]"), from);

            String type = "";
            for (MatchResult parsedType : typeFilter) {
                type += parsedType.group();
            }

            boolean isHasNumber = false;
            String number = null;
            for (MatchResult parsedNumber : numberFilter) {
                if (number == null) {
                    number = "";
                }
                number += parsedNumber.group();
                isHasNumber = true;
            }

            logd("getDeviceIcon: " + "type=" + type + ", number=" + number);

            // Traced example: lamp-3 gives type lamp and number 3, hence ic_devices_light_lamp_3;
            // switch has no digits and gives ic_devices_light_switch.
            String result = "ic_devices_light_" + type;
            if (isHasNumber) {
                result += "_" + number;
            }
            return result;
        }

        // Null or empty input maps to the default icon instead of to a bare prefix.
        return getDefaultIconName();
    }

    @Override
    public Single<RxMqtt.Response> set(String key, HashMap<String, Object> value) {
        // In demo mode no write reaches Device.set; callers get an already-completed Single
        // holding RxMqtt.emptyResponse().
        if (SettingsHelper.isDemo()) {
            return Single.just(RxMqtt.emptyResponse());
        }
        return super.set(key, value);
    }

    @Override
    public int getShortcutIcon() {
        return R.drawable.launcher_shortcut_light;
    }

    public boolean isSupportedLightSwitch() {
        // getMatch classifies this device as a SupportedDevice; the checks below also compare
        // getProductTypeId against fixed values.
        SupportedDevice supportedDevice =  MfgProductIdMap.getMatch(this);
        // This pairing is excluded first, so the later list entry for GE_12724_DimmerSwitch only
        // applies when the product type id differs.
        if (supportedDevice == SupportedDevice.GE_12724_DimmerSwitch
                && getProductTypeId() == 0x4C42) {
            return false;
        }
        // These two models count as switches only with this product type id; with any other id
        // this term is false.
        boolean isSupportedSwitchFromToggle =
                (supportedDevice == SupportedDevice.GE_14292_ToggleSwitch || supportedDevice == SupportedDevice.GE_28166_DimmerPlug)
                    && getProductTypeId() == 0x4952;
        // Returns true for any listed model, and that result makes getDefaultIconName choose
        // ic_devices_light_switch.
        return supportedDevice == SupportedDevice.GE_12724_DimmerSwitch
                || supportedDevice == SupportedDevice.GE_12729_DimmerSwitch
                || supportedDevice == SupportedDevice.GE_45602_DimmerModule
                || supportedDevice == SupportedDevice.GE_45606_DimmerSwitch
                || supportedDevice == SupportedDevice.GE_12730_FanControlSwitch
                || supportedDevice == SupportedDevice.GE_14287_FanControlSwitch
                || supportedDevice == SupportedDevice.Dragon_12339_LightSwitch
                || supportedDevice == SupportedDevice.Jasco_14318_InWall_SmartSwitch
                || supportedDevice == SupportedDevice.GE_45760_ToggleSwitch
                || isSupportedSwitchFromToggle
                || supportedDevice == SupportedDevice.GE_14294_DimmerSwitch;
    }
}
