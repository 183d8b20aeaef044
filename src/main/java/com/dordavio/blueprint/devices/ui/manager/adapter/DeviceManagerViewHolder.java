/*
 * Builds the visible state of one row in the device manager list, where a row stands for a single
 * thermostat or for every site device of one type. The constructor resolves the row's devices from
 * the current site and then fills the bound views at once, so all rendering happens during
 * construction. The summary line joins a status prefix chosen from the item's status flags with a
 * type-specific summary, such as setpoints, connected counts or lock counts. An upgrade message
 * replaces that summary when subscription limits block control. An icon badge shows an upgrade
 * lock, an on-count, or the thermostat's activity.
 */
package com.dordavio.blueprint.devices.ui.manager.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.f2prateek.rx.preferences.RxSharedPreferences;
import com.dordavio.blueprint.DordavioApp;
import com.dordavio.blueprint.R;
import com.dordavio.blueprint.apiclient.models.access.CustomerSubscription;
import com.dordavio.blueprint.appstate.AppState;
import com.dordavio.blueprint.commons.utils.GraphicsUtil;
import com.dordavio.blueprint.commons.utils.NumberUtil;
import com.dordavio.blueprint.commons.utils.StringUtil;
import com.dordavio.blueprint.commons.weather.TemperatureUnits;
import com.dordavio.blueprint.databinding.FragmentDeviceItemBinding;
import com.dordavio.blueprint.devices.model.Thermostat;
import com.dordavio.blueprint.devices.ui.manager.constants.Status;
import com.dordavio.blueprint.devices.ui.manager.items.DeviceItem;
import com.dordavio.blueprint.extensions.DeviceExtensions;
import com.dordavio.blueprint.mqttdevices.device.Device;
import com.dordavio.blueprint.mqttdevices.device.metadata.Type;
import com.dordavio.blueprint.mqttdevices.zwave.bindings.thermostat.OperatingMode;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;
import com.dordavio.blueprint.util.SettingsHelper;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

/**
 * Nothing here re-renders after construction, so a changed device item or site state needs a new
 * instance.
 */
public class DeviceManagerViewHolder {
    private RxSharedPreferences rxPrefs;
    private FragmentDeviceItemBinding binding;
    private DeviceItem deviceItem;
    private Context context;
    /**
     * The type decides which of `stat` or `devices` is filled. The other one stays null, except
     * that `devices` is never null for non-thermostat types.
     */
    private Type type;
    /**
     * Set only for thermostat rows. It stays null when there is no site or when the site has no
     * device with the item's uuid.
     */
    private Thermostat stat;
    /**
     * Every site device of the row's type, or an empty list when there is no site. It stays null
     * for thermostat rows, so code that streams over it must not run for thermostats.
     */
    private List<Device> devices;
    /**
     * Number of devices reported on, used for the light and plug badge. It stays 0 for
     * thermostats, sensors and other types.
     */
    private int onCount = 0;

    /**
     * `init` must come last, because it reads `context`, `deviceItem` and `binding`, which are
     * assigned just above.
     */
    DeviceManagerViewHolder(Context context, DeviceItem deviceItem, FragmentDeviceItemBinding binding) {
        this.context = context;
        this.rxPrefs = RxSharedPreferences.create(SettingsHelper.getPreferences(context));
        this.deviceItem = deviceItem;
        this.binding = binding;
        this.init();
    }

    /**
     * A thermostat row looks up its one device by uuid. Any other type gathers all devices of that
     * type, because such a row summarises the whole group.
     */
    private void init() {
        type = deviceItem.getDeviceType();
        if (type == Type.THERMOSTAT) {
            stat = DordavioApp.getSite() != null ? (Thermostat) DordavioApp.getSite().getDeviceWithUuid
                    (deviceItem.getUuid()) : null;
        } else {
            // Falling back to an empty list lets the counting and streaming code below run with no
            // site and simply count zero.
            devices = DordavioApp.getSite() != null ? DordavioApp.getSite().getDevicesOfType(type) : new ArrayList<>();
            determineOnCount();
        }
        updateBinding();
    }

