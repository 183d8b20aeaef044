/*
 * Lets the user build a thermostat action for a rule: a mode (auto, heat, cool or off), heat and
 * cool setpoints, a fan mode and an override switch. The thermostat is picked by index from the
 * selected site's thermostat devices, and only the buttons its capabilities allow are shown.
 * setUpRuleComponent either restores the shared rule component, when it already holds a thermostat
 * action, or creates one with default setpoints. After that, every button and arrow click writes
 * straight back into that component and calls updateRuleComponent. updateRuleComponent refreshes
 * the list title and value and turns saving on or off. The current and last setpoint fields are
 * shared by the arrow handlers, checkSetpoint and mindTheGap.
 */
package com.dordavio.blueprint.devices.rules.nre.actions;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.commons.weather.TemperatureUnits;
import com.dordavio.blueprint.databinding.FragmentAddRuleActionThermostatBinding;
import com.dordavio.blueprint.devices.model.Thermostat;
import com.dordavio.blueprint.devices.rules.nre.AddRuleActivity;
import com.dordavio.blueprint.devices.rules.nre.BaseAddRuleFragment;
import com.dordavio.blueprint.devices.rules.nre.RuleComponent;
import com.dordavio.blueprint.devices.rules.nre.utils.RuleComponentUtils;
import com.dordavio.blueprint.mqttdevices.device.metadata.Type;
import com.dordavio.blueprint.widgetsnew.widget.button.CheckableAppCompatButton;

import java.util.ArrayList;
import java.util.List;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

/**
 * Screen state lives in the fields below, while the rule data lives in the component returned by
 * getRuleComponent(). Each handler keeps the two in step by writing to both.
 */
public class ActionThermostatFragment extends BaseAddRuleFragment {

    private static final String TAG = "ActionThermostat";

    /**
     * Defaults used for a new rule and whenever the mode changes, paired by unit: 67/75 in
     * Fahrenheit and 19/24 in Celsius. With these pairs the cool default sits at least 3 above the
     * heat default, matching the gap mindTheGap enforces in auto.
     */
    private static final int DEFAULT_HEAT_SETPOINT_F = 67;
    private static final int DEFAULT_HEAT_SETPOINT_C = 19;

    private static final int DEFAULT_COOL_SETPOINT_F = 75;
    private static final int DEFAULT_COOL_SETPOINT_C = 24;

    /**
     * Set once in onCreateView from the site's device list. Every other method assumes it is
     * non-null.
     */
    private Thermostat mThermostat;
    private FragmentAddRuleActionThermostatBinding mBinding;
    /**
     * Mode buttons and fan buttons are kept in separate lists. configureControlButtons compares a
     * list by reference against these fields to decide which handler a click runs.
     */
    private List<CheckableAppCompatButton> mTemperatureButtonList, mFanControlButtonList;

    /**
     * Working setpoints changed by the arrows. They start at zero until setUpRuleComponent
     * restores or defaults them.
     */
    private int mCurrentCoolSetpoint;
    private int mCurrentHeatSetpoint;
    /**
     * Last setpoint that was accepted. When an arrow hits the thermostat's minimum or maximum,
     * checkSetpoint returns this value instead of a new one.
     */
    private int mLastCoolSetpoint;
    private int mLastHeatSetpoint;

    /**
     * Tells checkSetpoint and mindTheGap which setpoint an arrow click targets and in which
     * direction it moves.
     */
    private enum ModeDirection {
        INCREASE_HEAT,
        DECREASE_HEAT,
        INCREASE_COOL,
        DECREASE_COOL
    }

    /**
     * Stays false while setUpRuleComponent replays the stored mode. Without that, the replayed
     * click would reset the restored setpoints to the defaults.
     */
    private boolean isAllowedToReset;

