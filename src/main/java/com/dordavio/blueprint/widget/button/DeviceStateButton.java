/*
 * Renders a round toggle button for one smart-home device and keeps its background, badge and
 * spinning loader ring in step with the device's reported state. attachDevice stores the device,
 * builds the on and off drawables for its kind, registers this view as a listener and then syncs
 * the display once. Later device callbacks and user taps pass through updateState, toggleState and
 * checkCurrentState, which pick a State and resolve it through getDrawableForState. The loader
 * ring, its animator and one main-thread Handler are shared by runLoader and stopLoader, and the
 * ring exists only if a sibling view with id loader_item is present when the device is attached.
 */
package com.dordavio.blueprint.widget.button;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Toast;

import androidx.annotation.CallSuper;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.badger.BadgedImageButton;
import com.dordavio.blueprint.commons.utils.ScreenUtil;
import com.dordavio.blueprint.devices.model.Clamp;
import com.dordavio.blueprint.devices.model.DoorLock;
import com.dordavio.blueprint.devices.model.MoistureSensor;
import com.dordavio.blueprint.devices.model.MotionSensor;
import com.dordavio.blueprint.devices.model.OpenCloseSensor;
import com.dordavio.blueprint.devices.model.Sensor;
import com.dordavio.blueprint.devices.model.SmokeSensor;
import com.dordavio.blueprint.extensions.Extensions;
import com.dordavio.blueprint.mqtt.energybridge.OnlineStatus;
import com.dordavio.blueprint.mqtt.messaging.MqttManager;
import com.dordavio.blueprint.mqtt.metering.Scale;
import com.dordavio.blueprint.mqttdevices.device.Device;
import com.dordavio.blueprint.mqttdevices.device.interfaces.OnBatteryLevelChangeListener;
import com.dordavio.blueprint.mqttdevices.zwave.bindings.BatteryState;
import com.dordavio.blueprint.mqttdevices.zwave.bindings.door.LockMode;
import com.dordavio.blueprint.stats.StatTracker;

import static com.dordavio.blueprint.commons.utils.GraphicsUtil.getBitmapFromVector;
import static com.dordavio.blueprint.commons.utils.GraphicsUtil.getDrawableForLayer;
import static com.dordavio.blueprint.commons.utils.GraphicsUtil.tintDrawable;
import static com.dordavio.blueprint.widget.button.DeviceStateButton.State.*;

