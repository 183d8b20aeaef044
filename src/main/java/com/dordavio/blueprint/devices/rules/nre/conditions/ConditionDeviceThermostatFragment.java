/*
 * Builds the screen that edits one thermostat condition of a rule: the user picks at most one of
 * three sections (ambient temperature, humidity or HVAC action), sets its wheels, optionally a
 * hold duration, and chooses thermostat devices. Wheel and button listeners write these choices
 * into the RuleComponent from the base class, using -1 to mark a number as unset and null for the
 * mode and action. Wheel, button and duration changes end in updateRuleComponent, which refreshes
 * the summary text, recomputes the duration and enables or disables save through canSave; device
 * clicks only re-run canSave. On creation, setUpRuleComponent either restores the wheels and the
 * checked section from an existing thermostat condition or starts a new one.
 */
package com.dordavio.blueprint.devices.rules.nre.conditions;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.databinding.FragmentAddRuleConditionDeviceThermostatBinding;
import com.dordavio.blueprint.devices.rules.nre.AddRuleActivity;
import com.dordavio.blueprint.devices.rules.nre.BaseAddRuleFragment;
import com.dordavio.blueprint.devices.rules.nre.RuleComponent;
import com.dordavio.blueprint.mqttdevices.device.metadata.Type;
import com.dordavio.blueprint.widget.dialog.DurationPickerDialog;
import com.dordavio.blueprint.widgetsnew.widget.button.CheckableAppCompatButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import java8.util.stream.StreamSupport;

public class ConditionDeviceThermostatFragment extends BaseAddRuleFragment {

    /**
     * Pieces of the summary text built in updateDurationMessage; the condition and action labels
     * also serve as wheel labels.
     */
    private static final String FOR = " for longer than ";
    private static final String RISES_ABOVE = "Rises Above";
    private static final String DROPS_BELOW = "Drops Below";
    private static final String SYSTEM_DETECTS = "If System Detects";
    private static final String COOLING = "Cooling";
    private static final String HEATING = "Heating";
    private static final String PEAK_DEMAND = "Peak Demand";

    // Picker minimum and maximum ranges - Temperature
    private static final int MIN_TEMPERATURE_SET_POINT = 50;
    /**
     * Both bounds are inclusive in the list-building loop, and each wheel holds a list index
     * rather than the degree value.
     */
    private static final int MAX_TEMPERATURE_SET_POINT = 90;

    // Picker minimum and maximum ranges - Percentage
    private static final int MIN_HUMIDITY_SET_POINT = 10;
    /**
     * With the step of 5 used in setUpHumidityOptions this range gives 17 entries.
     */
    private static final int MAX_HUMIDITY_SET_POINT = 90;

    // Binding
    private FragmentAddRuleConditionDeviceThermostatBinding mBinding;

    // variables
    private int mAmbientConditionSelection;
    /**
     * These selections are wheel indices, not values: a temperature index of 3 means the fourth
     * entry of mAmbientTemperatureList, and a condition index of 0 or 1 picks a label from
     * mAmbientConditionsList.
     */
    private int mAmbientTemperatureSelection;
    private int mHumidityConditionSelection;
    private int mHumidityPercentageSelection;
    private int mHVACActionSelection;
    /**
     * Holds the three section buttons; showWhichButtonOptions unchecks all but the clicked one, so
     * at most one section stays checked after a click.
     */
    private List<CheckableAppCompatButton> mControlButtonsList;

    /**
     * Total hold time in seconds, with 0 meaning no duration; updateRuleComponent recomputes it
     * from the base class time getters.
     */
    private int mDurationSeconds = 0;

    // choices
    ArrayList<String> mAmbientConditionsList = new ArrayList<>(Arrays.asList(RISES_ABOVE, DROPS_BELOW));
    /**
     * Built in setUpAmbientTempOptions; setTemperature and getKeyFromValue depend on its order to
     * map between index and degrees.
     */
    ArrayList<String> mAmbientTemperatureList;
    ArrayList<String> mHumidityPercentageList;
    /**
     * The HVAC condition wheel shows this single label and has no change listener, so it never
     * writes to the rule.
     */
    ArrayList<String> mHVACConditionsList = new ArrayList<>(Collections.singletonList(SYSTEM_DETECTS));
    /**
     * The chosen label itself is stored in the rule as the HVAC action, so restoring looks it up
     * by exact text.
     */
    ArrayList<String> mHVACActionsList = new ArrayList<>(Arrays.asList(COOLING, HEATING, PEAK_DEMAND));