    /**
     * The index refers to a position in the site's thermostat list as built in onCreateView, so
     * the list order must be the same both times.
     */
    public static ActionThermostatFragment newInstance(final int index) {
        ActionThermostatFragment fragment = new ActionThermostatFragment();
        Bundle args = new Bundle();
        args.putInt("mThermostat", index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Reset here because the flag is a field and survives view recreation. Each new view must
        // replay its restored mode without resetting.
        isAllowedToReset = false;

        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_add_rule_action_thermostat, container, false);
        setUpToolbarForSubsection(mBinding.toolbar, getString(R.string.add_rule_action_thermostat), SelectActionFragment.newInstance());

        // Each device of type THERMOSTAT is cast to Thermostat. The index argument is resolved
        // against this list's order.
        List<Thermostat> thermostatList = StreamSupport.stream(getSelectedSite().getDevicesOfType(Type.THERMOSTAT))
                .map(device -> (Thermostat) device)
                .collect(Collectors.toList());

        // Without arguments the index is -1, which leaves mThermostat null and takes the not-found
        // path below.
        final int indexOfThermostatToShow = (getArguments() != null) ? getArguments().getInt("mThermostat") : -1;

        if (indexOfThermostatToShow > -1) {
            mThermostat = thermostatList.get(indexOfThermostatToShow);
        }
        // The user is sent back to the action picker, and the bare root is returned before any
        // listeners or rule data are set up.
        if (mThermostat == null) {
            Toast.makeText(getContext(), "Thermostat not found!", Toast.LENGTH_SHORT).show();
            showFragment(SelectActionFragment.newInstance());
            return mBinding.getRoot();
        }

        // Order matters here. Listeners must be attached before setUpRuleComponent replays clicks
        // and sets the override toggle, because those calls rely on the handlers to write the
        // restored mode back into the rule.
        setUpTemperatureAndFanControlButtons();
        setUpRemainingListeners();
        setUpCurrentSetpoints();
        setUpRuleComponent();

        // A thermostat without mode changes gets its one mode preselected, with cool taking
        // priority over heat, unless setUpRuleComponent already restored a mode. Reset is already
        // allowed at this point, so this click loads the default setpoints.
        if (!mThermostat.supportsModeChanges()) {

            CheckableAppCompatButton button = null;

            if (mThermostat.supportsCool()) {
                button = mBinding.thermostatCoolButton;
            } else if (mThermostat.supportsHeat()) {
                button = mBinding.thermostatHeatButton;
            }

            if (button != null && StreamSupport.stream(mTemperatureButtonList).noneMatch(CheckableAppCompatButton::isChecked)) {
                button.performClick();
            }
        }


        return mBinding.getRoot();
    }

