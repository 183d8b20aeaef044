package com.dordavio.blueprint.devices.rules.nre.conditions;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.databinding.FragmentAddRuleSensorMoistureBinding;
import com.dordavio.blueprint.devices.rules.nre.AddRuleActivity;
import com.dordavio.blueprint.devices.rules.nre.BaseAddRuleFragment;
import com.dordavio.blueprint.devices.rules.nre.RuleComponent;
import com.dordavio.blueprint.mqttdevices.device.metadata.Type;
import com.dordavio.blueprint.widget.dialog.DurationPickerDialog;
import com.dordavio.blueprint.widgetsnew.widget.button.CheckableAppCompatButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import java8.util.stream.StreamSupport;

/**
 * Edits a soil-moisture condition kept as rule component type 10: either the wet or the dry state,
 * an optional duration, and the selected WATER devices.
 */
public class ConditionSensorMoistureFragment extends BaseAddRuleFragment {

    private FragmentAddRuleSensorMoistureBinding mBinding;
    private DurationPickerDialog mDurationPickerDialog;

    private List<CheckableAppCompatButton> mSensorButtonList;

    /**
     * Holds the last duration computed from the pickers. Every call to updateRuleComponent
     * overwrites it.
     */
    private int mDurationSeconds;

    public static ConditionSensorMoistureFragment newInstance() {
        ConditionSensorMoistureFragment fragment = new ConditionSensorMoistureFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_add_rule_sensor_moisture, container, false);

        setUpToolbarForSubsection(mBinding.toolbar, getString(R.string.add_rule_sensor_moisture),
                ConditionDeviceSensorsFragment.newInstance());

        // The buttons need their listeners before setUpRuleComponent clicks one to restore a saved
        // state.
        setUpSensorButtons();

        markOptional(mBinding.ruleTimeConditionHeader.instructions);

        setSelectedTimeDisplayView(mBinding.selectedTimeDisplay);

        // The device list must exist before setUpRuleComponent marks the saved devices as checked.
        setUpDeviceList(
                mBinding.addConditionMoistureRecycler,
                new ArrayList<>(Collections.singletonList(Type.WATER)));

        setUpRemainingListeners();

        setUpRuleComponent();

        mDurationPickerDialog = new DurationPickerDialog(getContext(), this);