    /**
     * Created at the end of onCreateView and shown only from SetDurationClickListener.
     */
    private DurationPickerDialog mDurationPickerDialog;

    /**
     * Attaches an empty argument bundle; the fragment reads all of its state from the base class
     * rule component instead.
     */
    public static ConditionDeviceThermostatFragment newInstance() {
        ConditionDeviceThermostatFragment fragment = new ConditionDeviceThermostatFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_add_rule_condition_device_thermostat, container, false);
        setUpToolbarForSubsection(mBinding.toolbar, getString(R.string.add_rule_condition_device_thermostat), SelectConditionFragment.newInstance());

        // Initialize the wheel selections
        mAmbientConditionSelection = 0;
        // Defaults trace to Rises Above, 65 degrees (index 3 of 50, 55, 60, 65), Rises Above and
        // 25 percent for humidity (index 3 of 10, 15, 20, 25), and Heating for the HVAC action.
        mAmbientTemperatureSelection = 3;
        mHumidityConditionSelection = 0;
        mHumidityPercentageSelection = 3;
        mHVACActionSelection = 1;

        // The buttons and wheels must be set up before setUpRuleComponent, which looks up indices
        // in the built lists and clicks a button to trigger its checked listener.
        setUpControlButtons();
        markOptional(mBinding.ruleTimeConditionHeader.instructions);
        setSelectedTimeDisplayView(mBinding.selectedTimeDisplay);
        setUpAmbientTempOptions();
        setUpHumidityOptions();
        setUpHVACOptions();
        setUpDeviceList(mBinding.addConditionDevicesRecycler, new ArrayList<>(Collections.singletonList(Type.THERMOSTAT)));
        setUpRemainingListeners();
        // Runs after the device list exists so setDeviceListItemsChecked can mark saved devices.
        setUpRuleComponent();
        mDurationPickerDialog = new DurationPickerDialog(getContext(), this);