    /**
     * Restores an existing thermostat action or creates a new one, then enables mode resets and
     * attaches the device. The mode is chosen in order auto, heat, cool, using the first one the
     * device supports for which the stored points are set (not -1).
     */
    private void setUpRuleComponent() {

        if (getRuleComponent().getType() == AddRuleActivity.TYPE_ACTION_THERMOSTAT) {
            Log.d(TAG, "onCreateView: found existing rule of same type. Update UI!");

            if (mThermostat.supportsAuto() &&
                    getRuleComponent().getDeviceThermostatHeatPoint() != -1 &&
                            getRuleComponent().getDeviceThermostatCoolPoint() != -1) {

                mCurrentHeatSetpoint = getRuleComponent().getDeviceThermostatHeatPoint();
                mCurrentCoolSetpoint = getRuleComponent().getDeviceThermostatCoolPoint();
                // The text views must show the restored values before the click. The click handler
                // reads the setpoints back from those text views, not from the fields.
                setUpCurrentSetpoints();
                mBinding.thermostatAutoButton.callOnClick();

            } else if (mThermostat.supportsHeat() &&
                    getRuleComponent().getDeviceThermostatHeatPoint() != -1) {

                mCurrentHeatSetpoint = getRuleComponent().getDeviceThermostatHeatPoint();
                setUpCurrentSetpoints();

                // callOnClick runs the listener from configureControlButtons. That listener
                // toggles the button on and, since reset is still disabled, writes the text-view
                // setpoints for the heat-only mode.
                mBinding.thermostatHeatButton.callOnClick();

            } else if (mThermostat.supportsCool() &&
                    getRuleComponent().getDeviceThermostatCoolPoint() != -1) {

                mCurrentCoolSetpoint = getRuleComponent().getDeviceThermostatCoolPoint();
                setUpCurrentSetpoints();

                mBinding.thermostatCoolButton.callOnClick();
            }

            // When no scale was stored it is inferred. A heat setpoint at or above the
            // thermostat's minimum setpoint gives Fahrenheit, and a lower one gives Celsius.
            if (getRuleComponent().getDeviceThermostatHeatScale() == -1) {
                TemperatureUnits units = (mCurrentHeatSetpoint >= mThermostat.getMinSetpoint())
                        ? TemperatureUnits.FAHRENHEIT : TemperatureUnits.CELSIUS;
                getRuleComponent().setDeviceThermostatHeatScale(units);
            }

            if (getRuleComponent().getDeviceThermostatCoolScale() == -1) {
                TemperatureUnits units = (mCurrentCoolSetpoint >= mThermostat.getMinSetpoint())
                        ? TemperatureUnits.FAHRENHEIT : TemperatureUnits.CELSIUS;
                getRuleComponent().setDeviceThermostatCoolScale(units);
            }

            // Fan and override state are restored only on devices that support mode changes,
            // because those controls are hidden on all others.
            if (mThermostat.supportsModeChanges()) {
                if (getRuleComponent().getDeviceThermostatFanAuto()) {
                    mBinding.thermostatFanAutoButton.callOnClick();
                } else if (getRuleComponent().getDeviceThermostatFanOn()){
                    mBinding.thermostatFanOffButton.callOnClick();
                }

                if (getRuleComponent().getDeviceThermostatOverride() || getRuleComponent().getDeviceThermostatModeSet() != null) {
                    Log.d(TAG, "setUpRuleComponent: thermostat override enabled");
                    // setChecked fires the override listener from setUpRemainingListeners. That
                    // listener marks the override enabled and copies in the mode button that is
                    // checked at this point.
                    mBinding.toggleOverride.setChecked(true);
                }
            }

            // Refreshes the list title and value from everything restored above, and re-evaluates
            // whether saving is allowed.
            updateRuleComponent();

        } else {

            Log.d(TAG, "onCreateView: no existing rule. Create new!");

            getRuleComponent().createNewRuleComponent(RuleComponent.CATEGORY_ACTION, AddRuleActivity.TYPE_ACTION_THERMOSTAT);

            // A new rule takes its heat and cool scales from the thermostat's own unit. That unit
            // also picks the Fahrenheit or Celsius default pair.
            TemperatureUnits units = (mThermostat.isCelsius()) ? TemperatureUnits.CELSIUS : TemperatureUnits.FAHRENHEIT;
            getRuleComponent().setDeviceThermostatHeatScale(units);

            mCurrentHeatSetpoint = (units == TemperatureUnits.FAHRENHEIT) ? DEFAULT_HEAT_SETPOINT_F : DEFAULT_HEAT_SETPOINT_C;
            getRuleComponent().setDeviceThermostatHeatPoint(mCurrentHeatSetpoint);

            units = (mThermostat.isCelsius()) ? TemperatureUnits.CELSIUS : TemperatureUnits.FAHRENHEIT;
            getRuleComponent().setDeviceThermostatCoolScale(units);

            mCurrentCoolSetpoint = (units == TemperatureUnits.FAHRENHEIT) ? DEFAULT_COOL_SETPOINT_F : DEFAULT_COOL_SETPOINT_C;
            getRuleComponent().setDeviceThermostatCoolPoint(mCurrentCoolSetpoint);

            // The new rule has heat and cool points other than -1 at this point, so canSave
            // returns true and saving is enabled.
            saveChanges(canSave());
        }

        // From here on, every mode click resets both setpoints to the defaults before applying the
        // new mode.
        isAllowedToReset = true;

        // The device is attached last, so updateRuleComponent calls made before this point may
        // fall back to the placeholder title.
        getRuleComponent().setDevice(mThermostat);
    }

    /**
     * Refreshes the list title from the attached device's name, or a placeholder when none is set.
     * It then re-checks savability and passes the result to saveChanges.
     */
    private void updateRuleComponent() {

        if (getRuleComponent().getDevice() != null) {
            getRuleComponent().setUiTitleInList(getRuleComponent().getDevice().getName());
        } else {
            getRuleComponent().setUiTitleInList("NULL device");
        }

        getRuleComponent().setUiValueInList(RuleComponentUtils.getActionThermostatValue(getRuleComponent()));
        saveChanges(canSave());
    }