public class DeviceStateButton extends BadgedImageButton
        implements com.dordavio.blueprint.mqttdevices.device.interfaces.OnStateChangeListener,
        com.dordavio.blueprint.mqttdevices.device.interfaces.OnMeteringChangeListener,
        Sensor.OnTriggerListener, OnBatteryLevelChangeListener,
        com.dordavio.blueprint.mqtt.device.interfaces.OnErrorListener, DoorLock.OnDoorLockModeChangeListener {

    /**
     * Optional callback told after each state change that is not blocked by the subscription
     * check.
     */
    @Nullable
    OnStateChangeListener mStateListener;
    @Nullable
    OnMeteringChangeListener mMeteringListener;
    @Nullable
    OnErrorListener mErrorListener;

    /**
     * Must be set through attachDevice before any method that reads it, since nearly every method
     * calls getDevice() without a null check.
     */
    private Device mDevice;
    /**
     * Prefix for analytics names and the source of the "DeviceDetails" check in toggleState, so it
     * must be set before the button is tapped or a state is sent.
     */
    private String mEventTag;
    /**
     * Bound to the main looper so animator starts, cancels and the loader timeout all run on the
     * UI thread.
     */
    private Handler mHandler;

    /**
     * Backgrounds built by init are LayerDrawables with background and device layers; for sensors
     * and door locks setDeviceIcon replaces them with plain icons.
     */
    private Drawable mBackgroundOnDrawable;
    private Drawable mBackgroundOffDrawable;
    private Drawable mDeviceOnIcon;
    private Drawable mDeviceOffIcon;

    private int mBackgroundOnColor;

    private View mLoaderRingView;
    private ObjectAnimator mObjectAnimator;
    /**
     * Set by setDeviceIcon for door locks and for controllable devices other than sensors and
     * Clamp; gates every loader action.
     */
    private boolean mUsesLoader;
    private boolean mUsingStaticIcon;
    /**
     * Read only while drawables are built, so disableIconTint must be called before attachDevice
     * to take effect.
     */
    private boolean mTintIcon = true;

    public DeviceStateButton(Context context) {
        this(context, null);
    }

    public DeviceStateButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * The deviceOnIcon attribute is required: with no resource the lookup returns the -1 default
     * and the constructor throws. The on color falls back to the app accent color, and the
     * TypedArray is recycled even when that exception is thrown.
     */
    void init(Context context, AttributeSet attrs) {
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DeviceStateButton, 0, 0);
        try {
            int deviceOnResId = a.getResourceId(R.styleable.DeviceStateButton_deviceOnIcon, -1);

            if (deviceOnResId == -1)
                throw new RuntimeException("Invalid device on icon");

            mBackgroundOnColor = a.getColor(R.styleable.DeviceStateButton_deviceOnColor,
                    ContextCompat.getColor(context, R.color.accent));

            mBackgroundOnDrawable = ContextCompat.getDrawable(getContext(), R.drawable.device_state_on_button);
            mBackgroundOffDrawable = ContextCompat.getDrawable(getContext(), R.drawable.device_state_off_button);
        } finally {
            a.recycle();
        }

        mHandler = new Handler(Looper.getMainLooper());
    }

    public void disableIconTint(boolean disable) {
        mTintIcon = !disable;
    }

    public void setDeviceIcon(@DrawableRes int iconResId) {
        setDeviceIcon(iconResId, true);
    }

    /**
     * Chooses the on and off icons by device kind and decides whether they are used directly as
     * the background (static) or placed into the layered background (multi-layer). For an
     * OpenCloseSensor the idle icon comes first because the triggered icon is derived from it.
     * Door locks get no padding, other sensors 4 dp and the rest 9 dp; the loader flag is set
     * here, never cleared, and Clamp is the only multi-layer kind without it.
     */
    private void setDeviceIcon(@DrawableRes int iconResId, boolean setup) {
        int onIcon;
        int offIcon;
        int paddingInPx;
        boolean usesStaticIcon;
        if (getDevice() instanceof Sensor) {
            Sensor sensor = (Sensor) getDevice();

            if (sensor instanceof SmokeSensor) {
                onIcon = ((SmokeSensor) sensor).getTriggeredIconResourceId();
                offIcon = ((SmokeSensor) sensor).getIdleIconResourceId();
            } else if (sensor instanceof MotionSensor) {
                onIcon = ((MotionSensor) sensor).getTriggeredIconResourceId();
                offIcon = ((MotionSensor) sensor).getIdleIconResourceId();
            } else if (sensor instanceof MoistureSensor) {
                onIcon = ((MoistureSensor) sensor).getTriggeredIconResourceId();
                offIcon = ((MoistureSensor) sensor).getIdleIconResourceId();
            } else if (sensor instanceof OpenCloseSensor) {
                offIcon = ((OpenCloseSensor) sensor).getDeviceIcon(getContext());
                onIcon = ((OpenCloseSensor) sensor).getTriggeredIconForIdle(offIcon);
            } else {
                onIcon = iconResId;
                offIcon = iconResId;
            }

            mBackgroundOnDrawable = ContextCompat.getDrawable(getContext(), onIcon);
            mBackgroundOffDrawable = ContextCompat.getDrawable(getContext(), offIcon);
            usesStaticIcon = true;
            paddingInPx = ScreenUtil.getPixelsFromDP(4f, getContext());
        } else if (getDevice() instanceof DoorLock) {
            onIcon = R.drawable.ic_devices_door_settings_locked;
            offIcon = R.drawable.ic_devices_door_settings_unlocked;
            usesStaticIcon = true;
            mUsesLoader = true;
            mBackgroundOnDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_devices_door_settings_locked);
            mBackgroundOffDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_devices_door_settings_unlocked);
            paddingInPx = ScreenUtil.getPixelsFromDP(0f, getContext());
        } else {
            usesStaticIcon = false;
            onIcon = iconResId;
            offIcon = iconResId;
            if (getDevice() instanceof Clamp) {
                paddingInPx = ScreenUtil.getPixelsFromDP(9f, getContext());
            } else {
                mUsesLoader = true;
                paddingInPx = ScreenUtil.getPixelsFromDP(9f, getContext());
            }
        }

        // Padding is applied before the drawables are fetched so the icon sits inside the ring for
        // the kind chosen above.
        setPadding(paddingInPx, paddingInPx, paddingInPx, paddingInPx);

        mDeviceOnIcon = ActivityCompat.getDrawable(getContext(), onIcon);
        mDeviceOffIcon = ActivityCompat.getDrawable(getContext(), offIcon);

        if (usesStaticIcon) {
            setupStaticLayerIcon();
        } else {
            setupMultiLayerIcon();
        }

        // Only the public overload passes true, so the button starts with an initial background.
        if (setup) {
            setupInitial();
        }

        // The loader ring is looked up last and only if the view already has a parent; an
        // unattached button gets no ring or animator, and then runLoader and stopLoader do
        // nothing.
        setLoaderRingView();
    }

    /**
     * For static icons only the off background is greyed; the on background keeps its own colors.
     */
    private void setupStaticLayerIcon() {
        mUsingStaticIcon = true;

        if (mTintIcon) {
            int offColor = ContextCompat.getColor(getContext(), R.color.device_icon_off);
            tintDrawable(mBackgroundOffDrawable, offColor);
        }
    }

    /**
     * The device icon is white when on and grey when off, and it is swapped into the device layer
     * of each background. The on background's circle layer takes the configured on color. The
     * casts assume the LayerDrawables loaded in init, so the sensor and door lock branches must
     * never reach here.
     */
    private void setupMultiLayerIcon() {
        mUsingStaticIcon = false;

        int onColor = ContextCompat.getColor(getContext(), android.R.color.white);
        int offColor = ContextCompat.getColor(getContext(), R.color.device_icon_off);

        tintDrawable(mDeviceOnIcon, onColor);

        if (mTintIcon) {
            tintDrawable(mDeviceOffIcon, offColor);
        }

        ((LayerDrawable) mBackgroundOnDrawable).setDrawableByLayerId(R.id.device, mDeviceOnIcon);
        tintDrawable(getDrawableForLayer((LayerDrawable) mBackgroundOnDrawable, R.id.background), mBackgroundOnColor);
        tintDrawable(getDrawableForLayer((LayerDrawable) mBackgroundOnDrawable, R.id.device), onColor);

        ((LayerDrawable) mBackgroundOffDrawable).setDrawableByLayerId(R.id.device, mDeviceOffIcon);

        if (mTintIcon)
            tintDrawable(getDrawableForLayer((LayerDrawable) mBackgroundOffDrawable, R.id.device), offColor);

    }

    /**
     * The layout preview shows the locked look, and at runtime the button starts off until
     * updateState runs.
     */
    private void setupInitial() {
        if (isInEditMode()) {
            setBackgroundDrawable(getDrawableForState(LOCKED_OFF));
        } else {
            setBackgroundDrawable(getDrawableForState(OFF));
        }
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        mStateListener = listener;
    }

    public void setOnMeteringChangeListener(OnMeteringChangeListener listener) {
        mMeteringListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        mErrorListener = listener;
    }

    /**
     * The device must be stored before setDeviceIcon, because the icon choice reads getDevice().
     */
    public <T extends Device> void attachDevice(Device device) {
        mDevice = device;
        setDeviceIcon(getDevice().getDeviceIcon(getContext()));
        interrogateDevice();
    }

    /**
     * Sensors report through trigger callbacks and door locks through one mode-change slot that is
     * set, not added; other devices use state callbacks, plus metering when they can meter. Error
     * and battery listeners are added for every kind. The final updateState shows the current
     * state without waiting for a callback.
     */
    public void interrogateDevice() {
        if (getDevice() instanceof Sensor) {
            ((Sensor) getDevice()).addOnTriggerListener(this);
        } else if (getDevice() instanceof DoorLock){
            ((DoorLock) getDevice()).setOnDoorLockModeChangeListener(this);
        } else {
            getDevice().addOnStateChangeListener(this);
            if (getDevice().canMeter()) {
                getDevice().addOnMeteringChangeListener(this);
            }
        }

        getDevice().addErrorListener(this);
        getDevice().addOnBatteryLevelChangeListener(this);
        updateState();
    }

    /**
     * Picks one display state by priority: disabled by subscription, then no communication, then a
     * battery warning, then on or off when control is allowed, else locked. setOn(true) and
     * setOff(true) set the background at once without the loader.
     */
    public void updateState() {

        if (getDevice().isDisabledBySubscription())
            setDisabledBySubscription();
        else {

            if (!getDevice().canCommunicate()) {
                setDisconnected();
            } else {

                if (getDevice().getBatteryState() != null && getDevice().hasBattery() && getDevice().getBatteryState().shouldWarn()) {
                    setBatteryLow();
                } else {

                    if (getDevice().isControlAllowed()) {

                        if (getDevice().isOn()) {
                            setOn(true);
                        } else {
                            setOff(true);
                        }
                    } else {
                        setLocked();
                    }
                }
            }
        }
    }

    public void removeStateListener() {
        getDevice().removeOnStateChangeListener(this);
    }

    public void removeMeteringListener() {
        getDevice().removeOnMeteringChangeListener(this);
    }

    public void removeErrorListener() {
        getDevice().removeErrorListener(this);
    }

    public Device getDevice() {
        return mDevice;
    }

    /**
     * A tap on a disabled device opens the upgrade dialog, with the flag telling it whether the
     * event tag names the device details screen. Otherwise the command is sent first, and with the
     * loader in use setOn(false) or setOff(false) starts the spinner, while without it the new
     * background is shown at once. When control is not allowed the button shows locked and a short
     * toast.
     */
    public void toggleState() {

        if (getDevice().isDisabledBySubscription()) {
            Extensions.showUpgradeRequiredDialogForDevice(getContext(), getDevice(), getEventTag().contains("DeviceDetails"));
        } else {

            if (getDevice().canStateBeToggled()) {

                if (getDevice().isControlAllowed()) {
                    if (getDevice().isOn()) {
                        updateState(false);
                        setOff(!mUsesLoader);
                    } else {
                        updateState(true);
                        setOn(!mUsesLoader);
                    }

                } else {
                    setLocked();

                    Toast.makeText(getContext(), getContext().getString(R.string.control_disabled), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Only ON shows the ring, at 60% alpha; every other state hides it and clears its alpha.
     */
    private void toggleLoaderView(State state) {
        if (mUsesLoader && mLoaderRingView != null) {
            switch (state) {
                case ON:
                    mLoaderRingView.setVisibility(View.VISIBLE);
                    mLoaderRingView.setAlpha(0.6f);
                    break;
                default:
                    mLoaderRingView.setVisibility(View.GONE);
                    mLoaderRingView.setAlpha(0.0f);
                    break;
            }
        }
    }

    /**
     * Maps the requested state to a destination, recomputing locked states from the device's on
     * flag, so LOCKED_ON with the device now off becomes LOCKED_OFF. That drawable is applied and
     * the loader stopped only when the device's current state is TX_FAILED, OFF, TURNING_OFF, ON
     * or TURNING_ON; for any other state the background is left as it is.
     */
    void checkCurrentState(State originState) {

        State destinationState = OFF;

        switch (originState) {

            case ON:
                toggleLoaderView(OFF);
                destinationState = ON;
                break;
            case OFF:
                toggleLoaderView(OFF);
                destinationState = OFF;
                break;
            case LOCKED_ON:
            case LOCKED_OFF:
                toggleLoaderView(OFF);
                if (getDevice().isOn()) {
                    destinationState = LOCKED_ON;
                } else {
                    destinationState = LOCKED_OFF;
                }
                break;
            case DISABLED_BY_SUBSCRIPTION:
                destinationState = DISABLED_BY_SUBSCRIPTION;
                break;
            case DISCONNECTED:
                destinationState = DISCONNECTED;
                break;
            default:
                break;
        }

        // By Java precedence this reads as (online and connected) or not pressed, so an unpressed
        // button always reaches the state switch, and a pressed one does so only while MQTT is
        // online and connected.
        if (MqttManager.sharedManager().getOnlineStatus() != OnlineStatus.OFFLINE && MqttManager.sharedManager().isConnected() || !isPressed()) {

            switch (getDevice().getCurrentState()) {

                case TX_FAILED:
                    setBackground(getDrawableForState(destinationState));
                    stopLoader();
                    break;
                case OFF:
                case TURNING_OFF:
                    setBackground(getDrawableForState(destinationState));
                    stopLoader();
                    break;
                case ON:
                case TURNING_ON:
                    setBackground(getDrawableForState(destinationState));
                    stopLoader();
                    break;
                default:
                    break;
            }
        } else {

            // A pressed button with MQTT offline or disconnected keeps its old background and only
            // stops the spinner.
            stopLoader();
        }

    }

    /**
     * True means the device is already on, so the background is set directly; false starts the
     * loader and leaves the background to a later callback or the timeout.
     */
    void setOn(boolean isMQTTAlreadyOn) {
        if (isMQTTAlreadyOn) {
            setBackground(getDrawableForState(ON));
        } else {
            runLoader();
        }
    }

    public void setOff(boolean isMQTTAlreadyOff) {
        if (isMQTTAlreadyOff) {
            setBackground(getDrawableForState(OFF));
        } else {
            runLoader();
        }
    }

    public void setDisconnected() {
        toggleLoaderView(OFF);
        stopLoader();
        setBackground(getDrawableForState(DISCONNECTED));
    }

    /**
     * Besides setting the locked background, this re-runs checkCurrentState so the drawable
     * follows the device's current state report.
     */
    public void setLocked() {
        toggleLoaderView(OFF);
        stopLoader();
        if (getDevice().isOn()) {
            setBackground(getDrawableForState(LOCKED_ON));
            checkCurrentState(LOCKED_ON);
        } else {
            setBackground(getDrawableForState(LOCKED_OFF));
            checkCurrentState(LOCKED_OFF);
        }
    }

    public void setDisabledBySubscription() {
        toggleLoaderView(OFF);
        stopLoader();
        setBackground(getDrawableForState(DISABLED_BY_SUBSCRIPTION));
        checkCurrentState(DISABLED_BY_SUBSCRIPTION);
    }

    /**
     * The badge and drawable choice for battery-low are made in getDrawableForState.
     */
    public void setBatteryLow() {
        setBackground(getDrawableForState(BATTERY_LOW));
    }

    private boolean isUsingStaticDrawable() {
        return mUsingStaticIcon;
    }

    /**
     * A battery warning overrides any requested state unless the device is disabled by
     * subscription; the override recurses once with BATTERY_LOW, which cannot recurse again. For
     * example, ON with a low battery shows the battery badge and returns the on background, since
     * the device is on. Each call also updates the badge, so this is not free of side effects.
     */
    public Drawable getDrawableForState(State state) {

        if (state != BATTERY_LOW && getDevice().getBatteryState() != null && getDevice().hasBattery()
                && getDevice().getBatteryState().shouldWarn()
                && !getDevice().isDisabledBySubscription()) {

            return getDrawableForState(BATTERY_LOW);
        } else {
            showBadgeFor(state);

            switch (state) {

                case ON:
                case LOCKED_ON:
                    return mBackgroundOnDrawable;

                case OFF:
                case LOCKED_OFF:
                case DISABLED_BY_SUBSCRIPTION:
                case DISCONNECTED:
                case UNKNOWN:
                    return mBackgroundOffDrawable;

                case BATTERY_LOW:
                    if (getDevice().isOn()) {
                        return mBackgroundOnDrawable;
                    } else {
                        return mBackgroundOffDrawable;
                    }

                default:
                    return null;
            }
        }
    }

    /**
     * DISABLED_BY_SUBSCRIPTION reuses the locked badge; ON, OFF and UNKNOWN hide any badge.
     */
    private void showBadgeFor(State state) {
        Context context = getContext();
        switch (state) {
            case LOCKED_ON:
            case LOCKED_OFF:
                getBadger().showDrawable(getBitmapFromVector(context, R.drawable.ic_device_state_locked_badge));
                break;
            case DISABLED_BY_SUBSCRIPTION:
                getBadger().showDrawable(getBitmapFromVector(context, R.drawable.ic_device_state_locked_badge));
                break;
            case DISCONNECTED:
                getBadger().showDrawable(getBitmapFromVector(context, R.drawable.ic_device_state_disconnected_badge));
                break;
            case BATTERY_LOW:
                getBadger().showDrawable(getBitmapFromVector(context, R.drawable.ic_device_state_battery_low_badge));
                break;
            default:
                getBadger().hideBadge();
                break;
        }
    }

    /**
     * Three full turns (1080 degrees) every 1000 ms, linear and repeating without end, so the ring
     * spins evenly until canceled.
     */
    private void setUpAnimator() {
        if (mLoaderRingView != null) {
            mObjectAnimator = ObjectAnimator.ofFloat(mLoaderRingView, "rotation", 0f, 1080f);
            mObjectAnimator.setTarget(mLoaderRingView);
            mObjectAnimator.setDuration(1000);
            mObjectAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            mObjectAnimator.setInterpolator(new LinearInterpolator());
        }
    }

    /**
     * Does nothing if the animator is already running, so repeated taps do not stack timeouts. The
     * 20000 ms timer calls checkCurrentState(OFF), so a command that gets no reply still ends the
     * spin after 20 seconds.
     */
    private void runLoader() {
        if (mUsesLoader && mObjectAnimator != null && !mObjectAnimator.isRunning()) {
            toggleLoaderView(ON);
            mHandler.post(() -> mObjectAnimator.start());
            mHandler.postDelayed(loaderTimer, 20000);
        }
    }

    /**
     * Removing every pending Handler message drops both the timeout and any animator start not yet
     * run, before the cancel is posted.
     */
    private void stopLoader() {
        if (mUsesLoader && mObjectAnimator != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler.post(() -> mObjectAnimator.cancel());
            toggleLoaderView(OFF);
        }
    }

    /**
     * Built when the instance is created, so the same Runnable is posted by runLoader and dropped
     * by stopLoader.
     */
    private Runnable loaderTimer = () -> DeviceStateButton.this.checkCurrentState(OFF);

    /**
     * The ring is a sibling in the parent layout, not a child of this button.
     */
    private void setLoaderRingView() {
        if (getParent() != null && ((View) getParent()).findViewById(R.id.loader_item) != null) {
            mLoaderRingView = ((View) getParent()).findViewById(R.id.loader_item);
            setUpAnimator();
        }
    }

    /**
     * True sends lock to a door lock and turn-on to anything else; false sends unlock or turn-off.
     * The loader visibility is set before the command goes out, and an analytics event follows it.
     */
    public void updateState(boolean onButtonClicked) {

        toggleLoaderView(onButtonClicked ? ON : OFF);

        if (onButtonClicked) {

            if (getDevice() instanceof DoorLock) {
                ((DoorLock) getDevice()).lock();
            } else {
                getDevice().turnOn();
            }

        } else {
            if (getDevice() instanceof DoorLock) {
                ((DoorLock) getDevice()).unlock();
            } else {
                getDevice().turnOff();
            }
        }

        sendAnalyticsEvent(onButtonClicked);
    }

    /**
     * The event name is the tag plus a type suffix, so tag "DeviceDetails" with a PLUG turned on
     * is tracked as "DeviceDetailsPlug" with action "on".
     */
    private void sendAnalyticsEvent(boolean onButtonClicked) {
        StatTracker.track(getEventTag().concat(getEventTagSuffix()), onButtonClicked ? getOnEvent(getDevice()) : getOffEvent(getDevice()));
    }

    private String getOnEvent(Device device) {
        return device.isDoorLock() ? "lock" : "on";
    }

    private String getOffEvent(Device device) {
        return device.isDoorLock() ? "unlock" : "off";
    }

    /**
     * Both lighting types share "Light", and types not listed add an empty suffix.
     */
    private String getEventTagSuffix() {

        switch (getDevice().getType()) {

            case INDOOR_LIGHTING:
            case OUTDOOR_LIGHTING:
                return "Light";
            case PLUG:
                return "Plug";
            case OPENCLOSE:
                return "OpenClose";
            case SMOKE:
                return "Smoke/CO";
            case WATER:
                return "Moisture";
            case MOTION:
                return "Motion";
            case DOOR_LOCK:
                return "DoorLock";
            case CLAMP:
                return "Clamp";
            default:
                return "";
        }
    }

    public void setEventTag(String eventTag) {
        mEventTag = eventTag;
    }

    protected String getEventTag() {
        return mEventTag;
    }

    /**
     * A subscription block wins and skips the listener. Sensors skip the control-allowed check
     * because their reports are not commands, and other devices without control permission show
     * locked. The reported value is then resolved through checkCurrentState rather than applied
     * directly.
     */
    @Override
    public void onStateChanged(boolean isOn) {

        if (getDevice().isDisabledBySubscription()) {
            setDisabledBySubscription();
        } else {

            if (!getDevice().isControlAllowed() && !(getDevice() instanceof Sensor)) {
                setLocked();
            } else {
                if (isOn) {
                    checkCurrentState(ON);
                } else {
                    checkCurrentState(OFF);
                }
            }

            if (mStateListener != null)
                mStateListener.onStateChanged();
        }

    }

    /**
     * Display states only; the device's own current state is read separately in checkCurrentState.
     */
    enum State {
        UNKNOWN,
        DISCONNECTED,
        BATTERY_LOW,
        OFF,
        ON,
        LOCKED_OFF,
        LOCKED_ON,
        DISABLED_BY_SUBSCRIPTION
    }

    /**
     * A triggered sensor is shown as on and an idle one as off.
     */
    @Override
    public void onSensorTriggered(boolean isTriggered) {
        onStateChanged(isTriggered);
    }

    @Override
    public void onDoorLockModeChanged(LockMode mode) {
        // Only SECURED counts as on, so any other lock mode shows the off (unlocked) look.
        onStateChanged(mode == LockMode.SECURED);
    }

    /**
     * The reading itself is not passed on; listeners only learn that metering changed.
     */
    @Override
    public void onDemandChangeListener(Pair<Double, Scale> demandAndUnits) {
        if (mMeteringListener != null)
            mMeteringListener.onMeteringChange();
    }

    /**
     * The whole display is recomputed, so a low battery can take priority or clear as the level
     * changes.
     */
    @Override
    public void onBatteryLevelChanged(BatteryState state) {
        updateState();
    }

    /**
     * Removes the same listeners interrogateDevice registered, chosen by the same type checks.
     * Pending Handler work is dropped and the animator canceled directly, since posting would be
     * pointless once the view is leaving the window.
     */
    @Override
    @CallSuper
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (getDevice() != null) {
            if (getDevice() instanceof Sensor) {
                ((Sensor) getDevice()).removeOnTriggerListener(this);
            } else if (getDevice() instanceof DoorLock) {
                ((DoorLock) getDevice()).removeOnDoorLockModeChangeListener();
            } else {
                getDevice().removeOnStateChangeListener(this);
                if (getDevice().canMeter()) {
                    getDevice().removeOnMeteringChangeListener(this);
                }
            }

            getDevice().removeErrorListener(this);
            getDevice().removeOnBatteryLevelChangeListener(this);
        }

        mHandler.removeCallbacksAndMessages(null);
        if (mObjectAnimator != null) {
            mObjectAnimator.cancel();
        }
        toggleLoaderView(OFF);
    }

    /**
     * Like onTransmissionError, this asks for the disconnected look, which is applied only if the
     * device's current state is one that checkCurrentState handles.
     */
    @Override
    public void onTimeout() {
        checkCurrentState(DISCONNECTED);

        if (mErrorListener != null) {
            mErrorListener.onErrorReceived();
        }
    }

    @Override
    public void onTransmissionError() {
        checkCurrentState(DISCONNECTED);

        if (mErrorListener != null) {
            mErrorListener.onErrorReceived();
        }
    }

    @Override
    public void onMetadataNonExistent(String error) {
    } //Nothing to do here for now

    /**
     * This callback is called only when there is a state change in the device
     */
    public interface OnStateChangeListener {
        void onStateChanged();
    }

    /**
     * Called with no data whenever the attached device reports a new metering demand.
     */
    public interface OnMeteringChangeListener {
        void onMeteringChange();
    }

    /**
     * Called after a timeout or transmission error, once the button has updated its own display.
     */
    public interface OnErrorListener {
        void onErrorReceived();
    }

}
