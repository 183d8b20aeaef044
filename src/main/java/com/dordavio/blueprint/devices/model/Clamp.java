/*
 * Clamp wraps a base Device as a read-only meter. It fills in a type, category and name of its own
 * when the base has none. Icon names are converted between the Android drawable form
 * "ic_devices_x_n" and a hyphenated form that begins with "icon-". Demand and summation callbacks
 * store the latest readings only when isEventNewerOnTopic accepts the event. Each accepted reading
 * also marks the device ON.
 */
package com.dordavio.blueprint.devices.model;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.commons.utils.DefaultHashMap;
import com.dordavio.blueprint.commons.utils.Patterns;
import com.dordavio.blueprint.commons.utils.StringUtil;
import com.dordavio.blueprint.devices.ui.config.DeviceConfigurationActivity;
import com.dordavio.blueprint.mqtt.metering.MeterType;
import com.dordavio.blueprint.mqtt.metering.Scale;
import com.dordavio.blueprint.mqttdevices.device.Device;
import com.dordavio.blueprint.mqttdevices.device.metadata.Category;
import com.dordavio.blueprint.mqttdevices.device.metadata.Type;
import com.dordavio.blueprint.stats.StatTracker;

import java.util.List;
import java.util.regex.MatchResult;
import java.util.regex.Pattern;

public class Clamp extends Device {

  public Clamp(@NonNull Device base) {
    super(base);
  }

  @Override
  protected void init() {
    // The flags are assigned after super.init(), so these values replace any the base set;
    // grouping, shortcuts and child devices stay allowed, while toggling and scheduling are off.
    super.init();

    canBeGrouped         = true;
    canBeShortcut        = true;
    canToggleState       = false;
    controlBitEnabled    = false;
    canHaveChildDevice   = true;
    canBeScheduled       = false;
  }

  @Override
  public com.dordavio.blueprint.mqttdevices.device.metadata.Type getType() {
    // The base type wins when present; CLAMP is only a fallback, and the same applies to the
    // category and name below.
    if (super.getType() != null)
      return super.getType();

    return Type.CLAMP;
  }

  @Override
  public Category getDisplayCategory() {
    if (super.getDisplayCategory() != null)
      return super.getDisplayCategory();

    return Category.METER;
  }

  @Override
  public String getName() {
    if (TextUtils.isEmpty(super.getName()))
      return "Clamp";

    return super.getName();
  }

  @Override
  public String getLogTag() {
    // Yields a tag such as "Clamp::Clamp(12345)" for an unnamed clamp, since getName() supplies
    // the fallback name.
    return Clamp.class.getSimpleName().concat("::").concat(getName()).concat("(").concat(String.valueOf(hashCode())).concat(")");
  }

  @Override
  public boolean launchConfiguration(Context context) {
    Intent deviceIntent = new Intent(context, DeviceConfigurationActivity.class);
    deviceIntent.putExtra("deviceUuid", getUuid());
    deviceIntent.putExtra("static_title", true);
    context.startActivity(deviceIntent);

    // The stat is recorded after the activity is started, and the method always reports that
    // configuration was launched.
    StatTracker.track("DeviceLanding.Clamps", "device_details");
    return true;
  }

  @Override
  public String getDefaultIconName() {
    return "ic_devices_clamps";
  }

  @Override
  public int[] getPossibleIcons() {
    // The first entry is the drawable whose name getDefaultIconName returns.
    return new int[] {
        R.drawable.ic_devices_clamps,
        R.drawable.ic_devices_plug,
        R.drawable.ic_devices_light_lamp_1,
        R.drawable.ic_devices_light_lamp_2,
        R.drawable.ic_devices_light_lamp_3,
        R.drawable.ic_devices_washer,
        R.drawable.ic_devices_dryer,
        R.drawable.ic_devices_oven,
        R.drawable.ic_devices_dishwasher,
        R.drawable.ic_devices_stereo,
        R.drawable.ic_devices_fan,
        R.drawable.ic_devices_computer,
        R.drawable.ic_devices_tv,
        R.drawable.ic_devices_slowcooker,
        R.drawable.ic_devices_sensor_fridge,
        R.drawable.ic_devices_electric_vehicle
    };
  }

  @Override
  public int getShortcutIcon() {
    return R.drawable.launcher_shortcut_clamps;
  }