    /**
     * Only lights and plugs get a real count, taken from `DeviceExtensions` with `true` as its
     * flag. Sensors are set to 0 explicitly, and any other type keeps the field's initial 0.
     */
    @SuppressWarnings("SwitchStatementWithoutDefaultBranch")
    private void determineOnCount() {
        switch (this.type) {
            case INDOOR_LIGHTING:
            case PLUG:
                onCount = DeviceExtensions.getDeviceOnCount(devices, true);
                break;
            case SENSOR:
                onCount = 0;
                break;
        }
    }

    /**
     * Fills the name, summary, badge and chevron. It depends on `type`, `stat`, `devices` and
     * `onCount` already being set by `init`.
     */
    private void updateBinding() {
        this.binding.deviceName.setText(StringUtil.trim(this.deviceItem.getName()));
        // Rows whose item is not requested show the summary dimmed to 54% opacity.
        if (deviceItem.isRequested()) {
            TypefaceAdapter.setOpacity(binding.deviceSummary, 1.0f);
        } else {
            TypefaceAdapter.setOpacity(binding.deviceSummary, 0.54f);
        }

        updateBadgeView();
        this.binding.extras.setVisibility(View.GONE);
        // The status prefix comes first and the type's extras are appended after one space. For
        // example, a connected thermostat might read as its setpoint summary followed by ambient
        // temperature and humidity.
        SpannableStringBuilder summaryString = getCostRequestedStatusString(deviceItem);
        // `getExtras` returns an empty string for every non-thermostat type, so nothing is
        // appended for them.
        if (!TextUtils.isEmpty(getExtras(this.type))) {
            summaryString.append(" ").append(getExtras(type));
        }

        binding.deviceSummary.setText(summaryString);
        // A disconnected item swaps the chevron for a no-signal icon. `updateBadgeView` also skips
        // its state badges in that case.
        if (deviceItem.isDisconnected()) {
            binding.chevron.setImageResource(R.drawable.ic_devices_no_signal);
        } else {
            binding.chevron.setImageResource(R.drawable.ic_devices_chevron);
        }
    }

    /**
     * The badger is reset and the icon re-tinted to the off colour first, so that only the badge
     * chosen below remains visible. The lock badge takes priority over every state badge.
     */
    private void updateBadgeView() {
        this.binding.deviceIcon.getBadger().reset();
        binding.extras.setVisibility(View.GONE);
        this.binding.deviceIcon.setImageResource(this.deviceItem.getIconResourceId());
        GraphicsUtil.tintDrawable(this.binding.deviceIcon.getDrawable(), ContextCompat.getColor(context, R.color
                .device_icon_off));
        // The device checked is the first one in `devices`, or the thermostat when the list is
        // null or empty. Only that one device decides whether the lock badge shows.
        if (DeviceExtensions.isUpgradeRequiredForControlOf(deviceToCheckForMinimumControl(devices,
                deviceItem.getDeviceType()))) {
            this.binding.deviceIcon.getBadger().showDrawable(GraphicsUtil.getBitmapFromVector(context, R.drawable
                    .ic_device_state_locked_badge));
        } else if (!deviceItem.isDisconnected()) {
            //noinspection SwitchStatementWithoutDefaultBranch
            switch (this.type) {
                case INDOOR_LIGHTING:
                case PLUG:
                    // With no devices on, no text badge appears. For example, three lights on
                    // shows "3" on the light-on background colour.
                    if (this.onCount > 0) {
                        this.binding.deviceIcon.getBadger().showTextBadge(String.valueOf(this.onCount));
                        this.binding.deviceIcon.getBadger().setBadgeBgColorInt(ContextCompat.getColor(context, R.color
                                .light_on_background));
                    }

                    break;
                case THERMOSTAT:
                    // The first matching state wins, in this order: failed, heating, cooling, fan
                    // not on auto. An idle thermostat with its fan on auto gets no badge.
                    if (this.stat != null) {
                        if (this.stat.isFailed()) {
                            this.binding.deviceIcon.getBadger().showDrawable(GraphicsUtil.getBitmapFromVector(context,
                                    R.drawable.device_thermostat_failed_state));
                        } else if (this.stat.isHeating()) {
                            this.binding.deviceIcon.getBadger().setBadgeBgColorInt(ContextCompat.getColor(this.context,
                                    R.color.pwrcon_heat));
                            this.binding.deviceIcon.getBadger().showDrawable(GraphicsUtil.getBitmapFromVector(context,
                                    R.drawable.ic_devices_heating_badge));
                        } else if (this.stat.isCooling()) {
                            this.binding.deviceIcon.getBadger().setBadgeBgColorInt(ContextCompat.getColor(this.context,
                                    R.color.pwrcon_cool));
                            this.binding.deviceIcon.getBadger().showDrawable(GraphicsUtil.getBitmapFromVector(context,
                                    R.drawable.ic_devices_cooling_badge));
                        } else if (!this.stat.isFanAuto()) {
                            this.binding.deviceIcon.getBadger().setBadgeBgColorInt(ContextCompat.getColor(this.context,
                                    R.color.tint_dark));
                            this.binding.deviceIcon.getBadger().showDrawable(GraphicsUtil.getBitmapFromVector(context,
                                    R.drawable.ic_devices_fan_badge));
                        }
                    }
                    break;
            }
        }
    }