        return mBinding.getRoot();
    }

    private void setUpRuleComponent() {
        // Only a component of type 10 is restored. Any other type is replaced by a new one.
        if (getRuleComponent().getType() == AddRuleActivity.TYPE_CONDITION_SENSOR_MOISTURE) { // Rule Component type 10
            // A RuleComponent already exists. Update UI from previous rule.
            Log.d("ConditionLights", "onCreateView: found existing rule of same type. Update UI!");

            int duration = 0;
            // Wet is checked before dry. If neither is valid, duration stays 0 and no button is
            // selected.
            if (isValidProperty(getRuleComponent().getDeviceWetDuration())) {
                duration = getRuleComponent().getDeviceWetDuration();
                mBinding.moistureDetectedButton.callOnClick();
            } else if (isValidProperty(getRuleComponent().getDeviceDryDuration())) {
                duration = getRuleComponent().getDeviceDryDuration();
                mBinding.moistureNotDetectedButton.callOnClick();
            }
            mDurationSeconds = duration;
            setTimePickerValuesFromTotalSeconds(duration, mBinding.ruleTimeConditionHeader.timeSelectionCheckmark);
            setSelectedTimeDisplay();

            setDeviceListItemsChecked();

            // The click above stored a duration before the pickers were set. This call recomputes
            // it from the restored pickers and writes it back.
            updateRuleComponent();
        } else {
            // No Rule Component exists. Make a new one.
            Log.d("ConditionLights", "onCreateView: no existing rule. Create new!");
            getRuleComponent().createNewRuleComponent(RuleComponent.CATEGORY_CONDITION, AddRuleActivity.TYPE_CONDITION_SENSOR_MOISTURE);
            // Evaluated right away so the toolbar's save state and rationale match the new
            // component.
            saveChanges(canSave());
        }
    }

    /**
     * Initializes the mSensorButtonList list.
     * Each Soil Sensor condition has two buttons: Moisture Detected and Moisture Not Detected
     */
    private void setUpSensorButtons() {
        mSensorButtonList = new ArrayList<>();
        mSensorButtonList.add(mBinding.moistureDetectedButton);
        mSensorButtonList.add(mBinding.moistureNotDetectedButton);
        configurePowerButtons();
    }

    private void setUpRemainingListeners() {

        DurationToggleClickListener mTimeSelectionListener = new DurationToggleClickListener();
        mBinding.ruleTimeConditionHeader.timeSelectionCheckmark.setOnClickListener(mTimeSelectionListener);
        mBinding.ruleTimeConditionHeader.timeConditionHeaderLayout.setOnClickListener(mTimeSelectionListener);

        SetDurationClickListener mSetDurationListener = new SetDurationClickListener();
        mBinding.selectedTimeDisplay.setOnClickListener(mSetDurationListener);
        mBinding.durationEdit.setOnClickListener(mSetDurationListener);
    }

    /**
     * Configures the behavior of the Moisture Detected and Moisture Not Detected buttons.
     * One of them is highlighted at a time to indicate a selection.
     * Also saves the appropriate device duration entry in the POINT.
     */
    private void configurePowerButtons() {
        // A wet or dry duration of -1 marks that state as not selected. updateMoistureDuration and
        // canSave both depend on this.
        for (CheckableAppCompatButton button : mSensorButtonList) {

            // Add a listener to be notified when the checked state of this button
            // changes.
            button.setOnCheckedChangeListener(isChecked -> {
                // Attribute changes based on either Moisture Detected or Not Detected.
                if (button == mBinding.moistureDetectedButton && isChecked) {
                    // This value only has to differ from -1. updateRuleComponent then recomputes
                    // mDurationSeconds and overwrites it.
                    getRuleComponent().setDeviceWetDuration(mDurationSeconds);
                    updateRuleComponent();
                } else if (button == mBinding.moistureNotDetectedButton && isChecked) {
                    getRuleComponent().setDeviceDryDuration(mDurationSeconds);
                    updateRuleComponent();
                } else {
                    // Any uncheck clears both states, not only this button's state.
                    getRuleComponent().setDeviceWetDuration(-1);
                    getRuleComponent().setDeviceDryDuration(-1);
                    updateRuleComponent();
                }
            });

            // Assign onClick look and feel behavior to act as buttons.
            // Buttons are mutually exclusive. Only one is toggled to on.
            button.setOnClickListener(view -> {
                // Other buttons are unchecked before this one toggles, because each uncheck resets
                // both durations to -1. Toggling first would let that reset wipe the new choice.
                // Clicking the checked button turns it off and leaves nothing selected.
                StreamSupport.stream(mSensorButtonList)
                        .filter(button1 -> button.getId() != button1.getId() && button1.isChecked())
                        .forEach(button1 -> button1.setChecked(false));
                button.toggle();
            });
        }
    }

    @Override
    public void onDeviceListItemClick(int adapterPosition) {
        super.onDeviceListItemClick(adapterPosition);
        // Re-evaluates save after the base class has updated the device selection.
        saveChanges(canSave());
    }

    /**
     * @return true if this Fragment's outputs can be saved.
     */
    private boolean canSave() {
        boolean durationIsValid = isValidProperty(getRuleComponent().getDeviceWetDuration()) ||
                isValidProperty(getRuleComponent().getDeviceDryDuration());
        boolean areDevicesChecked = getSelectedDevices().size() > 0;

        // Only the first failing check sets a rationale, with duration checked before devices.
        // When both checks pass, the earlier rationale is left unchanged.
        if (!durationIsValid) {
            setInvalidRuleRationale(101);
        } else if (!areDevicesChecked) {
            setInvalidRuleRationale(103);
        }

        if (durationIsValid && areDevicesChecked) { // Happy path, all components valid
            enableSave(mBinding.toolbar);
            return true;
        } else {
            disableSave(mBinding.toolbar);
            return false;
        }
    }

    /**
     * Update the "duration" entries in device properties based on the selected duration and
     * selected Moisture Detected/Not Detected state.
     */
    private void updateMoistureDuration() {
        // Wet wins if both are set. If both are -1, nothing changes, including the list label. A
        // nonzero duration appends "for" and the selected time text, while 0 gives the bare state
        // name.
        if (getRuleComponent().getDeviceWetDuration() != -1) {
            getRuleComponent().setDeviceWetDuration(mDurationSeconds);
            if (mDurationSeconds > 0) {
                getRuleComponent().setUiValueInList("Moisture Detected for " + getSelectedTimeDisplay());
            } else {
                getRuleComponent().setUiValueInList("Moisture Detected");
            }
        } else if (getRuleComponent().getDeviceDryDuration() != -1) {
            getRuleComponent().setDeviceDryDuration(mDurationSeconds);
            if (mDurationSeconds > 0) {
                getRuleComponent().setUiValueInList("No Moisture Detected for " + getSelectedTimeDisplay());
            } else {
                getRuleComponent().setUiValueInList("No Moisture Detected");
            }
        }
    }

    // Call this method whenever changes are made to the UI.
    // It will ensure the Point will always be updated according to the most recent UI changes.
    public void updateRuleComponent() {
        // The top entry in the device list is the NAME of the rule component in the
        // All Rules screen as well as the right side of the row in the details screen.
        getRuleComponent().setUiTitleInList(getDeviceNamesForRuleComponent());

        // The pickers are the source of truth, so every update rebuilds the duration from hours,
        // minutes and seconds.
        mDurationSeconds = calculateDurationInSeconds(getHours(), getMinutes(), getSeconds());

        // Set the duration either for MOISTURE DETECTED case, or MOISTURE NOT DETECTED case
        // depending on which button is okay for updating.
        updateMoistureDuration();

        saveChanges(canSave());
    }

    @Override
    public void onSaveDuration(Intent data) {
        // The base class handles the dialog result first so that the recompute reads the new
        // picker values.
        super.onSaveDuration(data);

        updateRuleComponent();
    }

    private class SetDurationClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            mDurationPickerDialog.show();
        }
    }

    private class DurationToggleClickListener implements View.OnClickListener {

        /**
         * Starts true, so the first click turns timing on. The checkmark and the header share this
         * one listener, and therefore one state.
         */
        boolean isTimeSelectionCheckmarkPressed = true;

        @Override
        public void onClick(View view) {
            if (isTimeSelectionCheckmarkPressed) { // Time selection was just turned on
                // Turning timing on with no duration sets both the pickers and the dialog to 5
                // seconds, so enabling timing does not record 0.
                if (mDurationSeconds == 0) {
                    // Default number picker to 5 seconds if none exists.
                    setSeconds(5);
                    mDurationSeconds = getSeconds();
                    mDurationPickerDialog.setNumberPickersStartingValue(0, 0, 5);
                }
                updateRuleComponent();

                mBinding.ruleTimeConditionHeader.timeConditionHeaderLayout.setBackground(
                        ContextCompat.getDrawable(getContext(), R.drawable.rounded_top_corners_small_radius));
                mBinding.ruleTimeConditionHeader.timeSelectionCheckmark.setImageResource(R.drawable.ic_blue_check_on);
                mBinding.timeSelectorContainer.setVisibility(View.VISIBLE);
            } else { // Time selection was just turned off
                // Turning timing off zeroes the pickers before the update, so the selected state
                // gets a duration of 0 rather than its old value.
                mDurationSeconds = 0;
                zeroDuration();

                updateRuleComponent();

                mBinding.ruleTimeConditionHeader.timeConditionHeaderLayout.setBackground(
                        ContextCompat.getDrawable(getContext(), R.drawable.rounded_outline_small_radius));
                mBinding.ruleTimeConditionHeader.timeSelectionCheckmark.setImageResource(R.drawable.ic_blue_check_off);
                mBinding.timeSelectorContainer.setVisibility(View.GONE);
            }
            isTimeSelectionCheckmarkPressed = !isTimeSelectionCheckmarkPressed;

            setSelectedTimeDisplay();
        }
    }

}