  @Override
  public String convertIconFromIOS(String iconStr) {
    if (!TextUtils.isEmpty(iconStr)) {
      // The first 13 characters are dropped, so a non-empty input shorter than that throws
      // StringIndexOutOfBoundsException. For example, "icon-devices-light-lamp2" leaves
      // "light-lamp2".
      String icon = iconStr.substring(13, iconStr.length());

      // The lookahead can match empty, so this finds every run of letters: "light" and "lamp".
      Pattern p = Pattern.compile("[a-zA-Z]+(?=-?)");
      List<MatchResult> stringMatches = Patterns.findMatches(p, icon);

      // The character class matches one digit or '+' at a time, so all such characters are joined
      // in order; "lamp12" gives "12".
      p = Pattern.compile("[\\d+]");
      List<MatchResult> intMatches = Patterns.findMatches(p, icon);

      String type = "";
      for (int i = 0; i < stringMatches.size(); i++) {
        MatchResult match = stringMatches.get(i);

        type += match.group();
        if (i < stringMatches.size() - 1)
          type += "_";
      }

      // Stays null when the name holds no digits, so no numeric suffix is added.
      String intStr = null;
      for (MatchResult match : intMatches) {
        if (intStr == null)
          intStr = "";

        intStr += match.group();
      }

      logd("getDeviceIcon: type=" + type + ", number=" + intStr);

      // Continuing the example, type "light_lamp" and number "2" give "ic_devices_light_lamp_2";
      // "icon-devices-washer" gives "ic_devices_washer".
      String drawableId = "ic_devices_" + type;
      if (intStr != null)
        drawableId += "_" + intStr;

      return drawableId;
    }

    // A null or empty input falls back to the clamp drawable name.
    return getDefaultIconName();
  }

  @Override
  public String convertIconToIOS(String icon) {
    logd("android icon: " + icon);
    Pattern p = Pattern.compile("[\\d+]");
    boolean hasIntegers = !Patterns.findMatches(p, icon).isEmpty();
    // icon must be non-null. "ic_devices_light_lamp_2" becomes "icon-devices-light-lamp-2" here,
    // before the replaceLast step when digits are present.
    String iconStr = icon.replaceFirst("ic_", "icon-").replaceAll("_", "-");
    if (hasIntegers)
      iconStr = StringUtil.replaceLast(iconStr, "-", "");

    logd("iOS icon: " + iconStr);
    return iconStr;
  }

  @Override
  public boolean isOn() {
    // A clamp counts as on in every state except TX_FAILED.
    return mStateVal != Device.State.TX_FAILED.getVal();
  }

  @Override
  public boolean isControlAllowed() {
    // Clamps only report readings, so control is always refused even though canMeter is true.
    return false;
  }

  @Override
  public void onDemandChange(String url, double demand, Pair<MeterType, Scale> meterTypeAndScale, DefaultHashMap<String, Object> extras) {
    // meterTypeAndScale and both of its members must be non-null, because the log line
    // dereferences them.
    if (isEventNewerOnTopic(url, extras)) {
      MeterType meter = meterTypeAndScale.first;
      Scale scale = meterTypeAndScale.second;

      // Any accepted reading sets the state to ON, which clears a TX_FAILED state.
      mStateVal = State.ON.getVal();
      mDemand = Pair.create(demand, scale);
      // Only demand changes reach the metering listeners; summation updates are stored and passed
      // to updateExtras instead.
      updateMeteringChangeListeners(mDemand);
      logd("onDemandChange: meter_type: " + meter.getName() + ", scale: " + scale.getName() + ", demand: " + demand + scale.getName());
    }
  }

  @Override
  public void onSummationUpdated(String url, double summation, Pair<MeterType, Scale> meterTypeAndScale, DefaultHashMap<String, Object> extras) {
    if (isEventNewerOnTopic(url, extras)) {
      MeterType meter = meterTypeAndScale.first;
      Scale scale = meterTypeAndScale.second;

      mStateVal = State.ON.getVal();
      mCumulativeSummation = Pair.create(summation, scale);
      logd("onSummationUpdated: meter_type: " + meter.getName() + ", scale: " + scale.getName() + ", usage: " + summation + scale.getName());

      updateExtras(extras);
    }
  }

  @Override
  public boolean canMeter() {
    return true;
  }

  @Override
  protected boolean hasConfiguration() {
    return true;
  }
}
