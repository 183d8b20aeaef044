/*
 * Models one MQTT-reachable home device. It combines the fields Gson persists, transient runtime
 * state (an on/off state code, brightness, color, battery, RSSI and per-topic event timestamps)
 * and lists of listeners whose callbacks are posted to the main-thread Handler. On its first
 * onDeviceMapped call it registers itself with DeviceMqttManager and GenericMessageRegistry for
 * the command classes its node info lists, then interrogates the device. Incoming values reach the
 * interface callbacks, are filtered by isEventNewerOnTopic, update state and fan out to listeners.
 * Outgoing commands go through set and update, whose replies feed handleTxStatus and handleError,
 * and destroy removes the registrations.
 */
package com.dordavio.mqtt.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseIntArray;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.dordavio.commonbits.messaging.DelayedMessenger;
import com.dordavio.commonbits.util.DateUtils;
import com.dordavio.commonbits.util.JsonConverter;
import com.dordavio.commonbits.util.KeyValueMap;
import com.dordavio.commonbits.util.RegexPatterns;
import com.dordavio.logging.LogCategories;
import com.dordavio.rx.RxActions;
import com.dordavio.rx.schedulers.IoSchedulers;
import com.dordavio.utils.CommandClassUtils;
import com.dordavio.mqtt.R;
import com.dordavio.mqtt.color.ColorComponent;
import com.dordavio.mqtt.color.RgbColor;
import com.dordavio.mqtt.payload.ColorComponentDto;
import com.dordavio.mqtt.device.abstraction.zwave.Manufacturer;
import com.dordavio.mqtt.device.abstraction.zwave.MfgProductIdMap;
import com.dordavio.mqtt.device.abstraction.zwave.ZWave;
import com.dordavio.mqtt.device.abstraction.zwave.command.Class;
import com.dordavio.mqtt.device.abstraction.zwave.parameters.capabilities.Capability;
import com.dordavio.mqtt.device.interfaces.BasicValueChange;
import com.dordavio.mqtt.device.interfaces.BatteryLevelChange;
import com.dordavio.mqtt.device.interfaces.BinarySwitchValueChange;
import com.dordavio.mqtt.device.interfaces.ColorSwitchValueChange;
import com.dordavio.mqtt.device.interfaces.ElectricMetering;
import com.dordavio.mqtt.device.interfaces.GenericMessageListener;
import com.dordavio.mqtt.device.interfaces.Hail;
import com.dordavio.mqtt.device.interfaces.MultiLevelSwitchValueChange;
import com.dordavio.mqtt.device.interfaces.Notification;
import com.dordavio.mqtt.device.interfaces.OnAckListener;
import com.dordavio.mqtt.device.interfaces.OnBatteryLevelChangeListener;
import com.dordavio.mqtt.device.interfaces.OnBrightnessChangeListener;
import com.dordavio.mqtt.device.interfaces.OnColorChangeListener;
import com.dordavio.mqtt.device.interfaces.OnDeviceConfigUpdatedListener;
import com.dordavio.mqtt.device.interfaces.OnDeviceRefreshedListener;
import com.dordavio.mqtt.device.interfaces.OnErrorListener;
import com.dordavio.mqtt.device.interfaces.OnMetadataUpdatedListener;
import com.dordavio.mqtt.device.interfaces.OnMeteringChangeListener;
import com.dordavio.mqtt.device.interfaces.OnRssiChangeListener;
import com.dordavio.mqtt.device.interfaces.OnStateChangeListener;
import com.dordavio.mqtt.device.metadata.Metadata;
import com.dordavio.mqtt.device.metadata.Type;
import com.dordavio.mqtt.device.metrics.Metric;
import com.dordavio.mqtt.device.serializer.MetadataTypeSerializer;
import com.dordavio.mqtt.api.GenericMessageRegistry;
import com.dordavio.mqtt.api.MqttRequestBuilder;
import com.dordavio.mqtt.api.MqttUrls;
import com.dordavio.mqtt.metering.MeterScale;
import com.dordavio.mqtt.metering.MeterType;
import com.dordavio.mqtt.config.FeatureFlags;
import com.dordavio.mqtt.battery.model.BatteryLevelUpdate;
import com.dordavio.mqtt.message.DeviceMqttManager;
import com.dordavio.mqtt.rx.MqttCommandFailedException;
import com.dordavio.mqtt.rx.MqttRequests;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import java8.util.stream.StreamSupport;

import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Completable;
import rx.Observable;
import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.annotations.Experimental;

/**
 * Parent class for all Device instances.
 */
