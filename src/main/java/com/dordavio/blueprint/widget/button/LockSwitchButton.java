package com.dordavio.blueprint.widget.button;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import androidx.core.content.ContextCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.kyleduo.switchbutton.SwitchButton;
import com.dordavio.blueprint.R;
import com.dordavio.blueprint.devices.model.DoorLock;
import com.dordavio.blueprint.mqtt.device.interfaces.OnErrorListener;
import com.dordavio.blueprint.mqttdevices.zwave.bindings.door.LockMode;
import com.dordavio.blueprint.stats.StatTracker;

/**
 * Shows a DoorLock's state as a switch. User toggles send lock or unlock commands to the device.
 * Device events only redraw the switch and never send a command.
 */
public class LockSwitchButton extends SwitchButton implements CompoundButton.OnCheckedChangeListener, DoorLock.OnDoorLockModeChangeListener, OnErrorListener {

    private static final String ANALYTICS_TAG = "devicelanding.doorlock";

    private enum State {
        LOCKED, UNLOCKED, DISABLED
    }

    /* Static */

    public interface OnDoorLockAttemptListener {
        /**
         * Sent when user attempts to lock/unlock the lock from the UI, instead of waiting for confirmation from the device.
         */
        void onLockAttempt();
        void onLockModeChange();
    }

    /* Variables */

    private Drawable mUnlockedTrack;
    private Drawable mLockedTrack;
    private VectorDrawableCompat mUnlockedThumb;
    private VectorDrawableCompat mLockedThumb;
    private VectorDrawableCompat mDisabledThumb;

    private DoorLock mLock;
    private OnDoorLockAttemptListener mListener;

    /* Constructors */

    public LockSwitchButton(Context context) {
        super(context);
        initialize(context);
    }

