/*
 * Lets the user add or edit one scheduled comfort setting for a thermostat (a name, a start time,
 * and cool and heat setpoints), then returns it to the caller through setResult. onCreate reads
 * the intent extras: a ComfortSettingItem or its UUID, the thermostat UUID, the day index and the
 * typical flag. It then fills the form through reload when editing or setupEmpty when adding. The
 * plus and minus buttons go through checkSetpoint, which clamps to the thermostat's limits and
 * hands one-degree steps to mindTheGap; both change coolSetpoint and heatSetpoint directly before
 * updateCoolSetpoint or updateHeatSetpoint stores and shows the result. save converts the
 * setpoints to Fahrenheit when the thermostat shows Celsius and returns the item, while delete
 * returns it flagged with DO_DELETE.
 */
package com.dordavio.blueprint.devices.rules.scheduling;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.databinding.DataBindingUtil;

import com.dordavio.blueprint.CustomerAwareActivity;
import com.dordavio.blueprint.DordavioApp;
import com.dordavio.blueprint.R;
import com.dordavio.blueprint.commons.rx.schedulers.BackgroundScheduler;
import com.dordavio.blueprint.commons.utils.DateUtil;
import com.dordavio.blueprint.commons.utils.GraphicsUtil;
import com.dordavio.blueprint.databinding.ActivityAddComfortSettingBinding;
import com.dordavio.blueprint.devices.model.Thermostat;
import com.dordavio.blueprint.devices.rules.scheduling.adapters.items.ComfortSettingItem;
import com.dordavio.blueprint.gauss.math.Expressions;
import com.dordavio.blueprint.mqttdevices.zwave.bindings.thermostat.OperatingMode;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;
import com.dordavio.blueprint.widgetsnew.widget.Toolbar;
import com.dordavio.blueprint.widgetsnew.widget.layout.WeekdaysTabLayout;

import java.util.Locale;
import java.util.UUID;

