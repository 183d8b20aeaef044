/*
 * Builds the screen where a rule action for lights is set up and keeps a shared RuleComponent in
 * step with every control on it. onCreateView wires the power buttons (on, off, blink), the
 * white/colored toggle, the color picker, the brightness slider, the blink spinners and a device
 * list limited to indoor and outdoor lighting, then restores an existing lights action or creates
 * a new one. Each control handler writes its value into the component and then calls
 * updateRuleComponent, which refreshes the list title and value text and enables or disables
 * saving. The value -1 (or null for strings) marks a setting as not part of the action, and
 * switching modes sets or clears these markers.
 */
package com.dordavio.blueprint.devices.rules.nre.actions;

import android.graphics.PorterDuff;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.commons.utils.GraphicsUtil;
import com.dordavio.blueprint.databinding.FragmentAddRuleActionLightsBinding;
import com.dordavio.blueprint.devices.rules.nre.AddRuleActivity;
import com.dordavio.blueprint.devices.rules.nre.BaseAddRuleFragment;
import com.dordavio.blueprint.devices.rules.nre.RuleComponent;
import com.dordavio.blueprint.devices.rules.nre.utils.RuleComponentUtils;
import com.dordavio.blueprint.mqttdevices.device.metadata.Type;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;
import com.dordavio.blueprint.widget.seekbar.LinearColorPickerSeekBar;
import com.dordavio.blueprint.widgetsnew.widget.button.CheckableAppCompatButton;
import com.dordavio.blueprint.widgetsnew.widget.spinner.adapter.StringSpinnerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import java8.util.stream.StreamSupport;

/**
 * The fragment is the picker's drag-stop listener, so onDragStop is both a callback from the
 * picker and a helper this class calls directly to retint the UI and store a color.
 */
public class ActionLightsFragment extends BaseAddRuleFragment implements LinearColorPickerSeekBar.OnDragStopListener {
    static final String TAG = "ActionLightsFragment";

    private FragmentAddRuleActionLightsBinding mBinding;
    private List<CheckableAppCompatButton> mPowerButtonList;
    private List<CheckableAppCompatButton> mColorControlButtonList;
    private StringSpinnerAdapter mDurationAdapter;
    private StringSpinnerAdapter mSpeedAdapter;
    private AppCompatSpinner mDurationSpinner;
    private AppCompatSpinner mSpeedSpinner;
    /**
     * The order here must match the speed spinner positions 0, 1 and 2, which the code maps to the
     * slow, med and fast speed strings.
     */
    private final List<String> SPEEDS = Arrays.asList("Slow", "Medium", "Fast");
    /**
     * Picker progress saved when the user switches to white light, so switching back to colored
     * can bring it back; 0 counts as nothing saved.
     */
    private int mLastLightColorProgressValue;
    /**
     * Picker progress from the layout, read before any restore changes it; used whenever a color
     * must be set up from scratch and always used for white light.
     */
    private int mInitialColorProgress;
    /**
     * Brightness progress from the layout, read before any restore changes it; used when
     * brightness is turned on and no value is stored yet.
     */
    private int mInitialBrightnessProgress;
    /**
     * Thumb of the brightness slider; layer 0 is the shadow and layer 1 is the dot that onDragStop
     * tints.
     */
    private LayerDrawable mThumbDrawable;