    /**
     * The action is savable once any one of five things is set: a mode string, a heat point, a
     * cool point, the fan-auto flag or the fan-on flag. In every other case the toolbar save is
     * disabled and a rationale is recorded.
     */
    private boolean canSave() {

        boolean canSave = (getRuleComponent().getDeviceThermostatModeSet() != null) ||
                (getRuleComponent().getDeviceThermostatHeatPoint() != -1) ||
                (getRuleComponent().getDeviceThermostatCoolPoint() != -1) ||
                getRuleComponent().getDeviceThermostatFanAuto() ||
                getRuleComponent().getDeviceThermostatFanOn();

        Log.d(TAG, "canSave: " + canSave);

        if (canSave) {
            enableSave(mBinding.toolbar);
            return true;
        }

        setInvalidRuleRationale(101);
        disableSave(mBinding.toolbar);
        return false;
    }

    /**
     * Syncs the last-accepted setpoints to the current ones, then shows both in the text views.
     * This gives later arrow clicks a valid fallback at the limits.
     */
    private void setUpCurrentSetpoints() {

        mLastCoolSetpoint = mCurrentCoolSetpoint;
        mLastHeatSetpoint = mCurrentHeatSetpoint;

        updateRuleComponent();
        mBinding.hvacCoolSettingText.setText(String.valueOf(mCurrentCoolSetpoint));
        mBinding.hvacHeatSettingText.setText(String.valueOf(mCurrentHeatSetpoint));
    }

    /**
     * Builds the mode and fan button lists from the thermostat's capabilities and hides every
     * control it does not support. Only buttons placed in a list get click listeners.
     */
    private void setUpTemperatureAndFanControlButtons() {

        // Setup for modes
        mTemperatureButtonList = new ArrayList<>();
        mFanControlButtonList = new ArrayList<>();

        if (mThermostat.supportsAuto()) {
            mTemperatureButtonList.add(mBinding.thermostatAutoButton);
        } else {
            mBinding.thermostatAutoButton.setVisibility(View.GONE);
        }
        if (mThermostat.supportsHeat()) {
            mTemperatureButtonList.add(mBinding.thermostatHeatButton);
        } else {
            mBinding.thermostatHeatButton.setVisibility(View.GONE);
        }
        if (mThermostat.supportsCool()) {
            mTemperatureButtonList.add(mBinding.thermostatCoolButton);
        } else {
            mBinding.thermostatCoolButton.setVisibility(View.GONE);
        }

        // The off mode, the fan buttons and the override controls are offered only when the device
        // supports mode changes.
        if (mThermostat.supportsModeChanges()) {

            mTemperatureButtonList.add(mBinding.thermostatOffButton);
            mFanControlButtonList.add(mBinding.thermostatFanAutoButton);
            mFanControlButtonList.add(mBinding.thermostatFanOffButton);

        } else {
            mBinding.thermostatOffButton.setVisibility(View.GONE);
            mBinding.thermostatFanAutoButton.setVisibility(View.GONE);
            mBinding.thermostatFanOffButton.setVisibility(View.GONE);
            mBinding.fanModeMessage.setVisibility(View.GONE);
            mBinding.modeOverrideLayoutGroup.setVisibility(View.GONE);
            mBinding.overrideDivider.setVisibility(View.GONE);
        }

        configureControlButtons(mTemperatureButtonList);
        configureControlButtons(mFanControlButtonList);
    }

    /**
     * Each button acts as a group member that can also be deselected. The click flips this button,
     * and the group handler then unchecks the others.
     */
    private void configureControlButtons(final List<CheckableAppCompatButton> list) {
        for (CheckableAppCompatButton button : list) {
            button.setOnClickListener(view -> {
                // toggle runs before the handlers because they read isChecked to tell a select
                // from a deselect. Clicking a checked button therefore unchecks it and clears the
                // mode.
                button.toggle();

                if (list == mTemperatureButtonList) {
                    if (isAllowedToReset) {
                        // The reset happens before toggleSetPointControlGroups so the branch it
                        // takes reads the default values from the text views.
                        resetToDefaultsWhenSwitchingModes();
                    }
                    toggleSetPointControlGroups(button, list);
                }

                if (list == mFanControlButtonList) {
                    toggleFanMessage(button, list);
                }
            });
        }
    }