    /**
     * A thermostat that is present, enabled by the subscription and connected gets a tinted inline
     * icon at the start of `extras`. Other types have all compound drawables cleared. A thermostat
     * that fails the check leaves the existing drawables as they are.
     */
    @SuppressWarnings("SwitchStatementWithoutDefaultBranch")
    private void addDrawableToExtra(Type type) {
        switch (type) {
            case THERMOSTAT:
                if (this.stat != null && !this.stat.isDisabledBySubscription() && !deviceItem.isDisconnected()) {
                    Drawable drawable = ContextCompat.getDrawable(context, R.drawable.ic_ui_home_inline_20);
                    GraphicsUtil.tintDrawable(drawable, ContextCompat.getColor(context, R.color.tint_dark));
                    binding.extras.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
                }

                break;
            default:
                binding.extras.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                break;
        }
    }

    /**
     * Only thermostats produce extras, and only when present, enabled by the subscription and
     * connected. Every other case returns the empty string.
     */
    private String getExtras(Type type) {
        String extraString = "";

        //noinspection SwitchStatementWithoutDefaultBranch
        switch (type) {
            case THERMOSTAT:
                if (this.stat != null && !this.stat.isDisabledBySubscription() && !deviceItem.isDisconnected()) {
                    double currentTemp = this.stat.getAmbientTemp();
                    String symbol = this.context.getString(R.string.temp_with_degree_decimal);
                    // The ambient temperature is formatted through the `temp_with_degree_decimal`
                    // resource, using the device's default locale.
                    extraString = String.format(Locale.getDefault(), symbol, currentTemp);

                    double humidity = this.stat.getHumidity();
                    // Humidity is rounded to a whole percent and dropped when it is exactly 0. For
                    // example, 44.6 rounds to 45 and appends " 45%".
                    extraString = extraString.concat(humidity != 0 ? String.format(Locale.getDefault(), " %d%%",
                            Math.round(humidity)) : "");
                }

                break;
        }

        return extraString;
    }

    /**
     * Plain-text form of the type summary, with any spans dropped. It does not include the status
     * prefix that `updateBinding` shows.
     */
    public String getSummary() {
        return determineSummaryFor(type).toString();
    }

    /**
     * Applies the list-based check only when the thermostat is disabled by its subscription.
     * Passing a null list skips the any-enabled test, and makes `deviceToCheckForMinimumControl`
     * fall back to `stat`.
     */
    private SpannableStringBuilder checkSubscriptionEnablement(Thermostat thermo) {
        if (thermo.isDisabledBySubscription()) {
            return checkSubscriptionEnablement(null, Type.THERMOSTAT);
        }

        return null;
    }

