/*
 * Builds the add-rule screen for an open/close sensor condition: the user picks "opens" or
 * "closes", an optional duration and one or more devices, and the fragment writes these into the
 * shared rule component returned by getRuleComponent(). Sensor button clicks, the duration header
 * toggle, the picker dialog callback and device list clicks all lead to updateRuleComponent or
 * canSave. Those two recompute the duration, store it on whichever direction is selected, and
 * enable or disable the toolbar save. A direction value of -1 marks it unselected. On creation the
 * fragment either rebuilds its UI from an existing component of the same type or creates a new
 * component.
 */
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
import com.dordavio.blueprint.databinding.FragmentAddRuleSensorOpenCloseBinding;
import com.dordavio.blueprint.devices.rules.nre.AddRuleActivity;
import com.dordavio.blueprint.devices.rules.nre.BaseAddRuleFragment;
import com.dordavio.blueprint.devices.rules.nre.RuleComponent;
import com.dordavio.blueprint.devices.rules.nre.utils.RuleComponentUtils;
import com.dordavio.blueprint.mqttdevices.device.metadata.Type;
import com.dordavio.blueprint.widget.dialog.DurationPickerDialog;
import com.dordavio.blueprint.widgetsnew.widget.button.CheckableAppCompatButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import java8.util.stream.StreamSupport;

public class ConditionSensorOpenCloseFragment extends BaseAddRuleFragment {

    private FragmentAddRuleSensorOpenCloseBinding mBinding;

    /**
     * Holds the opens and closes buttons; each button's click handler walks this list to uncheck
     * the others, so at most one is checked at a time.
     */
    private List<CheckableAppCompatButton> mSensorButtonList;

    private DurationPickerDialog mDurationPickerDialog;
    /**
     * Duration in seconds for the chosen direction, where 0 means no duration; updateRuleComponent
     * overwrites it from the hour, minute and second getters on every call.
     */
    private int mDurationSeconds;

    /**
     * Creates the fragment with an empty argument Bundle; nothing here reads from it.
     */
    public static ConditionSensorOpenCloseFragment newInstance() {

        ConditionSensorOpenCloseFragment frag = new ConditionSensorOpenCloseFragment();

        Bundle args = new Bundle();

        frag.setArguments(args);

        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_add_rule_sensor_open_close, container, false);

        setUpToolbarForSubsection(mBinding.toolbar, getString(R.string.add_rule_sensor_open_close), ConditionDeviceSensorsFragment.newInstance());

        setUpSensorButtons();

        markOptional(mBinding.ruleTimeConditionHeader.instructions);

        setSelectedTimeDisplayView(mBinding.selectedTimeDisplay);

        // Restricts the device list to open/close devices by passing a one-element type list.
        ArrayList<Type> typeList = new ArrayList<>(Collections.singletonList(Type.OPENCLOSE));
        setUpDeviceList(mBinding.addConditionOpencloseRecycler, typeList);

        setUpRemainingListeners();

        // Runs after the buttons and listeners are set up, because restoring an existing rule
        // clicks a sensor button and depends on its handlers being attached.
        setUpRuleComponent();

        mDurationPickerDialog = new DurationPickerDialog(getContext(), this);

