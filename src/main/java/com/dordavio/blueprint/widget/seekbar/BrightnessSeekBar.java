/*
 * Lets the user set a light device's brightness from 0 to 99 and keeps the slider in step with
 * that device's reported brightness and on/off state. attachDevice and the window attach/detach
 * callbacks register and unregister the bar as the device's brightness and state listener. Device
 * changes move the thumb with an animation. A drag is sent to the device only when the touch is
 * released. Every change, whether from the device or from the user, is passed to an optional
 * OnBrightnessChangeListener along with whether the user caused it.
 */
package com.dordavio.blueprint.widget.seekbar;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.content.ContextCompat;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.mqttdevices.device.Device;
import com.dordavio.blueprint.mqttdevices.device.interfaces.OnStateChangeListener;
import com.dordavio.blueprint.stats.StatTracker;

public class BrightnessSeekBar extends AppCompatSeekBar implements SeekBar.OnSeekBarChangeListener, com.dordavio.blueprint.mqttdevices.device.interfaces.OnBrightnessChangeListener, OnStateChangeListener {

    private OnBrightnessChangeListener mListener;
    private Device mDevice;
    private int mBrightness;

    public BrightnessSeekBar(Context context) {
        this(context, null);
    }

    public BrightnessSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BrightnessSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {

        setMax(99);
        setProgressDrawable(ContextCompat.getDrawable(context, R.drawable.brightness_slider_progress));
        setThumb(ContextCompat.getDrawable(context,R.drawable.brightness_slider_thumb));

        // Half the thumb's width is padded on both sides, so the thumb's centre can reach either
        // end of the track without being cut off.
        int thumbHalf = getThumb().getIntrinsicWidth() / 2;

        setPadding(thumbHalf, 0, thumbHalf, 0);

        setOnSeekBarChangeListener(this);
    }

    public void setOnBrightnessChangeListener(OnBrightnessChangeListener listener) {

        mListener = listener;
    }

    /**
     * The device must be non-null, because it is used straight away. Any previous device is
     * unregistered first, so it no longer moves this bar.
     */
    public void attachDevice(Device device) {

        if (mDevice != null) {
            mDevice.removeOnBrightnessChangeListener(this);
            mDevice.removeOnStateChangeListener(this);
        }

        mDevice = device;
        mDevice.addOnBrightnessChangeListener(this);
        mDevice.addOnStateChangeListener(this);

        setBrightness(mDevice.getBrightness(), false);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Removing before adding stops the bar being registered twice when it is attached again
        // with the same device.
        if (mDevice != null) {
            mDevice.removeOnBrightnessChangeListener(this);
            mDevice.removeOnStateChangeListener(this);
            mDevice.addOnBrightnessChangeListener(this);
            mDevice.addOnStateChangeListener(this);
            setBrightness(mDevice.getBrightness(), false);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (mDevice != null) {
            mDevice.removeOnBrightnessChangeListener(this);
            mDevice.removeOnStateChangeListener(this);
        }
    }

    private void setBrightness(int brightness, boolean animate) {

        // Clamps the value to 0–99. The clamped value is what gets sent to the device and passed
        // to the listener, always with isFromUser false.
        mBrightness = Math.min(99, Math.max(0, brightness));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            setProgress(mBrightness, animate);
        } else {
            setProgress(brightness);
        }

        if (mListener != null) {
            mListener.onBrightnessChanged(mBrightness, false);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        if (mListener != null) {
            mListener.onBrightnessChanged(Math.min(99, Math.max(0, progress)), fromUser);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {}

    /**
     * A new brightness is sent only when the finger lifts, so one command goes out per drag.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

        if (mDevice != null) {

            // If the device can't be reached, a toast is shown and the thumb animates back to the
            // device's last reported brightness.
            if (mDevice.canCommunicate()) {
                setBrightness(seekBar.getProgress(), false);
                mDevice.setBrightness(mBrightness);

                StatTracker.track("DeviceDetails.Light", "brightness_changed");
            } else {
                Toast.makeText(getContext(), "Unable to communicate with device", Toast.LENGTH_SHORT).show();
                setBrightness(mDevice.getBrightness(), true);
            }
        }
    }

    @Override
    public void onBrightnessChanged(int brightness) {

        setBrightness(brightness, true);
    }

    @Override
    public void onStateChanged(boolean state) {

        // An off device is shown at 0, and turning it back on restores its stored brightness. This
        // relies on a device already being attached.
        setBrightness(state ? mDevice.getBrightness() : 0, true);
    }

    /**
     * A listener for this bar, separate from the device-level brightness listener the bar itself
     * implements.
     */
    public interface OnBrightnessChangeListener {
        void onBrightnessChanged(int brightness, boolean isFromUser);
    }
}
