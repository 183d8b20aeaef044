/*
 * Edits a lights on/off rule condition: the user checks On or Off on two mutually exclusive
 * buttons, may add a duration, and picks indoor or outdoor lighting devices. Every change goes
 * into the rule component returned by getRuleComponent(), where -1 marks an unset on or off
 * duration. updateRuleComponent is the common step that refreshes device names, duration and save
 * state. onCreateView wires the buttons, device list and listeners before setUpRuleComponent,
 * because restoring an existing rule works by clicking those buttons.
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
import com.dordavio.blueprint.databinding.FragmentAddRuleConditionDeviceLightsSwitchesBinding;
import com.dordavio.blueprint.devices.rules.nre.AddRuleActivity;
import com.dordavio.blueprint.devices.rules.nre.BaseAddRuleFragment;
import com.dordavio.blueprint.devices.rules.nre.RuleComponent;
import com.dordavio.blueprint.mqttdevices.device.metadata.Type;
import com.dordavio.blueprint.widget.dialog.DurationPickerDialog;
import com.dordavio.blueprint.widgetsnew.widget.button.CheckableAppCompatButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import java8.util.stream.StreamSupport;

public class ConditionDeviceLightsSwitchesFragment extends BaseAddRuleFragment {

    private FragmentAddRuleConditionDeviceLightsSwitchesBinding mBinding;

    /**
     * Holds the On button, then the Off button; a click unchecks whichever other button is
     * checked.
     */
    private List<CheckableAppCompatButton> mPowerButtonList;

    private DurationPickerDialog mDurationPickerDialog;

    /**
     * Recomputed from the picker's hours, minutes and seconds in updateRuleComponent; 0 means no
     * duration and gives plain On or Off.
     */
    private int mDurationSeconds = 0;

    public static ConditionDeviceLightsSwitchesFragment newInstance() {
        ConditionDeviceLightsSwitchesFragment fragment = new ConditionDeviceLightsSwitchesFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_add_rule_condition_device_lights_switches,
                container, false);

        setUpToolbarForSubsection(mBinding.toolbar,
                getString(R.string.add_rule_condition_device_lights_switches), SelectConditionFragment.newInstance());
        setUpPowerControlButtons();
        markOptional(mBinding.ruleTimeConditionHeader.instructions);
        setSelectedTimeDisplayView(mBinding.selectedTimeDisplay);
        // Only devices of these two lighting types are offered.
        setUpDeviceList(mBinding.addConditionLightsRecycler, new ArrayList<>(
                Arrays.asList(Type.INDOOR_LIGHTING, Type.OUTDOOR_LIGHTING)));
        setUpRemainingListeners();


        setUpRuleComponent();

        // Created last; it is only read when a duration view is tapped, which cannot happen before
        // onCreateView returns.
        mDurationPickerDialog = new DurationPickerDialog(getContext(), this);

        return mBinding.getRoot();
    }

    /**
     * Either restores the UI from a rule component that is already a lights condition, or turns
     * the component into a new one.
     */
    private void setUpRuleComponent(){
        // type 6: lights on/off condition
        if(getRuleComponent().getType() == AddRuleActivity.TYPE_CONDITION_LIGHTS){
            Log.d("ConditionLights", "onCreateView: found existing rule of same type. Update UI!");
            int duration = 0;
            // The On duration is checked first, so if both are valid the rule is restored as On.
            // If neither is valid, the duration stays 0 and no button is clicked.
            if(isValidProperty(getRuleComponent().getDeviceOnDuration())){
                duration = getRuleComponent().getDeviceOnDuration();
                // hit power on button
                mBinding.turnOnButton.callOnClick();
            } else if(isValidProperty(getRuleComponent().getDeviceOffDuration())) {
                duration = getRuleComponent().getDeviceOffDuration();
                // hit power off button
                mBinding.turnOffButton.callOnClick();
            }

            mDurationSeconds = duration;

            setTimePickerValuesFromTotalSeconds(duration, mBinding.ruleTimeConditionHeader.timeSelectionCheckmark);
            setSelectedTimeDisplay();
            // make lights selection list state consistent with value in rule component
            setDeviceListItemsChecked();
            // update device name in RC
            updateRuleComponent();

        } else {
            Log.d("ConditionLights", "onCreateView: no existing rule. Create new!");
            // create a rule component so we can edit it
            getRuleComponent().createNewRuleComponent(RuleComponent.CATEGORY_CONDITION, AddRuleActivity.TYPE_CONDITION_LIGHTS);
        }

    }

    /**
     * Looks for an "on" or "off" key in the component's map and for a device selection, then
     * enables or disables the toolbar save action to match and returns the same answer. For
     * example, Off set with no device selected returns false and disables save.
     */
    private boolean canSave(){
        boolean hasOn = getRuleComponent().getHashMap().containsKey("on");
        boolean hasOff = getRuleComponent().getHashMap().containsKey("off");
        boolean hasDevices = getSelectedDevices().size() > 0;
        if (hasDevices) Log.wtf(">> deviceName", getSelectedDevices().get(0).getName());
        Log.wtf(">> RuleComponent", "canSave: Contains on = " + hasOn);
        Log.wtf(">> RuleComponent", "canSave: Contains off = " + hasOff);
        Log.wtf(">> RuleComponent", "canSave: Contains device = " + hasDevices);
        if ((hasOff || hasOn) && hasDevices){
            enableSave(mBinding.toolbar);
            return true;
        } else {
            disableSave(mBinding.toolbar);
            return false;
        }
    }

    private void setUpPowerControlButtons() {
        mPowerButtonList = new ArrayList<>();
        mPowerButtonList.add(mBinding.turnOnButton);
        mPowerButtonList.add(mBinding.turnOffButton);
        configurePowerButtons();
    }

    /**
     * Writes mDurationSeconds into whichever of On or Off is set, checking On first, with -1
     * meaning unset. With 90 seconds and On set, the label is "On for " plus the selected time
     * display text; with 0 it is just "On". Nothing is written when both are -1.
     */
    private void updateOnOffDuration() {
        if(getRuleComponent().getDeviceOnDuration() != -1) {
            getRuleComponent().setDeviceOnDuration(mDurationSeconds);
            if(mDurationSeconds > 0){
                getRuleComponent().setUiValueInList("On for " + getSelectedTimeDisplay());
            } else {
                // no duration specified. Just showing "On"
                getRuleComponent().setUiValueInList("On");
            }
        } else if(getRuleComponent().getDeviceOffDuration() != -1) {
            getRuleComponent().setDeviceOffDuration(mDurationSeconds);
            if(mDurationSeconds > 0){
                getRuleComponent().setUiValueInList("Off for " + getSelectedTimeDisplay());
            } else {
                // no duration specified. Just showing "Off"
                getRuleComponent().setUiValueInList("Off");
            }
        }
    }

    /**
     * The checkmark's first tap shows the time selector, then hands the checkmark and the header
     * over to one shared DurationToggleClickListener, so both views flip the same show/hide state.
     * That same tap also wires the time display and edit views to the duration dialog, so those
     * views do nothing until the checkmark has been tapped once.
     */
    private void setUpRemainingListeners() {
        final ConditionDeviceLightsSwitchesFragment.DurationToggleClickListener listener =
                new ConditionDeviceLightsSwitchesFragment.DurationToggleClickListener();
        mBinding.ruleTimeConditionHeader.timeSelectionCheckmark.setOnClickListener(new View.OnClickListener() {
            // This listener replaces itself during its first click, so it runs only once, with the
            // flag still true.
            boolean isTimeSelectionCheckmarkPressed = true;
            @Override
            public void onClick(View view) {
                if (isTimeSelectionCheckmarkPressed) {
                    mBinding.ruleTimeConditionHeader.timeSelectionCheckmark.setImageResource(R.drawable.ic_blue_check_on);
                    mBinding.timeSelectorContainer.setVisibility(View.VISIBLE);
                } else {
                    mBinding.ruleTimeConditionHeader.timeSelectionCheckmark.setBackgroundResource(R.drawable.ic_blue_check_off);
                    mBinding.timeSelectorContainer.setVisibility(View.GONE);
                }

                mBinding.ruleTimeConditionHeader.timeSelectionCheckmark.setOnClickListener(listener);
                mBinding.ruleTimeConditionHeader.timeConditionHeaderLayout.setOnClickListener(listener);

                ConditionDeviceLightsSwitchesFragment.SetDurationClickListener setDurationListener = new ConditionDeviceLightsSwitchesFragment.SetDurationClickListener();
                mBinding.selectedTimeDisplay.setOnClickListener(setDurationListener);
                mBinding.durationEdit.setOnClickListener(setDurationListener);
            }
        });
    }

    private void configurePowerButtons(){
        for (final CheckableAppCompatButton button : mPowerButtonList) {
            // Checking On or Off writes the current duration into that field; any uncheck clears
            // both to -1. Because the click listener unchecks the other button before toggling
            // this one, switching from On to Off first clears both and then sets only Off.
            button.setOnCheckedChangeListener(isChecked -> {
                if (button == mBinding.turnOnButton && isChecked) {
                    // update On duration in RC
                    getRuleComponent().setDeviceOnDuration(mDurationSeconds);
                    updateRuleComponent();
                } else if (button == mBinding.turnOffButton && isChecked) {
                    // update Off duration in RC
                    getRuleComponent().setDeviceOffDuration(mDurationSeconds);
                    updateRuleComponent();
                } else {
                    // clear On and Off in RC
                    getRuleComponent().setDeviceOnDuration(-1);
                    getRuleComponent().setDeviceOffDuration(-1);
                    updateRuleComponent();
                }
            });

            // Tapping a button that is already checked toggles it off, leaving neither button
            // checked.
            button.setOnClickListener(view -> {

                // Buttons are matched by view id, not by reference.
                StreamSupport.stream(mPowerButtonList)
                        .filter(b -> button.getId() != b.getId() && b.isChecked())
                        .forEach(b -> b.setChecked(false));

                button.toggle();
            });
        }
    }

    /**
     * Re-checks the save state after the base class has updated the device selection.
     */
    @Override
    public void onDeviceListItemClick(int position) {
        super.onDeviceListItemClick(position);
        // activate save if on or off is checked and a device is selected
       saveChanges(canSave());
    }

    /**
     * Order matters: device names go into the list label first, then mDurationSeconds is
     * recomputed from the picker, then the On or Off duration and its label are written, and last
     * the save state is checked again.
     */
    public void updateRuleComponent(){
        // show device names
        getRuleComponent().setUiValueInList(getDeviceNamesForRuleComponent());
        mDurationSeconds = calculateDurationInSeconds(getHours(), getMinutes(), getSeconds());
        updateOnOffDuration();
        saveChanges(canSave());
    }

    /**
     * The base class handles the dialog result first, and then the rule component is refreshed
     * from the picker values.
     */
    @Override
    public void onSaveDuration(Intent data) {
        super.onSaveDuration(data);
        updateRuleComponent();
    }

    /**
     * Alternates between showing the selector, keeping the duration, and hiding it with the
     * duration reset to 0. It starts in the hiding state, since the first tap already showed it.
     */
    private class DurationToggleClickListener implements View.OnClickListener {
        boolean isTimeSelectionCheckmarkPressed = false;

        @Override
        public void onClick(View view) {
            if (isTimeSelectionCheckmarkPressed) {
                if (mDurationSeconds == 0) {
                    setSeconds(0);
                }
                updateRuleComponent();

                mBinding.ruleTimeConditionHeader.timeConditionHeaderLayout
                        .setBackground(ContextCompat.getDrawable(getContext(), R.drawable.rounded_top_corners_small_radius));
                mBinding.ruleTimeConditionHeader.timeSelectionCheckmark.setImageResource(R.drawable.ic_blue_check_on);
                mBinding.timeSelectorContainer.setVisibility(View.VISIBLE);
            } else {
                // zeroDuration runs before updateRuleComponent because that call recomputes
                // mDurationSeconds from getHours, getMinutes and getSeconds instead of keeping the
                // 0 set here.
                mDurationSeconds = 0;
                zeroDuration();
                updateRuleComponent();

                mBinding.ruleTimeConditionHeader.timeConditionHeaderLayout
                        .setBackground(ContextCompat.getDrawable(getContext(), R.drawable.rounded_outline_small_radius));
                mBinding.ruleTimeConditionHeader.timeSelectionCheckmark.setImageResource(R.drawable.ic_blue_check_off);
                mBinding.timeSelectorContainer.setVisibility(View.GONE);
            }

            // Flipped after the branch, so the next tap takes the other branch.
            isTimeSelectionCheckmarkPressed = !isTimeSelectionCheckmarkPressed;
            setSelectedTimeDisplay();
        }
    }

    /**
     * Opens the duration dialog built in onCreateView, which was given this fragment.
     */
    private class SetDurationClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            mDurationPickerDialog.show();
        }
    }
}