    /**
     * Gives the fragment an empty arguments bundle; all state comes from the shared rule
     * component.
     */
    public static ActionLightsFragment newInstance() {
        ActionLightsFragment fragment = new ActionLightsFragment();
        Bundle arguments = new Bundle();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order of these steps matters: the initial progress values must be read before
        // setUpRuleComponent moves the controls, and the slider drawables must exist before
        // anything calls onDragStop. setUpRuleComponent runs last because it clicks buttons and
        // sets spinners that are only wired up by the earlier steps.
        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_add_rule_action_lights, container, false);
        setUpToolbarForSubsection(mBinding.toolbar, getString(R.string.add_rule_action_lights), SelectActionFragment.newInstance());
        setUpPowerControlButtons();
        setUpLightColorButtons();
        mInitialColorProgress = mBinding.picker.getProgress();
        mInitialBrightnessProgress = mBinding.brightnessBar.getProgress();
        // A missing color mode defaults to white, so the value text built in updateRuleComponent
        // has a mode to show even before any button is pressed.
        if (getRuleComponent().getDeviceLightColorMode() == null) {
            getRuleComponent().setDeviceLightColorMode("color_mode_white");
        }
        updateRuleComponent();
        setUpBrightnessSliderThumb();
        setUpSpinners();
        ArrayList<Type> filters = new ArrayList<>(Arrays.asList(Type.INDOOR_LIGHTING, Type.OUTDOOR_LIGHTING));
        setUpDeviceList(mBinding.addActionLightsRecycler, filters);
        setUpRemainingListeners();
        setUpRuleComponent();
        return mBinding.getRoot();
    }

    /**
     * When the component already holds a lights action, its stored values are replayed into the
     * controls. Otherwise a fresh action component is created, and since it has no mode or device
     * yet, saving starts disabled.
     */
    private void setUpRuleComponent() {
        if (getRuleComponent().getType() == AddRuleActivity.TYPE_ACTION_LIGHTS) {
            Log.d("ActionLights", "onCreateView: found existing rule of same type. Update UI!");
            if (getRuleComponent().getDeviceLightBrightness() != -1) {
                Log.d(TAG, "setUpRuleComponent: light brightness = " + getRuleComponent().getDeviceLightBrightness());
                mBinding.brightnessBar.setProgress(getRuleComponent().getDeviceLightBrightness());
                mBinding.brightnessSelectionCheckmark.setChecked(true);
                mBinding.brightnessLayout.setVisibility(View.VISIBLE);
                // Brightness is stored, so feature 0 is added to the requirements, in the same way
                // as when the brightness row is checked by hand.
                addRequiredFeature(0);
            }
            if (getRuleComponent().getDeviceLightMode() != null) {
                if (getRuleComponent().getDeviceLightMode().equals("on")) {
                    // callOnClick runs the same listener as a real tap, so the button toggles and
                    // togglePowerButton applies the mode's defaults and shows the matching
                    // layouts.
                    mBinding.turnOnButton.callOnClick();
                } else if (getRuleComponent().getDeviceLightMode().equals("off")) {
                    mBinding.turnOffButton.callOnClick();
                } else if (getRuleComponent().getDeviceLightMode().equals("blink")) {
                    mBinding.blinkButton.callOnClick();
                }
            }
            Log.d(TAG, "setUpRuleComponent: getDeviceLightColor = " + getRuleComponent().getDeviceLightColor());
            if (getRuleComponent().getDeviceLightColorMode() != null) {
                if (getRuleComponent().getDeviceLightColorMode().equals("color_mode_white")) {
                    Log.d(TAG, "setUpRuleComponent: light is white");
                    mBinding.whiteLightButton.setChecked(true);
                    mBinding.colorLightButton.setChecked(false);
                    toggleLightColorButton(mBinding.whiteLightButton);
                } else {
                    Log.d(TAG, "setUpRuleComponent: light is colored");
                    mBinding.whiteLightButton.setChecked(false);
                    mBinding.colorLightButton.setChecked(true);
                    toggleLightColorButton(mBinding.colorLightButton);
                }
            } else {
                Log.d(TAG, "setUpRuleComponent: light color is invalid");
            }
            Log.d(TAG, "setUpRuleComponent: Set color progress in UI - progress = " + getRuleComponent().getDeviceLightColorProgressForUi());
            if (getRuleComponent().getDeviceLightColorProgressForUi() != -1) {
                // The picker progress is set before onDragStop because onDragStop stores the
                // picker's current progress, not the one passed in.
                mBinding.picker.setProgress(getRuleComponent().getDeviceLightColorProgressForUi());
                onDragStop(mBinding.picker.calculateColor(getRuleComponent().getDeviceLightColorProgressForUi()));
            }
            if (getRuleComponent().getDeviceLightBlinkDuration() != -1) {
                Log.d(TAG, "setUpRuleComponent: light blink duration = " + getRuleComponent().getDeviceLightBlinkDuration());
                int duration = getRuleComponent().getDeviceLightBlinkDuration();
                // A duration index and a duration in seconds are the same number, because the
                // spinner lists 0 to 60 seconds in order; for example, a stored 5 selects "5
                // Seconds".
                mBinding.durationInterval.setSelection(duration);
            }
            if (getRuleComponent().getDeviceLightBlinkSpeed() != null) {
                if (getRuleComponent().getDeviceLightBlinkSpeed().equals("light_blink_speed_slow")) {
                    Log.d(TAG, "setUpRuleComponent: light blink speed slow");
                    mBinding.speedInterval.setSelection(0);
                } else if (getRuleComponent().getDeviceLightBlinkSpeed().equals("light_blink_speed_med")) {
                    mBinding.speedInterval.setSelection(1);
                    Log.d(TAG, "setUpRuleComponent: light blink speed medium");
                } else if (getRuleComponent().getDeviceLightBlinkSpeed().equals("light_blink_speed_fast")) {
                    mBinding.speedInterval.setSelection(2);
                    Log.d(TAG, "setUpRuleComponent: light blink speed fast");
                }
            }
            // After all restores, the device list is re-marked and the component refreshed, so the
            // title, value and save state match what was replayed.
            setDeviceListItemsChecked();
            updateRuleComponent();
        } else {
            Log.d("ActionLights", "onCreateView: no existing rule. Create new!");
            getRuleComponent().createNewRuleComponent(RuleComponent.CATEGORY_ACTION, AddRuleActivity.TYPE_ACTION_LIGHTS);
            saveChanges(canSave());
        }
    }

    /**
     * Called after almost every change. It rebuilds the title from the selected device names and
     * the value text from the component, then saves with the current validity.
     */
    private void updateRuleComponent() {
        getRuleComponent().setUiTitleInList(getDeviceNamesForRuleComponent());
        getRuleComponent().setUiValueInList(RuleComponentUtils.getActionLightsValue(getRuleComponent()));
        saveChanges(canSave());
    }

    /**
     * A light mode is checked before a device is, so only the first missing piece is recorded as
     * the rationale. For example, with no mode and no devices, the rationale is 101, saving is
     * disabled and the result is false.
     */
    private boolean canSave() {
        boolean deviceModeSelected = getRuleComponent().getDeviceLightMode() != null;
        boolean deviceSelected = getSelectedDevices().size() > 0;
        if (!deviceModeSelected) {
            setInvalidRuleRationale(101);
        } else if (!deviceSelected) {
            setInvalidRuleRationale(100);
        }
        if (deviceModeSelected && deviceSelected) {
            enableSave(mBinding.toolbar);
            return true;
        }
        disableSave(mBinding.toolbar);
        return false;
    }

    /**
     * Writes the picker's progress and the color computed from it into the component, so the color
     * survives leaving the screen. The drag listener is then dropped until onResume adds it back.
     */
    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause: color progress = " + mBinding.picker.getProgress());
        getRuleComponent().setDeviceLightColorProgressForUi(mBinding.picker.getProgress());
        getRuleComponent().setDeviceLightColor(mBinding.picker.calculateColor(mBinding.picker.getProgress()));
        updateRuleComponent();
        mBinding.picker.setOnDragStopListener(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        mBinding.picker.setOnDragStopListener(this);
    }

    private void setUpPowerControlButtons() {
        // The list is the group that togglePowerButton treats as exclusive.
        mPowerButtonList = new ArrayList<>();
        mPowerButtonList.add(mBinding.turnOnButton);
        mPowerButtonList.add(mBinding.turnOffButton);
        mPowerButtonList.add(mBinding.blinkButton);

        configurePowerButtons();
    }

    private void configurePowerButtons() {
        for (CheckableAppCompatButton button : mPowerButtonList) {
            // The button is toggled before togglePowerButton runs, because that method decides
            // what to do from the buttons' new checked states.
            button.setOnClickListener(v -> {
                button.toggle();
                togglePowerButton(button);
            });
        }
    }

    private void setUpLightColorButtons() {
        mColorControlButtonList = new ArrayList<>();
        mColorControlButtonList.add(mBinding.colorLightButton);
        mColorControlButtonList.add(mBinding.whiteLightButton);

        configureLightColorButtons();
    }

    private void configureLightColorButtons() {
        for (CheckableAppCompatButton button : mColorControlButtonList) {
            // White light is the default choice: its button starts checked and is drawn on top of
            // the colored button inside the shared switch view.
            if (button.getId() == mBinding.whiteLightButton.getId()) {
                button.setChecked(true);
                button.bringToFront();
            }
            button.setOnClickListener(v -> {
                toggleLightColorButton(button);
            });
            // Redraws the switch after the button order and checked states change.
            mBinding.colorWhiteSwitch.invalidate();
        }
    }

    private void setUpBrightnessSliderThumb() {
        // On Lollipop and later a separate thumb icon is used; both are placed in layer 1 of the
        // thumb.
        int resThumb = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? R.drawable.brightness_slider_thumb_icon_rules
                : R.drawable.brightness_slider_thumb_icon;
        mBinding.brightnessBar.setProgressDrawable(ContextCompat.getDrawable(getContext(), R.drawable.brightness_slider_progress));
        mBinding.brightnessBar.setThumb(ContextCompat.getDrawable(getContext(), R.drawable.brightness_slider_thumb));
        mThumbDrawable = (LayerDrawable) mBinding.brightnessBar.getThumb();
        // Replaces the layers of the thumb drawable by their ids, so layer 0 holds the shadow and
        // layer 1 holds the dot.
        mThumbDrawable.setDrawableByLayerId(mThumbDrawable.getId(0), ContextCompat.getDrawable(getContext(), R.drawable.button_slider_shadow));
        mThumbDrawable.setDrawableByLayerId(mThumbDrawable.getId(1), ContextCompat.getDrawable(getContext(), resThumb));
        int width = mBinding.brightnessBar.getThumb().getIntrinsicWidth();
        // Half the thumb width is padded on each side so the thumb stays fully visible at 0 and at
        // the maximum; a 40 px thumb gives 20 px on each side.
        mBinding.brightnessBar.setPadding(width / 2, 0, width / 2, 0);
    }

    private void setUpSpinners() {
        mDurationSpinner = mBinding.durationInterval;
        mSpeedSpinner = mBinding.speedInterval;
        List<String> durations = new ArrayList<>();
        // Makes 61 entries, "0 Seconds" to "60 Seconds", so position i always means i seconds.
        for (int i = 0; i <= 60; i++) {
            if (i == 1) {
                durations.add(i + " Second ");
            } else {
                durations.add(i + " Seconds");
            }
        }

        mDurationAdapter = new StringSpinnerAdapter(getActivity(), durations);
        mDurationAdapter.setFontColor(ContextCompat.getColor(getContext(), R.color.rules_power_button_active));
        mDurationAdapter.setTypeface(TypefaceAdapter.getTypeface(getContext(), "graphik_regular.ttf"));

        List<String> speeds = Collections.unmodifiableList(SPEEDS);
        mSpeedAdapter = new StringSpinnerAdapter(getActivity(), speeds);
        mSpeedAdapter.setFontColor(ContextCompat.getColor(getContext(), R.color.rules_power_button_active));
        mSpeedAdapter.setTypeface(TypefaceAdapter.getTypeface(getContext(), "graphik_regular.ttf"));


        mDurationSpinner.setAdapter(mDurationAdapter);
        // Default spinner choices: index 4 (4 seconds) for duration and index 2 (Fast) for speed.
        // Restored values and blink defaults later override them.
        mDurationSpinner.setSelection(4);
        mDurationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stores the position itself, which equals the number of seconds.
                getRuleComponent().setDeviceLightBlinkDuration(position);
                updateRuleComponent();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        mSpeedSpinner.setAdapter(mSpeedAdapter);
        mSpeedSpinner.setSelection(2);
        mSpeedSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Positions outside 0 to 2 leave the speed unchanged, but the component is still
                // refreshed.
                if (position == 0) {
                    getRuleComponent().setDeviceLightBlinkSpeed("light_blink_speed_slow");
                } else if (position == 1) {
                    getRuleComponent().setDeviceLightBlinkSpeed("light_blink_speed_med");
                } else if (position == 2) {
                    getRuleComponent().setDeviceLightBlinkSpeed("light_blink_speed_fast");
                }
                updateRuleComponent();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
    }

    private void setUpRemainingListeners() {
        // The listener is attached here for the first creation; onPause removes it and onResume
        // attaches it again.
        if (mBinding.picker != null) {
            mBinding.picker.setOnDragStopListener(this);
        }
        if (mBinding.brightnessBar != null) {
            mBinding.brightnessPercentage.setText(String.valueOf(mBinding.brightnessBar.getProgress()));
            mBinding.brightnessBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    Log.d(TAG, "onProgressChanged: device light brightness = " + progress);
                    // Every movement, including setProgress calls from this class, stores the
                    // brightness and refreshes the component.
                    getRuleComponent().setDeviceLightBrightness(progress);
                    mBinding.brightnessPercentage.setText(String.valueOf(progress));
                    updateRuleComponent();
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
            // Tapping the row toggles brightness as a required feature and the checkmark together.
            // The device list is then rebuilt with the same lighting filters as in onCreateView,
            // so it reflects the new requirement.
            mBinding.brightnessLayout.setOnClickListener(v -> {
                if (mBinding.brightnessSelectionCheckmark.isChecked()) {
                    removeRequiredFeature(0);
                    setDeviceListItemsChecked();
                    mBinding.brightnessSelectionCheckmark.setChecked(false);
                } else {
                    addRequiredFeature(0);
                    setDeviceListItemsChecked();
                    mBinding.brightnessSelectionCheckmark.setChecked(true);
                }
                ArrayList<Type> filters = new ArrayList<>(Arrays.asList(Type.INDOOR_LIGHTING, Type.OUTDOOR_LIGHTING));
                setUpDeviceList(mBinding.addActionLightsRecycler, filters);
            });
            mBinding.brightnessSelectionCheckmark.setOnCheckedChangeListener(isChecked -> {
                if (isChecked) {
                    // -1 means no brightness is stored, so the slider falls back to its layout
                    // default. Either way, the slider's value is then written back so the
                    // component holds a real brightness.
                    if (getRuleComponent().getDeviceLightBrightness() == -1) {
                        mBinding.brightnessBar.setProgress(mInitialBrightnessProgress);
                    } else {
                        mBinding.brightnessBar.setProgress(getRuleComponent().getDeviceLightBrightness());
                    }
                    getRuleComponent().setDeviceLightBrightness(mBinding.brightnessBar.getProgress());
                    updateRuleComponent();
                    filterItems();
                    mBinding.brightnessPercentage.setVisibility(View.VISIBLE);
                    mBinding.percentSymbol.setVisibility(View.VISIBLE);
                    mBinding.brightnessSeekbarLayout.setVisibility(View.VISIBLE);
                } else {
                    // Unchecking sets brightness back to -1, so the action no longer carries a
                    // brightness, and hides the slider and its percentage.
                    getRuleComponent().setDeviceLightBrightness(-1);
                    updateRuleComponent();
                    filterItems();
                    mBinding.brightnessPercentage.setVisibility(View.INVISIBLE);
                    mBinding.percentSymbol.setVisibility(View.INVISIBLE);
                    mBinding.brightnessSeekbarLayout.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Nothing happens while isSaving is set. Otherwise the power buttons act as a group where at
     * most one is checked, and tapping the checked one leaves none checked. Each mode then adjusts
     * the component: on clears blink settings, off clears every setting, and blink fills missing
     * blink values. Both on and blink fill a missing color, mode and brightness checkmark.
     */
    private void togglePowerButton(CheckableAppCompatButton button) {
        if (!isSaving) {
            if (mBinding.turnOnButton.isChecked() || mBinding.turnOffButton.isChecked() || mBinding.blinkButton.isChecked()) {
                // Unchecks every other checked power button, so only the tapped one stays checked.
                StreamSupport.stream(mPowerButtonList)
                        .filter(other -> (button.getId() != other.getId()) && other.isChecked())
                        .forEach(other -> other.setChecked(false));
                if (button == mBinding.turnOnButton && button.isChecked()) {
                    getRuleComponent().setDeviceLightMode("on");
                    getRuleComponent().setDeviceLightBlinkDuration(-1);
                    getRuleComponent().setDeviceLightBlinkSpeed(null);
                    // A color of -1 means none is stored yet, so the initial progress and the
                    // picker's current color are used.
                    if (getRuleComponent().getDeviceLightColor() == -1) {
                        Log.d(TAG, "togglePowerButton: invalid value for light color");
                        getRuleComponent().setDeviceLightColorProgressForUi(mInitialColorProgress);
                        getRuleComponent().setDeviceLightColor(mBinding.picker.calculateColor(mBinding.picker.getProgress()));
                    }
                    if (getRuleComponent().getDeviceLightBrightness() != -1) {
                        mBinding.brightnessSelectionCheckmark.setChecked(true);
                    }
                    if (getRuleComponent().getDeviceLightColorMode() == null) {
                        getRuleComponent().setDeviceLightColorMode("color_mode_white");
                    }
                    updateRuleComponent();
                    Log.d(TAG, "togglePowerButton: on mode.");
                } else if (button == mBinding.turnOffButton && button.isChecked()) {
                    getRuleComponent().setDeviceLightMode("off");
                    // Off carries no color, brightness or blink settings, so all are set to their
                    // not-set markers.
                    getRuleComponent().setDeviceLightColor(-1);
                    getRuleComponent().setDeviceLightColorMode(null);
                    getRuleComponent().setDeviceLightColorProgressForUi(-1);
                    getRuleComponent().setDeviceLightBrightness(-1);
                    getRuleComponent().setDeviceLightBlinkDuration(-1);
                    getRuleComponent().setDeviceLightBlinkSpeed(null);
                    updateRuleComponent();
                    Log.d(TAG, "togglePowerButton: off mode.");
                } else if (button == mBinding.blinkButton && button.isChecked()) {
                    getRuleComponent().setDeviceLightMode("blink");
                    // Missing blink values get defaults of 5 seconds and slow speed, and the
                    // spinners are moved to match (index 5 and index 0).
                    if (getRuleComponent().getDeviceLightBlinkDuration() == -1) {
                        getRuleComponent().setDeviceLightBlinkDuration(5);
                        mBinding.durationInterval.setSelection(5);
                    }
                    if (getRuleComponent().getDeviceLightBlinkSpeed() == null) {
                        getRuleComponent().setDeviceLightBlinkSpeed("light_blink_speed_slow");
                        mBinding.speedInterval.setSelection(0);
                    }
                    if (getRuleComponent().getDeviceLightColor() == -1) {
                        getRuleComponent().setDeviceLightColorProgressForUi(mInitialColorProgress);
                        getRuleComponent().setDeviceLightColor(mBinding.picker.calculateColor(mBinding.picker.getProgress()));
                    }
                    if (getRuleComponent().getDeviceLightBrightness() != -1) {
                        mBinding.brightnessSelectionCheckmark.setChecked(true);
                    }
                    if (getRuleComponent().getDeviceLightColorMode() == null) {
                        getRuleComponent().setDeviceLightColorMode("color_mode_white");
                    }
                    updateRuleComponent();
                    Log.d(TAG, "togglePowerButton: blink mode.");
                }
                // The brightness and color sections show for on and blink and hide for off. Blink
                // options show only for blink.
                toggleBrightnessControlLayout(button.getId() != mBinding.turnOffButton.getId());
                toggleBlinkOptions(button == mBinding.blinkButton);
                toggleLightColorControlLayout(button.getId() != mBinding.turnOffButton.getId());
                updateRuleComponent();
            } else {
                // Every button is now unchecked, so every setting is cleared, including the mode.
                // canSave then reports false and saving is disabled.
                Log.d(TAG, "togglePowerButton: no buttons selected.");
                getRuleComponent().setDeviceLightColor(-1);
                getRuleComponent().setDeviceLightColorMode(null);
                getRuleComponent().setDeviceLightColorProgressForUi(-1);
                getRuleComponent().setDeviceLightBrightness(-1);
                getRuleComponent().setDeviceLightBlinkDuration(-1);
                getRuleComponent().setDeviceLightBlinkSpeed(null);
                getRuleComponent().setDeviceLightMode(null);
                updateRuleComponent();
                toggleBlinkOptions(false);
                toggleLightColorControlLayout(false);
                toggleBrightnessControlLayout(false);
            }
        }
    }

    private void toggleBlinkOptions(boolean show) {
        if (show) {
            mBinding.blinkButtonOptionsLayout.setVisibility(View.VISIBLE);
        } else {
            mBinding.blinkButtonOptionsLayout.setVisibility(View.GONE);
        }
    }

    private void toggleLightColorButton(CheckableAppCompatButton button) {
        // The chosen button is raised above the other, which is unchecked.
        button.bringToFront();
        StreamSupport.stream(mColorControlButtonList).filter(other -> button.getId() != other.getId())
                .forEach(other -> other.setChecked(false));
        if (button.getId() == mBinding.whiteLightButton.getId()) {
            Log.d(TAG, "toggleLightColorButton: white button");
            // Before resetting the picker to the initial progress for white, its current progress
            // is kept so a later switch to colored can restore it.
            mLastLightColorProgressValue = mBinding.picker.getProgress();
            mBinding.picker.setProgress(mInitialColorProgress);
            onDragStop(mBinding.picker.calculateColor(mBinding.picker.getProgress()));
            getRuleComponent().setDeviceLightColorProgressForUi(mInitialColorProgress);
            getRuleComponent().setDeviceLightColor(mBinding.picker.calculateColor(mBinding.picker.getProgress()));
            getRuleComponent().setDeviceLightColorMode("color_mode_white");
            updateRuleComponent();
            // White light needs no color choice, so the picker is hidden.
            mBinding.picker.setVisibility(View.GONE);
        } else {
            Log.d(TAG, "toggleLightColorButton: colored button");
            if (getRuleComponent().getDeviceLightColor() == -1) {
                Log.d(TAG, "toggleLightColorButton: invalid value");
                getRuleComponent().setDeviceLightColorProgressForUi(mInitialColorProgress);
                getRuleComponent().setDeviceLightColor(mBinding.picker.calculateColor(mBinding.picker.getProgress()));
            }
            // A saved nonzero progress from an earlier switch to white wins over the stored one.
            // The picker is then moved and retinted from whichever value is current.
            if (mLastLightColorProgressValue != 0) {
                getRuleComponent().setDeviceLightColorProgressForUi(mLastLightColorProgressValue);
            }
            mBinding.picker.setProgress(getRuleComponent().getDeviceLightColorProgressForUi());
            onDragStop(mBinding.picker.calculateColor(getRuleComponent().getDeviceLightColorProgressForUi()));
            getRuleComponent().setDeviceLightColorMode("color_mode_colored");
            updateRuleComponent();
            mBinding.picker.setVisibility(View.VISIBLE);
        }
        // Tapping the button that is already checked leaves it checked instead of unchecking it.
        if (!button.isChecked()) {
            button.toggle();
        }
    }

    private void toggleLightColorControlLayout(boolean show) {
        if (show) {
            // -1 means no progress is stored, so the picker keeps its position and is only
            // retinted. Otherwise the stored progress is applied first, because onDragStop reads
            // the picker's progress.
            if (getRuleComponent().getDeviceLightColorProgressForUi() == -1) {
                onDragStop(mBinding.picker.calculateColor(mBinding.picker.getProgress()));
            } else {
                mBinding.picker.setProgress(getRuleComponent().getDeviceLightColorProgressForUi());
                onDragStop(mBinding.picker.calculateColor(getRuleComponent().getDeviceLightColorProgressForUi()));
            }
            mBinding.lightColorControlLayout.setVisibility(View.VISIBLE);
        } else {
            mBinding.lightColorControlLayout.setVisibility(View.GONE);
        }
    }

    private void toggleBrightnessControlLayout(boolean show) {
        if (show) {
            if (getRuleComponent().getDeviceLightBrightness() != -1) {
                mBinding.brightnessBar.setProgress(getRuleComponent().getDeviceLightBrightness());
            }
            mBinding.brightnessLayout.setVisibility(View.VISIBLE);
        } else {
            mBinding.brightnessLayout.setVisibility(View.GONE);
            // Hiding the brightness section also clears its checkmark.
            mBinding.brightnessSelectionCheckmark.setChecked(false);
        }
    }

    /**
     * Applies the color to the swatch, to the slider's background gradient (at alpha 60), to its
     * progress layer and to the thumb dot. Then it stores the picker's current progress and the
     * color in the component. Callers that need a certain progress stored must set the picker
     * first.
     */
    @Override
    public void onDragStop(int color) {
        if (mBinding.colorSwatch != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                GraphicsUtil.tintViewBackground(mBinding.colorSwatch, color);
            } else {
                mBinding.colorSwatch.getBackground().mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            }
        }

        if (mBinding.brightnessBar != null) {
            // Progress bar background
            LayerDrawable background = (LayerDrawable) mBinding.brightnessBar.getProgressDrawable();
            // The cast and the layer indexes depend on the progress and thumb drawables set in
            // setUpBrightnessSliderThumb: the progress drawable holds a gradient layer and a clip
            // layer.
            LayerDrawable backgroundGradient = (LayerDrawable) background.getDrawable(0);
            ClipDrawable progress = (ClipDrawable) background.getDrawable(1);
            GradientDrawable first = (GradientDrawable) backgroundGradient.getDrawable(0);
            first.setAlpha(60);
            first.setColor(color);

            // Brightness dot
            Drawable second = mThumbDrawable.getDrawable(1);

            // Set all to color
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                progress.setTint(color);
                second.setTint(color);
            } else {
                // Before Lollipop, setTint is not available on drawables, so color filters and
                // GraphicsUtil are used instead.
                progress.setColorFilter(color, PorterDuff.Mode.DST_ATOP);
                GraphicsUtil.tintDrawable(progress, color);
                GraphicsUtil.tintDrawable(second, color);
            }
        }
        getRuleComponent().setDeviceLightColorProgressForUi(mBinding.picker.getProgress());
        getRuleComponent().setDeviceLightColor(color);
        updateRuleComponent();
    }

    @Override
    public void onDeviceListItemClick(int position) {
        super.onDeviceListItemClick(position);
        saveChanges(canSave());
    }
}
