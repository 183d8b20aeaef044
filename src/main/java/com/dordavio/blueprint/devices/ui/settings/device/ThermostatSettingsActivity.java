/*
 * Shows the settings screen for one thermostat: a device icon with status badges, a one-line
 * status text built from the operating mode and setpoints, and links to its display and system
 * subsection screens. The activity registers itself with the device in onResume and unregisters in
 * onStop. Each attribute, sensor or battery callback posts the matching refresh to a main-looper
 * Handler, so view updates run on the main thread. Clicking a subsection link starts the
 * subsection activity with the subsection title and this device's UUID.
 */
package com.dordavio.blueprint.devices.ui.settings.device;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.commons.utils.GraphicsUtil;
import com.dordavio.blueprint.commons.utils.NumberUtil;
import com.dordavio.blueprint.devices.model.Sensor;
import com.dordavio.blueprint.devices.model.Thermostat;
import com.dordavio.blueprint.devices.ui.settings.device.sub.ThermostatSubsectionSettingsActivity;
import com.dordavio.blueprint.devices.ui.settings.device.sub.ThermostatSubsectionSettingsActivity.Subsection;
import com.dordavio.blueprint.devices.ui.settings.items.Item;
import com.dordavio.blueprint.mqtt.nucleus.Nucleus;
import com.dordavio.blueprint.mqttdevices.demandresponse.Enlistment;
import com.dordavio.blueprint.mqttdevices.device.interfaces.OnBatteryLevelChangeListener;
import com.dordavio.blueprint.mqttdevices.zwave.bindings.BatteryState;
import com.dordavio.blueprint.mqttdevices.zwave.bindings.thermostat.FanMode;
import com.dordavio.blueprint.mqttdevices.zwave.bindings.thermostat.FanState;
import com.dordavio.blueprint.mqttdevices.zwave.bindings.thermostat.OperatingMode;
import com.dordavio.blueprint.mqttdevices.zwave.bindings.thermostat.OperatingState;

import java.util.ArrayList;
import java.util.Locale;