    /**
     * Picks one representative device for subscription checks: the first list entry if there is
     * one, otherwise the thermostat for thermostat rows. Any other case gives null.
     */
    private Device deviceToCheckForMinimumControl(List<Device> devices, Type type) {
        Device opDevice = null;
        if (devices != null && !devices.isEmpty()) {
            opDevice = devices.get(0);
        } else if (type == Type.THERMOSTAT) {
            opDevice = this.stat;
        }

        return opDevice;
    }

    /**
     * Returns "<plan name> plan required" only when no listed device is still enabled and the
     * minimum plan that allows control is an upgrade over the current subscription. Otherwise it
     * returns null, and callers fall through to their normal summary.
     */
    private SpannableStringBuilder checkSubscriptionEnablement(List<Device> devices, Type type) {
        @SuppressWarnings("UnnecessaryLocalVariable") Device opDevice = deviceToCheckForMinimumControl(devices,
                type);

        // A single device still enabled by the subscription means no upgrade message is needed
        boolean hasUndisabledDevice = false;

        // A null list leaves `hasUndisabledDevice` false, so the subscription comparison below
        // still runs.
        if (devices != null) {
            hasUndisabledDevice = StreamSupport.stream(devices)
                    .filter(d -> !d.isDisabledBySubscription())
                    .findAny().isPresent();
        }

        if (hasUndisabledDevice) {
            return null;
        }

        CustomerSubscription currentSubscription = AppState.getSubscription();
        CustomerSubscription minimumControl = DeviceExtensions.minimumSubscriptionAllowingControlOf(opDevice);

        // The plan is judged by the representative device alone. For example, if the first light
        // needs a higher plan than the current one and all lights are disabled, the summary
        // becomes that plan's name plus " plan required".
        if (minimumControl != null && minimumControl.isUpgrade(currentSubscription)) {
            String planDescription = minimumControl.getName();
            SpannableStringBuilder builder = new SpannableStringBuilder(planDescription + " plan " + "required");
            return builder;
        }

        return null;
    }