    /**
     * Unchecks every other checked button in the list, matching by view id. The clicked button
     * keeps whatever state toggle gave it.
     */
    private void toggleButtonStates(final CheckableAppCompatButton checkableAppCompatButton, final List<CheckableAppCompatButton> list) {
        StreamSupport.stream(list)
                .filter(button -> checkableAppCompatButton.getId() != button.getId() && button.isChecked())
                .forEach(CheckableAppCompatButton::toggle);
    }

    /**
     * Shows the setpoint controls that fit the selected mode and writes the matching points into
     * the rule. An unused point is set to -1. The mode string is written only while the override
     * is on.
     */
    private void toggleSetPointControlGroups(final CheckableAppCompatButton checkableAppCompatButton, final List<CheckableAppCompatButton> list) {

        // These are the visibilities for the case where no mode is selected. Each branch below
        // overrides them as needed.
        mBinding.coolControlGroup.setVisibility(View.GONE);
        mBinding.heatControlGroup.setVisibility(View.GONE);
        mBinding.modeSetpointMessage.setVisibility(View.VISIBLE);

        toggleButtonStates(checkableAppCompatButton, list);

        // A branch is taken only if the clicked button is now checked. A deselect falls through to
        // the final branch.
        if (checkableAppCompatButton.getId() == mBinding.thermostatAutoButton.getId() && checkableAppCompatButton.isChecked()) {

            mBinding.coolControlGroup.setVisibility(View.VISIBLE);
            mBinding.heatControlGroup.setVisibility(View.VISIBLE);
            mBinding.modeSetpointMessage.setVisibility(View.GONE);

            // The text views hold integers written with String.valueOf, so Integer.valueOf parses
            // them back. For example, a shown "67" becomes a heat point of 67.
            getRuleComponent().setDeviceThermostatCoolPoint(Integer.valueOf(mBinding.hvacCoolSettingText.getText().toString()).intValue());
            getRuleComponent().setDeviceThermostatHeatPoint(Integer.valueOf(mBinding.hvacHeatSettingText.getText().toString()).intValue());
            Log.d(TAG, "toggleSetPointControlGroups: auto");

            if (getRuleComponent().getDeviceThermostatOverride()) {
                getRuleComponent().setDeviceThermostatMode("auto");
            }

            updateRuleComponent();

        } else if (checkableAppCompatButton.getId() == mBinding.thermostatHeatButton.getId() && checkableAppCompatButton.isChecked()) {

            mBinding.coolControlGroup.setVisibility(View.GONE);
            mBinding.heatControlGroup.setVisibility(View.VISIBLE);
            mBinding.modeSetpointMessage.setVisibility(View.GONE);

            // Heat mode stores only the heat point. The cool point is set to -1, which canSave and
            // the restore logic read as not set.
            getRuleComponent().setDeviceThermostatCoolPoint(-1.0);
            getRuleComponent().setDeviceThermostatHeatPoint(Integer.valueOf(mBinding.hvacHeatSettingText.getText().toString()).intValue());

            if (getRuleComponent().getDeviceThermostatOverride()) {
                getRuleComponent().setDeviceThermostatMode("heat");
            }

            getRuleComponent().setDeviceThermostatCoolPoint(-1.0);

            Log.d(TAG, "toggleSetPointControlGroups: heat");
            updateRuleComponent();

        } else if (checkableAppCompatButton.getId() == mBinding.thermostatCoolButton.getId() && checkableAppCompatButton.isChecked()) {

            mBinding.coolControlGroup.setVisibility(View.VISIBLE);
            mBinding.heatControlGroup.setVisibility(View.GONE);
            mBinding.modeSetpointMessage.setVisibility(View.GONE);

            getRuleComponent().setDeviceThermostatCoolPoint(Integer.valueOf(mBinding.hvacCoolSettingText.getText().toString()).intValue());
            getRuleComponent().setDeviceThermostatHeatPoint(-1.0);

            Log.d(TAG, "toggleSetPointControlGroups: cool");

            if (getRuleComponent().getDeviceThermostatOverride()) {
                getRuleComponent().setDeviceThermostatMode("cool");
            }

            getRuleComponent().setDeviceThermostatHeatPoint(-1.0);
            updateRuleComponent();

        } else if (checkableAppCompatButton.getId() == mBinding.thermostatOffButton.getId() && checkableAppCompatButton.isChecked()) {

            // Off shows no setpoint controls and no message, and it clears both points.
            mBinding.coolControlGroup.setVisibility(View.GONE);
            mBinding.heatControlGroup.setVisibility(View.GONE);
            mBinding.modeSetpointMessage.setVisibility(View.GONE);
            Log.d(TAG, "toggleSetPointControlGroups: off");

            if (getRuleComponent().getDeviceThermostatOverride()) {
                getRuleComponent().setDeviceThermostatMode("off");
            }

            getRuleComponent().setDeviceThermostatCoolPoint(-1.0);
            getRuleComponent().setDeviceThermostatHeatPoint(-1.0);
            updateRuleComponent();

        } else {

            // Nothing is selected, so both points and the mode string are cleared. The rule may
            // then become unsavable unless a fan flag is set.
            Log.d(TAG, "toggleSetPointControlGroups: null");
            getRuleComponent().setDeviceThermostatCoolPoint(-1.0);
            getRuleComponent().setDeviceThermostatHeatPoint(-1.0);
            getRuleComponent().setDeviceThermostatMode((String)null);
            updateRuleComponent();
        }
    }