public class Device implements BasicValueChange, BatteryLevelChange, BinarySwitchValueChange, ColorSwitchValueChange,
                                ElectricMetering, GenericMessageListener, Hail, MultiLevelSwitchValueChange, Notification, Cloneable {

    /**
     * State codes kept in mStateVal; the negative codes mark a failed transmission or a state not
     * yet known. byVal scans every constant and maps any code it does not know to UNKNOWN, so
     * byVal(7) returns UNKNOWN rather than null.
     */
    public enum State {
        TX_FAILED(-2),
        UNKNOWN(-1),
        OFF(0),
        ON(1),
        TURNING_OFF(2),
        TURNING_ON(3);

        private int val;
        State(int val) {
            this.val = val;
        }

        public int getVal()         { return val; }
        public static State byVal(int val) {
            for (State state : State.values()) {
                if (state.getVal() == val) {
                    return state;
                }
            }
            return State.UNKNOWN;
        }
    }

    /**
     * Time of the last accepted event. It is set on first mapping and overwritten by updateExtras,
     * and getExtras hands it back out.
     */
    @Nullable protected transient Long mTimestamp;
    /**
     * Lazily created by addSummation and reset to null by clearSummations; it holds at most one
     * entry per start date.
     */
    transient            List<Summation> mSummationData;

    /**
     * Bound to the main looper in init; every listener callback is posted through it, so listeners
     * run on the main thread whichever thread delivered the event.
     */
    @Nullable protected transient Handler mHandler;
    /**
     * Demand value with its scale, returned by getLastDemand. This class only reads it; assignment
     * is left to subclasses through updateMeteringChangeListeners and onDemandChange.
     */
    protected transient Pair<Double, MeterScale> mDemand;
    /**
     * Running total read by getCumulativeSummation, which reports 0 while the pair or its value is
     * null.
     */
    protected transient Pair<Double, MeterScale> mCumulativeSummation;
    /**
     * Latest accepted event timestamp per topic. Its fallback of -1 means that no baseline has
     * been recorded yet.
     */
    private transient KeyValueMap<String, Long> mTopicTimestamps;
    /**
     * Set once by setMapped, so the one-time setup in onDeviceMapped runs only on the first
     * mapping of this instance.
     */
    private transient boolean mMapped;

    /**
     * Set by subclasses. When true, setupListeners, destroy and interrogation all skip the
     * multilevel switch topics.
     */
    protected transient boolean forceDisableBrightness;
    /**
     * When true, the color switch listener is not registered and color is not interrogated.
     */
    protected transient boolean forceDisableColor;
    /**
     * Inverted by canChangeIcon.
     */
    protected transient boolean forceDisableIconChange;
    protected transient boolean canBeShortcut;
    protected transient boolean canToggleState;

    protected transient int mStateVal;
    protected transient boolean on;
    /**
     * Written optimistically by setBrightness before the device answers, and again by multilevel
     * switch reports.
     */
    private   transient int brightness;
    /**
     * Null until the first color report arrives through onColorChanged; setColor does not write
     * it.
     */
    private   transient RgbColor rgb;

    /**
     * -1 until a battery report arrives; getBatteryState wraps this value together with
     * mLowBattery.
     */
    private transient int mBatteryLevel;
    private transient boolean mLowBattery;

    /**
     * Kept as the reported string; updateExtras stores it only when it parses to a negative
     * number.
     */
    private transient String mRssi;

    /**
     * When true, populateMetadata also copies the load type into the rebuilt metadata.
     */
    protected transient boolean canHaveChildDevice;

    /**
     * When set, interrogation starts without the initial delay.
     */
    protected transient boolean immediateUpdate;

    /**
     * Can this device be used for grouping.
     */
    protected transient boolean canBeGrouped;
    /**
     * Treats a multilevel switch as a plain on/off device.
     */
    protected transient boolean binaryOnOff;

    /**
     * Exposed read-only through isControlBitModifiable.
     */
    protected transient boolean controlBitEnabled;

    /**
     * Can this device instance be scheduled.
     */
    protected transient boolean canBeScheduled;
    /**
     * Guards setupListeners so that registration with the MQTT managers happens once per instance.
     */
    private transient boolean mListenersAdded;

    /**
     * Fields below are read from and written to JSON under the given names; Gson skips the
     * transient fields above.
     */
    @SerializedName("category")         private Category category;
    @SerializedName("categoryProductId") private String categoryProductId;
    @SerializedName("createTimestamp")  private long createTimestamp;
    @SerializedName("manufacturerId")   private int manufacturerId;
    /**
     * Accepts the field under either name when reading; getNetworkState converts the stored int to
     * a NetworkState.State.
     */
    @SerializedName(value = "networkState", alternate = { "_networkState" }) private int networkState;
    /**
     * Boxed, so it stays null when the JSON carries no node id.
     */
    @SerializedName("nodeId")           private Integer nodeId;
    /**
     * Source of the command class lists that decide every capability check such as isBinarySwitch
     * or canMeter.
     */
    @SerializedName("nodeInfo")         private NodeInfo nodeInfo;
    @SerializedName("productId")        private int productId;
    @SerializedName("productTypeId")    private int productTypeId;
    /**
     * Stored as an int and resolved through PrimaryType.lookup on every read; the copy constructor
     * stores the source enum's ordinal here.
     */
    @SerializedName("primaryType")      private int primaryType;
    @SerializedName("updateTimestamp")  private long updateTimestamp;
    /**
     * Raw string; getUuid turns it into a UUID only when it matches RegexPatterns.UUID_PATTERN and
     * returns null otherwise.
     */
    @SerializedName("uuid")             private String uuid;
    @SerializedName("display")          private Metadata metadata;
    /**
     * Last known state keyed by capability name, with each value a JSON object carrying at least a
     * timestamp. setState filters and orders it, and parseState replays it.
     */
    @SerializedName("state")            private JsonObject state;
    @SerializedName("failed")           private boolean failed;
    @SerializedName("sleeping")         private boolean sleeping;

    /**
     * These three flags are also overwritten by handleCustomAttributes; the setWholeHomeMeter and
     * setEligibleForDr requests change them only after a successful reply.
     */
    @SerializedName("isWholeHomeMeter")             private boolean isWholeHomeMeter;
    @SerializedName("isDemandResponseEligible")     private boolean isDREligible;
    @SerializedName("disabledBySubscriptionLevel")  private boolean isDisabledBySubscription;

    /**
     * A listener that when set, will be called whenever a metadata change arrives on a meta/set topic.
     */
    @SuppressWarnings("NullableProblems")
    @Nullable protected OnMetadataUpdatedListener mMetadataListener;

    /**
     * Each listener list stays null until its first add; the add methods create it, and every
     * notifier checks for null before streaming.
     */
    @Nullable private List<OnStateChangeListener> mStateListeners;
    @Nullable private List<OnBrightnessChangeListener> mBrightnessListeners;
    @Nullable private List<OnColorChangeListener> mColorListeners;
    @Nullable private List<OnMeteringChangeListener> mMeteringListeners;
    @Nullable private List<OnRssiChangeListener> mRssiListeners;
    @Nullable private List<OnBatteryLevelChangeListener> mBatteryListeners;

    /**
     * Notified through informConfigUpdateListeners, immediately on add when the Z-Wave
     * configuration is already complete.
     */
    @Nullable private List<OnDeviceConfigUpdatedListener> mConfigListeners;
    /**
     * Notified by informRefreshListeners, which refresh schedules when no configuration parameters
     * are known.
     */
    @Nullable private List<OnDeviceRefreshedListener> mRefreshListeners;

    @Nullable
    private List<OnErrorListener> mErrorListeners;

    /**
     * True only while populateMetadata builds replacement metadata; it makes hasMetadata report
     * false for that time.
     */
    private transient boolean mPopulatingMetadata;

    @Nullable
    private List<OnAckListener> mAckListeners;

    @Nullable
    private List<Metric> metrics;

    /**
     * Z-Wave node properties copied as-is from the device JSON.
     */
    @SerializedName("flirs") private boolean flirs;
    @SerializedName("listening") private boolean listening;
    @SerializedName("firmwareVersion") private long firmwareVersion;
    @SerializedName("extendedFirmwareVersions") private long[] extendedFirmwareVersions;
    @SerializedName("hardwareVersion") private long hardwareVersion;

    /**
     * Serialized under their Java field names, since they carry no SerializedName.
     */
    private int deviceId;
    private String externalDeviceId;

    /**
     * Null until setZwaveInterface is called; every method that uses it checks for null and falls
     * back to a default.
     */
    private transient ZWave mZwaveInterface;

    protected final transient int CONFIGURATION_GET_MAX_ATTEMPTS = 3;
    public transient SparseIntArray parameterCount = new SparseIntArray();
    public transient List<Integer> parameters = new ArrayList<>();
    public transient SparseIntArray configurations = new SparseIntArray();
    public transient SparseIntArray configurationFailAttempts = new SparseIntArray();

    /**
     * Gson calls a no-arg constructor when one exists, so devices built from JSON also get their
     * runtime defaults from init.
     */
    public Device() {
        init();
    }

    /**
     * Copy constructor: persisted fields are copied through setters, while listeners and runtime
     * state are not copied. The source must have a valid UUID, because its getUuid() result is
     * dereferenced. Metadata is stored by reference, so both devices then share and change the
     * same Metadata object.
     */
    public Device(Device source) {
        setCategory(source.getCategory());
        setCategoryProductId(source.getCategoryProductId());
        setCreateTimestamp(source.getCreateTimestamp());
        setManufacturerId(source.getManufacturerId());
        setNetworkState(source.getNetworkState().getVal());
        setNodeId(source.getNodeId());
        setNodeInfo(source.getNodeInfo());
        setProductId(source.getProductId());
        setProductTypeId(source.getProductTypeId());
        // Stores the enum's ordinal, not a raw JSON code, as this device's primary type.
        setPrimaryType(source.getPrimaryType().ordinal());
        setUpdateTimestamp(source.getUpdateTimestamp());
        setUuid(source.getUuid().toString());
        setMetadata(source.getMetadata());
        //TODO might need to deep clone this
        setState(source.getState());
        setMetrics(source.getMetrics());
        setDeviceId(source.getDeviceId());
        setExternalDeviceId(source.getExternalDeviceId());
        setFailed(source.isFailed());
        setSleeping(source.isSleeping());
        setFlirs(source.isFlirs());
        setListening(source.isListening());
        setFirmwareVersion(source.getFirmwareVersion());
        setExtendedFirmwareVersions(source.getExtendedFirmwareVersions());
        setHardwareVersion(source.getHardwareVersion());
        // The just* setters change only the local flags and send nothing to the server.
        justSetWholeHomeMeter(source.isWholeHomeMeter());
        justSetEligibleForDr(source.isEligibleForDr());
        justSetDisabledBySubscription(source.isDisabledBySubscription());
        // Runs last, so state code, handler, timestamp map and battery defaults are freshly
        // initialized for the copy.
        init();
    }

    /**
     * Builds a device with the same runtime defaults as the no-arg constructor.
     */
    public Device(JSONObject json) {
        init();
    }

    /**
     * Sets the runtime defaults: state UNKNOWN, a main-looper handler, an empty timestamp map
     * whose lookups fall back to -1, and battery level -1 for no report yet. canBeScheduled
     * defaults to true, so subclasses that override init can clear it after calling this.
     */
    protected void init() {
        mStateVal = State.UNKNOWN.getVal();
        mHandler = new Handler(Looper.getMainLooper());
        mTopicTimestamps = new KeyValueMap<>(-1L);
        mBatteryLevel = -1;
        mLowBattery = false;

        canBeScheduled = true;
    }

    /**
     * Until this is called, the configuration helpers return defaults such as -1 or a pair with a
     * null value.
     */
    protected void setZwaveInterface( @NonNull final ZWave zwaveInterface) {
        logd("Z-Wave interface initialized");
        mZwaveInterface = zwaveInterface;
    }

    /**
     * Returns -1 while no Z-Wave interface is attached.
     */
    public int getParameterCount() {
        if (mZwaveInterface != null) {
            return mZwaveInterface.getParameterCount();
        }
        return -1;
    }

    /**
     * TODO choose not to call with listener null.
     */
    public void addOnConfigUpdatedListener(OnDeviceConfigUpdatedListener configUpdatedListener) {
        // Listeners may be added more than once. After adding, it checks whether every known
        // parameter already has a stored configuration value (the list and map sizes are equal);
        // if so, all config listeners are notified at once, not just the new one. For example,
        // three parameters and three stored values trigger the notification.
        if (mConfigListeners == null) {
            mConfigListeners = new ArrayList<>();
        }
        mConfigListeners.add(configUpdatedListener);

        if (mZwaveInterface != null) {
            List<Integer> parameters = mZwaveInterface.getParameters();
            SparseIntArray configurations = mZwaveInterface.getConfiguration();

            if (parameters != null && parameters.size() == configurations.size()) {
                informConfigUpdateListeners();
            }
        }
    }

    public void removeOnConfigUpdatedListener( @Nullable final OnDeviceConfigUpdatedListener configUpdatedListener) {
        if (mConfigListeners != null) {
            mConfigListeners.remove(configUpdatedListener);
        }
    }

    /**
     * Posts onDeviceConfigUpdated for each listener on the main handler; unlike the other
     * notifiers it does not filter null entries.
     */
    public void informConfigUpdateListeners() {
        if (mConfigListeners != null) {
            StreamSupport.stream(mConfigListeners).forEach(l -> mHandler.post(l::onDeviceConfigUpdated));
        }
    }

    /**
     * Stores a configuration parameter value reported by the device in the Z-Wave interface.
     */
    public boolean handleParameterQueryResponse(JSONObject response) {
        // Reads parameter_number and value from the reply and stores the pair in the interface's
        // configuration map, so {"parameter_number":3,"value":10} stores 3→10. It returns true
        // whenever both keys parse, even with no interface attached, and false when either key is
        // missing or not an int.
        int parameterNumber;
        int parameterValue;
        try {
            parameterNumber = response.getInt("parameter_number");
            parameterValue = response.getInt("value");

            logd("configuration parameter:[" + parameterNumber +":" + parameterValue + "]");
            if (mZwaveInterface != null) {
                SparseIntArray configurations = mZwaveInterface.getConfiguration();
                configurations.put(parameterNumber, parameterValue);
            }
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Interrogates all of the device's capabilities, after a short delay unless {@link #immediateUpdate} is set.
     */
    public void interrogate() {
        // Chooses the start trigger: it completes at once when immediateUpdate is set, and
        // otherwise after a three-second timer on the main thread. concatWith starts the update
        // requests only after the trigger, onErrorComplete swallows any error, and the
        // subscription is not kept, so a started interrogation cannot be cancelled from here.
        Completable trigger;
        if (immediateUpdate) {
            trigger = Completable.complete();
        } else {
            final int minDelay = 3;
            trigger = Completable.timer(minDelay, TimeUnit.SECONDS, AndroidSchedulers.mainThread());
        }

        trigger.concatWith(makeInterrogateCalls())
                .onErrorComplete()
                .subscribe();
    }

    /**
     * Requests an update on the state of a device using the {@link com.dordavio.mqtt.rx.MqttRequests} API.
     */
    private Completable makeInterrogateCalls () {
        // Builds one update request per supported capability: the on/off state topic, then color,
        // metering and battery when the node reports those command classes. Color and metering
        // failures are logged as well as ignored.
        List<Single<MqttRequests.Response>> calls = new ArrayList<>();

        if (getStateToggleRequestUpdateTopic() != null) {
            calls.add(update(getStateToggleRequestUpdateTopic()));
        }

        // Color is skipped when subclasses force it off, matching the listener setup.
        if (isColorChangeable() && !forceDisableColor) {
            calls.add(update(getColorRequestUpdateTopic())
                    .doOnError(e -> loge("color_switch onError: ignoring as /update is not supported yet")));
        }
        if (canMeter()) {
            calls.add(update(getMeteringRequestUpdateTopic())
                    .doOnError(e -> loge("metering onError: ignoring as /update is not supported yet")));
        }
        if (canHaveBattery()) {
            calls.add(update(MqttUrls.ApiEndpoints.UpdateBatteryLevel.deriveUrl(getUuid())));
        }

        // Each request becomes a Completable that completes even on error. The list is merged so
        // the requests run concurrently, and the result completes once all of them finish. One
        // failing request therefore never stops the others, and an empty list completes at once.
        return Observable.from(calls)
                .map(call -> call.toCompletable().onErrorComplete())
                .toList()
                .flatMapCompletable(Completable::merge)
                .toCompletable();
    }

    /**
     * Registers this device with DeviceMqttManager for each command class its node info reports,
     * honoring the force-disable flags. The basic value, unsupported notification and generic
     * message listeners are added in every case. Capabilities are checked at call time, and the
     * guard flag makes later calls do nothing even if node info has changed since.
     */
    protected void setupListeners () {
        if (!mListenersAdded) {
            mListenersAdded = true;

            logd("setupListeners");

            if (isMultiLevelSwitch()) {
                if (forceDisableBrightness) {
                    logd("multilevel_switch force disabled");
                } else {
                    logd("setting up multilevel_switch");
                    DeviceMqttManager.addMultiLevelSwitchListener(this, getUuid());
                }
            }
            if (isBinarySwitch()) {
                logd("setting up binary_switch");
                DeviceMqttManager.addBinarySwitchListener(this, getUuid());
            }
            if (canHail()) {
                logd("setting up hail");
                DeviceMqttManager.addHailListener(this, getUuid());
            }
            if (isColorChangeable()) {
                if (forceDisableColor) {
                    logd("color_switch force disabled");
                } else {
                    logd("setting up color_switch");
                    DeviceMqttManager.addColorSwitchListener(this, getUuid());
                }
            }
            if (canMeter()) {
                logd("setting up metering");
                DeviceMqttManager.addMeteringListener(this, getUuid());
            }
            if (canHaveBattery()) {
                logd("setting up battery_level");
                DeviceMqttManager.addBatteryLevelListener(this, getUuid());
            }

            logd("setting up basic.set");
            DeviceMqttManager.addBasicValueListener(this, getUuid());

            logd("setting up unsupported notification");
            DeviceMqttManager.addUnsupportedNotificationListener(this, getUuid());

            logd("setting up generic message listener");
            GenericMessageRegistry.getInstance().addListener(getUuid(), this);
        }
    }

    /**
     * Removes the registrations made by setupListeners using the same conditions, evaluated again
     * now. Node info or force flags changed since setup therefore change which listeners are
     * removed. mListenersAdded is left set, so setupListeners will not register this instance
     * again.
     */
    public void destroy () {
        if (isMultiLevelSwitch() && !forceDisableBrightness) {
            DeviceMqttManager.removeMultiLevelSwitchListener(getUuid());
        }
        if (isBinarySwitch()) {
            DeviceMqttManager.removeBinarySwitchListener(getUuid());
        }
        if (canHail()) {
            DeviceMqttManager.removeHailListener(getUuid());
        }
        if (isColorChangeable() && !forceDisableColor) {
            DeviceMqttManager.removeColorSwitchListener(getUuid());
        }
        if (canMeter()) {
            DeviceMqttManager.removeMeteringListener(getUuid());
        }
        if (canHaveBattery()) {
            DeviceMqttManager.removeBatteryLevelListener(getUuid());
        }
        DeviceMqttManager.removeBasicUpdateListener(getUuid());
        DeviceMqttManager.removeUnsupportedNotificationListener(getUuid());
        GenericMessageRegistry.getInstance().removeListener(getUuid());
    }

    /* * * * * * * * * * * * * * * * * * *
     *            Listeners
     * * * * * * * * * * * * * * * * * * */

    public void addOnStateChangeListener(@NonNull OnStateChangeListener listener) {
        // The add methods all follow this pattern: the list is created on first use and duplicates
        // are kept, so a listener added twice is called twice. ArrayList.remove drops only the
        // first matching entry.
        if (mStateListeners == null) {
            mStateListeners = new ArrayList<>();
        }
        mStateListeners.add(listener);
    }

    public void removeOnStateChangeListener(@NonNull OnStateChangeListener listener) {
        if (mStateListeners != null) {
            mStateListeners.remove(listener);
        }
    }

    /**
     * Posts onStateChanged to every non-null listener on the main thread. Whether or not listeners
     * exist, it also posts a DelayedMessenger message carrying this device's UUID under
     * device_updated_uuid, so the wider app learns of the change.
     */
    private void updateStateChangeListeners(boolean on) {
        if (mStateListeners != null) {
            StreamSupport.stream(mStateListeners)
                    .filter(l -> l != null)
                    .forEach(l -> mHandler.post(() -> l.onStateChanged(on)));
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("device_updated_uuid", getUuid());
        DelayedMessenger.post(1010, bundle);
    }

    public void addOnBrightnessChangeListener(@NonNull OnBrightnessChangeListener listener) {
        if (mBrightnessListeners == null) {
            mBrightnessListeners = new ArrayList<>();
        }
        mBrightnessListeners.add(listener);
    }

    public void removeOnBrightnessChangeListener(@NonNull OnBrightnessChangeListener listener) {
        if (mBrightnessListeners != null) {
            mBrightnessListeners.remove(listener);
        }
    }

    /**
     * The brightness value is captured when posting, so each listener receives the value current
     * at notification time.
     */
    private void updateBrightnessChangeListeners(int brightness) {
        if (mBrightnessListeners != null) {
            StreamSupport.stream(mBrightnessListeners)
                    .filter(l -> l != null)
                    .forEach(l -> mHandler.post(() -> l.onBrightnessChanged(brightness)));
        }
    }

    public void addOnColorChangeListener(@NonNull OnColorChangeListener listener) {
        if (mColorListeners == null) {
            mColorListeners = new ArrayList<>();
        }
        mColorListeners.add(listener);
    }

    public void removeOnColorChangeListener(@NonNull OnColorChangeListener listener) {
        if (mColorListeners != null) {
            mColorListeners.remove(listener);
        }
    }

    public void addOnMeteringChangeListener(@NonNull OnMeteringChangeListener listener) {
        if (mMeteringListeners == null) {
            mMeteringListeners = new ArrayList<>();
        }
        mMeteringListeners.add(listener);
    }

    public void removeOnMeteringChangeListener(@NonNull OnMeteringChangeListener listener) {
        if (mMeteringListeners != null) {
            mMeteringListeners.remove(listener);
        }
    }

    public void addOnBatteryLevelChangeListener(@NonNull OnBatteryLevelChangeListener listener) {
        if (mBatteryListeners == null) {
            mBatteryListeners = new ArrayList<>();
        }
        mBatteryListeners.add(listener);
    }

    public void removeOnBatteryLevelChangeListener(@NonNull OnBatteryLevelChangeListener listener) {
        if (mBatteryListeners != null) {
            mBatteryListeners.remove(listener);
        }
    }

    public void addOnRssiLevelChangedListener(@NonNull OnRssiChangeListener listener) {
        if (mRssiListeners == null) {
            mRssiListeners = new ArrayList<>();
        }
        mRssiListeners.add(listener);
    }

    public void removeOnRssiLevelChangedListener(@NonNull OnRssiChangeListener listener) {
        if (mRssiListeners != null) {
            mRssiListeners.remove(listener);
        }
    }

    /**
     * Refresh listeners are notified only through informRefreshListeners, which refresh schedules
     * after a delay.
     */
    public void addOnRefreshListener(@NonNull OnDeviceRefreshedListener listener) {
        if (mRefreshListeners == null) {
            mRefreshListeners = new ArrayList<>();
        }
        mRefreshListeners.add(listener);
    }

    public void removeOnRefreshListener( @Nullable final OnDeviceRefreshedListener listener) {
        if (mRefreshListeners != null) {
            mRefreshListeners.remove(listener);
        }
    }

    public void informRefreshListeners( ) {
        if (mRefreshListeners != null) {
            StreamSupport.stream(mRefreshListeners).forEach(l -> mHandler.post(l::onRefresh));
        }
    }

    /**
     * The red, green and blue values are read before the listener check and captured by each
     * posted callback, so listeners receive plain ints rather than the color object.
     */
    private void updateColorChangeListeners (RgbColor rgbColor) {
        int red = rgbColor.getComponent(ColorComponentDto.Channel.RED).getValue();
        int green = rgbColor.getComponent(ColorComponentDto.Channel.GREEN).getValue();
        int blue = rgbColor.getComponent(ColorComponentDto.Channel.BLUE).getValue();
        if (mColorListeners != null) {
            StreamSupport.stream(mColorListeners)
                    .filter(l -> l != null)
                    .forEach(l -> mHandler.post(() -> l.onColorChanged(red, green, blue)));
        }
    }

    /**
     * Protected so subclasses that compute demand can notify metering listeners; this class never
     * calls it itself.
     */
    protected void updateMeteringChangeListeners(Pair<Double, MeterScale> demand) {
        if (mMeteringListeners != null) {
            StreamSupport.stream(mMeteringListeners)
                    .filter(l -> l != null)
                    .forEach(l -> mHandler.post(() -> l.onDemandChangeListener(demand)));
        }
    }

    private void updateBatteryLevelChangeListeners(BatteryLevelUpdate update) {
        if (mBatteryListeners != null) {
            StreamSupport.stream(mBatteryListeners)
                    .filter(l -> l != null)
                    .forEach(l -> mHandler.post(() -> l.onBatteryLevelChanged(update)));
        }
    }

    /**
     * getRssi() is evaluated inside each posted runnable, so listeners see the value current when
     * the main thread runs it, not when it was posted.
     */
    private void informRssiLevelChangeListeners() {
        if (mRssiListeners != null) {
            StreamSupport.stream(mRssiListeners)
                    .filter(l -> l != null)
                    .forEach(l -> mHandler.post(() -> l.onRssiChanged(getRssi())));
        }
    }

    public void addErrorListener(@NonNull final OnErrorListener listener) {
        if (mErrorListeners == null) {
            mErrorListeners = new ArrayList<>();
        }
        mErrorListeners.add(listener);
    }

    public void removeErrorListener(@Nullable OnErrorListener listener) {
        if (mErrorListeners != null) {
            mErrorListeners.remove(listener);
        }
    }

    /**
     * Fired by handleError for transmission failures and for the ZWNET_TX_NO_ACK error code.
     */
    private void informErrorListenersOfTxError() {
        if (mErrorListeners != null) {
            StreamSupport.stream(mErrorListeners).filter(l -> l != null).forEach(l -> mHandler.post(l::onTxError));
        }
    }

    /**
     * Fired for callback timeouts from a JSON error and for the "Command timed out" string while
     * the registry is connected.
     */
    private void informErrorListenersOfTimeout() {
        if (mErrorListeners != null) {
            StreamSupport.stream(mErrorListeners).filter(l -> l != null).forEach(l -> mHandler.post(l::onTimeout));
        }
    }

    /**
     * Receives the metadata path parsed out of a "... is not meta data" error description.
     */
    private void informErrorListenersOfMetaNonExistent(String path) {
        if (mErrorListeners != null) {
            StreamSupport.stream(mErrorListeners)
                    .filter(l -> l != null)
                    .forEach(l -> mHandler.post(() -> l.onMetadataNonExistent(path)));
        }
    }

    public void addAckListener(@NonNull OnAckListener listener) {
        if (mAckListeners == null) {
            mAckListeners = new ArrayList<>();
        }
        mAckListeners.add(listener);
    }

    public void removeAckListener(@Nullable OnAckListener listener) {
        if (mAckListeners != null) {
            mAckListeners.remove(listener);
        }
    }

    /**
     * Called from handleTxOkQueued only for set requests, so acks mean a command was accepted or
     * queued, not that state was read.
     */
    protected void informAckListeners() {
        if (mAckListeners != null) {
            StreamSupport.stream(mAckListeners).filter(l -> l != null).forEach(l -> mHandler.post(l::onAck));
        }
    }

    /* * * * * * * * * * * * * * * * * * *
     *             Operations
     * * * * * * * * * * * * * * * * * * */

    public void turnOn() {
        // Marks the device TURNING_ON and on=true before sending, so isOn and isTurningOn report
        // true at once. The next binary report then settles the state to ON, whatever value it
        // carries. The request goes to the topic chosen by getStateToggleRequestSetTopic with
        // value 255 and duration 0.
        logd("turning On");
        mStateVal = State.TURNING_ON.getVal();
        on = true;

        HashMap<String, Object> map = new HashMap<>();
        map.put("value", 255);
        map.put("duration", 0);

        if (getStateToggleRequestSetTopic() != null) {
            justSet(getStateToggleRequestSetTopic(), map);
        }
    }

    /**
     * Mirror of turnOn: TURNING_OFF with on=false, then a value of 0 with duration 0 on the state
     * toggle topic.
     */
    public void turnOff() {
        logd("turning Off");
        mStateVal = State.TURNING_OFF.getVal();
        on = false;

        HashMap<String, Object> map = new HashMap<>();
        map.put("value", 0);
        map.put("duration", 0);

        if (getStateToggleRequestSetTopic() != null) {
            justSet(getStateToggleRequestSetTopic(), map);
        }
    }

    /**
     * When the failed-flag feature is on, only the failed field decides. Otherwise any state code
     * above TX_FAILED counts, so UNKNOWN (-1) still communicates while TX_FAILED (-2) does not.
     */
    public boolean canCommunicate() {
        return FeatureFlags.isFailedFlagEnabled() ? !isFailed() : !(mStateVal <= State.TX_FAILED.getVal());
    }

    /**
     * Requires both the on flag and the state code. on=true with mStateVal TURNING_ON makes isOn
     * true and isFullyOn false.
     */
    public boolean isFullyOn() {
        return on && mStateVal == State.ON.getVal();
    }

    public boolean isFullyOff() {
        return !on && mStateVal == State.OFF.getVal();
    }

    public boolean isOn() {
        return isFullyOn() || isTurningOn();
    }

    public boolean isOff() {
        return isFullyOff() || isTurningOff();
    }

    public boolean isTurningOn () {
        return on && mStateVal == State.TURNING_ON.getVal();
    }

    public boolean isTurningOff () {
        return !on && mStateVal == State.TURNING_OFF.getVal();
    }

    public boolean isStateUnknown() {
        return mStateVal == State.UNKNOWN.getVal();
    }

    /**
     * With the failed-flag feature on, a failed device reports TX_FAILED whatever its stored state
     * code is.
     */
    public State getCurrentState() {
        if (FeatureFlags.isFailedFlagEnabled() && isFailed()) {
            return State.TX_FAILED;
        }
        return State.byVal(mStateVal);
    }

    /**
     * Updates brightness and the on flag locally and sends the level, then notifies brightness and
     * state listeners right away without waiting for the reply. mStateVal is left unchanged.
     * setBrightness(0) sends 0, sets on=false and tells state listeners off.
     */
    public void setBrightness(int brightness) {
        this.brightness = brightness;
        this.on = brightness > 0;

        HashMap<String, Object> map = new HashMap<>();
        map.put("value", brightness);
        map.put("duration", 0);

        justSet(getMultiLevelRequestSetTopic(), map);
        updateBrightnessChangeListeners(brightness);
        updateStateChangeListeners(brightness > 0);
    }

    public int getBrightness() {
        return brightness;
    }

    /**
     * Built from cached values, so before any battery report it carries level -1 and low=false.
     */
    public BatteryLevelUpdate getBatteryState () {
        return new BatteryLevelUpdate(mBatteryLevel, mLowBattery);
    }

    public boolean hasBattery() {
        return getBatteryState().hasBattery();
    }

    @Experimental
    public void setColorForChannel (@Nullable ColorComponent channel) {
        if (channel == null) {
            return;
        }

        HashMap<String, Object> map = new HashMap<>();
        map.put("duration", 0);

        List<ColorComponentDto> components = new ArrayList<>();
        components.add(new ColorComponentDto(channel.getChannel(), channel.getValue()));

        map.put("components", componentsListToJson(components));

        set(getColorRequestSetTopic(), map).subscribe(
                o -> handleTxStatus(o, true),
                e -> loge("color_switch onError: ignoring as /update is not supported yet")
        );
    }

    /**
     * Sends every component of the color and then notifies color listeners at once, before any
     * reply. getColor still returns the previous value until a report arrives through
     * onColorChanged.
     */
    public void setColor(RgbColor rgbColor) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("duration", 0);

        List<ColorComponentDto> components = new ArrayList<>();
        for (ColorComponent component : rgbColor.getComponents()) {
            components.add(new ColorComponentDto(component.getChannel(), component.getValue()));
        }

        map.put("components", componentsListToJson(components));

        set(getColorRequestSetTopic(), map).subscribe(
                o -> handleTxStatus(o, true),
                e -> loge("color_switch onError: ignoring as /update is not supported yet")
        );
        updateColorChangeListeners(rgbColor);
    }

    public RgbColor getColor() {
        return rgb;
    }

    /**
     * Serializes through Gson into a string and then parses it as an org.json array for the
     * request map. It returns null if parsing fails, and that null is then put into the request.
     */
    private JSONArray componentsListToJson(List<ColorComponentDto> components) {
        try {
            Gson gson = new Gson();
            String s = gson.toJson(components, new TypeToken<ArrayList<ColorComponentDto>>(){}.getType());
            return new JSONArray(s);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public Pair<Double, MeterScale> getLastDemand() {
        return mDemand;
    }

    /**
     * Returns 0 while no summation has been recorded.
     */
    public Double getCumulativeSummation() {
        return (mCumulativeSummation == null || mCumulativeSummation.first == null) ? 0d : mCumulativeSummation.first;
    }

    /**
     * Always returns true.
     */
    public boolean clearSummations() {
        mSummationData = null;
        return true;
    }

    /**
     * Keeps at most one summation per calendar date, as DateUtils.isSameDate decides. A second
     * summation for a date already present replaces the first at the same index, so list order
     * follows first arrival. For example, adding a Monday, a Tuesday and then another Monday
     * leaves two entries, with the newer Monday first.
     */
    public void addSummation(final Summation summation) {
        if (mSummationData == null) {
            mSummationData = new ArrayList<>();
            mSummationData.add(summation);
        } else {
            Summation existing = StreamSupport.stream(mSummationData)
                                              .filter(s -> DateUtils.isSameDate(s.getStartDate(), summation.getStartDate()))
                                              .findFirst()
                                              .orElse(null);
            if (existing == null) {
                mSummationData.add(summation);
            } else {
                // Replace at the same index for the same time block.
                int replaceIndex = mSummationData.indexOf(existing);
                mSummationData.set(replaceIndex, summation);
            }
        }
    }

    /**
     * When nothing is stored this returns a fresh empty list, so anything added to that list is
     * not kept; otherwise it returns the live list.
     */
    public List<Summation> getSummations() {
        return mSummationData == null ? new ArrayList<>() : mSummationData;
    }

    protected boolean isMapped() {
        return mMapped;
    }

    protected void setMapped() {
        mMapped = true;
    }

    /* * * * * * * * * * * * * *
     *         Handlers
     * * * * * * * * * * * * * */

    @Override
    public void onMessageArrived(String topic, MqttMessage message) {
        // Only payloads on meta/set topics are handled; empty payloads and other topics are
        // ignored. The path is mapped to an attribute, and each setter is called with update=false
        // so a change that came from the server is not sent back. Empty string values are skipped,
        // yet the metadata listener is still called for any recognized attribute. Unknown
        // attributes trigger no callback, and malformed JSON is only printed.
        if (message.getPayload() != null && message.getPayload().length != 0) {
            try {
                JSONObject msgJson = new JSONObject(new String(message.getPayload()));
                if (topic.contains("meta/set")) {
                    logd("meta.set - " + msgJson.toString());
                    String path = msgJson.getString("path");
                    boolean doCallback = true;
                    switch (Metadata.getAttributeForPath(path)) {
                        case "name":
                            String name = msgJson.getString("value");
                            if(!TextUtils.isEmpty(name))
                                setName(name, false);
                            break;
                        case "category":
                            String category = msgJson.getString("value");
                            if(!TextUtils.isEmpty(category))
                                setDisplayCategory(com.dordavio.mqtt.device.metadata.Category.lookup(category), false);
                            break;
                        case "group":
                            String group = msgJson.getString("value");
                            if(!TextUtils.isEmpty(group))
                                setGroupName(group, false);
                            break;
                        case "allowCtrl":
                            boolean allowed = msgJson.getBoolean("value");
                            setControlAllowed(allowed, false);
                            break;
                        case "icon":
                            String icon = msgJson.getString("value");
                            if(!TextUtils.isEmpty(icon))
                                setDeviceIcon(icon, false);
                            break;
                        case "loadType":
                            // compat returns the parsed type and a flag; only the type is used
                            // here, and it may be null.
                            Pair<LoadType, Boolean> load = LoadType.compat(msgJson.getString("value"));
                            if (load.first != null) {
                                setLoadType(load.first, false);
                            }
                            break;
                        default:
                            doCallback = false;
                    }
                    if (doCallback && mMetadataListener != null) {
                        mMetadataListener.onDeviceUpdated();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /* * * * * * * * * * * * * *
     *        Metadata
     * * * * * * * * * * * * * */

    public String getAnalyticsTag() {
        // Uses the runtime subclass name, so each device type reports its own tag.
        return getClass().getSimpleName();
    }

    public String getName() {
        return getMetadata() != null ? getMetadata().getName() : null;
    }

    /**
     * Lazily creates empty metadata, so this getter never returns null.
     */
    public Metadata getMetadata() {
        if (metadata == null) {
            metadata = new Metadata();
        }
        return metadata;
    }

    public void setOnMetadataUpdatedListener(OnMetadataUpdatedListener listener) {
        mMetadataListener = listener;
    }

    /**
     * Orders events per topic. An event with no timestamp is always accepted and leaves the map
     * untouched. An event with a timestamp is accepted when no baseline exists or the baseline is
     * -1, and otherwise only when it is newer than or equal to the baseline; each accepted
     * timestamp becomes the new baseline. With a stored 1000, an event at 999 is rejected and one
     * at 1000 is accepted. The timestamp extra must be a Long, or the cast fails.
     */
    protected boolean isEventNewerOnTopic(String topic, @Nullable KeyValueMap<String, Object> extras) {
        Long sentAt = null;
        if (extras != null) {
            sentAt = (Long) extras.getOrFallback("timestamp", null);
        }

        if (sentAt != null) {
            if (mTopicTimestamps.containsKey(topic)) {
                long latest = mTopicTimestamps.getOrFallback(topic);
                if (latest != -1) {
                    if (sentAt >= latest) {
                        mTopicTimestamps.put(topic, sentAt);
                        logd("event on " + topic + " is newer or equal");
                        return true;
                    } else {
                        logd("event on " + topic + " is NOT newer");
                        return false;
                    }
                }
            }

            logd("event on " + topic + " is newer (baseline was null)");
            mTopicTimestamps.put(topic, sentAt);
        }

        return true;
    }

    /**
     * Returns -1 for a topic that has never had a timestamped event.
     */
    long getLastEventOnTopic(String topic) {
        return mTopicTimestamps.getOrFallback(topic);
    }

    /**
     * Since getMetadata never returns null, this depends only on the population flag and the
     * metadata feature flag.
     */
    private boolean hasMetadata() {
        return !mPopulatingMetadata && getMetadata() != null && FeatureFlags.isMetadataEnabled();
    }

    /**
     * True when the metadata name is still null and the metadata feature is on.
     */
    private boolean shouldPopulateMetadata() {
        return (getMetadata() == null || getMetadata().getName() == null) && FeatureFlags.isMetadataEnabled();
    }

    /**
     * Gates whether the setters with update=true send their change to the server.
     */
    protected boolean canUpdateMetadata() {
        return FeatureFlags.isMetadataSyncEnabled();
    }

    /**
     * When the name is missing, builds fresh metadata from the current getters and replaces the
     * in-memory copy. It then sends each entry of the options bundle as its own setMetadata
     * request, run concurrently on the IO scheduler with all errors swallowed. A group named
     * "unassigned", in any letter case, is not copied, and the load type is copied only for
     * devices that can have a child device.
     */
    public void populateMetadata() {
        if (shouldPopulateMetadata()) {
            mPopulatingMetadata = true;
            logd("No metadata found for " + getName() + ". Populating...");
            Metadata metadata = new Metadata();
            metadata.setName(getName());
            metadata.setAllowControl(isControlAllowed());
            metadata.setCategory(getDisplayCategory());
            metadata.setType(getType());
            if (getDeviceIconName() != null) metadata.setIcon(getDeviceIconName());
            if (canHaveChildDevice()) {
                LoadType load = getLoadType();
                if (load != null) {
                    metadata.setLoadType(load.name);
                }
            }
            if (getGroupName() != null && !getGroupName().equalsIgnoreCase("unassigned")) {
                metadata.setGroup(getGroupName());
            }

            logd("Updating metadata in memory");
            setMetadata(metadata);

            logd("Updating metadata on EnergyBridge");
            // The flag is cleared before the requests are sent, so hasMetadata is already true
            // again while they are in flight.
            mPopulatingMetadata = false;
            Map<String, Object> options = metadata.toOptionsBundle();
            Observable.from(options.entrySet())
                    .flatMap((e) -> {
                        String key = e.getKey();
                        Object value = e.getValue();
                        return setMetadata(key, value).toObservable();
                    })
                    .toCompletable()
                    .onErrorComplete()
                    .subscribeOn(IoSchedulers.io())
                    .subscribe();
        }
    }

    public void setName(String name) {
        setName(name, true);
    }

    /**
     * update=false changes only the local metadata; onMessageArrived uses it for server-originated
     * changes so they are not echoed. update=true also sends the change, but only when metadata
     * sync is enabled.
     */
    public void setName(String name, boolean update) {
        getMetadata().setName(name);
        if (canUpdateMetadata() && update)
            justSetMetaData(Metadata.getPathForAttribute("name"), name);
    }

    public String[] getAliases() {
        return getMetadata().getAliases();
    }

    public void setAliases(String[] aliases) {
        setAliases(aliases, true);
    }

    public void setAliases(String[] aliases, boolean update) {
        getMetadata().setAliases(aliases);
        if (canUpdateMetadata() && update)
            justSetMetaData(Metadata.getPathForAttribute("alias"), aliases);
    }

    public String getGroupName() {
        return getMetadata().getGroup();
    }

    public void setGroupName(String group) {
        setGroupName(group, true);
    }

    public void setGroupName(String group, boolean update) {
        getMetadata().setGroup(group);
        if (canUpdateMetadata() && update)
            justSetMetaData(Metadata.getPathForAttribute("group"), group);
    }

    public com.dordavio.mqtt.device.metadata.Category getDisplayCategory() {
        return getMetadata().getCategory();
    }

    public void setDisplayCategory(com.dordavio.mqtt.device.metadata.Category cat) {
        setDisplayCategory(cat, true);
    }

    /**
     * When sending, the category's name is used, so cat must not be null in that case.
     */
    public void setDisplayCategory(com.dordavio.mqtt.device.metadata.Category cat, boolean update) {
        getMetadata().setCategory(cat);
        if (canUpdateMetadata() && update)
            justSetMetaData(Metadata.getPathForAttribute("category"), cat.getName());
    }

    public void setType(Type type) {
        getMetadata().setType(type);
    }

    public Type getType() {
        return getMetadata().getType();
    }

    public boolean isControlAllowed() {
        // getMetadata never returns null, so this always defers to the metadata value.
        return getMetadata() != null ? getMetadata().isControlAllowed() : true;
    }

    public void setControlAllowed(boolean allowed) {
        setControlAllowed(allowed, true);
    }

    /**
     * Unlike the other metadata setters, sending here depends on hasMetadata (metadata feature on
     * and not populating) rather than on the sync flag.
     */
    public void setControlAllowed(boolean allowed, boolean update) {
        getMetadata().setAllowControl(allowed);
        if (hasMetadata() && update)
            justSetMetaData(Metadata.getPathForAttribute("allowCtrl"), allowed);
    }

    public boolean canHaveChildDevice() {
        return canHaveChildDevice;
    }

    /**
     * Normalizes the stored load type through LoadType.compat. When compat flags the stored value
     * and a type was found, the normalized type is written back through setLoadType, which also
     * sends it to the server when sync is on.
     */
    public @Nullable LoadType getLoadType() {
        Pair<LoadType, Boolean> load = LoadType.compat(getMetadata().getLoadType());
        if (load.second && load.first != null) {
            setLoadType(load.first);
        }
        return load.first;
    }

    public void setLoadType(LoadType type) {
        setLoadType(type, true);
    }

    /**
     * Locally the type's name is stored, while the server receives the type's id as a string.
     */
    public void setLoadType(LoadType type, boolean update) {
        getMetadata().setLoadType(type.name);
        if (canUpdateMetadata() && update)
            justSetMetaData(Metadata.getPathForAttribute("loadType"), String.valueOf(type.id));
    }

    /**
     * Attempt to retrieve a device icon from the application's resources.
     * If no icon is found, fall back to the first of {@link #getPossibleIcons()}.
     */
    public int getDeviceIcon(Context context) {
        // Looks up a drawable named after the stored icon in the application's package; a lookup
        // result of 0 means not found, and then the first possible icon is used.
        int id = 0;
        String resourceName = convertIconFromIOS(getDeviceIconName());
        if (resourceName != null) {
            id = context.getResources().getIdentifier(resourceName, "drawable",
                    context.getApplicationContext().getPackageName());
        }
        return id != 0 ? id : getPossibleIcons()[0];
    }

    public String getDeviceIconName() {
        return getMetadata().getIconName();
    }

    public void setDeviceIcon(String name) {
        setDeviceIcon(name, true);
    }

    /**
     * The icon is stored and sent in converted form; this class's conversion returns the name
     * unchanged, and subclasses may override it.
     */
    public void setDeviceIcon(String name, boolean update) {
        // convert android icons to iOS format
        String converted = convertIconToIOS(name);
        getMetadata().setIcon(converted);
        if (canUpdateMetadata() && update)
            justSetMetaData(Metadata.getPathForAttribute("icon"), converted);
    }

    /* * * * * * * * * * * * * *
     *         Info
     * * * * * * * * * * * * * */

    public boolean isDordavioDevice() {
        return Manufacturer.byId(manufacturerId) == Manufacturer.DORDAVIO;
    }

    /**
     * Returns an empty list when node info or its command class block is missing, so capability
     * checks on such a device report false.
     */
    public List<Class> getCommandClasses() {
        if (getNodeInfo() != null && getNodeInfo().getCommandClass() != null) {
            return getNodeInfo().getCommandClass().getClasses();
        }
        return new ArrayList<>();
    }
    
    public List<Class> getSecureCommandClasses() {
        if (getNodeInfo() != null && getNodeInfo().getSecureCommandClass() != null) {
            return getNodeInfo().getSecureCommandClass();
        }
        return new ArrayList<>();
    }

    /**
     * Searches the plain and the secure command class lists together; anyMatch after the filter is
     * true as soon as one entry equals the requested class.
     */
    public boolean hasCommandClass(@NonNull final Class commandClass) {
        return StreamSupport.stream(CommandClassUtils.concat(getCommandClasses(), getSecureCommandClasses()))
                .filter(it -> it == commandClass)
                .anyMatch(it -> true);
    }

    /**
     * Returns null for a null, empty or malformed string, so callers that build topics or compare
     * devices depend on a well-formed UUID.
     */
    public UUID getUuid() {
        if (uuid == null || uuid.isEmpty()) {
            return null;
        }

        return RegexPatterns.UUID_PATTERN.matcher(uuid).matches() ? UUID.fromString(uuid) : null;
    }

    public NetworkState.State getNetworkState() {
        return NetworkState.State.byValue(networkState);
    }

    public void setNetworkState(int networkState) {
        this.networkState = networkState;
    }

    public Category getCategory() {
        return category;
    }

    public void setCategory(Category category) {
        this.category = category;
    }

    public String getCategoryProductId() {
        return categoryProductId;
    }

    public long getCreateTimestamp() {
        return createTimestamp;
    }

    /**
     * Get creation date as {@link org.joda.time.DateTime}.
     * @param uuid UUID of device to get creation date from.
     * @return DateTime of device
     */
    public DateTime getCreationDateForDevice(UUID uuid) {
        // The timestamp is read as epoch milliseconds, and the result is expressed in the app's
        // default zone.
        return new DateTime(getCreateTimestamp(), DateUtils.getDefaultZone());
    }

    public int getManufacturerId() {
        return manufacturerId;
    }

    public Manufacturer getManufacturer() {
        return Manufacturer.byId(manufacturerId);
    }

    public String getManufacturerName() {
        // Null when the manufacturer id is not known to Manufacturer.byId.
        return getManufacturer() == null ? null : getManufacturer().getName();
    }

    public Integer getNodeId() {
        return nodeId;
    }

    public NodeInfo getNodeInfo() {
        return nodeInfo;
    }

    public int getProductId() {
        return productId;
    }

    public int getProductTypeId() {
        return productTypeId;
    }

    public void setCategoryProductId(String categoryProductId) {
        this.categoryProductId = categoryProductId;
    }

    public void setCreateTimestamp(long createTimestamp) {
        this.createTimestamp = createTimestamp;
    }

    public void setManufacturerId(int manufacturerId) {
        this.manufacturerId = manufacturerId;
    }

    public void setNodeId(Integer nodeId) {
        this.nodeId = nodeId;
    }

    public void setNodeInfo(NodeInfo nodeInfo) {
        this.nodeInfo = nodeInfo;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public void setProductTypeId(int productTypeId) {
        this.productTypeId = productTypeId;
    }

    public void setPrimaryType(int primaryType) {
        this.primaryType = primaryType;
    }

    public void setUpdateTimestamp(long updateTimestamp) {
        this.updateTimestamp = updateTimestamp;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public PrimaryType getPrimaryType() {
        return PrimaryType.lookup(primaryType);
    }

    public long getUpdateTimestamp() {
        return updateTimestamp;
    }

    public void setMetadata(Metadata metadata) {
        this.metadata = metadata;
    }

    public JsonObject getState() {
        return state;
    }

    public void handleCustomAttributes(JsonObject onStart) {
        // Missing keys count as false, so each call overwrites all three flags rather than leaving
        // absent ones unchanged.
        justSetWholeHomeMeter(onStart.has("isWholeHomeMeter") && onStart.get("isWholeHomeMeter").getAsBoolean());
        justSetEligibleForDr(onStart.has("isDemandResponseEligible") && onStart.get("isDemandResponseEligible").getAsBoolean());
        justSetDisabledBySubscription(onStart.has("disabledBySubscriptionLevel") && onStart.get("disabledBySubscriptionLevel").getAsBoolean());
    }

    public void setState(JsonObject state) {
        // A null state leaves the previous one in place. Only object-valued entries are kept, and
        // they are sorted by their timestamp field, with a missing timestamp counting as 0, before
        // being collected. This lets parseState visit older capability reports first. Each
        // comparison converts both values to org.json objects.
        if (state != null && state.entrySet() != null) {
            this.state = StreamSupport.stream(state.entrySet())
                    .filter(e -> e.getValue().isJsonObject())
                    .sorted((o1, o2) -> {
                        JSONObject a = JsonConverter.toJSONObject(o1.getValue().getAsJsonObject());
                        JSONObject b = JsonConverter.toJSONObject(o2.getValue().getAsJsonObject());
                        return Long.valueOf(a.optLong("timestamp", 0))
                                .compareTo(Long.valueOf(b.optLong("timestamp", 0)));
                    })
                    .collect(CommandClassUtils.toJsonObject());
        }
    }

    public void setMetrics(List<Metric> metrics) {
        this.metrics = metrics;
    }

    public List<Metric> getMetrics() {
        return metrics;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public String getExternalDeviceId() {
        return externalDeviceId;
    }

    public void setExternalDeviceId(String externalDeviceId) {
        this.externalDeviceId = externalDeviceId;
    }

    /**
     * TODO send event to ZwaveInterface
     */
    public boolean supportsConfigurationChange() {
        // Support is decided by the manufacturer and product lookup table, not by the device's
        // command classes.
        return MfgProductIdMap.isSupportedDevice(this);
    }

    /**
     * get device MfgProductIdMap match if device is known.
     */
    public MfgProductIdMap.SupportedDevice getMfgProductIdMatch() {
        return MfgProductIdMap.getMatch(this);
    }

    public boolean isFailed() {
        return failed;
    }

    public void setFailed(boolean failed) {
        this.failed = failed;
    }

    public boolean isSleeping() {
        return sleeping;
    }

    public void setSleeping(boolean sleeping) {
        this.sleeping = sleeping;
    }

    public boolean isFlirs() {
        return flirs;
    }

    public void setFlirs(boolean flirs) {
        this.flirs = flirs;
    }

    public boolean isListening() {
        return listening;
    }

    public void setListening(boolean listening) {
        this.listening = listening;
    }

    public long getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(long firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public long[] getExtendedFirmwareVersions() {
        return extendedFirmwareVersions;
    }

    public void setExtendedFirmwareVersions(long[] extendedFirmwareVersions) {
        this.extendedFirmwareVersions = extendedFirmwareVersions;
    }

    public long getHardwareVersion() {
        return hardwareVersion;
    }

    public void setHardwareVersion(long hardwareVersion) {
        this.hardwareVersion = hardwareVersion;
    }

    public boolean canBeGrouped() {
        return canBeGrouped;
    }

    public boolean isBinaryOnOff() {
        return binaryOnOff;
    }

    public boolean canHail() {
        return hasCommandClass(Class.COMMAND_CLASS_HAIL);
    }

    public boolean isMultiLevelSwitch() {
        return hasCommandClass(Class.COMMAND_CLASS_SWITCH_MULTILEVEL);
    }

    public boolean isBasic() {
        return hasCommandClass(Class.COMMAND_CLASS_BASIC);
    }

    public boolean isBinarySwitch() {
        return hasCommandClass(Class.COMMAND_CLASS_SWITCH_BINARY);
    }

    public boolean isColorChangeable() {
        return hasCommandClass(Class.COMMAND_CLASS_COLOR_CONTROL);
    }

    public boolean isDoorLock() {
        return hasCommandClass(Class.COMMAND_CLASS_DOOR_LOCK);
    }

    public boolean canMeter() {
        return hasCommandClass(Class.COMMAND_CLASS_METER);
    }

    public boolean canHaveBattery() {
        return hasCommandClass(Class.COMMAND_CLASS_BATTERY);
    }

    public boolean isWholeHomeMeter() {
        return isWholeHomeMeter;
    }

    /**
     * Can device be involved in demand response event?
     * @return true if binary, dimmable, or thermostat.
     */
    public boolean canElectForDr() {
        // Only binary switches, multilevel switches and thermostats qualify; every other primary
        // type returns false.
        switch (getPrimaryType()) {
            case SWITCH_BINARY:
                return true;
            case SWITCH_MULTILEVEL:
                return true;
            case THERMOSTAT:
                return true;
            default:
                return false;
        }
    }

    public boolean isEligibleForDr() {
        return isDREligible;
    }

    public void justSetEligibleForDr(boolean isDREligible) {
        this.isDREligible = isDREligible;
    }

    public void justSetDisabledBySubscription(boolean isDisabledBySubscription) {
        this.isDisabledBySubscription = isDisabledBySubscription;
    }

    public boolean isDisabledBySubscription() {
        return isDisabledBySubscription;
    }

    public void justSetWholeHomeMeter(boolean isWholeHomeMeter) {
        this.isWholeHomeMeter = isWholeHomeMeter;
    }

    /**
     * Nothing is sent until the returned Single is subscribed. The local flag changes only after a
     * successful reply, and errors reach the subscriber unchanged.
     */
    public Single<Boolean> setWholeHomeMeter(boolean value) {
        String setApi = MqttUrls.ApiEndpoints.HaDeviceSet.deriveUrl(getUuid());

        HashMap<String,Object> mapWholeHomeState = new HashMap<>();
        mapWholeHomeState.put("isWholeHomeMeter", value);

        return set(setApi, mapWholeHomeState)
                .flatMap(response -> {
                    justSetWholeHomeMeter(value);
                    return Single.just(true);
                })
        ;
    }

    /**
     * Same flow as setWholeHomeMeter, for the demand response flag.
     */
    public Single<Boolean> setEligibleForDr(boolean value) {
        String setApi = MqttUrls.ApiEndpoints.HaDeviceSet.deriveUrl(getUuid());

        HashMap<String,Object> mapWholeHomeState = new HashMap<>();
        mapWholeHomeState.put("isDemandResponseEligible", value);

        return set(setApi, mapWholeHomeState)
                .flatMap(response -> {
                    justSetEligibleForDr(value);
                    return Single.just(true);
                })
        ;
    }

    /**
     * To be called on every update, before device is mapped.
     */
    public void onUpdate() {
        // Replays the stored state into the value handlers, which still apply the per-topic
        // timestamp check.
        parseState();
    }

    /**
     * To be called immediately before device mapping. Simply a helpful log.
     */
    public void onPreMap( ) {
        logd("onPreMap: - " + getUuid());
    }

    /**
     * To be called after device has been mapped. On the first mapping it performs device setup, sets up
     * listeners and interrogates the device for state. The stored state is parsed every time.
     * @param timestamp Timestamp of update request (if it is linked to one) or of the current device mapping.
     * @param resend    When true, the device is not interrogated.
     */
    public void onDeviceMapped(long timestamp, boolean resend) {
        // Passes the current mapped flag so that only the first call does the one-time setup.
        onDeviceMapped(timestamp, resend, mMapped);
    }

    /**
     * The first mapping marks the device mapped first, so a repeated call cannot rerun setup.
     * handleProductMatch runs before setupListeners so subclasses can set the force-disable flags
     * that registration reads. Stored configurations are then loaded, and the device is
     * interrogated unless this is a resend or the feature flag skips it. The stored state is
     * parsed on every call.
     */
    private void onDeviceMapped(long timestamp, boolean resend, boolean wasMapped) {
        if (!wasMapped) {
            setMapped();
            logd("onDeviceMapped: - " + getUuid());

            mTimestamp = timestamp;

            handleProductMatch();
            setupListeners();

            if (mZwaveInterface != null) {
                mZwaveInterface.getConfigurationsFromDisk();
            }

            if (!resend && !FeatureFlags.skipInterrogationOnMap())
                interrogate();
        }

        parseState();
    }

    /**
     * {@link #onDeviceMapped(long, boolean)}
     */
    public void onDeviceMapped(long timestamp) {
        onDeviceMapped(timestamp, false);
    }

    public String getLogTag() {
        // Uses the metadata name when present and otherwise the UUID.
        return Device.class.getSimpleName() + "::" + (getName() == null ? getUuid().toString() : getName());
    }

    @Override
    public boolean equals(Object o) {
        // Two devices are equal when their UUIDs are equal, which requires this device to have a
        // valid UUID.
        if (o instanceof Device) {
            Device device = ((Device) o);
            return getUuid().equals(device.getUuid());
        }
        return false;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Updates the device state by requesting it on the GetDeviceState topic.
     * This is different from {@link Device#interrogate()} which will make more updates calls
     * and send events out to listeners.
     */
    public void updateState() {
        // Fetches the full device state, replaces the stored state and replays it through
        // parseState. Errors are ignored. The request goes through update, so the tx status is
        // handled as a non-set request and no ack listeners fire.
        update(MqttUrls.ApiEndpoints.GetDeviceState.deriveUrl(getUuid()))
                .subscribe(response -> {
                    JsonParser parser = new JsonParser();
                    if (response.getBody() != null) {
                        JsonObject newState = parser.parse(response.getBody().toString()).getAsJsonObject();
                        setState(newState);
                        parseState();
                    }
                }, RxActions.noop());
    }

    /**
     * Serializes with the custom Metadata serializer; transient fields are left out by Gson's
     * defaults.
     */
    public JsonObject toJson() {
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(Metadata.class, new MetadataTypeSerializer());
        Gson gson = builder.create();
        return gson.toJsonTree(this).getAsJsonObject();
    }

    public String toString(boolean format) {
        // Unlike toJson, this uses plain Gson with no Metadata serializer registered.
        Gson gson = format ? new GsonBuilder().setPrettyPrinting().create() : new Gson();
        return gson.toJson(this);
    }

    /**
     * Produces the same keys that updateExtras reads, marked as not coming from stored state.
     */
    protected KeyValueMap<String, Object> getExtras() {
        KeyValueMap<String, Object> extras = new KeyValueMap<>(null);
        extras.put("rssi", mRssi);
        extras.put("timestamp", mTimestamp);
        extras.put("fromState", false);
        return extras;
    }

    /**
     * Reads rssi, timestamp (default -1) and fromState (default true). The RSSI string is parsed
     * as an int and kept only when negative, so "-70" is stored and "0" is ignored, while a
     * non-numeric string throws NumberFormatException. Live events (fromState false) clear the
     * failed flag, since the device has just answered. RSSI listeners are notified on every call,
     * even with null extras.
     */
    protected void updateExtras(@Nullable KeyValueMap<String, Object> extras) {
        if (extras != null) {
            String rssi = (String) extras.getOrFallback("rssi", null);
            Long sentAt = (Long) extras.getOrFallback("timestamp", -1L);
            boolean fromState = (boolean) extras.getOrFallback("fromState", true);

            // Only negative rssi values are kept; any other value is ignored.
            if (rssi != null && Integer.parseInt(rssi) < 0) {
                mRssi = rssi;
            }
            mTimestamp = sentAt;

            if (!fromState) {
                setFailed(false);
            }
        }

        informRssiLevelChangeListeners();
    }

    /**
     * Without an interface, returns the capability's parameter number paired with a null value.
     */
    public Pair<Integer, Integer> getValueForCapability(final Capability capability) {
        if (mZwaveInterface != null) {
            return mZwaveInterface.getValueForCapability(capability);
        }
        return Pair.create(capability.getNumber(), null);
    }

    public void updateConfigurationCapability(final Capability capability, int value) {
        if (mZwaveInterface != null) {
            mZwaveInterface.updateConfigurationCapability(capability, value);
        }
    }

    /**
     * Does nothing here; subclasses that hold configurations supply the behavior.
     */
    public void getConfigurations( final boolean doInvalidate) {
    }

    /**
     * TODO rename to interrogate
     */
    public void refresh(boolean invalidateConfigurations) {
        // When asked to invalidate and parameters are known, configurations are reloaded; the
        // device is interrogated in every case. Refresh listeners are notified only when no
        // parameters are known, five seconds later; otherwise they are left to the configuration
        // flow.
        List<Integer> parameters = null;
        if (mZwaveInterface != null) {
            parameters = mZwaveInterface.getParameters();
        }
        if (invalidateConfigurations && parameters != null) {
            getConfigurations(true);
        }
        interrogate();

        if (parameters == null) {
            // No parameters known yet: notify refresh listeners after a delay.
            Observable.timer(5L, TimeUnit.SECONDS)
                    .compose(RxActions.applySchedulers())
                    .subscribe(t -> informRefreshListeners());
        }
    }

    /**
     * dont invalidate existioning configurations.
     */    
    public void refresh() {
        refresh(false);
    }

    /**
     * These category checks need a non-null category.
     */
    public boolean isAmr() {
        return getCategory().equals(Category.amr);
    }

    public boolean isZWave() {
        return getCategory().equals(Category.zwave);
    }

    public boolean isEcobee() {
        return getCategory().equals(Category.ecobee);
    }

    /**
     * Defaults for devices without a configuration screen; subclasses override both methods.
     */
    protected boolean hasConfiguration() {
        return false;
    }

    protected boolean launchConfiguration( Context context) {
        logd(getType().getName() + " has no configuration");
        return false;
    }

    /**
     * Meant for determining if a notification is enabled, has nothing to do with {@link OnAckListener}.
     */
    public boolean isNotificationEnabled() {
        // Devices have no notification setting by default; the two setters below do nothing.
        return false;
    }

    /**
     * Meant for enabling a notification, has nothing to do with {@link OnErrorListener}.
     */
    public void setNotificationEnabled(boolean enabled) {}

    public void setNotificationEnabled(boolean enable, boolean doSave) {}

    /**
     * All icons a device may use; the first one is the fallback icon.
     */
    public int[] getPossibleIcons() {
        // Index 0 is the fallback used by getDeviceIcon when the stored icon name has no matching
        // drawable.
        return new int[] {
                R.drawable.ic_devices_light_lamp_1,
                R.drawable.ic_devices_light_lamp_2,
                R.drawable.ic_devices_light_lamp_3,
                R.drawable.ic_devices_light_switch,
                R.drawable.ic_devices_plug,
                R.drawable.ic_devices_fan,
                R.drawable.ic_devices_oven,
                R.drawable.ic_devices_slowcooker,
                R.drawable.ic_devices_dishwasher,
                R.drawable.ic_devices_washer,
                R.drawable.ic_devices_dryer,
                R.drawable.ic_devices_computer,
                R.drawable.ic_devices_tv
        };
    }

    /**
     * Each topic helper derives a per-device request URL from the UUID; the set variants carry
     * commands and the update variants request a fresh report.
     */
    private String getBasicRequestSetTopic() {
        return MqttUrls.ApiEndpoints.SetBasic.deriveUrl(getUuid());
    }

    private String getBinaryRequestSetTopic() {
        return MqttUrls.ApiEndpoints.SetBinarySwitch.deriveUrl(getUuid());
    }

    private String getMultiLevelRequestSetTopic() {
        return MqttUrls.ApiEndpoints.SetMultiLevelSwitch.deriveUrl(getUuid());
    }

    private String getColorRequestSetTopic() {
        return MqttUrls.ApiEndpoints.SetColorSwitch.deriveUrl(getUuid());
    }

    private String getMeteringRequestSetTopic() {
        return MqttUrls.ApiEndpoints.SetMetering.deriveUrl(getUuid());
    }

    private String getBasicRequestUpdateTopic() {
        return MqttUrls.ApiEndpoints.UpdateBasic.deriveUrl(getUuid());
    }

    private String getBinaryRequestUpdateTopic() {
        return MqttUrls.ApiEndpoints.UpdateBinarySwitch.deriveUrl(getUuid());
    }

    private String getMultiLevelRequestUpdateTopic() {
        return MqttUrls.ApiEndpoints.UpdateMultiLevelSwitch.deriveUrl(getUuid());
    }

    private String getColorRequestUpdateTopic() {
        return MqttUrls.ApiEndpoints.UpdateColorSwitch.deriveUrl(getUuid());
    }

    private String getMeteringRequestUpdateTopic() {
        return MqttUrls.ApiEndpoints.UpdateMetering.deriveUrl(getUuid());
    }

    /**
     * Hook run once on first mapping, before listener registration.
     */
    protected void handleProductMatch() {}

    private String getStateToggleRequestSetTopic() {
        // Picks the state topic in priority order: multilevel unless treated as on/off, then
        // binary, then basic. A device with both switch classes and binaryOnOff set uses the
        // binary topic, while a multilevel-only device with binaryOnOff set falls back to basic.
        if (isMultiLevelSwitch() && !isBinaryOnOff()) {
            return getMultiLevelRequestSetTopic();
        } else if (isBinarySwitch()) {
            return getBinaryRequestSetTopic();
        }
        return getBasicRequestSetTopic();
    }

    private String getStateToggleRequestUpdateTopic() {
        // Same priority as the set topic, so commands and state requests always target the same
        // command class.
        if (isMultiLevelSwitch() && !isBinaryOnOff()) {
            return getMultiLevelRequestUpdateTopic();
        } else if (isBinarySwitch()) {
            return getBinaryRequestUpdateTopic();
        }
        return getBasicRequestUpdateTopic();
    }

    /* * * * * * * * * * * * * * * * * * *
     *            Interfaces
     * * * * * * * * * * * * * * * * * * */

    @Override
    public void onUnsupportedNotification(String topic, final JSONObject jsonObject) {
        // Builds extras from the notification itself, defaulting the timestamp to -1. That default
        // is still a timestamp: with a stored baseline of 1000 the event is rejected, and with no
        // baseline it is accepted and records -1.
        logd("onUnsupportedNotification:: " + jsonObject.toString());

        KeyValueMap<String, Object> extras = new KeyValueMap<>(null);
        extras.put("rssi", jsonObject.optString("rssi", null));
        extras.put("timestamp", jsonObject.optLong("timestamp", -1));
        extras.put("fromState", false);

        if (isEventNewerOnTopic(topic, extras)) {
            updateExtras(extras);
        }
    }

    @Override
    public void onHail(String topic, @Nullable KeyValueMap<String, Object> extras) {
        // An accepted hail refreshes RSSI and timestamp and then interrogates the device again,
        // after the usual delay unless immediateUpdate is set.
        if (isEventNewerOnTopic(topic, extras)) {
            updateExtras(extras);
            interrogate();
        }
    }

    @Override
    public void onBasicValueChanged(String topic, int value, @Nullable KeyValueMap<String, Object> extras) {
        // Basic reports use the binary state logic, with ordering kept under the topic they
        // arrived on.
        onBinaryValueChanged(topic, value, extras);
    }

    @Override
    public void onBinaryValueChanged(String topic, int value, @Nullable KeyValueMap<String, Object> extras) {
        // A pending transition settles to the requested state whatever value is reported: after
        // turnOn, a report of 0 still gives ON. In the other states the value decides, so a value
        // above 0 gives ON. The previous code is kept for the log line. Extras and state listeners
        // are updated for every accepted event, even when nothing changed.
        if (isEventNewerOnTopic(topic, extras)) {
            State state = State.byVal(mStateVal);
            int val = state.getVal();
            switch (state) {
                case OFF:
                case TX_FAILED:
                case UNKNOWN:
                    on = (value > 0);
                    mStateVal = (on ? State.ON : State.OFF).getVal();
                    break;
                case TURNING_OFF:
                    mStateVal = State.OFF.getVal();
                    on = false;
                    break;
                case TURNING_ON:
                    mStateVal = State.ON.getVal();
                    on = true;
                    break;
                case ON:
                    on = (value > 0);
                    mStateVal = (on ? State.ON : State.OFF).getVal();
                    break;
            }

            updateExtras(extras);
            printStateChange(val);
            updateStateChangeListeners(on);
        }
    }

    @Override
    public void onMultiLevelSwitchValueChanged(String topic, int value, @Nullable KeyValueMap<String, Object> extras) {
        // OFF, TX_FAILED and UNKNOWN take the reported value and brightness without notifying
        // brightness listeners. TURNING_OFF forces OFF and brightness 0 whatever is reported.
        // TURNING_ON has no break and continues into the ON case, so the reported value decides
        // there too: after turnOn, a report of 0 ends in OFF with brightness 0. Only those last
        // two paths notify brightness listeners.
        if (isEventNewerOnTopic(topic, extras)) {
            State state = State.byVal(mStateVal);
            int val = state.getVal();
            switch (state) {
                case OFF:
                case TX_FAILED:
                case UNKNOWN:
                    on = (value > 0);
                    brightness = value;
                    mStateVal = (on ? State.ON : State.OFF).getVal();
                    break;
                case TURNING_OFF:
                    brightness = 0;
                    mStateVal = State.OFF.getVal();
                    on = false;
                    break;
                case TURNING_ON:
                    mStateVal = State.ON.getVal();
                    on = true;
                case ON:
                    on = (value > 0);
                    mStateVal = (on ? State.ON : State.OFF).getVal();
                    brightness = value;
                    updateBrightnessChangeListeners(brightness);
                    break;
            }

            updateExtras(extras);
            printStateChange(val);
            updateStateChangeListeners(on);
        }
    }

    @Override
    public void onColorChanged(String topic, RgbColor rgb, @Nullable KeyValueMap<String, Object> extras) {
        // Color events update only the stored color and listeners; RSSI and timestamp extras are
        // not applied.
        if (isEventNewerOnTopic(topic, extras)) {
            this.rgb = rgb;
            updateColorChangeListeners(rgb);
        }
    }

    @Override
    public void onBatteryLevelChanged(final String topic, final BatteryLevelUpdate update, @Nullable KeyValueMap<String, Object> extras) {
        // Caches level and low flag so getBatteryState reflects the report, then applies extras
        // and notifies battery listeners.
        if (isEventNewerOnTopic(topic, extras)) {
            logd("onBatteryLevelChanged: " + update.toString());
            mBatteryLevel = update.getLevel();
            mLowBattery = update.isLow();
            updateExtras(extras);
            updateBatteryLevelChangeListeners(update);
        }
    }

    @Override
    public void onDemandChange(final String topic, double value, Pair<MeterType, MeterScale> meter,
                               @Nullable KeyValueMap<String, Object> extras) {
        // Does nothing by default.
    }

    @Override
    public void onSummationUpdated(String topic, double value, Pair<MeterType, MeterScale> meter,
                                   @Nullable KeyValueMap<String, Object> extras) {
        // Does nothing by default.
    }

    /* * * * * * * * * * * * * * * * * *
     *            Methods
     * * * * * * * * * * * * * * * * * */

    public String convertIconFromIOS(@Nullable String name) {
        // Icon name conversions are the identity here; setDeviceIcon and getDeviceIcon call them
        // so subclasses can map between naming schemes.
        return name;
    }

    public String convertIconToIOS(String name) {
        return name;
    }

    public String getAdjectiveForState (boolean isOn) {
        return isOn ? "On" : "Off";
    }

    /**
     * @return The default icon name for the device.
     */
    public String getDefaultIconName() {
        // Defaults meaning no icon: null for the name and -1 for the resource ids.
        return null;
    }

    public int getIdleIconResourceId() {
        return -1;
    }

    /**
     * @return The default resource id for the default shortcut icon for the device.
     */
    public int getShortcutIcon() {
        return -1;
    }

    public int getTriggeredIconResourceId() {
        return -1;
    }

    /**
     * Logging abstractions.
     */
    public void logd(String msg) {
        // Every log line goes to the Z-Wave category and is tagged with getLogTag, so a device
        // without a valid UUID or name cannot log.
        new LogCategories.Builder()
                .category(LogCategories.Category.ZWAVE)
                .priority(Log.DEBUG)
                .tag(getLogTag())
                .log(msg);
    }

    public void loge(String msg, Throwable tr) {
        new LogCategories.Builder()
                .category(LogCategories.Category.ZWAVE)
                .priority(Log.ERROR)
                .tag(getLogTag())
                .throwable(tr)
                .log(msg);
    }

    public void loge(String msg) {
		new LogCategories.Builder()
                .category(LogCategories.Category.ZWAVE)
                .priority(Log.ERROR)
                .tag(getLogTag())
                .log(msg);
    }

    @SuppressLint("CheckResult")
    protected void justSet(String url, HashMap<String, Object> params) {
        set(url, params)
                .subscribe(
                        response -> handleTxStatus(response, true),
                        error -> handleError(error, false)
                );
    }

    /**
     * Parameters travel under an "options" key of the request.
     */
    public Single<MqttRequests.Response> set(String url, HashMap<String, Object> params) {
        return MqttRequests.request(url, new MqttRequestBuilder(url).put("options", params));
    }

    public Single<MqttRequests.Response> get(String url, HashMap<String, Object> params) {
        // Adds a 15000 timeout beside the options, not inside them.
        return MqttRequests.request(url, new MqttRequestBuilder(url).put("options", params).put("timeout", 15000));
    }

    public Single<MqttRequests.Response> setAssociationGroup(int groupValue) {
        // Sends group, a 10000 timeout and target node 1 inside the options; the caller subscribes
        // to the result.
        String url = MqttUrls.ApiEndpoints.SetAssociationGroup.deriveUrl(getUuid());

        HashMap<String, Object> map = new HashMap<>();
        map.put("group", groupValue);
        map.put("timeout", 10000);
        map.put("target_node_id", 1);

        return set(url, map);
    }

    @SuppressLint("CheckResult")
    public void justSetMetaData(String path, Object value) {
        setMetadata(path, value)
                .subscribe(
                        o -> handleTxStatus(o, true),
                        e -> handleError(e, false)
                );
    }

    protected Single<MqttRequests.Response> setMetadata(String path, Object value) {
        String url = MqttUrls.ApiEndpoints.SetDeviceMetadata.deriveUrl(getUuid());
        HashMap<String, Object> map = new HashMap<>();
        map.put("path", path);
        map.put("value", value);
        return set(url, map);
    }

    /**
     * Sends the capability's parameter number and size together with the new value; the stored
     * configuration is not updated here.
     */
    public Single<MqttRequests.Response> configureParameter( final Capability capability, int value) {
        String url = MqttUrls.ApiEndpoints.SetConfiguration.deriveUrl(getUuid());
        HashMap<String, Object> map = new HashMap<>();
        map.put("parameter_number", capability.getNumber());
        map.put("size", capability.getSize());
        map.put("value", value);
        return set(url, map);
    }

    /**
     * Requests an update on the given topic and handles the returned tx status.
     */
    protected Single<MqttRequests.Response> update(String url) {
        return MqttRequests.request(url, new MqttRequestBuilder(url))
                .doOnSuccess(response -> handleTxStatus(response, false));
    }

    @SuppressLint("CheckResult")
    protected void justUpdate(String url) {
        update(url)
                .subscribe(
                        RxActions.noop(),
                        e -> handleError(e, true)
                );
    }

    /**
     * Device was marked as "ok" or "queued" on EB API
     */
    protected void handleTxOkQueued(String topic, JSONObject message, boolean setRequest) {
        // Only set requests are acted on: ack listeners and state listeners fire with the current
        // on value, and a TX_FAILED code drops back to UNKNOWN so the next report can settle ON or
        // OFF. The failed field is not changed here; updateExtras clears it on the next live
        // report.
        if (setRequest) {
            informAckListeners();
            updateStateChangeListeners(on);
            if (mStateVal == State.TX_FAILED.getVal()) {
                mStateVal = State.UNKNOWN.getVal();
            }
        }
    }

    protected void handleTxStatus(MqttRequests.Response response, boolean setRequest) {
        // Acts only when the body has a tx_status of "ok" or "queued", compared
        // case-insensitively; other statuses or a missing body are ignored.
        try {
            JSONObject message = response.getBody();
            if (message != null && message.has("tx_status")) {
                boolean ok = message.getString("tx_status").equalsIgnoreCase("ok");
                boolean queued = message.getString("tx_status").equalsIgnoreCase("queued");
                if (ok || queued) {
                    handleTxOkQueued(response.getTopic(), message, setRequest);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    protected void handleError(Throwable error, boolean updateRequest) {
        // Only MqttCommandFailedException is examined, and its JSON error is preferred over its
        // reason string; any other throwable is ignored.
        if (error instanceof MqttCommandFailedException) {
            MqttCommandFailedException e = (MqttCommandFailedException) error;
            if (e.getError() != null) {
                handleError(e.getTopic(), e.getError(), updateRequest);
            } else if (e.getReason() != null) {
                handleError(e.getTopic(), e.getReason(), updateRequest);
            }
        }
    }

    protected void handleError(String topic, JSONObject message, boolean updateRequest) {
        // Transmission errors and callback timeouts mark the device TX_FAILED, failed and off, and
        // notify the matching error listeners. A "... is not meta data" description yields the
        // path between "display." and that phrase, so "display.icon is not meta data" reports
        // "icon". Only when neither applies is ZWNET_TX_NO_ACK checked; it sets failed and off but
        // leaves the state code as it was.
        loge((updateRequest ? "update - " : "set - ") + "handleError: " + message.toString());

        boolean handled = false;

        String description = message.optString("description", "");
        String errorCode = message.optString("error_code", "");

        switch (description) {
            case "Transmission error":
                mStateVal = State.TX_FAILED.getVal();
                setFailed(true);
                on = false;
                informErrorListenersOfTxError();
                handled = true;
                break;
            case "Callback timed out" :
                mStateVal = State.TX_FAILED.getVal();
                setFailed(true);
                on = false;
                informErrorListenersOfTimeout();
                handled = true;
                break;
        }

        if (description.contains("is not meta data")) {
            informErrorListenersOfMetaNonExistent(
                description.substring(
                        description.indexOf("display.") + "display.".length(),
                        description.indexOf(" is not meta data")
                )
            );
            handled = true;
        }

        if (!handled) {
            switch (errorCode) {
                case "ZWNET_TX_NO_ACK":
                    setFailed(true);
                    on = false;
                    informErrorListenersOfTxError();
                    break;
            }
        }
    }

    protected void handleError(String topic, String message, boolean updateRequest) {
        // Only "Command timed out" is acted on, and only while the generic registry reports a
        // connection; it sets TX_FAILED and off but does not set the failed field.
        loge((updateRequest ? "update - " : "set - ") + "handleError: " + message);

        switch (message) {
            case "Command timed out":
                if (GenericMessageRegistry.getInstance().isConnected()) {
                    mStateVal = State.TX_FAILED.getVal();
                    on = false;
                    informErrorListenersOfTimeout();
                }
                break;
        }
    }

    private void printStateChange (int stateVal) {
        // Compares the code captured before a change with the current one, only to pick the log
        // message.
        State last = State.byVal(stateVal);
        State current = State.byVal(mStateVal);
        if (last.equals(current)) {
            logd("state didn't change, still " + current.toString());
        } else {
            logd("previous state: " + last.toString() + ",  currentState: " + current.toString());
        }
    }

    public String getProduct() {
        // Returns null while populating metadata or with the metadata feature off.
        return hasMetadata() ? getMetadata().getProduct() : null;
    }

    protected void parseState() {
        // Replays each stored capability entry through the same handlers as live MQTT events, with
        // extras marked as coming from stored state. The per-topic timestamp check therefore
        // rejects entries older than what was already seen. A missing timestamp or value throws
        // inside the entry, and the catch skips just that entry.
        if (getState() != null) {
            StreamSupport.stream(getState().entrySet()).forEach(entry -> {
                try {
                    String key = entry.getKey();
                    JsonObject map = entry.getValue().getAsJsonObject();

                    KeyValueMap<String, Object> extras = new KeyValueMap<>(null);
                    extras.put("rssi", map.has("rssi") ? map.get("rssi").getAsString() : null);
                    extras.put("timestamp", map.get("timestamp").getAsLong());
                    extras.put("fromState", true);
                    
                    switch (key) {
                        case "basic.set":
                            onBasicValueChanged(key, map.get("value").getAsInt(), extras);
                            break;
                        // Example: a device with both switch classes and binaryOnOff off ignores
                        // this entry and takes its state from multilevel_switch.
                        case "binary_switch":
                            // A multilevel switch not used as on/off reports through multilevel_switch instead.
                            if (isBinarySwitch()
                                    && !(isMultiLevelSwitch() && !isBinaryOnOff())) {
                                onBinaryValueChanged(key, map.get("value").getAsInt(), extras);
                            }
                            break;
                        case "multilevel_switch":
                            if (isMultiLevelSwitch() && !isBinaryOnOff()) {
                                onMultiLevelSwitchValueChanged(key, map.get("value").getAsInt(), extras);
                            }
                            break;
                        case "manufacturer_specific":
                            // A missing id becomes -1, which leaves the stored id unchanged.
                            int mfg = map.has("manufacturer_id") ? map.get("manufacturer_id").getAsInt() : -1;
                            if (mfg != -1) {
                                setManufacturerId(mfg);
                            }
                            int productId = map.has("product_id") ? map.get("product_id").getAsInt() : -1;
                            if (productId != -1) {
                                setProductId(productId);
                            }
                            int productTypeId = map.has("product_type_id") ? map.get("product_type_id").getAsInt() : -1;
                            if (productTypeId != -1) {
                                setProductTypeId(productTypeId);
                            }
                            break;
                        case "battery_level":
                            // Reads "value" first, then "level", and leaves -1 when neither
                            // exists; a missing low_warning counts as false.
                            int level = -1;
                            if (map.has("value")) {
                                level = map.get("value").getAsInt();
                            } else if (map.has("level")) {
                                level = map.get("level").getAsInt();
                            }
                            boolean warning = map.has("low_warning") && map.get("low_warning").getAsBoolean();
                            BatteryLevelUpdate update = new BatteryLevelUpdate(level, warning);
                            onBatteryLevelChanged(key, update, extras);
                            break;
                        case "meter.electric.instantaneous":
                            // Missing meter type or scale become -1 before lookup, while
                            // scaled_value must be present or the entry is skipped.
                            int type = map.has("meter_type") ? map.get("meter_type").getAsInt() : -1;
                            int scaleFromState = map.has("scale") ? map.get("scale").getAsInt() : -1;
                            MeterType meterTypeState = MeterType.byVal(type);
                            MeterScale scaleState = MeterScale.byVal(scaleFromState);

                            onDemandChange(key, map.get("scaled_value").getAsDouble(), Pair.create(meterTypeState, scaleState), extras);
                            break;
                        case "meter.electric.summation":
                            int typeFromState = map.has("meter_type") ? map.get("meter_type").getAsInt() : -1;
                            int scaleFromSumm = map.has("scale") ? map.get("scale").getAsInt() : -1;
                            MeterType meterTypeSummationState = MeterType.byVal(typeFromState);
                            MeterScale scaleSummationState = MeterScale.byVal(scaleFromSumm);

                            onSummationUpdated(key, map.get("scaled_value").getAsDouble(), Pair.create(meterTypeSummationState, scaleSummationState), extras);
                            break;
                        case "notification.unsupported":
                            // Converted to an org.json object because the notification handler
                            // takes that type.
                            try {
                                onUnsupportedNotification(key, new JSONObject(map.toString()));
                            } catch (JSONException | UnsupportedOperationException e) {
                                e.printStackTrace();
                            }
                            break;
                    }
                } catch (IllegalStateException | NullPointerException e) {
                    e.printStackTrace();
                }
            });
        }
    }

    public boolean isBrightnessDisabledByForce() {
        return forceDisableBrightness;
    }

    public boolean isColorDisabledByForce() {
        return forceDisableColor;
    }

    public boolean isControlBitModifiable() {
        return controlBitEnabled;
    }

    public boolean canBeShortcut() {
        return canBeShortcut;
    }

    /**
     * Icon changes are allowed unless a subclass sets forceDisableIconChange.
     */
    public boolean canChangeIcon() {
        return !forceDisableIconChange;
    }

    public boolean canBeScheduled() {
        return canBeScheduled;
    }

    public boolean canStateBeToggled() {
        return canToggleState;
    }
}
