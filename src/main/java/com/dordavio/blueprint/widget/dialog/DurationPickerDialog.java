/*
 * Shows three number pickers for hours, minutes and seconds, seeded from the listener's current
 * values, and hands the chosen duration back through the listener as an Intent. Scroll listeners
 * refresh a display string as the pickers move. checkForAllZero replaces an all-zero choice with
 * five seconds and shows a toast. Saving runs that check once more, rebuilds the string, packs
 * "durationString", "hours", "minutes" and "seconds" extras into the Intent and dismisses; the
 * neutral button first puts the pickers back to the listener's values.
 */
package com.dordavio.blueprint.widget.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.databinding.DurationPickerDialogBinding;
import com.dordavio.blueprint.extensions.Extensions;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;
import com.dordavio.blueprint.widgetsnew.widget.number.BaseNumberPicker;

import java.util.regex.Pattern;

public class DurationPickerDialog extends AlertDialog {

    public static final int SECONDS_STARTING_VALUE = 0;
    /**
     * Seconds value forced in when the pickers would otherwise describe a zero-length duration.
     */
    public static final int SECONDS_NEW_DEFAULT = 5;

    /**
     * Supplies the starting values in setUpTimePickers and on the neutral button, and receives the
     * result on save; it is read during construction, so it must not be null.
     */
    private DurationChangeListener mListener;
    private DurationPickerDialogBinding mBinding;
    private Context mContext;
    /**
     * Static, so every instance of this dialog shares one reference; each call to
     * setSelectedTimeDisplayString from any instance replaces it.
     */
    private static StringBuilder mDuration;
    private static final String SPACE = " ";

    public interface DurationChangeListener {
        /**
         * The Intent serves only as a holder for the duration extras.
         */
        void onSaveDuration(Intent bundle);

        int getHours();

        int getMinutes();

        int getSeconds();
    }

    public DurationPickerDialog(Context context, DurationChangeListener listener) {
        super(context, R.style.AppTheme_Dialog_Alert);
        init(context, listener);
    }

    private void init(Context context, DurationChangeListener listener) {
        mContext = context;
        mListener = listener;

        mBinding = DataBindingUtil.inflate(
                LayoutInflater.from(context),
                R.layout.duration_picker_dialog, null, false);

        // buttons, title
        buildAlertDialog();
        // number pickers
        setUpTimePickers();
        // set up scroll listeners
        setListeners();

        setView(mBinding.getRoot());
    }

    private void buildAlertDialog() {
        setTitle(mContext.getString(R.string.duration_label));
        setButton(AlertDialog.BUTTON_POSITIVE, mContext.getString(R.string.save), (dialog, which) -> {
            //perform save
            checkForAllZero(null, 0);
            // Rebuilds the string after the zero check, which may have changed seconds.
            setSelectedTimeDisplayString(); // final update
            Intent intent = new Intent();
            intent.putExtra("durationString", getDuration().toString());
            intent.putExtra("hours", getHours());
            intent.putExtra("minutes", getMinutes());
            intent.putExtra("seconds", getSeconds());

            mListener.onSaveDuration(intent);
            dismiss();
        });
        setButton(AlertDialog.BUTTON_NEUTRAL, mContext.getString(R.string.dismiss_label), (dialog, which) -> {
            // Discards any scrolling by restoring the listener's values, so the pickers show those
            // values the next time the dialog appears.
            setNumberPickersStartingValue(mListener.getHours(), mListener.getMinutes(), mListener.getSeconds());
            dismiss();
        });
    }

    private void setListeners() {
        // update the duration string as the number pickers are scrolled
        mBinding.hoursSelector.setOnScrollListener((picker, scrollState) -> {
            checkForAllZero(picker, scrollState);

            setSelectedTimeDisplayString();
        });
        mBinding.minutesSelector.setOnScrollListener((picker, scrollState) -> {
            checkForAllZero(picker, scrollState);

            setSelectedTimeDisplayString();
        });
        mBinding.secondsSelector.setOnScrollListener((picker, scrollState) -> {
            // the seconds picker is only handled while it is not idle (scroll state 0)
            if (scrollState == 0) {
                return;
            }

            // Here the state is never 0, so checkForAllZero returns at its first test and only the
            // display string is refreshed.
            checkForAllZero(picker, scrollState);

            setSelectedTimeDisplayString();
        });
    }