        return mBinding.getRoot();
    }

    /**
     * Order in the list does not matter; the listeners match buttons by view id.
     */
    private void setUpControlButtons() {
        mControlButtonsList = new ArrayList<>();
        mControlButtonsList.add(mBinding.ambientTempButton);
        mControlButtonsList.add(mBinding.humidityButton);
        mControlButtonsList.add(mBinding.hvacSystemButton);

        configureControlButtons();
    }

    /**
     * Each button gets two listeners: the click one enforces single selection, and the
     * checked-change one shows or resets the matching section.
     */
    private void configureControlButtons() {
        for (CheckableAppCompatButton button : mControlButtonsList) {
            // The lambda compares view ids, so a button only ever triggers its own section toggle.
            button.setOnCheckedChangeListener((b) -> {
                if (button.getId() == mBinding.ambientTempButton.getId()) {
                    toggleAmbientTempOptions();
                } else if (button.getId() == mBinding.humidityButton.getId()) {
                    toggleHumidityOptions();
                } else if (button.getId() == mBinding.hvacSystemButton.getId()) {
                    toggleHVACOptions();
                }
            });

            // The button's own toggle happens inside showWhichButtonOptions, after the others are
            // cleared.
            button.setOnClickListener(v -> {
                showWhichButtonOptions(button);
            });
        }
    }

    private void showWhichButtonOptions(CheckableAppCompatButton button) {
        // The mode is cleared first; if the clicked button was already checked, the toggle below
        // unchecks it and the mode stays null, so clicking the active section deselects
        // everything.
        getRuleComponent().setDeviceThermostatMode(null);

        // Other sections are unchecked before the clicked one toggles, so their reset handlers run
        // first; they hide the shared timeConditionLayout, which the clicked section then shows
        // again.
        StreamSupport.stream(mControlButtonsList)
                .filter(other -> button.getId() != other.getId() && other.isChecked())
                .forEach(other -> other.setChecked(false));

        button.toggle();
    }

    /**
     * Wires two wheels whose listeners write straight into the rule and then refresh the summary
     * and save state.
     */
    private void setUpAmbientTempOptions() {

        // Rebuilt on every view creation, so the list is never appended to twice.
        mAmbientTemperatureList = new ArrayList<>();

        // Set up the ambient condition wheel
        mBinding.ambientOptionsPicker.setMinValue(0);
        // Two labels give a wheel range of 0 to 1.
        mBinding.ambientOptionsPicker.setMaxValue(mAmbientConditionsList.size() - 1);
        // The formatter turns the wheel's integer into its label, so the wheel value stays the
        // index used by setAmbientCondition.
        mBinding.ambientOptionsPicker.setFormatter(i -> mAmbientConditionsList.get(i));
        mBinding.ambientOptionsPicker.setValue(mAmbientConditionSelection);
        mBinding.ambientOptionsPicker.setOnValueChangedListener((picker, oldValue, newVal) -> {
            setAmbientCondition(newVal);
            updateRuleComponent();
        });

        // Set up the ambient temperature wheel
        StringBuilder builder = new StringBuilder();

        // Steps by 5 from 50 to 90, giving 9 entries: index 0 is 50, index 3 is 65 and index 8 is
        // 90, each followed by the degree_symbol string.
        for (int i = MIN_TEMPERATURE_SET_POINT; i <= MAX_TEMPERATURE_SET_POINT; i = i + 5) {
            mAmbientTemperatureList.add(builder.append(i)
                .append(getString(R.string.degree_symbol))
                .toString());

            // Clearing the first three characters empties the reused builder when each entry is
            // two digits plus a one-character suffix.
            builder.delete(0, 3);
        }

        // The wheel range is 0 to 8 for the 9 temperatures.
        mBinding.ambientOptionsTemperature.setMinValue(0);
        mBinding.ambientOptionsTemperature.setMaxValue(mAmbientTemperatureList.size() - 1);
        mBinding.ambientOptionsTemperature.setFormatter(i -> mAmbientTemperatureList.get(i));
        mBinding.ambientOptionsTemperature.setValue(mAmbientTemperatureSelection);
        mBinding.ambientOptionsTemperature.setOnValueChangedListener((picker, oldValue, newVal) -> {
            setTemperature(newVal);
            updateRuleComponent();
        });
    }

    /**
     * Same layout as the ambient section, but values go to the humidity fields of the rule.
     */
    private void setUpHumidityOptions() {
        mHumidityPercentageList = new ArrayList<>();

        // Set up the humidity condition wheel
        mBinding.humidityOptionsPicker.setMinValue(0);
        // The humidity condition wheel reuses the ambient Rises Above and Drops Below labels, so
        // its index has the same meaning.
        mBinding.humidityOptionsPicker.setMaxValue(mAmbientConditionsList.size() - 1);
        mBinding.humidityOptionsPicker.setFormatter(i -> mAmbientConditionsList.get(i));
        mBinding.humidityOptionsPicker.setValue(mHumidityConditionSelection);
        mBinding.humidityOptionsPicker.setOnValueChangedListener((picker, oldValue, newVal) -> {
            setHumidityCondition(newVal);
            updateRuleComponent();
        });

        // Set up the humidity percentage wheel
        StringBuilder builder = new StringBuilder();

        // Steps by 5 from 10 to 90, giving 17 entries: index 0 is 10, index 3 is 25 and index 16
        // is 90.
        for (int i = MIN_HUMIDITY_SET_POINT; i <= MAX_HUMIDITY_SET_POINT; i = i + 5) {
            mHumidityPercentageList.add(builder.append(i)
                    .append(getString(R.string.usage_adjusttarget_percent))
                    .toString());

            // As in the temperature loop, the three-character delete relies on two digits plus a
            // one-character suffix.
            builder.delete(0, 3);
        }

        mBinding.humidityOptionsPercentage.setMinValue(0);
        mBinding.humidityOptionsPercentage.setMaxValue(mHumidityPercentageList.size() - 1);
        mBinding.humidityOptionsPercentage.setFormatter(i -> mHumidityPercentageList.get(i));
        mBinding.humidityOptionsPercentage.setValue(mHumidityPercentageSelection);
        mBinding.humidityOptionsPercentage.setOnValueChangedListener((picker, oldValue, newVal) -> {
            setHumidity(newVal);
            updateRuleComponent();
        });
    }

    private void setUpHVACOptions() {

        // Set up the HVAC condition wheel
        mBinding.hvacOptionsPicker.setMinValue(0);
        mBinding.hvacOptionsPicker.setMaxValue(mHVACConditionsList.size() - 1);
        mBinding.hvacOptionsPicker.setFormatter(i -> mHVACConditionsList.get(i));
        // Fixed at 0 because the only condition label is If System Detects.
        mBinding.hvacOptionsPicker.setValue(0);

        // Set up the HVAC action wheel
        mBinding.hvacOptionsAction.setMinValue(0);
        mBinding.hvacOptionsAction.setMaxValue(mHVACActionsList.size() - 1);
        mBinding.hvacOptionsAction.setFormatter(i -> mHVACActionsList.get(i));
        // The action wheel starts at mHVACActionSelection, which setUpRuleComponent may have
        // changed through updateHVACWheel.
        mBinding.hvacOptionsAction.setValue(mHVACActionSelection);
        mBinding.hvacOptionsAction.setOnValueChangedListener((picker, oldValue, newVal) -> {
            setHVACAction(newVal);
            updateRuleComponent();
        });
    }

    /**
     * The active direction field stores the wheel index and the other gets -1, so Rises Above sets
     * above to 0 and below to -1, and Drops Below sets above to -1 and below to 1. An input of -1
     * clears both; any other value changes nothing.
     */
    private void setAmbientCondition(int newVal) {
        switch (newVal) {
            case 0:
                // Rises above
                getRuleComponent().setDeviceThermostatAmbientTemperatureAbove(newVal);
                getRuleComponent().setDeviceThermostatAmbientTemperatureBelow(-1);
                break;

            case 1:
                // Drops Below
                getRuleComponent().setDeviceThermostatAmbientTemperatureAbove(-1);
                getRuleComponent().setDeviceThermostatAmbientTemperatureBelow(newVal);
                break;

            case -1:
                // Reset
                getRuleComponent().setDeviceThermostatAmbientTemperatureAbove(newVal);
                getRuleComponent().setDeviceThermostatAmbientTemperatureBelow(newVal);
                break;
        }
    }

    /**
     * Parses the degree number back from the list label, so index 3 turns "65" plus the degree
     * suffix into 65.
     */
    private void setTemperature(int newVal) {

        int value = Integer.valueOf(mAmbientTemperatureList.get(newVal).replace(getString(R.string.degree_symbol), ""));

        getRuleComponent().setDeviceThermostatAmbientTemperature(value);
    }

    /**
     * Same scheme as setAmbientCondition: index 0 goes to the above field, 1 to the below field,
     * -1 clears both and other values are ignored.
     */
    private void setHumidityCondition(int newVal) {
        switch (newVal) {
            case 0:
                // Rises above
                getRuleComponent().setDeviceThermostatHumidityAbove(newVal);
                getRuleComponent().setDeviceThermostatHumidityBelow(-1);
                break;

            case 1:
                // Drops Below
                getRuleComponent().setDeviceThermostatHumidityAbove(-1);
                getRuleComponent().setDeviceThermostatHumidityBelow(newVal);
                break;

            case -1:
                // Reset
                getRuleComponent().setDeviceThermostatHumidityAbove(newVal);
                getRuleComponent().setDeviceThermostatHumidityBelow(newVal);
                break;
        }
    }

    /**
     * Index 3 strips the percent suffix from its label and stores 25.
     */
    private void setHumidity(int newVal) {
        int value = Integer.valueOf(mHumidityPercentageList.get(newVal).replace(getString(R.string.usage_adjusttarget_percent), ""));

        getRuleComponent().setDeviceThermostatHumidityPercentage(value);
    }

    /**
     * -1 clears the action to null; any other index stores the label text, so 2 stores Peak
     * Demand.
     */
    private void setHVACAction(int newVal) {
        if (-1 == newVal) {
            getRuleComponent().setDeviceThermostatHVACAction(null);
        } else {
            getRuleComponent().setDeviceThermostatHVACAction(mHVACActionsList.get(newVal));
        }
    }

    private void setUpRemainingListeners() {
        // Both views share one toggle listener so they keep the same toggle state
        DurationToggleClickListener toggleListener = new DurationToggleClickListener();
        mBinding.ruleTimeConditionHeader.timeSelectionCheckmark.setOnClickListener(toggleListener);
        mBinding.ruleTimeConditionHeader.timeConditionHeaderLayout.setOnClickListener(toggleListener);
        // The time display and the edit control both open the same duration dialog.
        SetDurationClickListener durationListener = new SetDurationClickListener();
        mBinding.selectedTimeDisplay.setOnClickListener(durationListener);
        mBinding.durationEdit.setOnClickListener(durationListener);
    }

    /**
     * Used for HVAC actions, whose stored text matches a list label exactly with no suffix.
     */
    private int getKeyFromValue(String temp, ArrayList<String> tempList) {
        return getKeyFromValue(temp, tempList, null);
    }

    /**
     * Returns the list index of the value with the suffix appended, or -1 when it is not present;
     * 65 with the degree suffix gives 3, while 67 gives -1 because the list only holds multiples
     * of 5.
     */
    private int getKeyFromValue(String temp, ArrayList<String> tempList, String suffix) {
        StringBuilder builder = new StringBuilder();

        // TextUtils.isEmpty also treats a null suffix as empty, so the one-argument overload skips
        // the append.
        if (!TextUtils.isEmpty(suffix)) {
            temp = builder.append(temp)
                    .append(suffix)
                    .toString();
        }

        return tempList.indexOf(temp);
    }

    /**
     * Field and wheel are updated together so the toggle handlers, which read from the wheels, see
     * the restored selection.
     */
    private void updateAmbientWheels(int condition, int temp) {
        mAmbientConditionSelection = condition;
        mBinding.ambientOptionsPicker.setValue(mAmbientConditionSelection);

        mAmbientTemperatureSelection = temp;
        mBinding.ambientOptionsTemperature.setValue(mAmbientTemperatureSelection);
    }

    private void updateHumidityWheels(int condition, int humidity) {
        mHumidityConditionSelection = condition;
        mBinding.humidityOptionsPicker.setValue(mHumidityConditionSelection);

        mHumidityPercentageSelection = humidity;
        mBinding.humidityOptionsPercentage.setValue(mHumidityPercentageSelection);
    }

    private void updateHVACWheel(int action) {
        mHVACActionSelection = action;
        mBinding.hvacOptionsAction.setValue(mHVACActionSelection);
    }

    /**
     * For an existing thermostat condition the saved values are pushed into the wheels first, and
     * only then is the section button clicked, because its toggle handler reads the wheels back
     * into the rule and sets the mode again.
     */
    private void setUpRuleComponent() {
        if (getRuleComponent().getType() == AddRuleActivity.TYPE_CONDITION_THERMOSTAT) {
            // Set up the wheel properties
            if (!TextUtils.isEmpty(getRuleComponent().getDeviceThermostatModeSet())) {
                switch (getRuleComponent().getDeviceThermostatModeSet()) {
                    case "thermostat_mode_ambient_temp":
                        // The stored above value is the wheel index 0, so it feeds
                        // updateAmbientWheels directly as the condition.
                        if (getRuleComponent().getThermostatAmbientTemperatureAbove() != -1) {
                            updateAmbientWheels(getRuleComponent().getThermostatAmbientTemperatureAbove(),
                                    mAmbientTemperatureSelection);
                            mAmbientConditionSelection = getRuleComponent().getThermostatAmbientTemperatureAbove();
                        }
                        // If both directions were set, this check runs last and the below index
                        // wins.
                        if (getRuleComponent().getThermostatAmbientTemperatureBelow() != -1) {
                            updateAmbientWheels(getRuleComponent().getThermostatAmbientTemperatureBelow(),
                                    mAmbientTemperatureSelection);
                            mAmbientConditionSelection = getRuleComponent().getThermostatAmbientTemperatureBelow();
                        }
                        // The saved degree value is turned back into a wheel index; with 65 the
                        // wheel goes to index 3.
                        if (getRuleComponent().getThermostatAmbientTemperature() != -1) {
                            mAmbientTemperatureSelection = getKeyFromValue(String.valueOf(getRuleComponent().getThermostatAmbientTemperature()),
                                    mAmbientTemperatureList,
                                    getString(R.string.degree_symbol));
                            // Update wheels
                            updateAmbientWheels(mAmbientConditionSelection,
                                    mAmbientTemperatureSelection);
                        }
                        // Loads the duration before the click below so the toggle writes the
                        // restored seconds into the rule, not 0.
                        updateDurationFromRule();

                        // callOnClick goes through showWhichButtonOptions, which checks the button
                        // and so runs toggleAmbientTempOptions.
                        mBinding.ambientTempButton.callOnClick();
                        break;

                    case "thermostat_mode_humidity":
                        if (getRuleComponent().getThermostatHumidityAbove() != -1) {
                            updateHumidityWheels(getRuleComponent().getThermostatHumidityAbove(),
                                    mHumidityPercentageSelection);
                            mHumidityConditionSelection = getRuleComponent().getThermostatHumidityAbove();
                        }
                        if (getRuleComponent().getThermostatHumidityBelow() != -1) {
                            updateHumidityWheels(getRuleComponent().getThermostatHumidityBelow(),
                                    mHumidityPercentageSelection);
                            mHumidityConditionSelection = getRuleComponent().getThermostatHumidityBelow();
                        }
                        if (getRuleComponent().getThermostatHumidityPercentage() != -1) {
                            mHumidityPercentageSelection = getKeyFromValue(String.valueOf(getRuleComponent().getThermostatHumidityPercentage()),
                                    mHumidityPercentageList,
                                    getString(R.string.usage_adjusttarget_percent));
                            // Update wheels
                            updateHumidityWheels(mHumidityConditionSelection,
                                    mHumidityPercentageSelection);
                        }
                        updateDurationFromRule();

                        mBinding.humidityButton.callOnClick();
                        break;

                    case "thermostat_mode_hvac_system":
                        // The saved action label is matched exactly against mHVACActionsList to
                        // find its wheel index.
                        if (!TextUtils.isEmpty(getRuleComponent().getThermostatHVACAction())) {
                            mHVACActionSelection = getKeyFromValue(String.valueOf(getRuleComponent().getThermostatHVACAction()),
                                    mHVACActionsList);

                            // Update wheel
                            updateHVACWheel(mHVACActionSelection);
                        }
                        updateDurationFromRule();

                        mBinding.hvacSystemButton.callOnClick();
                        break;
                }
            }
            // Runs for every saved thermostat condition, including one with no mode set, so the
            // time text, device checks and save state are refreshed.
            setSelectedTimeDisplay();
            setDeviceListItemsChecked();
            updateRuleComponent();
        } else {
            // A new component starts without a mode, so canSave will find no valid section and
            // keep save disabled.
            getRuleComponent().createNewRuleComponent(RuleComponent.CATEGORY_CONDITION, AddRuleActivity.TYPE_CONDITION_THERMOSTAT);
            saveChanges(canSave());
        }
    }

    /**
     * Takes the first valid duration in the order ambient, humidity, HVAC, falling back to 0 when
     * none is valid.
     */
    private void updateDurationFromRule() {
        int ruleDuration = 0;

        if (isValidProperty(getRuleComponent().getAmbientTemperatureDuration())) {
           ruleDuration = getRuleComponent().getAmbientTemperatureDuration();
        } else if (isValidProperty(getRuleComponent().getHumidityDuration())) {
            ruleDuration = getRuleComponent().getHumidityDuration();
        } else if (isValidProperty(getRuleComponent().getHVACSystemDuration())) {
            ruleDuration = getRuleComponent().getHVACSystemDuration();
        }
        mDurationSeconds = ruleDuration;
        setTimePickerValuesFromTotalSeconds(ruleDuration, mBinding.ruleTimeConditionHeader.timeSelectionCheckmark);
    }

    /**
     * Checking stores the mode and the current wheel values into the rule; unchecking writes -1
     * into the direction, temperature and duration fields, and that -1 duration tells
     * updateDurationMessage the section is inactive.
     */
    private void toggleAmbientTempOptions() {
        boolean isSelected = mBinding.ambientTempButton.isChecked();

        if (isSelected) {
            getRuleComponent().setDeviceThermostatMode("thermostat_mode_ambient_temp");
            setAmbientCondition(mBinding.ambientOptionsPicker.getValue());
            setTemperature(mBinding.ambientOptionsTemperature.getValue());
            // mDurationSeconds may be 0 here, which still marks the section active because only -1
            // means inactive.
            getRuleComponent().setAmbientTemperatureDuration(mDurationSeconds);
            mBinding.ambientTempButtonOptionsLayout.setVisibility(View.VISIBLE);
            mBinding.timeConditionLayout.setVisibility(View.VISIBLE);
        } else {
            mBinding.ambientTempButtonOptionsLayout.setVisibility(View.GONE);
            mBinding.timeConditionLayout.setVisibility(View.GONE);
            setAmbientCondition(-1);
            getRuleComponent().setDeviceThermostatAmbientTemperature(-1);
            getRuleComponent().setAmbientTemperatureDuration(-1);
        }

        updateRuleComponent();
    }

    /**
     * Same scheme as toggleAmbientTempOptions, writing to the humidity fields of the rule.
     */
    private void toggleHumidityOptions() {
        boolean isSelected = mBinding.humidityButton.isChecked();

        if (isSelected) {
            getRuleComponent().setDeviceThermostatMode("thermostat_mode_humidity");
            setHumidityCondition(mBinding.humidityOptionsPicker.getValue());
            setHumidity(mBinding.humidityOptionsPercentage.getValue());
            getRuleComponent().setHumidityDuration(mDurationSeconds);
            mBinding.humidityOptionsLayout.setVisibility(View.VISIBLE);
            mBinding.timeConditionLayout.setVisibility(View.VISIBLE);
        } else {
            mBinding.humidityOptionsLayout.setVisibility(View.GONE);
            mBinding.timeConditionLayout.setVisibility(View.GONE);
            setHumidityCondition(-1);
            getRuleComponent().setDeviceThermostatHumidityPercentage(-1);
            getRuleComponent().setHumidityDuration(-1);
        }

        updateRuleComponent();
    }

    /**
     * Same scheme for the HVAC section, where unchecking clears the action to null and sets the
     * duration to -1.
     */
    private void toggleHVACOptions() {
        boolean isSelected = mBinding.hvacSystemButton.isChecked();

        if (isSelected) {
            getRuleComponent().setDeviceThermostatMode("thermostat_mode_hvac_system");
            setHVACAction(mBinding.hvacOptionsAction.getValue());
            getRuleComponent().setHVACSystemDuration(mDurationSeconds);
            mBinding.hvacOptionsLayout.setVisibility(View.VISIBLE);
            mBinding.timeConditionLayout.setVisibility(View.VISIBLE);
        } else {
            mBinding.hvacOptionsLayout.setVisibility(View.GONE);
            mBinding.timeConditionLayout.setVisibility(View.GONE);
            setHVACAction(-1);
            getRuleComponent().setHVACSystemDuration(-1);
        }

        updateRuleComponent();
    }

    /**
     * The first section whose duration is not -1 is treated as active; its duration is overwritten
     * with mDurationSeconds and the summary text is built from its stored values.
     */
    private void updateDurationMessage() {
        String wheel;
        int temp;

        if (getRuleComponent().getAmbientTemperatureDuration() != -1) {
            getRuleComponent().setAmbientTemperatureDuration(mDurationSeconds);
            // Rises Above is chosen when isValidProperty accepts the above field; otherwise the
            // text reads Drops Below.
            wheel = isValidProperty(getRuleComponent().getThermostatAmbientTemperatureAbove()) ? RISES_ABOVE.concat(" ") : DROPS_BELOW.concat(" ");
            temp = getRuleComponent().getThermostatAmbientTemperature();
            // With 65 degrees this gives Rises Above 65 plus the degree suffix, and with a
            // duration the text continues with " for longer than " and the selected time display.
            String description = wheel.concat(String.valueOf(temp).concat(getString(R.string.degree_symbol)));
            if (mDurationSeconds > 0) {
                getRuleComponent().setUiValueInList(description.concat(FOR).concat(getSelectedTimeDisplay()));
            } else {
                getRuleComponent().setUiValueInList(description);
            }
        } else if (getRuleComponent().getHumidityDuration() != -1) {
            getRuleComponent().setHumidityDuration(mDurationSeconds);
            wheel = isValidProperty(getRuleComponent().getThermostatHumidityAbove()) ? RISES_ABOVE.concat(" ") : DROPS_BELOW.concat(" ");
            temp = getRuleComponent().getThermostatHumidityPercentage();
            String description = wheel.concat(String.valueOf(temp).concat(getString(R.string.usage_adjusttarget_percent)));
            if (mDurationSeconds > 0) {
                getRuleComponent().setUiValueInList(description.concat(FOR).concat(getSelectedTimeDisplay()));
            } else {
                getRuleComponent().setUiValueInList(description);
            }
        } else if (getRuleComponent().getHVACSystemDuration() != -1) {
            getRuleComponent().setHVACSystemDuration(mDurationSeconds);
            // A null action becomes the text "null" through String.valueOf, which is not in the
            // list, so the index falls back to the current wheel selection.
            temp = getKeyFromValue(String.valueOf(getRuleComponent().getThermostatHVACAction()), mHVACActionsList);

            if (temp == -1) {
                temp = mHVACActionSelection;
            }
            // With a duration the text reads If System Detects Heating for longer than and the
            // time; without one it is only the action label, such as Heating.
            if (mDurationSeconds > 0) {
                getRuleComponent().setUiValueInList(SYSTEM_DETECTS.concat(" ")
                        .concat(mHVACActionsList.get(temp))
                        .concat(FOR).concat(getSelectedTimeDisplay()));
            } else {
                getRuleComponent().setUiValueInList(mHVACActionsList.get(temp));
            }
        }
    }

    /**
     * The base class records the device selection; only the save state is re-evaluated here.
     */
    @Override
    public void onDeviceListItemClick(int position) {
        super.onDeviceListItemClick(position);
        saveChanges(canSave());
    }

    /**
     * Save needs a section mode somewhere in the rule's map and at least one selected device; the
     * mode check comes first, so rationale 101 is set even when devices are also missing, and 100
     * only when a mode exists but no device is selected.
     */
    private boolean canSave() {
        boolean hasAnyValidWheel = false;
        boolean hasValidDevices;
        // Modes are detected by value in the component's map, so any key holding one of these
        // strings counts.
        final boolean ambientTempHasValidWheels = getRuleComponent().getHashMap().containsValue("thermostat_mode_ambient_temp");
        final boolean humidityHasValidWheels = getRuleComponent().getHashMap().containsValue("thermostat_mode_humidity");
        final boolean hvacSystemHasValidWheels = getRuleComponent().getHashMap().containsValue("thermostat_mode_hvac_system");

        if (ambientTempHasValidWheels ||
                humidityHasValidWheels) {
            hasAnyValidWheel = true;
        }

        hasValidDevices = getSelectedDevices().size() > 0;

        if (!hasAnyValidWheel &&
                !hvacSystemHasValidWheels) {
            setInvalidRuleRationale(101);
        } else if (!hasValidDevices) {
            setInvalidRuleRationale(100);
        }
        // Both failure cases disable the toolbar save action and return false.
        if ((!hasAnyValidWheel && !hvacSystemHasValidWheels) ||
                !hasValidDevices) {
            disableSave(mBinding.toolbar);
            return false;
        }

        enableSave(mBinding.toolbar);
        return true;
    }

    /**
     * Device names are written to the summary first, then the duration is recomputed from the time
     * getters before updateDurationMessage copies it into the active section.
     */
    private void updateRuleComponent() {
        getRuleComponent().setUiValueInList(getDeviceNamesForRuleComponent());
        // This overwrites any value assigned to mDurationSeconds earlier, which is why the
        // duration toggle calls zeroDuration before calling this method.
        mDurationSeconds = calculateDurationInSeconds(getHours(), getMinutes(), getSeconds());
        updateDurationMessage();

        saveChanges(canSave());
    }

    /**
     * The base class handles the dialog result first so the time getters hold the new values when
     * the rule is refreshed.
     */
    @Override
    public void onSaveDuration(Intent data) {
        super.onSaveDuration(data);
        updateRuleComponent();
    }

    /**
     * One shared instance serves both the checkmark and the header layout, so they flip the same
     * flag and cannot get out of step.
     */
    private class DurationToggleClickListener implements View.OnClickListener {
        /**
         * True means the next click turns the duration on; the time selector starts hidden.
         */
        boolean isTimeSelectionCheckmarkPressed = true;

        @Override
        public void onClick(View v) {
            if (isTimeSelectionCheckmarkPressed) {
                // Seconds are set to 0 only when no duration has been chosen yet; an existing
                // duration is kept.
                if (mDurationSeconds == 0) {
                    setSeconds(0);
                }
                updateRuleComponent();
                mBinding.ruleTimeConditionHeader.timeConditionHeaderLayout.
                        setBackground(ContextCompat.getDrawable(getContext(), R.drawable.rounded_top_corners_small_radius));
                mBinding.ruleTimeConditionHeader.timeSelectionCheckmark.setImageResource(R.drawable.ic_blue_check_on);
                mBinding.timeSelectorContainer.setVisibility(View.VISIBLE);
            } else {
                // Setting the field alone would not last, since updateRuleComponent recomputes it
                // from the time getters; zeroDuration runs before that call.
                mDurationSeconds = 0;
                zeroDuration();
                updateRuleComponent();
                mBinding.ruleTimeConditionHeader.timeConditionHeaderLayout.
                        setBackground(ContextCompat.getDrawable(getContext(), R.drawable.rounded_outline_small_radius));
                mBinding.ruleTimeConditionHeader.timeSelectionCheckmark.setImageResource(R.drawable.ic_blue_check_off);
                mBinding.timeSelectorContainer.setVisibility(View.GONE);
            }
            // The flag flips after each click, so clicks alternate between the on and off
            // branches.
            isTimeSelectionCheckmarkPressed = !isTimeSelectionCheckmarkPressed;

            // Refreshes the time text after either branch so it matches the new duration.
            setSelectedTimeDisplay();
        }
    }

    /**
     * Shared by the time display and the edit control, and only shows the dialog; the result comes
     * back through onSaveDuration.
     */
    private class SetDurationClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            mDurationPickerDialog.show();
        }
    }
}