    /**
     * Each branch first gives a subscription upgrade message a chance to replace the summary. Any
     * branch that ends with `break` returns the CONNECTED status description at the bottom.
     */
    @SuppressWarnings("SwitchStatementWithoutDefaultBranch")
    private SpannableStringBuilder determineSummaryFor(Type type) {
        String summary = "";
        switch (type) {
            // Alexa rows have no summary of their own beyond the upgrade check, so they break to
            // the default connected text.
            case ALEXA: {
                SpannableStringBuilder alexaEnabledCheck = checkSubscriptionEnablement(devices, type);
                if (alexaEnabledCheck != null) {
                    return alexaEnabledCheck;
                }
                break;
            }
            case CLAMP: {
                SpannableStringBuilder clampCheck = checkSubscriptionEnablement(devices, type);
                if (clampCheck != null) {
                    return clampCheck;
                }

                // Counts only devices that can communicate. For example, 3 reachable clamps out of
                // 4 give "3 " followed by the CONNECTED description.
                long connectedCount = StreamSupport.stream(devices).filter(Device::canCommunicate).count();
                summary = String.valueOf(connectedCount).concat(" " + Status.CONNECTED.getDescription());
                return new SpannableStringBuilder(summary);
            }
            case DOOR_LOCK: {
                SpannableStringBuilder doorLockCheck = checkSubscriptionEnablement(devices, type);
                if (doorLockCheck != null) {
                    return doorLockCheck;
                }
                // Only reachable devices are counted, with on meaning locked and off meaning
                // unlocked. A device that is neither on nor off is counted in neither list.
                List<Device> lockedList = StreamSupport.stream(devices).filter(Device::canCommunicate).filter(Device::isOn).collect
                        (Collectors.toList());
                List<Device> unlockedList = StreamSupport.stream(devices).filter(Device::canCommunicate).filter
                        (Device::isOff).collect(Collectors.toList());
                // An empty count becomes an empty string, so zero never appears. For example, 2
                // locked and 0 unlocked gives "2 Locked".
                String locked = String.format(Locale.getDefault(), "%s", lockedList.size() == 0 ? "" : String
                        .valueOf(lockedList.size()) + " Locked");
                String unlocked = String.format(Locale.getDefault(), "%s", unlockedList.size() == 0 ? "" :
                        String.valueOf(unlockedList
                                .size()) + " Unlocked");
                // Joins the two parts with a comma only when both are present. For example, 2
                // locked and 1 unlocked gives "2 Locked, 1 Unlocked", while none of either gives
                // an empty summary.
                if (TextUtils.isEmpty(locked)) {
                    locked = unlocked;
                } else if (!TextUtils.isEmpty(unlocked)) {
                    locked = locked.concat(", ")
                            .concat(unlocked);
                }
                return new SpannableStringBuilder(locked);
            }
            case INDOOR_LIGHTING: // Fall through
            case PLUG: {
                SpannableStringBuilder onCheck = checkSubscriptionEnablement(devices, type);
                if (onCheck != null) {
                    return onCheck;
                }
                // The on-summary text is built entirely by `DeviceExtensions`, asked here to
                // include devices in a failing state.
                boolean showFailingState = true;
                return new SpannableStringBuilder(DeviceExtensions.getOnSummaryForDevices(devices, showFailingState));
            }
            // Same reachable-count summary as the clamp case.
            case SENSOR:
                SpannableStringBuilder sensorCheck = checkSubscriptionEnablement(devices, type);
                if (sensorCheck != null) {
                    return sensorCheck;
                }

                long connectedCount = StreamSupport.stream(devices).filter(Device::canCommunicate).count();
                summary = String.valueOf(connectedCount).concat(" " + Status.CONNECTED.getDescription());
                return new SpannableStringBuilder(summary);
            case THERMOSTAT:
                // With no thermostat found, this case breaks to the default connected text.
                if (this.stat != null) {
                    SpannableStringBuilder thermoEnablementCheck = checkSubscriptionEnablement(this.stat);
                    if (thermoEnablementCheck != null) {
                        return thermoEnablementCheck;
                    }

                    OperatingMode mode = this.stat.getOperatingMode();
                    double currentActiveCoolSP = this.stat.getCoolSetpoint();
                    double currentActiveHeatSP = this.stat.getHeatSetpoint();
                    boolean isCelsius = this.stat.isCelsius();
                    // "Fan On" is appended to every mode's text when the fan is not on auto. In
                    // the `%s %s %s` formats below, the separating spaces stay even when a part is
                    // empty.
                    String fanStatus;
                    if (this.stat.isFanAuto()) {
                        fanStatus = "";
                    } else {
                        fanStatus = "Fan On";
                    }

                    // A mode with no case below leaves this switch, reaches the `break` and
                    // returns the default connected text.
                    switch (mode) {
                        case AUTO: {
                            double newHeatAutoRound;
                            double newCoolAutoRound;
                            // Celsius setpoints go through `NumberUtil.roundToHalf`, while
                            // Fahrenheit ones are rounded to whole degrees. For example, 71.6°F
                            // becomes 72.
                            if (isCelsius) {
                                newHeatAutoRound = NumberUtil.roundToHalf(currentActiveHeatSP);
                                newCoolAutoRound = NumberUtil.roundToHalf(currentActiveCoolSP);
                            } else {
                                newHeatAutoRound = Math.round(currentActiveHeatSP);
                                newCoolAutoRound = Math.round(currentActiveCoolSP);
                            }

                            // The auto summary shows the heat setpoint first, then the cool
                            // setpoint. Unlike the single-setpoint modes, it does not append a
                            // unit identifier.
                            summary = String.format(Locale.getDefault(), "Auto set to %s - %s %s", String.format(Locale
                                    .getDefault(), this.context.getString(R.string.temp_with_degree_decimal),
                                    newHeatAutoRound), String.format(Locale.getDefault(), this.context.getString(R
                                    .string.temp_with_degree_decimal), newCoolAutoRound), fanStatus);
                            return new SpannableStringBuilder(summary);
                        }
                        // "Cooling to" is used while the thermostat is actively cooling, and
                        // "Cool" when it is only set to cool. The cool setpoint is shown with the
                        // unit identifier appended after the formatted degree string.
                        case COOL: {
                            String modeDescription;
                            if (this.stat.isCooling()) {
                                modeDescription = "Cooling to";
                            } else {
                                modeDescription = "Cool";
                            }
                            TemperatureUnits units;
                            if (this.stat.isCelsius()) {
                                units = TemperatureUnits.CELSIUS;
                            } else {
                                units = TemperatureUnits.FAHRENHEIT;
                            }
                            // The unit identifier comes from `TemperatureUnits` and is chosen by
                            // the thermostat's own Celsius flag, not by any app-wide setting.
                            String symbol = units.getDescriptionIdentifer();
                            double newCoolSetpoint = this.stat.isCelsius() ? NumberUtil.roundToHalf(currentActiveCoolSP)
                                    : Math.round(currentActiveCoolSP);
                            String formatString = this.context.getString(R.string.temp_with_degree_decimal);
                            String coolSetpointWithDegree = String.format(Locale.getDefault(), formatString,
                                    newCoolSetpoint).concat(symbol);
                            String formattedString = String.format(Locale.getDefault(), "%s %s %s", modeDescription,
                                    coolSetpointWithDegree, fanStatus);
                            return new SpannableStringBuilder(formattedString);
                        }
                        // Identical to the cool case except for the "(ECO)" prefix on both
                        // descriptions.
                        case ENERGY_SAVE_COOL: {
                            String modeDescription;
                            if (this.stat.isCooling()) {
                                modeDescription = "(ECO) Cooling to";
                            } else {
                                modeDescription = "(ECO) Cool";
                            }
                            TemperatureUnits units;
                            if (this.stat.isCelsius()) {
                                units = TemperatureUnits.CELSIUS;
                            } else {
                                units = TemperatureUnits.FAHRENHEIT;
                            }
                            String symbol = units.getDescriptionIdentifer();
                            double newCoolSetpoint = this.stat.isCelsius() ? NumberUtil.roundToHalf(currentActiveCoolSP)
                                    : Math.round(currentActiveCoolSP);
                            String formatString = this.context.getString(R.string.temp_with_degree_decimal);
                            String coolSetpointWithDegree = String.format(Locale.getDefault(), formatString,
                                    newCoolSetpoint).concat(symbol);
                            String formattedString = String.format(Locale.getDefault(), "%s %s %s", modeDescription,
                                    coolSetpointWithDegree, fanStatus);
                            return new SpannableStringBuilder(formattedString);
                        }
                        // Mirrors the cool layout, but with the heat setpoint and "(ECO)" heating
                        // wording chosen by `isHeating`.
                        case ENERGY_SAVE_HEAT: {
                            String modeDescription;
                            if (this.stat.isHeating()) {
                                modeDescription = "(ECO) Heating to";
                            } else {
                                modeDescription = "(ECO) Heat";
                            }
                            TemperatureUnits units;
                            if (this.stat.isCelsius()) {
                                units = TemperatureUnits.CELSIUS;
                            } else {
                                units = TemperatureUnits.FAHRENHEIT;
                            }
                            String symbol = units.getDescriptionIdentifer();
                            double newHeatSetpoint = this.stat.isCelsius() ? NumberUtil.roundToHalf(currentActiveHeatSP)
                                    : Math.round(currentActiveHeatSP);
                            String formatString = this.context.getString(R.string.temp_with_degree_decimal);
                            String heatSetpointWithDegree = String.format(Locale.getDefault(), formatString,
                                    newHeatSetpoint).concat(symbol);
                            String formattedString = String.format(Locale.getDefault(), "%s %s %s", modeDescription,
                                    heatSetpointWithDegree, fanStatus);
                            return new SpannableStringBuilder(formattedString);
                        }

                        // Auxiliary mode shares the heat wording and the heat setpoint.
                        case HEAT:
                        case AUXILIARY: {
                            String modeDescription;
                            if (this.stat.isHeating()) {
                                modeDescription = "Heating to";
                            } else {
                                modeDescription = "Heat";
                            }
                            TemperatureUnits units;
                            if (this.stat.isCelsius()) {
                                units = TemperatureUnits.CELSIUS;
                            } else {
                                units = TemperatureUnits.FAHRENHEIT;
                            }
                            String symbol = units.getDescriptionIdentifer();
                            double newHeatSetpoint = this.stat.isCelsius() ? NumberUtil.roundToHalf(currentActiveHeatSP)
                                    : Math.round(currentActiveHeatSP);
                            String formatString = this.context.getString(R.string.temp_with_degree_decimal);
                            String heatSetpointWithDegree = String.format(Locale.getDefault(), formatString,
                                    newHeatSetpoint).concat(symbol);
                            String formattedString = String.format(Locale.getDefault(), "%s %s %s", modeDescription,
                                    heatSetpointWithDegree, fanStatus);
                            return new SpannableStringBuilder(formattedString);
                        }

                        // Off shows no temperature, so the empty middle part leaves two spaces
                        // between "Off" and the fan status.
                        case OFF: {
                            String modeDescription = "Off";
                            @SuppressWarnings("UnnecessaryLocalVariable") String temperature = "";
                            String formattedString = String.format(Locale.getDefault(), "%s %s %s", modeDescription,
                                    temperature, fanStatus);
                            return new SpannableStringBuilder(formattedString);
                        }
                    }
                }
                break;
        }

        // Default for types without their own case, for thermostat rows with no device, and for
        // modes not handled above.
        return new SpannableStringBuilder(Status.CONNECTED.getDescription());
    }