public class ThermostatSettingsActivity extends DeviceSettingsActivity implements Thermostat.OnAttributeChangedListener, OnBatteryLevelChangeListener, Sensor.OnMultiLevelSensorChangeListener {
    /**
     * Created in onCreate on the main looper. Every device callback below goes through it, so
     * views are only touched on the main thread.
     */
    private Handler mHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This activity implements the thermostat, battery and sensor listener interfaces, so it
        // receives those callbacks until onStop removes it.
        getDevice().addOnControlAspectChangedListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        getDevice().removeOnControlAspectChangedListener(this);
    }

    @Override
    Thermostat getDevice() {
        // The cast assumes the shared mDevice is a Thermostat. Any other device type throws
        // ClassCastException here.
        return (Thermostat) mDevice;
    }

    @Override
    void setupAboutGroup() {
        // The about group starts from an empty list before the superclass fills it.
        mAbout = new ArrayList<>();
        super.setupAboutGroup();
    }

    @Override
    void setupSettingsGroup() {
        // The settings list is rebuilt from empty, and the subsection links are added before
        // super.setupSettingsGroup() runs.
        mSettings = new ArrayList<>();

        // The Display link needs configuration-change support. Its title must equal
        // Subsection.DISPLAY.getSection(), because onSettingClicked matches links by title.
        if (getDevice().supportsConfigurationChange()) {
            Bundle display = new Bundle();
            display.putInt("type", Item.LayoutType.LINK_TO_ACTIVITY.getTypeId());
            display.putString("title", Subsection.DISPLAY.getSection());
            mSettings.add(display);
        }

        // The System link also appears when only aux is supported and enabled. For example, a
        // thermostat without configuration change but with aux, when Nucleus enables aux, gets
        // System and no Display.
        if (getDevice().supportsConfigurationChange() || (getDevice().supportsAux() && Nucleus.hasAuxModeEnablement())) {
            Bundle system = new Bundle();
            system.putInt("type", Item.LayoutType.LINK_TO_ACTIVITY.getTypeId());
            system.putString("title", Subsection.SYSTEM.getSection());
            mSettings.add(system);
        }

        super.setupSettingsGroup();
    }

    @Override
    void setupStateButton() {
        Thermostat thermo = getDevice();

        // The first icon is always used. Any old badge is cleared first; the subscription lock
        // badge wins over the failed badge.
        mBinding.deviceIconStatic.setImageResource(thermo.getPossibleIcons()[0]);
        mBinding.deviceIconStatic.setVisibility(View.VISIBLE);
        mBinding.deviceIconStatic.getBadger().hideBadge();
        if (thermo.isDisabledBySubscription()) {
            mBinding.deviceIconStatic.getBadger().showDrawable(GraphicsUtil.getBitmapFromVector(this, R.drawable.ic_device_state_locked_badge));
        } else if (thermo.isFailed()) {
            mBinding.deviceIconStatic.getBadger().showDrawable(GraphicsUtil.getBitmapFromVector(this, R.drawable.device_thermostat_failed_state));
        }
        //Hide the old state icon
        mBinding.deviceStateIcon.setVisibility(View.GONE);

        // setupState may then call showLowBattery, which replaces whatever badge was set above.
        setupState();
    }

    @Override
    void setupState() {
        Thermostat thermo = getDevice();

        OperatingMode mode = thermo.getOperatingMode();
        thermo.getOperatingState();
        double coolSetpoint = thermo.getCoolSetpoint();
        double heatSetpoint = thermo.getHeatSetpoint();
        boolean displaysCelsius = thermo.isCelsius();

        // The battery state is null-checked before shouldWarn is called.
        if (thermo.hasBattery() && thermo.getBatteryState() != null && thermo.getBatteryState().shouldWarn()) {
            showLowBattery();
        }
        // For the text, failure is checked before subscription; this is the opposite of the badge
        // order in setupStateButton.
        if (thermo.isFailed()) {
            mBinding.deviceState.setText("Lost Communication with Energy Bridge");
        } else if (thermo.isDisabledBySubscription()) {
            mBinding.deviceState.setText("Control Disabled");
        } else {
            // This is only used by the Celsius branches; the Fahrenheit branches append a literal
            // "F".
            String suffix = "C";

            // A mode with no case here leaves the previous status text unchanged.
            switch (mode) {
                case AUXILIARY:
                // AUXILIARY and HEAT share this block; heating and mode together pick one of four
                // prefixes, e.g. AUXILIARY while heating gives "Aux Heating to".
                case HEAT: {
                    final String operationPrefix;
                    if (thermo.isHeating()) {
                        if (mode == OperatingMode.AUXILIARY)
                            operationPrefix = "Aux Heating to";
                        else
                            operationPrefix = "Heating to";
                    } else if (mode == OperatingMode.AUXILIARY)
                        operationPrefix = "Aux Heat set to";
                    else
                        operationPrefix = "Heat set to";

                    if (thermo.isCelsius()) {
                        // Celsius shows the setpoint rounded by roundToHalf and formatted with the
                        // decimal degree string. Fahrenheit rounds to a whole number, e.g. 71.5
                        // becomes "72F", giving "Heating to 72F".
                        double temp = NumberUtil.roundToHalf(heatSetpoint);
                        String tempText = String.format(Locale.getDefault(), getString(R.string.temp_with_degree_decimal), temp).concat(suffix);
                        mBinding.deviceState.setText(String.format(Locale.getDefault(), "%s %s", operationPrefix, tempText));
                    } else {
                        String tempText = String.valueOf(Math.round(heatSetpoint)).concat("F");
                        mBinding.deviceState.setText(String.format(Locale.getDefault(), "%s %s", operationPrefix, tempText));
                    }
                    break;
                }
                // The ECO heat mode uses the same layout as HEAT and also shows the heat setpoint.
                case ENERGY_SAVE_HEAT: {
                    String operationPrefix;
                    if (thermo.isHeating()) {
                        operationPrefix = "(ECO) Heating to";
                    } else {
                        operationPrefix = "(ECO) Heat set to";
                    }
                    if (thermo.isCelsius()) {
                        double temp = NumberUtil.roundToHalf(heatSetpoint);
                        String tempText = String.format(Locale.getDefault(), getString(R.string.temp_with_degree_decimal), temp).concat(suffix);
                        mBinding.deviceState.setText(String.format(Locale.getDefault(), "%s %s", operationPrefix, tempText));
                    } else {
                        String tempText = String.valueOf(Math.round(heatSetpoint)).concat("F");
                        mBinding.deviceState.setText(String.format(Locale.getDefault(), "%s %s", operationPrefix, tempText));
                    }
                    break;
                }
                // The cool mode shows the cool setpoint instead of the heat setpoint.
                case COOL: {
                    final String operationPrefix;
                    if (thermo.isCooling()) {
                        operationPrefix = "Cooling to";
                    } else {
                        operationPrefix = "Cool set to";
                    }

                    if (thermo.isCelsius()) {
                        double temp = NumberUtil.roundToHalf(coolSetpoint);
                        String tempText = String.format(Locale.getDefault(), getString(R.string.temp_with_degree_decimal), temp).concat(suffix);
                        mBinding.deviceState.setText(String.format(Locale.getDefault(), "%s %s", operationPrefix, tempText));
                    } else {
                        String tempText = String.valueOf(Math.round(coolSetpoint)).concat("F");
                        mBinding.deviceState.setText(String.format(Locale.getDefault(), "%s %s", operationPrefix, tempText));
                    }
                    break;
                }
                // AUTO shows both setpoints, one per line.
                case AUTO: {
                    double heatPoint;
                    double coolPoint;

                    if (thermo.isCelsius()) {
                        heatPoint = NumberUtil.roundToHalf(heatSetpoint);
                        coolPoint = NumberUtil.roundToHalf(coolSetpoint);
                    } else {
                        // Math.round gives a long, stored here in a double; the text below prints
                        // it as a whole number: 72.4 shows as "72F".
                        heatPoint = Math.round(heatSetpoint);
                        coolPoint = Math.round(coolSetpoint);
                    }

                    // Celsius uses String.valueOf(double), so 21.0 prints "21.0C". Each part ends
                    // in "\n" and the format joins them with a space, so the cool line starts with
                    // a space.
                    String heatString = "Heat set to ".concat(displaysCelsius ? String.valueOf(heatPoint) : String.valueOf(Math.round(heatPoint))).concat(displaysCelsius ? "C" : "F").concat("\n");
                    String coolString = "Cool set to ".concat(displaysCelsius ? String.valueOf(coolPoint) : String.valueOf(Math.round(coolPoint))).concat(!displaysCelsius ? "F" : suffix).concat("\n");
                    mBinding.deviceState.setText(String.format(Locale.getDefault(), "%s %s", heatString, coolString));
                    break;
                }
                case OFF:
                    // The format leaves a trailing space: the text is "Off ".
                    mBinding.deviceState.setText(String.format(Locale.getDefault(), "%s %s", "Off", ""));
                    break;
            }
        }
    }

    @Override
    public void onHeatSetpointChanged(double heatSetpoint) {
        // Every attribute change redraws the whole status text, not only the changed value.
        mHandler.post(this::setupState);
    }

    @Override
    public void onCoolSetpointChanged(double coolSetpoint) {
        mHandler.post(this::setupState);
    }

    @Override
    public void onFanModeChanged(FanMode fanMode) {
        mHandler.post(this::setupState);
    }

    @Override
    public void onFanStateChanged(FanState fanState) {
        mHandler.post(this::setupState);
    }

    @Override
    public void onOperatingModeChanged(OperatingMode operatingMode) {
        mHandler.post(this::setupState);
    }

    @Override
    public void onOperatingStateChanged(OperatingState operatingState) {
        mHandler.post(this::setupState);
    }

    @Override
    public void onAmbientTemperatureChanged(double temperature) {
        // Ambient temperature and humidity changes also trigger a redraw, even though the status
        // text does not show them.
        mHandler.post(this::setupState);
    }

    /**
     * Luminance and UV changes do not refresh anything.
     */
    @Override
    public void onLuminanceChanged(double luminance) {
        // Do nothing
    }

    @Override
    public void onUvChanged(double uv) {
        // Do nothing
    }

    @Override
    public void onHumidityChanged(double humidity) {
        mHandler.post(this::setupState);
    }

    @Override
    public void onHoldChanged(boolean hold) {
        mHandler.post(this::setupState);
    }

    @Override
    public void onBatteryLevelChanged(BatteryState level) {
        // The badge and the list refresh are both posted to the main thread.
        if (level.shouldWarn()) {
            // The low battery badge is only added here, never removed; updateList then refreshes
            // the rows.
            mHandler.post(this::showLowBattery);
        }

        mHandler.post(this::updateList);
    }

    private void showLowBattery() {
        mBinding.deviceIconStatic.getBadger().showDrawable(GraphicsUtil.getBitmapFromVector(this, R.drawable.ic_device_state_battery_low_badge));
    }

    @Override
    public boolean onSettingClicked(Bundle data) {
        boolean handled = false;
        // byId can return null for an unknown id. Then no link is handled here and the click goes
        // to the superclass.
        Item.LayoutType type = Item.LayoutType.byId(data.getInt("type"));
        String title = data.getString("title");

        if (type != null) {
            Intent intent;

            switch (type) {
                case LINK_TO_ACTIVITY:
                    // Only the Display and System titles built in setupSettingsGroup start the
                    // subsection screen. It receives the title and this device's UUID.
                    if (title != null && (title.equals(Subsection.DISPLAY.getSection()) || title.equals(Subsection.SYSTEM.getSection()))) {
                        intent = new Intent(this, ThermostatSubsectionSettingsActivity.class);
                        intent.putExtra("EXTRA_SUBSECTION", title);
                        intent.putExtra("device_uuid", mDeviceUuid.toString());
                        startActivity(intent);
                        handled = true;
                    }
                    break;
            }
        }

        // The superclass only sees the click when this class did not handle it.
        return handled || super.onSettingClicked(data);
    }

    @Override
    void onDeviceRenamed() {
        // Do nothing
    }

    /**
     * The demand-response and enlistment callbacks do nothing on this screen.
     */
    @Override
    public void onDeviceEnlisted(Enlistment enlistment) {
        // Do nothing
    }

    @Override
    public void onDemandResponseError(com.dordavio.blueprint.mqttdevices.demandresponse.Error error) {
        // Do nothing
    }

    @Override
    public void onEnlistmentCancel() {
        // Do nothing
    }

    @Override
    public void onEnlistmentRevert() {
        // Do nothing
    }
}
