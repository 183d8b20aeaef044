/*
 * Edits the day-and-time condition of a rule being built: which weekdays it applies to, and an
 * optional start and end time that can be a custom clock time, sunrise or sunset. Seven day
 * buttons and a set of radio-style checkmarks write into the shared rule component from
 * getRuleComponent(). Every change goes through saveStartTime, saveEndTime or updateRuleComponent,
 * which refresh the list title and value and then call canSave to enable or disable the toolbar
 * save action. On creation, setUpRuleComponent rebuilds an existing condition by calling
 * performClick-style callOnClick on the same views a user would tap, so the listeners must be
 * wired first. Some listeners call other listeners through callOnClick, so the anytime, start and
 * end sections stay mutually consistent.
 */
package com.dordavio.blueprint.devices.rules.nre.conditions;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.commons.utils.DateUtil;
import com.dordavio.blueprint.databinding.FragmentAddRuleConditionDayAndTimeBinding;
import com.dordavio.blueprint.devices.rules.nre.AddRuleActivity;
import com.dordavio.blueprint.devices.rules.nre.BaseAddRuleFragment;
import com.dordavio.blueprint.devices.rules.nre.RuleComponent;
import com.dordavio.blueprint.devices.rules.nre.utils.RuleComponentUtils;
import com.dordavio.blueprint.widgetsnew.widget.button.CheckableAppCompatButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import java8.util.stream.StreamSupport;

import org.joda.time.LocalTime;

public class ConditionDayAndTimeFragment extends BaseAddRuleFragment {

    /**
     * Log tag for most messages; a few messages in setUpRuleComponent use a separate literal tag.
     */
    private static final String TAG = "DayTimeFrag";

    private static final String ZERO = "0";
    private static final String DOUBLE_ZERO = "00";
    private static final String COLON = ":";
    /**
     * Placeholder shown in a custom time label when sunrise or sunset is chosen instead of a clock
     * time.
     */
    private static final String MIDNIGHT = "12:00AM";
    private static final String ZERO_LENGTH_STRING = "";

    /**
     * Start and end modes use separate values (0–2 and 3–5), and -1 in the mode fields means no
     * choice is made.
     */
    private static final int START_TIME_MODE_CUSTOM = 0;
    private static final int START_TIME_MODE_SUNRISE = 1;
    private static final int START_TIME_MODE_SUNSET = 2;

    /**
     * Stored as the time string itself when the start or end is tied to sunrise or sunset instead
     * of an "HH:mm" value.
     */
    private static final String SUNRISE_CONSTANT = "sunrise";
    private static final String SUNSET_CONSTANT = "sunset";

    private static final int END_TIME_MODE_CUSTOM = 3;
    private static final int END_TIME_MODE_SUNRISE = 4;
    private static final int END_TIME_MODE_SUNSET = 5;

    /**
     * Passed to showTimePickerDialog so its callback knows whether the picked time belongs to the
     * start or the end.
     */
    private static final int START_TIME_PICKER = 10;
    private static final int END_TIME_PICKER = 11;

    private FragmentAddRuleConditionDayAndTimeBinding mBinding;

    /**
     * Default days for a brand-new condition; each weekday's position is used as an index into
     * mDaysButtons.
     */
    private static List<DateUtil.Weekday> weekdays = Arrays.asList(DateUtil.Weekday.MONDAY,
            DateUtil.Weekday.TUESDAY, DateUtil.Weekday.WEDNESDAY, DateUtil.Weekday.THURSDAY,
            DateUtil.Weekday.FRIDAY);

    /**
     * Selected day indexes, kept sorted and free of duplicates by toggleDayButton; canSave
     * requires at least one entry.
     */
    private List<Integer> mDays;
    /**
     * Day buttons in index order, Sunday at 0 through Saturday at 6, as filled in setUpDaysUi.
     */
    private List<CheckableAppCompatButton> mDaysButtons;

    private int mStartTimeMode = -1;
    /**
     * Holds "HH:mm" for a custom time, SUNRISE_CONSTANT, SUNSET_CONSTANT, or null when no start
     * time is set; mEndTime follows the same rules.
     */
    private String mStartTime = null;
    private int mEndTimeMode = -1;
    private String mEndTime = null;

    /**
     * Selection flags read by the click listeners to decide whether a tap turns a section on or
     * off, and which end choices are still allowed.
     */
    boolean mAnytimeChecked = false;
    boolean mStartTimeChecked = false;
    boolean mEndTimeChecked = false;
    boolean mStartSunriseChecked = false;
    boolean mStartSunsetChecked = false;