    /**
     * Flags are checked in a fixed priority, and the first match decides the text: no phone
     * internet, then EB_REQUIRED (with or without REQUESTED), then not yet requested, requested,
     * disconnected, and finally connected. Only the connected case uses the type summary. Returns
     * null when none of these flags is present.
     */
    private SpannableStringBuilder getCostRequestedStatusString(DeviceItem deviceItem) {
        SpannableStringBuilder statusString = null;
        EnumSet<Status> flags = deviceItem.getStatusFlags();

        if (flags.contains(Status.NO_PHONE_INTERNET)) {
            String noPhoneInternetString = Status.NO_PHONE_INTERNET.getDescription();
            statusString = new SpannableStringBuilder(noPhoneInternetString);
        } else if (flags.contains(Status.EB_REQUIRED)) {
            if (flags.contains(Status.REQUESTED)) {
                String finalString = Status.REQUESTED.getDescription() + ", " + Status.EB_REQUIRED.getDescription();
                statusString = new SpannableStringBuilder(finalString);
            } else {
                String finalString = deviceItem.getCost() + ", " + Status.EB_REQUIRED.getDescription();
                statusString = new SpannableStringBuilder(finalString);
            }
        } else if (flags.contains(Status.NOT_YET_REQUESTED)) {
            String finalString = deviceItem.getCost() + ", " + Status.NOT_YET_REQUESTED.getDescription();
            statusString = new SpannableStringBuilder(finalString);
            // Wrapping the colour span before attaching it tints the whole status string in the
            // card button colour.
            CharacterStyle wrapper = CharacterStyle.wrap(new ForegroundColorSpan(ContextCompat.getColor(context, R
                    .color.cardview_button_text)));
            // `SPAN_INCLUSIVE_INCLUSIVE` lets the span grow over text inserted at its end. The
            // extras appended in `updateBinding` therefore take the same colour.
            statusString.setSpan(wrapper, 0, finalString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        } else if (flags.contains(Status.REQUESTED)) {
            String finalString = Status.REQUESTED.getDescription();
            statusString = new SpannableStringBuilder(finalString);
            CharacterStyle wrapper = CharacterStyle.wrap(new ForegroundColorSpan(ContextCompat.getColor(context, R
                    .color.cardview_button_text)));
            statusString.setSpan(wrapper, 0, finalString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        } else if (flags.contains(Status.DISCONNECTED)) {
            String disconnectedString = Status.DISCONNECTED.getDescription();
            statusString = new SpannableStringBuilder(disconnectedString);
        } else if (flags.contains(Status.CONNECTED)) {
            // Connected rows show the full type summary, which can itself be an upgrade message.
            statusString = determineSummaryFor(this.type);
        }

        return statusString;
    }
}