        return mBinding.getRoot();
    }

    private void setUpRuleComponent() {
        // A matching type means the shared component already holds this condition, so the UI is
        // rebuilt from it; any other type is replaced by a new component.
        if (getRuleComponent().getType() == AddRuleActivity.TYPE_CONDITION_SENSOR_OPENCLOSE) {
            Log.d("ConditionOpenClose", "onCreateView: found existing rule of same type. Update UI!");

            // Stays 0 when neither direction holds a valid value, and then no button gets clicked.
            int existingDuration = 0;

            // Open is tested before close, so if both were valid the opens button would win. The
            // duration is read before the click because the button's checked handler writes
            // mDurationSeconds into this same property.
            if (isValidProperty(getRuleComponent().getDeviceOpenDuration())) {
                existingDuration = getRuleComponent().getDeviceOpenDuration();
                mBinding.opensButton.callOnClick();
            } else if (isValidProperty(getRuleComponent().getDeviceCloseDuration())) {
                existingDuration = getRuleComponent().getDeviceCloseDuration();
                mBinding.closesButton.callOnClick();
            }

            mDurationSeconds = existingDuration;

            // Loads the restored seconds into the picker values. The later updateRuleComponent
            // recomputes mDurationSeconds from the hour, minute and second getters, so the stored
            // duration comes from those getters rather than straight from existingDuration.
            setTimePickerValuesFromTotalSeconds(mDurationSeconds, mBinding.ruleTimeConditionHeader.timeSelectionCheckmark);

            setSelectedTimeDisplay();

            setDeviceListItemsChecked();

            updateRuleComponent();
        } else {
            Log.d("ConditionOpenClose", "onCreateView: no existing rule. Create new!");

            // A new component starts without the existing-rule restore, and canSave sets the
            // initial state of the save button.
            getRuleComponent().createNewRuleComponent(RuleComponent.CATEGORY_CONDITION, AddRuleActivity.TYPE_CONDITION_SENSOR_OPENCLOSE);

            saveChanges(canSave());
        }

    }

    /**
     * Sets the title of the rule component with device names, and the duration in seconds.
     */
    private void updateRuleComponent() {
        getRuleComponent().setUiTitleInList(getDeviceNamesForRuleComponent());

        // Recomputed before updateOpenCloseDuration so the property receives the latest picker
        // value, and before saveChanges so canSave sees that value.
        mDurationSeconds = calculateDurationInSeconds(getHours(), getMinutes(), getSeconds());

        updateOpenCloseDuration();

        saveChanges(canSave());
    }

    /**
     * Save needs a direction and at least one device. For example, opens selected with no devices
     * sets rationale 100, while no direction sets 101 whether or not devices are chosen, because
     * that check comes first.
     */
    private boolean canSave() {
        boolean isOpenTimeSet = isValidProperty(getRuleComponent().getDeviceOpenDuration());
        boolean isCloseTimeSet = isValidProperty(getRuleComponent().getDeviceCloseDuration());
        boolean hasDevices = getSelectedDevices().size() > 0;

        if (!isOpenTimeSet && !isCloseTimeSet) {
            setInvalidRuleRationale(101);
        } else if (!hasDevices) {
            setInvalidRuleRationale(100);
        }

        if ((!isOpenTimeSet && !isCloseTimeSet) || !hasDevices) {
            disableSave(mBinding.toolbar);
            return false;
        } else {
            enableSave(mBinding.toolbar);
            return true;
        }
    }

    /** Stores the duration on the selected open/close property and updates the display text
     * for the condition.
     */
    private void updateOpenCloseDuration() {
        // Because -1 marks an unselected direction, the duration lands only on the chosen one;
        // with neither chosen nothing is stored, but the list value text is still refreshed below.
        if (getRuleComponent().getDeviceOpenDuration() != -1) {
            getRuleComponent().setDeviceOpenDuration(mDurationSeconds);
        } else if (getRuleComponent().getDeviceCloseDuration() != -1) {
            getRuleComponent().setDeviceCloseDuration(mDurationSeconds);
        }

        getRuleComponent().setUiValueInList(RuleComponentUtils.getConditionSensorOpenCloseValue(getRuleComponent(), getContext()));
    }

    private void setUpSensorButtons() {
        mSensorButtonList = new ArrayList<>();

        mSensorButtonList.add(mBinding.opensButton);
        mSensorButtonList.add(mBinding.closesButton);

        configurePowerButtons();
    }

    private void setUpRemainingListeners() {
        DurationToggleClickListener durationToggleClickListener = new DurationToggleClickListener();
        mBinding.ruleTimeConditionHeader.timeSelectionCheckmark.setOnClickListener(durationToggleClickListener);
        mBinding.ruleTimeConditionHeader.timeConditionHeaderLayout.setOnClickListener(durationToggleClickListener);

        SetDurationClickListener timeDisplayClickListener = new SetDurationClickListener();
        mBinding.selectedTimeDisplay.setOnClickListener(timeDisplayClickListener);
        mBinding.durationEdit.setOnClickListener(timeDisplayClickListener);
    }

    private void configurePowerButtons() {
        for (CheckableAppCompatButton button : mSensorButtonList) {
            // Checking a button writes the current duration to its direction. Any uncheck resets
            // both directions to -1, which makes canSave fail until a direction is chosen again.
            button.setOnCheckedChangeListener(isChecked -> {
                if (button == mBinding.opensButton && isChecked) {
                    getRuleComponent().setDeviceOpenDuration(mDurationSeconds);
                    updateRuleComponent();
                } else if (button == mBinding.closesButton && isChecked) {
                    getRuleComponent().setDeviceCloseDuration(mDurationSeconds);
                    updateRuleComponent();
                } else {
                    getRuleComponent().setDeviceOpenDuration(-1);
                    getRuleComponent().setDeviceCloseDuration(-1);
                    updateRuleComponent();
                }
            });

            // Works like a radio group that can also be emptied: other checked buttons are
            // unchecked first, then this one toggles, so tapping the checked button clears it. The
            // uncheck goes first because its handler resets both directions to -1, which would
            // otherwise wipe the new choice.
            button.setOnClickListener(view -> {
                // toggle other buttons off
                StreamSupport.stream(mSensorButtonList)
                        .filter(b -> (button.getId() != b.getId()))
                        .filter(CheckableAppCompatButton::isChecked)
                        .forEach(checkable -> checkable.setChecked(false));

                button.toggle();
            });
        }
    }

    @Override
    public void onDeviceListItemClick(int position) {
        // After the base class updates the device selection, the save state is checked again
        // because hasDevices may have changed.
        super.onDeviceListItemClick(position);
        saveChanges(canSave());
    }

    @Override
    public void onSaveDuration(Intent intent) {
        // Once the base class handles the picker result, updateRuleComponent reads the new hours,
        // minutes and seconds and stores their total on the selected direction.
        super.onSaveDuration(intent);
        updateRuleComponent();
    }

    private class SetDurationClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            mDurationPickerDialog.show();
        }
    }

    /**
     * A single instance serves both the checkmark and the header layout, so either view flips the
     * same on/off state.
     */
    private class DurationToggleClickListener implements View.OnClickListener {

        /**
         * Starts true, so the first tap expands the time selector and later taps alternate between
         * on and off.
         */
        boolean isTimeSelectionCheckmarkPressed = true;

        @Override
        public void onClick(View view) {
            if (isTimeSelectionCheckmarkPressed) {
                // With no duration yet, turning the duration on defaults it to 5 seconds and
                // starts the dialog's pickers at 0, 0, 5, so the dialog opens on that same value.
                if (mDurationSeconds == 0) {
                    setSeconds(5);
                    mDurationSeconds = getSeconds();
                    mDurationPickerDialog.setNumberPickersStartingValue(0, 0, 5);
                }
                updateRuleComponent();
                mBinding.ruleTimeConditionHeader.timeConditionHeaderLayout.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.rounded_top_corners_small_radius));
                mBinding.ruleTimeConditionHeader.timeSelectionCheckmark.setImageResource(R.drawable.ic_blue_check_on);
                mBinding.timeSelectorContainer.setVisibility(View.VISIBLE);
            } else {
                // Turning the duration off zeroes the field and the picker values, and
                // updateRuleComponent then stores 0 on the selected direction.
                mDurationSeconds = 0;
                zeroDuration();
                updateRuleComponent();
                mBinding.ruleTimeConditionHeader.timeConditionHeaderLayout.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.rounded_outline_small_radius));
                mBinding.ruleTimeConditionHeader.timeSelectionCheckmark.setImageResource(R.drawable.ic_blue_check_off);
                mBinding.timeSelectorContainer.setVisibility(View.GONE);
            }

            isTimeSelectionCheckmarkPressed = !isTimeSelectionCheckmarkPressed;
            // Refreshes the visible time text after either branch.
            setSelectedTimeDisplay();
        }
    }


}