    /**
     * Creates the fragment with an empty arguments bundle; all state comes from the shared rule
     * component rather than from arguments.
     */
    public static ConditionDayAndTimeFragment newInstance() {
        ConditionDayAndTimeFragment fragment = new ConditionDayAndTimeFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_add_rule_condition_day_and_time, container, false);
        // Back navigation from this subsection goes to the condition selection screen.
        setUpToolbarForSubsection(mBinding.toolbar, getString(R.string.add_rule_condition_day_and_time), SelectConditionFragment.newInstance());

        // Both UI setups must run before setUpRuleComponent, because restoring a saved condition
        // works by clicking views whose listeners are attached here.
        setUpDaysUi();
        setUpTimesUi();
        setUpRuleComponent();

        // A clickable root consumes touches so they do not fall through to views behind this
        // fragment.
        mBinding.getRoot().setClickable(true);

        return mBinding.getRoot();
    }

    /**
     * Initialize rule component to default values, or to pre-existing values if set previously.
     */
    private void setUpRuleComponent() {
        // Restores the UI only when the current component is already a day-and-time condition; any
        // other type is replaced by a new default condition in the else branch.
        if (getRuleComponent().getType() == AddRuleActivity.TYPE_CONDITION_DAY_AND_TIME) {
            Log.d(TAG, "setUpRuleComponent: Rule component info: " + getRuleComponent().toString());
            Log.d("ConditionDayTime", "onCreateView: found existing rule of same type. Update UI!");

            if (getRuleComponent().getConditionDays() != null) {
                int[] tempDays = getRuleComponent().getConditionDays();
                // Each saved day is added to mDays before its button is clicked; toggleDayButton
                // then finds the day already present and skips adding it again, so a saved [1, 3]
                // yields mDays [1, 3] and not duplicates.
                for (int tempDay : tempDays) {
                    mDays.add(tempDay);
                    mDaysButtons.get(tempDay).callOnClick();
                }

                String tempStartTime = getRuleComponent().getConditionTimeStart();
                String tempEndTime = getRuleComponent().getConditionTimeEnd();
                if (tempStartTime != null) {
                    Log.d(TAG, "setUpRuleComponent: tempStartTime = " + tempStartTime);
                    // Clicking the start checkmark opens the start section and selects custom,
                    // which saves "00:00"; the saveStartTime calls below must come after these
                    // clicks so the restored value overwrites that default.
                    mBinding.startTimeCheckmark.callOnClick();
                    switch (tempStartTime) {
                        case SUNRISE_CONSTANT:
                            mBinding.startTimeSunriseCheckmark.callOnClick();
                            saveStartTime(tempStartTime);
                            break;
                        case SUNSET_CONSTANT:
                            mBinding.startTimeSunsetCheckmark.callOnClick();
                            saveStartTime(tempStartTime);
                            break;
                        default:
                            mBinding.startCustomCheckmark.callOnClick();
                            saveStartTime(tempStartTime);
                            // A restored custom start such as "07:30" is split into hour 7 and
                            // minute 30 to build the localized label text.
                            String[] parsedStartTime = splitStringToHourAndMinute(mStartTime);
                            LocalTime startTime = new LocalTime(Integer.valueOf(parsedStartTime[0]), Integer.valueOf(parsedStartTime[1]));
                            String formattedStartTime = DateUtil.getStringForLocalTime(getContext(), startTime, true);
                            mBinding.startTimeCustomTimeText.setText(formattedStartTime);
                            break;
                    }
                }
                if (tempEndTime != null) {
                    Log.d(TAG, "setUpRuleComponent: tempEndTime = " + tempEndTime);
                    // Same sequence as the start time: the end checkmark click selects custom and
                    // saves "00:00", which saveEndTime then replaces; this only takes effect
                    // because the start checkmark was already turned on above.
                    mBinding.endTimeCheckmark.callOnClick();
                    switch (tempEndTime) {
                        case SUNRISE_CONSTANT:
                            mBinding.endTimeSunriseCheckmark.callOnClick();
                            saveEndTime(tempEndTime);
                            break;
                        case SUNSET_CONSTANT:
                            mBinding.endTimeSunsetCheckmark.callOnClick();
                            saveEndTime(tempEndTime);
                            break;
                        default:
                            mBinding.endCustomCheckmark.callOnClick();
                            saveEndTime(tempEndTime);
                            String[] parsedEndTime = splitStringToHourAndMinute(mEndTime);
                            LocalTime endTime = new LocalTime(Integer.valueOf(parsedEndTime[0]), Integer.valueOf(parsedEndTime[1]));
                            String formattedEndTime = DateUtil.getStringForLocalTime(getContext(), endTime, true);
                            mBinding.endTimeCustomTimeText.setText(formattedEndTime);
                            break;
                    }
                }

                // A saved condition with neither start nor end time means any time of day, so the
                // anytime option is selected.
                if (getRuleComponent().getConditionTimeStart() == null && getRuleComponent().getConditionTimeEnd() == null) {
                    mBinding.anytimeCheckmark.callOnClick();
                }

                updateRuleComponent();
            } else {
                Log.d("ConditionDayTime", "onCreateView: no existing rule. Create new!");
                // A matching component without saved days is treated like a new one and reset to
                // defaults, with no days selected.
                getRuleComponent().createNewRuleComponent(RuleComponent.CATEGORY_CONDITION, AddRuleActivity.TYPE_CONDITION_DAY_AND_TIME);
                getRuleComponent().setUiTitleInList(getString(R.string.add_rule_condition_item_day_time));
                mBinding.anytimeCheckmark.callOnClick();
                updateRuleComponent();

            }
        } else {
            Log.d("ConditionDayTime", "onCreateView: no existing rule. Create new!");
            getRuleComponent().createNewRuleComponent(RuleComponent.CATEGORY_CONDITION, AddRuleActivity.TYPE_CONDITION_DAY_AND_TIME);
            getRuleComponent().setUiTitleInList(getString(R.string.add_rule_condition_item_day_time));
            mBinding.anytimeCheckmark.callOnClick();
            // A new condition defaults to Monday through Friday by clicking those buttons, which
            // also runs toggleDayButton for each day.
            StreamSupport.stream(weekdays)
                    .map(DateUtil.Weekday::getPosition)
                    .forEach((weekdayPosition) -> {
                        mDays.add(weekdayPosition);
                        mDaysButtons.get(weekdayPosition).callOnClick();
                    });
            updateRuleComponent();
            // updateRuleComponent already calls saveChanges(canSave()), so this call repeats that
            // validation once more.
            saveChanges(canSave());
        }
    }

    /**
     * Save a newly selected start time, update the rule component, and save user's progress
     *
     * @param s The start time
     */
    private void saveStartTime(String s) {
        // Stores the value both locally, where canSave and the edit listener read it, and in the
        // rule component; null clears the start time.
        mStartTime = s;
        getRuleComponent().setConditionTimeStart(mStartTime);
        updateRuleComponent();
    }

    /**
     * Save a newly selected end time, update the rule component, and save user's progress
     *
     * @param s The end time
     */
    private void saveEndTime(String s) {
        // Stores the value both locally, where canSave and the edit listener read it, and in the
        // rule component; null clears the end time.
        mEndTime = s;
        getRuleComponent().setConditionTimeEnd(mEndTime);
        updateRuleComponent();
    }

    /**
     * Refresh the rule component's list title and value, and save user's progress
     */
    private void updateRuleComponent() {
        // Every edit funnels through here, so the list title, the summary text built by
        // RuleComponentUtils and the save state are recomputed after each change.
        getRuleComponent().setUiTitleInList(getString(R.string.add_rule_day_and_time));
        getRuleComponent().setUiValueInList(RuleComponentUtils.getConditionDayTimeListValue(getRuleComponent(), getContext()));
        saveChanges(canSave());
    }

    /**
     * Validates the current selection and enables or disables the toolbar save action to match,
     * returning the same result.
     */
    private boolean canSave() {
        boolean validDaysOfWeek = mDays.size() > 0 ? true : false;
        boolean validTimeConditions = true;
        int startTimeMode = -1;
        // With no start time, any end value passes; the start mode is derived from the string here
        // rather than read from mStartTimeMode.
        if (mStartTime != null) {
            switch (mStartTime) {
                case SUNRISE_CONSTANT:
                    startTimeMode = START_TIME_MODE_SUNRISE;
                    break;
                case SUNSET_CONSTANT:
                    startTimeMode = START_TIME_MODE_SUNSET;
                    break;
                default:
                    startTimeMode = START_TIME_MODE_CUSTOM;
                    break;
            }
            switch (startTimeMode) {
                case START_TIME_MODE_CUSTOM:
                    // Custom start with custom end requires start strictly before end: "08:30" to
                    // "08:15" fails (8 == 8 and 30 >= 15), and "08:30" to "08:30" also fails,
                    // while "08:30" to "09:00" passes. A sunrise or sunset end after a custom
                    // start is not checked.
                    if (mEndTime != null && !mEndTime.equals(SUNRISE_CONSTANT) && !mEndTime.equals(SUNSET_CONSTANT)) {
                        String[] parsedStartTime = splitStringToHourAndMinute(mStartTime);
                        String[] parsedEndTime = splitStringToHourAndMinute(mEndTime);
                        int startHour = Integer.valueOf(parsedStartTime[0]);
                        int startMinute = Integer.valueOf(parsedStartTime[1]);
                        int endHour = Integer.valueOf(parsedEndTime[0]);
                        int endMinute = Integer.valueOf(parsedEndTime[1]);
                        validTimeConditions = startHour > endHour || (startHour == endHour && startMinute >= endMinute) ? false : true;
                    }
                    break;
                case START_TIME_MODE_SUNRISE:
                    // A sunrise start cannot also end at sunrise; a sunset end after a sunrise
                    // start is accepted.
                    if (mEndTime != null && mEndTime.equals(SUNRISE_CONSTANT)) {
                        validTimeConditions = false;
                    }
                    break;
                case START_TIME_MODE_SUNSET:
                    // A sunset start allows only a custom end time; both sunrise and sunset ends
                    // fail.
                    if (mEndTime != null && (mEndTime.equals(SUNRISE_CONSTANT) || mEndTime.equals(SUNSET_CONSTANT))) {
                        validTimeConditions = false;
                    }
                    break;
            }
        }

        // Only one rationale is set per check, and missing days take precedence over bad times.
        if (!validDaysOfWeek) {
            setInvalidRuleRationale(102);
        } else if (!validTimeConditions) {
            setInvalidRuleRationale(103);
        }

        if (validDaysOfWeek && validTimeConditions) {
            enableSave(mBinding.toolbar);
            return true;
        } else {
            disableSave(mBinding.toolbar);
            return false;
        }
    }

    /**
     * Initialize days buttons UI and its listeners
     */
    private void setUpDaysUi() {
        mDays = new ArrayList<>();

        mDaysButtons = new ArrayList<>();
        // The insertion order defines the day index each button reports, from Sunday at 0 to
        // Saturday at 6.
        mDaysButtons.add(mBinding.sunButton);
        mDaysButtons.add(mBinding.monButton);
        mDaysButtons.add(mBinding.tueButton);
        mDaysButtons.add(mBinding.wedsButton);
        mDaysButtons.add(mBinding.thursButton);
        mDaysButtons.add(mBinding.friButton);
        mDaysButtons.add(mBinding.satButton);

        int i = 0;
        for (CheckableAppCompatButton checkableButton : mDaysButtons) {
            // Buttons start unchecked; saved or default days are applied later by clicking them.
            setInactive(checkableButton);
            // A final copy of the loop counter is captured so each listener keeps its own day
            // index.
            final int index = i;
            checkableButton.setOnClickListener(view -> toggleDayButton(index, checkableButton));
            i++;
        }
    }

    /**
     * Change button to active or inactive state and toggle its associated day as included or excluded in the list to be saved
     *
     * @param day    The day to be included or excluded
     * @param button The button that was tapped
     */
    private void toggleDayButton(int day, CheckableAppCompatButton button) {
        // The button's activated flag tracks selection, while setActive and setInactive change
        // only its checked look.
        if (!button.isActivated()) {
            button.setActivated(true);
            setActive(button);
            if (!mDays.contains(day)) {
                mDays.add(day);
                // Sorting keeps the stored days in ascending order whatever order they are tapped
                // in, for example tapping Friday (5) then Monday (1) stores [1, 5].
                Collections.sort(mDays);
            }
            getRuleComponent().setConditionDays(toIntArray(mDays));
            updateRuleComponent();
        } else {
            button.setActivated(false);
            setInactive(button);
            if (mDays.contains(day)) {
                // Casting to Integer removes the day by value; passing the int directly would
                // remove by list position instead.
                mDays.remove((Integer) day);
                Collections.sort(mDays);
            }
            // The component receives the full updated array after every toggle, including an empty
            // array when the last day is removed, which then makes canSave fail.
            getRuleComponent().setConditionDays(toIntArray(mDays));
            updateRuleComponent();
        }

        Log.d(TAG, "toggleDayButton: " + mDays.toString());
    }

    /**
     * Set the button to the active state
     *
     * @param button The button to set
     */
    private void setActive(CheckableAppCompatButton button) {
        button.setChecked(true);
    }

    /**
     * Set the button to the inactive state
     *
     * @param button The button to set
     */
    private void setInactive(CheckableAppCompatButton button) {
        button.setChecked(false);
    }

    /**
     * Initialize times portion of UI and its listeners
     */
    private void setUpTimesUi() {
        // The row layout and its checkmark share a listener class so tapping either behaves the
        // same; each view gets its own instance.
        mBinding.anytimeLayout.setOnClickListener(new AnytimeClickListener());
        mBinding.anytimeCheckmark.setOnClickListener(new AnytimeClickListener());

        mBinding.startTimeLayout.setOnClickListener(new StartTimeClickListener());
        mBinding.startTimeCheckmark.setOnClickListener(new StartTimeClickListener());
        mBinding.startTimeCustomTimeEdit.setOnClickListener(new CustomStartTimeEditClickListener());
        mBinding.startTimeCustomTimeText.setOnClickListener(new CustomStartTimeEditClickListener());
        mBinding.startTimeCustomLayout.setOnClickListener(new StartCustomCheckmarkClickListener());
        mBinding.startCustomCheckmark.setOnClickListener(new StartCustomCheckmarkClickListener());
        mBinding.startTimeSunriseLayout.setOnClickListener(new StartTimeSunriseClickListener());
        mBinding.startTimeSunriseCheckmark.setOnClickListener(new StartTimeSunriseClickListener());
        mBinding.startTimeSunsetLayout.setOnClickListener(new StartTimeSunsetClickListener());
        mBinding.startTimeSunsetCheckmark.setOnClickListener(new StartTimeSunsetClickListener());

        // End-time listeners mirror the start-time ones, and all selection state is kept in the
        // fragment's fields.
        mBinding.endTimeLayout.setOnClickListener(new EndTimeCheckmarkListener());
        mBinding.endTimeCheckmark.setOnClickListener(new EndTimeCheckmarkListener());
        mBinding.endTimeCustomTimeEdit.setOnClickListener(new CustomEndTimeEditClickListener());
        mBinding.endTimeCustomTimeText.setOnClickListener(new CustomEndTimeEditClickListener());
        mBinding.endTimeCustomLayout.setOnClickListener(new EndCustomListener());
        mBinding.endCustomCheckmark.setOnClickListener(new EndCustomListener());
        mBinding.endTimeSunriseLayout.setOnClickListener(new EndTimeSunriseClickListener());
        mBinding.endTimeSunriseCheckmark.setOnClickListener(new EndTimeSunriseClickListener());
        mBinding.endTimeSunsetLayout.setOnClickListener(new EndTimeSunsetClickListener());
        mBinding.endTimeSunsetCheckmark.setOnClickListener(new EndTimeSunsetClickListener());
    }

    /**
     * Click listener for the end time sunset checkbox
     */
    private class EndTimeSunsetClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Ignored while the start is sunset, since a sunset start only allows a custom end;
            // otherwise marks sunset as the end choice and greys out the custom time label.
            if (!mStartSunsetChecked) {
                saveEndTime(SUNSET_CONSTANT);
                mEndTimeMode = END_TIME_MODE_SUNSET;
                mBinding.endTimeCustomTimeText.setText(MIDNIGHT);
                mBinding.endCustomCheckmark.setImageResource(R.drawable.ic_radio_off);
                mBinding.endTimeSunriseCheckmark.setImageResource(R.drawable.ic_radio_off);
                mBinding.endTimeSunsetCheckmark.setImageResource(R.drawable.ic_radio_on);
                mBinding.endTimeCustomTimeText.setTextColor(ContextCompat.getColor(getContext(), R.color.grey2));
            }
        }
    }

    /**
     * Click listener for the end time sunrise checkbox
     */
    private class EndTimeSunriseClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Ignored while the start is sunrise or sunset, the two cases where canSave rejects a
            // sunrise end.
            if (!mStartSunriseChecked && !mStartSunsetChecked) {
                saveEndTime(SUNRISE_CONSTANT);
                mEndTimeMode = END_TIME_MODE_SUNRISE;
                mBinding.endTimeCustomTimeText.setText(MIDNIGHT);
                mBinding.endCustomCheckmark.setImageResource(R.drawable.ic_radio_off);
                mBinding.endTimeSunriseCheckmark.setImageResource(R.drawable.ic_radio_on);
                mBinding.endTimeSunsetCheckmark.setImageResource(R.drawable.ic_radio_off);
                mBinding.endTimeCustomTimeText.setTextColor(ContextCompat.getColor(getContext(), R.color.grey2));
            }
        }
    }

    /**
     * Click listener for the end custom checkbox
     */
    private class EndCustomListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Choosing custom resets the end to "00:00" each time; the user then edits it through
            // the time picker.
            mEndTimeMode = END_TIME_MODE_CUSTOM;
            Log.d(TAG, "onClick: custom end time");

            saveEndTime(DOUBLE_ZERO + COLON + DOUBLE_ZERO);

            mBinding.endCustomCheckmark.setImageResource(R.drawable.ic_radio_on);
            mBinding.endTimeSunriseCheckmark.setImageResource(R.drawable.ic_radio_off);
            mBinding.endTimeSunsetCheckmark.setImageResource(R.drawable.ic_radio_off);
            mBinding.endTimeCustomTimeText.setTextColor(ContextCompat.getColor(getContext(), R.color.rules_power_button_active));
        }
    }

    /**
     * Click listener for the custom end time edit button
     */
    private class CustomEndTimeEditClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The picker opens only in custom mode and starts from the current end value, for
            // example "18:45" opens at 18:45.
            if (mEndTimeMode == END_TIME_MODE_CUSTOM) {
                String[] parsedEndTimes = splitStringToHourAndMinute(mEndTime);
                showTimePickerDialog(END_TIME_PICKER, Integer.valueOf(parsedEndTimes[0]), Integer.valueOf(parsedEndTimes[1]));
            }
        }
    }

    /**
     * Click listener for the end time checkmark
     */
    private class EndTimeCheckmarkListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Unchecking collapses the end options and clears any end value; checking is ignored
            // unless a start time is already checked, so an end time cannot exist without a start.
            if (mEndTimeChecked) {
                mEndTimeChecked = false;
                mBinding.endTimeCheckmark.setImageResource(R.drawable.ic_blue_check_off);
                mBinding.endTimeOptionsLayout.setVisibility(View.GONE);
                mBinding.endTimeLayout.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.rounded_bottom_corners_small_radius));
                clearEndChoices();
            } else if (mStartTimeChecked) {
                mEndTimeChecked = true;
                // Turning anytime off first keeps the anytime option and a time range from being
                // selected together.
                if (mAnytimeChecked) {
                    mBinding.anytimeCheckmark.callOnClick();
                }

                mBinding.endTimeCheckmark.setImageResource(R.drawable.ic_blue_check_on);
                mBinding.endTimeOptionsLayout.setVisibility(View.VISIBLE);
                mBinding.endTimeLayout.setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.white));
                // Opening the end section always starts from a custom "00:00" end.
                mBinding.endCustomCheckmark.callOnClick();
            }
        }
    }

    /**
     * Click listener for the start time sunset checkbox
     */
    private class StartTimeSunsetClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Greys out both end sunrise and sunset texts, matching the end listeners that ignore
            // those choices while this flag is set.
            mStartSunsetChecked = true;
            mStartSunriseChecked = false;
            mBinding.endSunriseText.setTextColor(ContextCompat.getColor(getContext(), R.color.grey2));
            mBinding.endSunsetText.setTextColor(ContextCompat.getColor(getContext(), R.color.grey2));

            saveStartTime(SUNSET_CONSTANT);
            mBinding.startTimeCustomTimeText.setText(MIDNIGHT);
            // An existing sunrise or sunset end is not allowed after a sunset start, so the end is
            // switched to custom "00:00".
            if (mEndTimeMode == END_TIME_MODE_SUNRISE || mEndTimeMode == END_TIME_MODE_SUNSET) {
                mBinding.endCustomCheckmark.callOnClick();
            }

            mStartTimeMode = START_TIME_MODE_SUNSET;

            mBinding.startCustomCheckmark.setImageResource(R.drawable.ic_radio_off);
            mBinding.startTimeSunriseCheckmark.setImageResource(R.drawable.ic_radio_off);
            mBinding.startTimeSunsetCheckmark.setImageResource(R.drawable.ic_radio_on);
            mBinding.startTimeCustomTimeText.setTextColor(ContextCompat.getColor(getContext(), R.color.grey2));
        }
    }

    /**
     * Click listener for the start time sunrise checkbox
     */
    private class StartTimeSunriseClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // After a sunrise start only a sunrise end is blocked, so an existing sunrise end is
            // switched to custom and the sunset end text stays active.
            mStartSunriseChecked = true;
            mStartSunsetChecked = false;
            if (mEndTimeMode == END_TIME_MODE_SUNRISE) {
                mBinding.endCustomCheckmark.callOnClick();
            }
            saveStartTime(SUNRISE_CONSTANT);

            mBinding.startTimeCustomTimeText.setText(MIDNIGHT);
            mBinding.endSunriseText.setTextColor(ContextCompat.getColor(getContext(), R.color.grey2));
            mBinding.endSunsetText.setTextColor(ContextCompat.getColor(getContext(), R.color.text_contrasts_with_app_background));
            mStartTimeMode = START_TIME_MODE_SUNRISE;

            mBinding.startCustomCheckmark.setImageResource(R.drawable.ic_radio_off);
            mBinding.startTimeSunriseCheckmark.setImageResource(R.drawable.ic_radio_on);
            mBinding.startTimeSunsetCheckmark.setImageResource(R.drawable.ic_radio_off);
            mBinding.startTimeCustomTimeText.setTextColor(ContextCompat.getColor(getContext(), R.color.grey2));
        }
    }

    /**
     * Click listener for the start custom checkbox
     */
    private class StartCustomCheckmarkClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Log.d(TAG, "onClick: start custom checkmark");
            // Clearing both flags re-enables every end choice and restores the end sunrise and
            // sunset text colours.
            mStartSunriseChecked = false;
            mStartSunsetChecked = false;
            mBinding.endSunriseText.setTextColor(ContextCompat.getColor(getContext(), R.color.text_contrasts_with_app_background));
            mBinding.endSunsetText.setTextColor(ContextCompat.getColor(getContext(), R.color.text_contrasts_with_app_background));
            mStartTimeMode = START_TIME_MODE_CUSTOM;

            // Selecting custom always resets the start to "00:00".
            saveStartTime(DOUBLE_ZERO + COLON + DOUBLE_ZERO);

            mBinding.startCustomCheckmark.setImageResource(R.drawable.ic_radio_on);
            mBinding.startTimeSunriseCheckmark.setImageResource(R.drawable.ic_radio_off);
            mBinding.startTimeSunsetCheckmark.setImageResource(R.drawable.ic_radio_off);
            mBinding.startTimeCustomTimeText.setTextColor(ContextCompat.getColor(getContext(), R.color.rules_power_button_active));
        }
    }

    /**
     * Click listener for the custom start time edit button
     */
    private class CustomStartTimeEditClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The picker opens only while the start mode is custom, starting from the saved start
            // value.
            if (mStartTimeMode == START_TIME_MODE_CUSTOM) {
                String[] parsedStartTimes = splitStringToHourAndMinute(mStartTime);
                showTimePickerDialog(START_TIME_PICKER, Integer.valueOf(parsedStartTimes[0]), Integer.valueOf(parsedStartTimes[1]));
            }
        }
    }

    /**
     * Click listener for the start time checkmark
     */
    private class StartTimeClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Unchecking the start also unchecks the end section, because an end time needs a
            // start, and then clears both values.
            if (mStartTimeChecked) {
                mStartTimeChecked = false;
                mBinding.endTimeTitleText.setTextColor(ContextCompat.getColor(getContext(), R.color.grey2));
                if (mEndTimeChecked) {
                    mBinding.endTimeCheckmark.callOnClick();
                }
                mBinding.startTimeCheckmark.setImageResource(R.drawable.ic_radio_off);
                mBinding.startTimeOptionsLayout.setVisibility(View.GONE);
                clearStartChoices();
                clearEndChoices();
            } else {
                mStartTimeChecked = true;
                mBinding.endTimeTitleText.setTextColor(ContextCompat.getColor(getContext(), R.color.text_contrasts_with_app_background));
                // Checking the start clears any end value, turns anytime off if it was on, and
                // selects custom so the start begins at "00:00".
                clearEndChoices();
                if (mAnytimeChecked) {
                    mBinding.anytimeCheckmark.callOnClick();
                }

                mBinding.startTimeCheckmark.setImageResource(R.drawable.ic_radio_on);
                mBinding.startTimeOptionsLayout.setVisibility(View.VISIBLE);
                mBinding.startCustomCheckmark.callOnClick();
            }
        }
    }

    /**
     * Show the time picker dialog
     *
     * @param labelInt The identifier of the time associated with the picker
     * @param hour     The hour of the time
     * @param minute   The minute of the time
     */
    private void showTimePickerDialog(int labelInt, int hour, int minute) {
        // The picker follows the device's 12- or 24-hour setting, but the stored value is always a
        // zero-padded 24-hour "HH:mm" string.
        boolean is24HR = DateFormat.is24HourFormat(getContext());
        TimePickerDialog mTimePicker = new TimePickerDialog(getContext(), R.style.AppTheme_Dialog_Alert, (timePicker, picker_hour, picker_minute) -> {
            String hourString;
            String minString;

            // Pads single digits, for example hour 7 and minute 5 become "07:05", while 14 and 30
            // become "14:30".
            if (picker_hour < 10) {
                hourString = ZERO.concat(String.valueOf(picker_hour));
            } else {
                hourString = ZERO_LENGTH_STRING.concat(String.valueOf(picker_hour));
            }

            if (picker_minute < 10) {
                minString = ZERO.concat(String.valueOf(picker_minute));
            } else {
                minString = ZERO_LENGTH_STRING.concat(String.valueOf(picker_minute));
            }

            String timeString = hourString.concat(COLON).concat(minString);

            LocalTime time = new LocalTime(picker_hour, picker_minute);
            // The label shows the localized form from DateUtil, while the saved value keeps the
            // fixed "HH:mm" form parsed by splitStringToHourAndMinute.
            String formattedTime = DateUtil.getStringForLocalTime(getContext(), time, true);

            if (labelInt == START_TIME_PICKER) {
                Log.d(TAG, "onTimeSet: start time - " + timeString);
                mBinding.startTimeCustomTimeText.setText(formattedTime);
                saveStartTime(timeString);
            } else if (labelInt == END_TIME_PICKER) {
                Log.d(TAG, "onTimeSet: end time - " + timeString);
                mBinding.endTimeCustomTimeText.setText(formattedTime);
                saveEndTime(timeString);
            }
        }, hour, minute, is24HR);

        mTimePicker.setTitle("Select Time");
        mTimePicker.show();
    }

    /**
     * Resets the start UI to unselected and saves a null start time, which revalidates the rule;
     * the label goes back to the localized midnight text.
     */
    private void clearStartChoices() {
        mBinding.startTimeCustomTimeText.setTextColor(ContextCompat.getColor(getContext(), R.color.grey2));
        mBinding.startCustomCheckmark.setImageResource(R.drawable.ic_radio_off);
        mBinding.startTimeSunriseCheckmark.setImageResource(R.drawable.ic_radio_off);
        mBinding.startTimeSunsetCheckmark.setImageResource(R.drawable.ic_radio_off);

        saveStartTime(null);

        LocalTime time = new LocalTime(0, 0);
        mBinding.startTimeCustomTimeText.setText(DateUtil.getStringForLocalTime(getContext(), time, true));
        mStartSunriseChecked = false;
        mStartSunsetChecked = false;
    }

    /**
     * Splits "HH:mm" on the colon, for example "07:05" into ["07", "05"]; null, sunrise and sunset
     * yield ["00", "00"], so callers can always parse two integers.
     */
    private String[] splitStringToHourAndMinute(String stringTime) {
        String[] returnedString = new String[2];
        if (stringTime != null) {
            if (!stringTime.equals(SUNRISE_CONSTANT) && !stringTime.equals(SUNSET_CONSTANT)) {
                String[] times = stringTime.split(":");
                return times;
            } else {
                returnedString = new String[]{DOUBLE_ZERO, DOUBLE_ZERO};
            }
        } else {
            returnedString = new String[]{DOUBLE_ZERO, DOUBLE_ZERO};
        }
        return returnedString;
    }

    /**
     * Selecting anytime clears both time values and collapses any open start or end section by
     * clicking their checkmarks; deselecting only changes the icon and leaves the times as they
     * are.
     */
    private class AnytimeClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (mAnytimeChecked) {
                mAnytimeChecked = false;
                mBinding.anytimeCheckmark.setImageResource(R.drawable.ic_radio_off);
            } else {
                mAnytimeChecked = true;
                clearStartChoices();
                clearEndChoices();
                // mAnytimeChecked is already true here, so the start and end listeners reached
                // through these clicks take their unchecking branches and do not toggle anytime
                // back.
                if (mStartTimeChecked) {
                    mBinding.startTimeCheckmark.callOnClick();
                }
                if (mEndTimeChecked) {
                    mBinding.endTimeCheckmark.callOnClick();
                }
                mBinding.anytimeCheckmark.setImageResource(R.drawable.ic_radio_on);
                // Both times are nulled on the component directly and then refreshed through
                // updateRuleComponent.
                getRuleComponent().setConditionTimeStart(null);
                getRuleComponent().setConditionTimeEnd(null);
                updateRuleComponent();
            }
        }
    }

    /**
     * Resets the end UI and saves a null end time; setting the mode to -1 also stops the custom
     * end edit listener from opening the picker.
     */
    private void clearEndChoices() {
        mBinding.endTimeCustomTimeText.setTextColor(ContextCompat.getColor(getContext(), R.color.grey2));
        mBinding.endCustomCheckmark.setImageResource(R.drawable.ic_radio_off);
        mBinding.endTimeSunriseCheckmark.setImageResource(R.drawable.ic_radio_off);
        mBinding.endTimeSunsetCheckmark.setImageResource(R.drawable.ic_radio_off);

        saveEndTime(null);
        mEndTimeMode = -1;

        LocalTime time = new LocalTime(0, 0);
        mBinding.endTimeCustomTimeText.setText(DateUtil.getStringForLocalTime(getContext(), time, true));
    }

    /**
     * Unboxes the list into an int array in the same order, which is ascending when called from
     * toggleDayButton.
     */
    int[] toIntArray(List<Integer> list) {
        int[] ret = new int[list.size()];
        for (int i = 0; i < ret.length; i++)
            ret[i] = list.get(i);
        return ret;
    }
}