import org.joda.time.LocalTime;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class AddComfortSettingActivity extends CustomerAwareActivity {

    /**
     * Used in both directions: the incoming intent holds either a full ComfortSettingItem or the
     * UUID of one under this key, and save and delete put the resulting item under it.
     */
    public static final String COMFORT_SETTING = "comfort_setting";
    public static final String STAT_UUID = "stat_uuid";
    public static final String DAY_INDEX = "schedule_day_index";
    public static final String FROM_TYPICAL = "from_typical";
    /**
     * delete sets this to true in the result, so the caller can tell a removal from a save, since
     * both return RESULT_OK.
     */
    public static final String DO_DELETE = "do_delete";

    /**
     * Says which setpoint button was pressed; checkSetpoint and mindTheGap both switch on it to
     * decide which value to move and which limit to test.
     */
    private enum ModeDirection {
        INCREASE_HEAT,
        DECREASE_HEAT,
        INCREASE_COOL,
        DECREASE_COOL
    }

    /**
     * Defaults for a new setting; setupEmpty picks the Fahrenheit or Celsius pair from mIsCelsius.
     */
    private static final int DEFAULT_COOL_SETPOINT_F = 74;
    private static final int DEFAULT_HEAT_SETPOINT_F = 68;

    private static final int DEFAULT_COOL_SETPOINT_C = 23;
    private static final int DEFAULT_HEAT_SETPOINT_C = 20;

    private ActivityAddComfortSettingBinding mBinding;

    private ComfortSettingItem mComfortSetting;
    private Thermostat mStat;
    private boolean fromTypical;

    private boolean isEdit;
    private boolean mIsCelsius;

    /**
     * Last accepted setpoints. When a press hits the thermostat's min or max, checkSetpoint
     * returns these, so the shown value falls back to them rather than moving.
     */
    private int mLastCoolSetpoint;
    private int mLastHeatSetpoint;

    /**
     * Current setpoints in the thermostat's display scale; save converts them to Fahrenheit
     * through toScale.
     */
    private int coolSetpoint;
    private int heatSetpoint;

    /**
     * Start time as an "HH:mm" string, parsed by splitStringToHourAndMinute for display and for
     * the picker.
     */
    private String time;
    /**
     * UUID of the edited setting; save writes it back only in edit mode.
     */
    private UUID uuid;

    @Override protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_add_comfort_setting);

        mBinding.toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.app_bar_title));
        mBinding.toolbar.setSubtitleTextColor(ContextCompat.getColor(this, R.color.app_bar_title));
        mBinding.toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.primary));
        mBinding.toolbar.setNavigationIcon(R.drawable.back_arrow_material_light);
        mBinding.toolbar.setNavigationOnClickListener(view -> cancel());
        mBinding.toolbar.setMaxLinesForElement(Toolbar.Element.Title, 1);
        mBinding.toolbar.setGravityForElement(Toolbar.Element.Title, Gravity.CENTER_VERTICAL);
        isEdit = false; // Defaults to Add mode

        if (!isBeingDestroyed()) {
            if (getIntent() != null && getIntent().getExtras() != null) {
                // A full ComfortSettingItem in the extras switches to edit mode straight away.
                if (getIntent().getExtras().getSerializable(COMFORT_SETTING) != null &&
                        getIntent().getExtras().getSerializable(COMFORT_SETTING) instanceof ComfortSettingItem) {
                    isEdit = true;  // Edit Mode
                    mComfortSetting = (ComfortSettingItem) getIntent().getExtras().getSerializable(COMFORT_SETTING);
                }

                // The thermostat stays null when the UUID is missing or no site is loaded, and
                // mIsCelsius is then false, so a new setting uses the Fahrenheit defaults.
                UUID uuid = (UUID) getIntent().getExtras().get(STAT_UUID);
                if (uuid != null) {
                    mStat = (DordavioApp.getSite() != null) ? (Thermostat) DordavioApp.getSite().getDeviceWithUuid(uuid) : null;
                    mIsCelsius = (mStat != null && mStat.isCelsius());
                    mBinding.setStat(mStat);
                }

                // When no item was passed, the same extra is read as the UUID of one of the
                // thermostat's individual schedules; edit mode holds only if that lookup finds
                // one.
                if (mComfortSetting == null) {
                    UUID comfortSettingUuid = (UUID) getIntent().getExtras().getSerializable(COMFORT_SETTING);
                    mComfortSetting = (mStat != null) ? mStat.getIndividualSchedule(comfortSettingUuid) : null;  // Edit Mode
                    isEdit = (mComfortSetting != null);
                }

                // Must be read before setDeletePromptDay, which picks its text from fromTypical.
                fromTypical = getIntent().getExtras().getBoolean(FROM_TYPICAL, false);
                // getInt yields 0 when DAY_INDEX is absent.
                setDeletePromptDay(getIntent().getExtras().getInt(DAY_INDEX));
            }

            // Runs only after the extras are read, because reload needs both mComfortSetting and
            // mIsCelsius.
            if (isEdit) {
                reload();
                mBinding.deleteScheduleItem.setVisibility(View.VISIBLE);
                mBinding.deleteSettingTv.setVisibility(View.VISIBLE);
                mBinding.deleteSettingTv.setOnClickListener(view -> delete());
                mBinding.deleteScheduleItem.setOnClickListener(view -> delete());
            }
            else {
                setupEmpty();
                mBinding.deleteScheduleItem.setVisibility(View.GONE);
                mBinding.deleteSettingTv.setVisibility(View.GONE);
            }

            mBinding.editName.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

                @Override
                public void afterTextChanged(Editable editable) {
                    validateFieldsAndEnableSave();
                }
            });

            // Each button first asks checkSetpoint for the new value (which may already have
            // changed the field), then the update method stores it and redraws it.
            mBinding.coolLower.setOnClickListener(view -> {
                int setpoint = checkSetpoint(ModeDirection.DECREASE_COOL);
                updateCoolSetpoint(setpoint);
            });

            mBinding.coolRaise.setOnClickListener(view -> {
                int setpoint = checkSetpoint(ModeDirection.INCREASE_COOL);
                updateCoolSetpoint(setpoint);
            });

            mBinding.heatLower.setOnClickListener(view -> {
                int setpoint = checkSetpoint(ModeDirection.DECREASE_HEAT);
                updateHeatSetpoint(setpoint);
            });

            mBinding.heatRaise.setOnClickListener(view -> {
                int setpoint = checkSetpoint(ModeDirection.INCREASE_HEAT);
                updateHeatSetpoint(setpoint);
            });

            //region Time edit
            mBinding.time.setOnClickListener(view -> showTimePicker());

            //endregion

            mBinding.save.setOnClickListener(view -> save());
        }
    }

    /**
     * Refreshes the mode labels and the save button state on every resume, so they match the
     * thermostat's current mode and the name field's content.
     */
    @Override protected void onResume() {
        super.onResume();

        applyActiveOpMode();

        validateFieldsAndEnableSave();
    }

    /**
     * Marks which setpoint the thermostat's current operating mode uses: OFF greys both, AUTO
     * highlights both, and COOL or HEAT highlights one. Any other mode, or a missing thermostat,
     * leaves the views as they are.
     */
    private void applyActiveOpMode() {
        if (mStat != null) {
            OperatingMode operatingMode = mStat.getOperatingMode();
            switch (operatingMode) {
            case OFF:
                mBinding.coolAsset.setImageResource(R.drawable.ic_hvac_card_cool);
                mBinding.coolSummary.setText("Will apply when mode is active.");
                mBinding.coolSummary.setTextColor(ContextCompat.getColor(this, R.color.grey6));
                mBinding.heatAsset.setImageResource(R.drawable.ic_hvac_card_heat);
                mBinding.heatSummary.setText("Will apply when mode is active.");
                mBinding.heatSummary.setTextColor(ContextCompat.getColor(this, R.color.grey6));
                break;

            case AUTO:
                mBinding.coolAsset.setImageResource(R.drawable.ic_hvac_card_cooling);
                mBinding.coolSummary.setText("Auto Mode");
                mBinding.coolSummary.setTextColor(ContextCompat.getColor(this, R.color.comfort_setting_add));
                mBinding.heatAsset.setImageResource(R.drawable.ic_hvac_card_heating);
                mBinding.heatSummary.setText("Auto Mode");
                mBinding.heatSummary.setTextColor(ContextCompat.getColor(this, R.color.comfort_setting_add));
                break;

            case COOL:
                mBinding.coolAsset.setImageResource(R.drawable.ic_hvac_card_cooling);
                mBinding.coolSummary.setText("Active Mode");
                mBinding.coolSummary.setTextColor(ContextCompat.getColor(this, R.color.comfort_setting_add));
                mBinding.heatAsset.setImageResource(R.drawable.ic_hvac_card_heat);
                mBinding.heatSummary.setText("Will apply when mode is active.");
                mBinding.heatSummary.setTextColor(ContextCompat.getColor(this, R.color.grey6));
                break;

            case HEAT:
                mBinding.coolAsset.setImageResource(R.drawable.ic_hvac_card_cool);
                mBinding.coolSummary.setText("Will apply when mode is active.");
                mBinding.coolSummary.setTextColor(ContextCompat.getColor(this, R.color.grey6));
                mBinding.heatAsset.setImageResource(R.drawable.ic_hvac_card_heating);
                mBinding.heatSummary.setText("Active Mode");
                mBinding.heatSummary.setTextColor(ContextCompat.getColor(this, R.color.comfort_setting_add));
                break;

            default:
                break;
            }
        }
    }

    //region Setup methods
    private void reload() {
        // Stored temperatures are Fahrenheit. In Celsius mode a cool value above 40 is taken as
        // still Fahrenheit, so both values are converted in the background and applied on the main
        // thread (for example, 74 becomes about 23.3, which updates rounds to 23). Otherwise the
        // stored values are shown as they are.
        mBinding.toolbar.setTitle("Edit Comfort Setting");
        mBinding.editName.setText(mComfortSetting.getName());
        if (mIsCelsius && mComfortSetting.getCoolTemp() > 40) {
            //values are in F and exposed in C so convert to C
            Observable.zip(
                    Expressions.Temperature.fahrenheitToCelsius(mComfortSetting.getCoolTemp()),
                    Expressions.Temperature.fahrenheitToCelsius(mComfortSetting.getHeatTemp()),
                    (fCoolTemp, fHeatTemp) -> new Pair<>(fCoolTemp,fHeatTemp)
            ).subscribeOn(BackgroundScheduler.instance())
                    .observeOn(AndroidSchedulers.mainThread())
                    .filter(pair -> pair != null && pair.first != null && pair.second != null)
                    .subscribe(
                            temps -> updates(temps.first, temps.second),
                            e -> e.printStackTrace()
                    );
        }
        else {
            updates(mComfortSetting.getCoolTemp(), mComfortSetting.getHeatTemp());
        }
    }

    /**
     * Rounds to whole degrees, so 23.6 shows as 24. It also sets the last-accepted setpoints, so a
     * later clamp at a limit has this value to fall back to.
     */
    private void updates(double coolTemp, double heatTemp) {
        mLastCoolSetpoint = (int) Math.round(coolTemp);
        mLastHeatSetpoint = (int) Math.round(heatTemp);

        updateTime(mComfortSetting.getTime());
        updateCoolSetpoint(mLastCoolSetpoint);
        updateHeatSetpoint(mLastHeatSetpoint);
        updateUuid(mComfortSetting.getUuid());
    }

    /**
     * A new setting starts at 08:00 with the default setpoints.
     */
    private void setupEmpty() {
        mBinding.toolbar.setTitle("Add New Comfort Setting");
        updateTime("08:00");
        updateCoolSetpoint(mIsCelsius ? DEFAULT_COOL_SETPOINT_C : DEFAULT_COOL_SETPOINT_F);
        updateHeatSetpoint(mIsCelsius ? DEFAULT_HEAT_SETPOINT_C : DEFAULT_HEAT_SETPOINT_F);
        // Copied only after the update calls have set coolSetpoint and heatSetpoint, so the
        // fallbacks match the shown defaults.
        mLastCoolSetpoint = coolSetpoint;
        mLastHeatSetpoint = heatSetpoint;
    }
    //endregion

    //region Update methods
    private void updateTime(String time) {
        // Keeps the raw "HH:mm" string for save and the picker, while the label is formatted for
        // the device locale through DateUtil and lowercased.
        this.time = time;

        String hour = "0";
        String minute = "0";

        // For "08:00" the parts are "08" and "00", giving LocalTime 8:00; a null time falls back
        // to midnight.
        String[] arr = splitStringToHourAndMinute(time);
        if (arr != null) {
            hour = arr[0];
            minute = arr[1];
        }

        String text = DateUtil.getStringForLocalTime(this,
                new LocalTime(Integer.valueOf(hour), Integer.valueOf(minute)), true).toLowerCase();
        mBinding.time.setText(text);
    }

    /**
     * Commits and shows the cool value. mindTheGap bypasses this and writes the text directly when
     * it pushes cool up to keep the gap.
     */
    private void updateCoolSetpoint(int setpoint) {
        coolSetpoint = setpoint;
        mBinding.coolTemp.setText(String.valueOf(coolSetpoint));
        TypefaceAdapter.setStyle(mBinding.coolTemp, "bold");
    }

    private void updateHeatSetpoint(int setpoint) {
        heatSetpoint = setpoint;
        mBinding.heatTemp.setText(String.valueOf(heatSetpoint));
        TypefaceAdapter.setStyle(mBinding.heatTemp, "bold");
    }

    private void updateUuid(UUID uuid) {
        this.uuid = uuid;
    }
    //endregion

    //region Time picker
    private void showTimePicker() {
        String hour = "0";
        String minute = "0";
        // The picker opens on the currently stored time, or midnight if none is set.
        String[] arr = splitStringToHourAndMinute(time);
        if (arr != null) {
            hour = arr[0];
            minute = arr[1];
        }

        showTimePickerDialog(Integer.valueOf(hour), Integer.valueOf(minute));
    }
    //endregion

    //region Helper methods
    private String[] splitStringToHourAndMinute(String timeString) {
        // A null time yields two "0" parts, so callers parse midnight.
        return
                timeString != null ? timeString.split(":") : new String[]{"0", "0"};
    }

    /**
     * Save stays unclickable and tinted as disabled while the name is empty; the name is the only
     * field checked.
     */
    private void validateFieldsAndEnableSave() {
        if (!TextUtils.isEmpty(mBinding.editName.getText())) {
            mBinding.save.setClickable(true);
            GraphicsUtil.tintViewBackground(mBinding.save, ContextCompat.getColor(this, R.color.comfort_setting_add));
        }
        else {
            mBinding.save.setClickable(false);
            GraphicsUtil.tintViewBackground(mBinding.save, ContextCompat.getColor(this, R.color.button_disable));
        }
    }

    /**
     * Stored values are Fahrenheit. In Celsius mode this waits on the background conversion, so 23
     * °C returns 73.4, and on a conversion error it keeps the raw setpoint. In Fahrenheit mode the
     * value passes through unchanged.
     */
    private double toScale(int setpoint) {
        return (mIsCelsius) ?
                Expressions.Temperature.celsiusToFahrenheit(setpoint)
                        .subscribeOn(BackgroundScheduler.instance())
                        .toSingle()
                        .onErrorReturn(e -> (double)setpoint)
                        .toBlocking()
                        .value() : setpoint;
    }
    //endregion

    //region Done / Cancel / Delete
    private void save() {
        // A new item gets id -1 and, below, a null UUID. An edit keeps the UUID that updates
        // saved.
        if (!isEdit) mComfortSetting = new ComfortSettingItem.Builder().id(-1).build();
        mComfortSetting.setName(mBinding.editName.getText().toString());
        mComfortSetting.setCoolTemp(toScale(coolSetpoint)); //Always set to F
        mComfortSetting.setHeatTemp(toScale(heatSetpoint)); //Always set to F
        mComfortSetting.setTime(time);
        if (!isEdit) {
            mComfortSetting.setUuid(null);
        }
        else {
            mComfortSetting.setUuid(uuid);
        }

        Intent intent = new Intent();

        Bundle data = new Bundle();
        data.putSerializable(AddComfortSettingActivity.COMFORT_SETTING, mComfortSetting);

        intent.putExtras(data);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void cancel() {
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Sends back the current item with DO_DELETE as an OK result; the caller decides what removal
     * means.
     */
    private void delete() {
        Intent intent = new Intent();

        Bundle data = new Bundle();
        data.putSerializable(AddComfortSettingActivity.COMFORT_SETTING, mComfortSetting);
        data.putBoolean(AddComfortSettingActivity.DO_DELETE, true);

        intent.putExtras(data);
        setResult(RESULT_OK, intent);
        finish();
    }
    //endregion

    //region Dialog loading
    private void showTimePickerDialog(int hour, int minute) {
        // The dialog follows the device's 12- or 24-hour setting.
        boolean is24Hour = DateFormat.is24HourFormat(this);
        TimePickerDialog timePickerDialog = new TimePickerDialog(this, R.style.AppTheme_Dialog_Alert,
                (view, hourOfDay, minute1) -> {
                    // Stored as zero-padded HH:mm
                    String hourPart = hourOfDay < 10 ? "0" + hourOfDay : "" + hourOfDay;
                    String minutePart = minute1 < 10 ? "0" + minute1 : "" + minute1;

                    // Zero-padding keeps the stored form fixed, so 7:05 becomes "07:05".
                    updateTime(hourPart + ":" + minutePart);
                }, hour, minute, is24Hour);
        timePickerDialog.setTitle("Select Time");
        timePickerDialog.show();
    }
    //endregion

    private int checkSetpoint(ModeDirection selectedMode) {
        // Relies on mStat being set, because the limits come from the thermostat.
        int minAllowedSetpoint = mStat.getMinSetpoint();
        int maxAllowedSetpoint = mStat.getMaxSetpoint();

        // Every direction is handled below, so this initial value is always replaced.
        int fallbackResult = minAllowedSetpoint;

        switch (selectedMode) {
        case DECREASE_HEAT:
            // At or below the minimum, the setpoint is pinned, the value shakes, and the last
            // accepted value is returned. For example, with a minimum of 50 and heat at 50,
            // lowering returns mLastHeatSetpoint.
            if (heatSetpoint <= minAllowedSetpoint) {
                heatSetpoint = minAllowedSetpoint;
                shakeSetpoint(mBinding.heatTemp);
                fallbackResult = mLastHeatSetpoint;
            }
            else {
                // mindTheGap has already stepped heatSetpoint, so the last accepted value becomes
                // the new one.
                fallbackResult = mindTheGap(ModeDirection.DECREASE_HEAT);
                mLastHeatSetpoint = heatSetpoint;
            }
            break;
        case INCREASE_HEAT:
            if (heatSetpoint >= maxAllowedSetpoint) {
                heatSetpoint = maxAllowedSetpoint;
                shakeSetpoint(mBinding.heatTemp);
                fallbackResult = mLastHeatSetpoint;
            }
            else {
                fallbackResult = mindTheGap(ModeDirection.INCREASE_HEAT);
                mLastHeatSetpoint = heatSetpoint;
            }
            break;
        // ------------------------------------------------------------------------------------------------------------
        case DECREASE_COOL:
            if (coolSetpoint <= minAllowedSetpoint) {
                coolSetpoint = minAllowedSetpoint;
                shakeSetpoint(mBinding.coolTemp);
                fallbackResult = mLastCoolSetpoint;
            }
            else {
                fallbackResult = mindTheGap(ModeDirection.DECREASE_COOL);
                mLastCoolSetpoint = coolSetpoint;
            }
            break;
        case INCREASE_COOL:
            if (coolSetpoint >= maxAllowedSetpoint) {
                coolSetpoint = maxAllowedSetpoint;
                shakeSetpoint(mBinding.coolTemp);
                fallbackResult = mLastCoolSetpoint;
            }
            else {
                fallbackResult = mindTheGap(ModeDirection.INCREASE_COOL);
                mLastCoolSetpoint = coolSetpoint;
            }
            break;
        }

        return fallbackResult;
    }

    /**
     * Moves the chosen setpoint one degree, then, if the thermostat supports mode changes, keeps
     * cool at least 3 above heat. Only raising heat and lowering cool can break that gap, so only
     * those two cases push the other setpoint.
     */
    private int mindTheGap(ModeDirection selectedMode) {
        int minAllowedSetpoint = mStat.getMinSetpoint();
        int maxAllowedSetpoint = mStat.getMaxSetpoint();

        int fallbackResult = -1;
        switch (selectedMode) {
        case INCREASE_HEAT:
            // The pre-increment changes the field and returns the new value in one step.
            fallbackResult = ++heatSetpoint;
            break;
        case DECREASE_HEAT:
            fallbackResult = --heatSetpoint;
            break;
        case INCREASE_COOL:
            fallbackResult = ++coolSetpoint;
            break;
        case DECREASE_COOL:
            fallbackResult = --coolSetpoint;
            break;
        }

        // Keep at least 3 degrees between heat and cool setpoints
        if (mStat.supportsModeChanges() && coolSetpoint < heatSetpoint + 3) {
            // Example: heat 70 and cool 73, then raise heat to 71. Since 73 < 74, cool is pushed
            // to 74. If cool is already at the maximum, say 80, heat is instead held at 77 and 77
            // is returned.
            switch (selectedMode) {
            case INCREASE_HEAT:
                if (coolSetpoint >= maxAllowedSetpoint) {
                    coolSetpoint = maxAllowedSetpoint;
                    heatSetpoint = coolSetpoint - 3;
                    shakeSetpoint(mBinding.coolTemp);
                    fallbackResult = heatSetpoint;
                }
                else {
                    // Written directly because the caller only passes the heat value on to
                    // updateHeatSetpoint.
                    mBinding.coolTemp.setText(String.valueOf(++coolSetpoint));
                    TypefaceAdapter.setStyle(mBinding.coolTemp, "bold");
                }
                break;
            case DECREASE_COOL:
                // Mirror of the heat case: lowering cool to within 3 of heat pushes heat down,
                // unless heat is at the minimum. Then cool is held at minimum + 3.
                if (heatSetpoint <= minAllowedSetpoint) {
                    heatSetpoint = minAllowedSetpoint;
                    coolSetpoint = heatSetpoint + 3;
                    shakeSetpoint(mBinding.heatTemp);
                    fallbackResult = coolSetpoint;
                }
                else {
                    mBinding.heatTemp.setText(String.valueOf(--heatSetpoint));
                    TypefaceAdapter.setStyle(mBinding.heatTemp, "bold");
                }
                break;
            }
        }

        return fallbackResult;
    }

    private void shakeSetpoint(TextView tv) {
        Animation shake = AnimationUtils.loadAnimation(this, R.anim.setpoint_shake);
        tv.startAnimation(shake);
    }

    /**
     * A typical-schedule setting gets a generic delete label; otherwise the label names the day.
     * If lookupRuleDayId finds no day, the NullPointerException is caught and the layout's text
     * stays.
     */
    private void setDeletePromptDay(int day) {
        if (fromTypical) {
            mBinding.deleteSettingTv.setText(R.string.delete_this_setting);
        }
        else {
            try {
                mBinding.deleteSettingTv.setText(String.format(Locale.getDefault(), getString(R.string.delete_this_setting_from_day),
                        WeekdaysTabLayout.Days.lookupRuleDayId(day).getFullDayName()));
            }
            catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }
}