    private void checkForAllZero(BaseNumberPicker picker, int scrollState) {
        // Only allow hours and minutes to pass
        if (picker == mBinding.secondsSelector && scrollState != 0) {
            return;
        }

        // The scrollState == 0 test means the check fires only when a scroll has come to rest or
        // from the save button, not on every intermediate value.
        if (getHours() == 0 && getMinutes() == 0 && getSeconds() == 0 && scrollState == 0) {
            // Example: scrolling hours and minutes to 0 while seconds is at 0 moves seconds to 5
            // as soon as the scroll settles.
            mBinding.secondsSelector.setValue(SECONDS_NEW_DEFAULT);

            String duration = mContext.getString(R.string.minimum_duration_error);
            // The pattern is the whole message compiled as a literal, so the regular typeface and
            // white color cover the entire toast text.
            SpannableStringBuilder spannable = TypefaceAdapter.applyTypefaceToPattern(duration, Pattern.compile(duration, Pattern.LITERAL), TypefaceAdapter.getTypeface(getContext(), "graphik_regular.ttf"), Color.WHITE);
            Toast toast = Toast.makeText(getContext(), spannable, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    private void setUpTimePickers() {
        //hours picker
        mBinding.hoursSelector.setMinValue(0);
        // Hours run 0 to 24 inclusive, so 24 h 59 min 59 s is the largest selectable value.
        mBinding.hoursSelector.setMaxValue(24);
        //minutes picker
        mBinding.minutesSelector.setMinValue(0);
        mBinding.minutesSelector.setMaxValue(59);
        //seconds picker
        mBinding.secondsSelector.setMinValue(0);
        mBinding.secondsSelector.setMaxValue(59);

        // Seeds the pickers and the display string, so mDuration is already set before any save
        // reads it.
        setNumberPickersStartingValue(mListener.getHours(), mListener.getMinutes(), mListener.getSeconds());
    }

    public void setNumberPickersStartingValue(int hours, int minutes, int seconds) {
        int mSeconds = seconds;
        // An all-zero input keeps seconds at SECONDS_STARTING_VALUE rather than the five-second
        // default; the zero check handles that later.
        if (hours == 0 && minutes == 0 && seconds == 0) {
            mSeconds = SECONDS_STARTING_VALUE;
        }

        mBinding.hoursSelector.setValue(hours);
        mBinding.minutesSelector.setValue(minutes);
        mBinding.secondsSelector.setValue(mSeconds);

        setSelectedTimeDisplayString();
    }

    private void setSelectedTimeDisplayString() {
        // Example: 1 hour, 30 minutes, 0 seconds gives 1, the hours label, 30, the minutes label,
        // 0 and the seconds label, each part separated by one space.
        mDuration = new StringBuilder()
                .append(mBinding.hoursSelector.getValue())
                .append(SPACE)
                .append(mBinding.hoursLabel.getText())
                .append(SPACE)
                .append(mBinding.minutesSelector.getValue())
                .append(SPACE)
                .append(mBinding.minutesLabel.getText())
                .append(SPACE)
                .append(mBinding.secondsSelector.getValue())
                .append(SPACE)
                .append(mBinding.secondsLabel.getText());
    }

    private StringBuilder getDuration() {
        return mDuration;
    }

    private int getHours() {
        return mBinding.hoursSelector.getValue();
    }

    private int getMinutes() {
        return mBinding.minutesSelector.getValue();
    }

    private int getSeconds() {
        return mBinding.secondsSelector.getValue();
    }

    @Override
    public void show() {
        super.show();

        // Styling follows super.show(), once the dialog's buttons exist.
        Extensions.alertDialogButtonsToSpec(this);
    }
}