    /**
     * Keeps at most one fan button checked and writes the fan flags that match. When neither
     * button is checked, the message asking for a fan mode is shown.
     */
    private void toggleFanMessage(final CheckableAppCompatButton checkableAppCompatButton, final List<CheckableAppCompatButton> list) {

        toggleButtonStates(checkableAppCompatButton, list);

        // Both setters first receive true. Then only the checked button's own setter is called
        // with false, and with neither button checked both stay true.
        getRuleComponent().setDeviceThermostatFanToAuto(true);
        getRuleComponent().setDeviceThermostatFanToOff(true);

        if (mBinding.thermostatFanAutoButton.isChecked()) {
            getRuleComponent().setDeviceThermostatFanToAuto(false);
            Log.d(TAG, "toggleFanMessage: set fan to auto");
            mBinding.fanModeMessage.setVisibility(View.GONE);
        } else if (mBinding.thermostatFanOffButton.isChecked()) {
            getRuleComponent().setDeviceThermostatFanToOff(false);
            Log.d(TAG, "toggleFanMessage: set fan to off");
            mBinding.fanModeMessage.setVisibility(View.GONE);
        } else {
            mBinding.fanModeMessage.setVisibility(View.VISIBLE);
        }

        updateRuleComponent();
    }

    /**
     * Wires the four setpoint arrows and the override switch. Each arrow gets its value from
     * checkSetpoint, then stores it in the rule, shows it, and refreshes the list entry.
     */
    private void setUpRemainingListeners() {

        mBinding.increaseHeatSetPoint.setOnClickListener(view -> {

            int heatSetpoint = checkSetpoint(ModeDirection.INCREASE_HEAT);

            getRuleComponent().setDeviceThermostatHeatPoint(heatSetpoint);
            mBinding.hvacHeatSettingText.setText(String.valueOf(heatSetpoint));


            updateRuleComponent();
        });

        mBinding.lowerHeatSetPoint.setOnClickListener(view -> {

            int heatSetpoint = checkSetpoint(ModeDirection.DECREASE_HEAT);

            getRuleComponent().setDeviceThermostatHeatPoint(heatSetpoint);
            mBinding.hvacHeatSettingText.setText(String.valueOf(heatSetpoint));

            updateRuleComponent();
        });

        mBinding.increaseCoolSetPoint.setOnClickListener(view -> {

            int coolSetpoint = checkSetpoint(ModeDirection.INCREASE_COOL);

            getRuleComponent().setDeviceThermostatCoolPoint(coolSetpoint);
            mBinding.hvacCoolSettingText.setText(String.valueOf(coolSetpoint));

            updateRuleComponent();
        });

        mBinding.lowerCoolSetPoint.setOnClickListener(view -> {

            int coolSetpoint = checkSetpoint(ModeDirection.DECREASE_COOL);

            getRuleComponent().setDeviceThermostatCoolPoint(coolSetpoint);
            mBinding.hvacCoolSettingText.setText(String.valueOf(coolSetpoint));

            updateRuleComponent();
        });

         // When switched on, the override enables the rule flag and copies the checked mode as a
         // string. If no mode is checked, the mode is left unchanged. When switched off, it
         // disables the flag and clears the mode.
         mBinding.toggleOverride.setOnCheckedChangeListener((button, isChecked) -> {

             Log.d(TAG, "onCheckedChanged");
            if (isChecked) {
                getRuleComponent().setDeviceThermostatOverrideEnabled(true);
                if (mBinding.thermostatAutoButton.isChecked()) {
                    getRuleComponent().setDeviceThermostatMode("auto");
                } else if (mBinding.thermostatHeatButton.isChecked()) {
                    getRuleComponent().setDeviceThermostatMode("heat");
                } else if (mBinding.thermostatCoolButton.isChecked()){
                    getRuleComponent().setDeviceThermostatMode("cool");
                } else if (mBinding.thermostatOffButton.isChecked()){
                    getRuleComponent().setDeviceThermostatMode("off");
                }
            } else {
                getRuleComponent().setDeviceThermostatOverrideEnabled(false);
                getRuleComponent().setDeviceThermostatMode((String)null);
            }

            updateRuleComponent();
        });
    }