    public LockSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public LockSwitchButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }

    /* Overrides */

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (mLock != null) {
            // Drops the listeners added in attachDoorLock so a detached view stops reacting to
            // lock events.
            mLock.removeOnDoorLockModeChangeListener();
            mLock.removeErrorListener(this);
        }
    }

    /**
     * Attaches a {@link DoorLock} object and starts listening for events.
     *
     * @param lock the lock being controlled.
     */
    public void attachDoorLock(DoorLock lock) {
        mLock = lock;
        mLock.setOnDoorLockModeChangeListener(this);
        mLock.addErrorListener(this);

        // Set the device to disabled if subscription is lapsed
        setEnabled(!mLock.isDisabledBySubscription());
        // The disabled state shows the unlocked track with the disabled thumb, left unchecked.
        if (mLock.isDisabledBySubscription()) {
            disable();
        } else {
            setText("Locked", "Unlocked");
            if (mLock.isSecured()) {
                lock(false);
            } else {
                unlock(false);
            }
        }

        // The state calls above go through setCheckedNoEvent, so attaching the lock never sends a
        // command.
        super.setOnCheckedChangeListener(this);
    }

    /**
     * Attaches a listener that gets called when the lock is being toggled.
     *
     * @param listener callback.
     */
    public void setOnDoorLockAttemptListener(OnDoorLockAttemptListener listener) {
        mListener = listener;
    }

    /**
     * Disable the LockSwitchButton due to subscription lapse
     */
    private void disable() {
        updateState(State.DISABLED);
        setText("Locked", "Disabled");
    }

    /**
     * Change the state of the switch as LOCKED.
     *
     * @param shouldSendCommand false if an event was received, true to send a command to the lock.
     */
    private void lock(boolean shouldSendCommand) {
        updateState(State.LOCKED);

        // Pass false when reflecting a device event, so only user toggles send a command and
        // record analytics.
        if (shouldSendCommand) {
            mLock.lock();
            StatTracker.track(ANALYTICS_TAG, "lock");
        }
    }

    /**
     * Changes the UI/state based on the {@link State} passed.
     *
     * @param state enum.
     */
    private void updateState(State state) {
        switch (state) {
            case LOCKED:
                setCheckedNoEvent(true);
                setThumbDrawable(mLockedThumb);
                setBackDrawable(mLockedTrack);
                break;
            case UNLOCKED:
                setCheckedNoEvent(false);
                setThumbDrawable(mUnlockedThumb);
                setBackDrawable(mUnlockedTrack);
                break;
            case DISABLED:
                setCheckedNoEvent(false);
                setThumbDrawable(mDisabledThumb);
                setBackDrawable(mUnlockedTrack);
                break;
        }
    }

    /**
     * Set the switch state without sending an event.
     *
     * @param checked   true if the switch is checked.
     */
    @Override
    public void setCheckedNoEvent(boolean checked) {
        // The listener is removed around setChecked so that state changes made in code never reach
        // onCheckedChanged and never send a command. It is always restored to this view, which
        // replaces any other listener that was set.
        setOnCheckedChangeListener(null);
        setChecked(checked);
        setOnCheckedChangeListener(this);
    }

    /**
     * Change the state of the switch as UNLOCKED.
     *
     * @param shouldSendCommand false if an event was received, true to send a command to the lock.
     */
    private void unlock(boolean shouldSendCommand) {
        updateState(State.UNLOCKED);

        if (shouldSendCommand) {
            mLock.unlock();
            StatTracker.track(ANALYTICS_TAG, "unlock");
        }
    }

    private void initialize(Context context) {
        mLockedThumb = VectorDrawableCompat.create(getResources(), R.drawable.switch_locked_thumb, null);
        mUnlockedThumb = VectorDrawableCompat.create(getResources(), R.drawable.switch_unlocked_thumb, null);
        mDisabledThumb = VectorDrawableCompat.create(getResources(), R.drawable.switch_disabled_thumb, null);

        mLockedTrack = ContextCompat.getDrawable(context, R.drawable.switch_locked_track);
        mUnlockedTrack = ContextCompat.getDrawable(context, R.drawable.switch_unlocked_track);

        // Looks unlocked until attachDoorLock sets the real state.
        setBackDrawable(mUnlockedTrack);
        setThumbDrawable(mUnlockedThumb);

        setTextColor(ContextCompat.getColor(context, android.R.color.white));
        setTextSize(16);
        setText("Locked", "Unlocked");

        setFadeBack(true);
    }

    /* Listener Callbacks */

    /**
     * Switch state changed.
     * Occurs only when user taps on the switch button as it's being toggled. Not called when state is changed from the SDK.
     *
     * @param buttonView    the button being toggled.
     * @param isChecked     if the current state is checked or not.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Sent before the command goes out, without waiting for the lock to confirm it.
        if (mListener != null) {
            mListener.onLockAttempt();
        }

        if (isChecked) {
            lock(true);
        } else {
            unlock(true);
        }
    }

    @Override
    public void onDoorLockModeChanged(LockMode mode) {
        // A lapsed subscription wins over the reported mode, and onLockModeChange is not sent in
        // that case.
        if (mLock.isDisabledBySubscription()) {
            updateState(State.DISABLED);
        } else {
            if (mListener != null) {
                mListener.onLockModeChange();
            }
            // Every mode other than SECURED is shown as unlocked.
            updateState(mode == LockMode.SECURED ? State.LOCKED : State.UNLOCKED);
        }
    }

    @Override
    public void onTimeout() {
        // Without a confirmed state, the switch falls back to unlocked unless the subscription has
        // lapsed. It does not return to the state from before the attempt.
        updateState(mLock.isDisabledBySubscription() ? State.DISABLED : State.UNLOCKED);
    }

    @Override
    public void onTransmissionError() {
        updateState(mLock.isDisabledBySubscription() ? State.DISABLED : State.UNLOCKED);
    }

    @Override
    public void onMetadataNonExistent(String response) {

    }
}