    /**
     * Returns the setpoint to show after one arrow click. At a limit it pins the current value to
     * the limit, shakes the text, and returns the last accepted value. Otherwise mindTheGap steps
     * the value and the result becomes the new last value. For example, with a maximum of 85 and
     * heat at 85, an increase returns the last heat setpoint, which is 85 if the previous step
     * reached it.
     */
    private int checkSetpoint(final ModeDirection modeDirection) {

        int minSetpoint = mThermostat.getMinSetpoint();
        int maxSetpoint = mThermostat.getMaxSetpoint();
        int setpointToUse = minSetpoint;

        switch (modeDirection) {
            case INCREASE_HEAT:
                // The check runs on the value before stepping, so a click from max - 1 is still
                // allowed and lands exactly on the maximum.
                if (mCurrentHeatSetpoint >= maxSetpoint) {
                    mCurrentHeatSetpoint = maxSetpoint;
                    shakeSetpoint(mBinding.hvacHeatSettingText);
                    setpointToUse = mLastHeatSetpoint;
                } else {
                    setpointToUse = mindTheGap(ModeDirection.INCREASE_HEAT);
                    mLastHeatSetpoint = mCurrentHeatSetpoint;
                }
                break;

            case DECREASE_HEAT:
                if (mCurrentHeatSetpoint <= minSetpoint) {
                    mCurrentHeatSetpoint = minSetpoint;
                    shakeSetpoint(mBinding.hvacHeatSettingText);
                    setpointToUse = mLastHeatSetpoint;
                } else {
                    setpointToUse = mindTheGap(ModeDirection.DECREASE_HEAT);
                    mLastHeatSetpoint = mCurrentHeatSetpoint;
                }
                break;

            case INCREASE_COOL:
                if (mCurrentCoolSetpoint >= maxSetpoint) {
                    mCurrentCoolSetpoint = maxSetpoint;
                    shakeSetpoint(mBinding.hvacCoolSettingText);
                    setpointToUse = mLastCoolSetpoint;
                } else {
                    setpointToUse = mindTheGap(ModeDirection.INCREASE_COOL);
                    mLastCoolSetpoint = mCurrentCoolSetpoint;
                }
                break;

            case DECREASE_COOL:
                if (mCurrentCoolSetpoint <= minSetpoint) {
                    mCurrentCoolSetpoint = minSetpoint;
                    shakeSetpoint(mBinding.hvacCoolSettingText);
                    setpointToUse = mLastCoolSetpoint;
                } else {
                    setpointToUse = mindTheGap(ModeDirection.DECREASE_COOL);
                    mLastCoolSetpoint = mCurrentCoolSetpoint;
                }
                break;
        }

        return setpointToUse;
    }

    private void resetToDefaultsWhenSwitchingModes() {

        mCurrentHeatSetpoint = mThermostat.isCelsius() ? DEFAULT_HEAT_SETPOINT_C : DEFAULT_HEAT_SETPOINT_F;
        mCurrentCoolSetpoint = mThermostat.isCelsius() ? DEFAULT_COOL_SETPOINT_C : DEFAULT_COOL_SETPOINT_F;

        getRuleComponent().setDeviceThermostatHeatPoint(mCurrentHeatSetpoint);
        getRuleComponent().setDeviceThermostatCoolPoint(mCurrentCoolSetpoint);

        setUpCurrentSetpoints();
    }

    /**
     * Steps the chosen setpoint by one. In auto mode on a device that supports mode changes, it
     * keeps cool at least 3 above heat. Only raising heat and lowering cool can close the gap, so
     * only those two directions are corrected.
     */
    private int mindTheGap(final ModeDirection direction) {

        int minSetpoint = mThermostat.getMinSetpoint();
        int maxSetpoint = mThermostat.getMaxSetpoint();
        Integer setpointToUse = null;

        switch (direction) {
            case INCREASE_HEAT:
                // The pre-increment changes the field itself, so the working setpoint moves even
                // if the gap rules below later override the returned value.
                setpointToUse = ++mCurrentHeatSetpoint;
                break;
            case INCREASE_COOL:
                setpointToUse = ++mCurrentCoolSetpoint;
                break;
            case DECREASE_HEAT:
                setpointToUse = --mCurrentHeatSetpoint;
                break;
            case DECREASE_COOL:
                setpointToUse = --mCurrentCoolSetpoint;
                break;
        }

        // Check against mind the gap setpoint logic for Thermostats in auto mode
        if (mThermostat.supportsModeChanges() && mBinding.thermostatAutoButton.isChecked() &&
                mCurrentCoolSetpoint < mCurrentHeatSetpoint + 3) {

            // For example, with heat 70 and cool 73, raising heat gives 71. Since 73 < 74, cool is
            // pushed to 74 and shown, and 71 is returned.
            switch (direction) {
                case INCREASE_HEAT:
                    // When cool is already at the maximum it cannot move. For example, with a
                    // maximum of 73, heat is pinned to 70, the cool text shakes, and 70 is
                    // returned.
                    if (mCurrentCoolSetpoint >= maxSetpoint) {
                        mCurrentCoolSetpoint = maxSetpoint;
                        mCurrentHeatSetpoint = maxSetpoint - 3;
                        shakeSetpoint(mBinding.hvacCoolSettingText);
                        setpointToUse = mCurrentHeatSetpoint;
                    } else {
                        mBinding.hvacCoolSettingText.setText(String.valueOf(++mCurrentCoolSetpoint));
                        getRuleComponent().setDeviceThermostatCoolPoint(mCurrentCoolSetpoint);
                    }
                    updateRuleComponent();
                    break;
                case DECREASE_COOL:
                    // This mirrors the heat case. Lowering cool pushes heat down by one, or, with
                    // heat at the minimum, pins heat to the minimum and cool to min + 3.
                    if (mCurrentHeatSetpoint <= minSetpoint) {
                        mCurrentHeatSetpoint = minSetpoint;
                        mCurrentCoolSetpoint = minSetpoint + 3;
                        shakeSetpoint(mBinding.hvacHeatSettingText);
                        setpointToUse = mCurrentCoolSetpoint;
                    } else {
                        mBinding.hvacHeatSettingText.setText(String.valueOf(--mCurrentHeatSetpoint));
                        getRuleComponent().setDeviceThermostatHeatPoint(mCurrentHeatSetpoint);
                    }
                    updateRuleComponent();
                    break;
            }
        }

        return setpointToUse;
    }

    /**
     * Gives visual feedback when a setpoint change is refused or pinned at a limit.
     */
    private void shakeSetpoint(final TextView view) {
        view.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.setpoint_shake));
    }

}
