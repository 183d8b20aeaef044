/*
 * Models one home-automation device reached over MQTT. It holds the fields Gson reads from the
 * device record (identity, radio attributes, a per-feature state snapshot and display metadata)
 * and keeps a transient on/off state machine, brightness, colour, battery and RSSI. Device events
 * arrive through the listener-interface callbacks, either live from the registrations made in
 * setupListeners or replayed from the stored state by parseState. Each event is first checked by
 * isEventNewerOnTopic against per-topic timestamps, then updates the fields, and registered
 * listeners are notified by posting onto a main-thread Handler. Commands go out as RxMqtt singles,
 * and their replies and failures flow through handleTxStatus and handleError, which move the state
 * machine. The expected lifecycle is construction (which runs init), then onDeviceMapped to
 * register listeners once, then destroy to unregister them.
 */
package com.dordavio.blueprint.mqttdevices.device;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseIntArray;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;
import androidx.core.util.Pair;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.dordavio.blueprint.R;
import com.dordavio.blueprint.commons.logger.Logger;
import com.dordavio.blueprint.commons.messaging.BroadcastManager;
import com.dordavio.blueprint.commons.messaging.contract.Data;
import com.dordavio.blueprint.commons.messaging.monitor.MessageMonitor;
import com.dordavio.blueprint.commons.rx.RxHelpers;
import com.dordavio.blueprint.commons.rx.schedulers.BackgroundScheduler;
import com.dordavio.blueprint.commons.streams.Streamer;
import com.dordavio.blueprint.commons.utils.DateUtil;
import com.dordavio.blueprint.commons.utils.DefaultHashMap;
import com.dordavio.blueprint.commons.utils.JsonHelper;
import com.dordavio.blueprint.commons.utils.Patterns;
import com.dordavio.blueprint.mqtt.device.interfaces.GenericMessageListener;
import com.dordavio.blueprint.mqtt.device.interfaces.OnErrorListener;
import com.dordavio.blueprint.mqtt.messaging.MqttCommand;
import com.dordavio.blueprint.mqtt.messaging.MqttManager;
import com.dordavio.blueprint.mqtt.messaging.MqttTopics;
import com.dordavio.blueprint.mqtt.metering.MeterType;
import com.dordavio.blueprint.mqtt.metering.Scale;
import com.dordavio.blueprint.mqtt.nucleus.Nucleus;
import com.dordavio.blueprint.mqtt.rx.MqttCommandFailedException;
import com.dordavio.blueprint.mqtt.rx.RxMqtt;
import com.dordavio.blueprint.mqttdevices.color.Channel;
import com.dordavio.blueprint.mqttdevices.color.RGB;
import com.dordavio.blueprint.mqttdevices.components.Component;
import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.Manufacturer;
import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.MfgProductIdMap;
import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.ZWave;
import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.Capability;
import com.dordavio.blueprint.mqttdevices.device.interfaces.BasicValueChange;
import com.dordavio.blueprint.mqttdevices.device.interfaces.BatteryLevelChange;
import com.dordavio.blueprint.mqttdevices.device.interfaces.BinarySwitchValueChange;
import com.dordavio.blueprint.mqttdevices.device.interfaces.ColorSwitchValueChange;
import com.dordavio.blueprint.mqttdevices.device.interfaces.ElectricMetering;
import com.dordavio.blueprint.mqttdevices.device.interfaces.Hail;
import com.dordavio.blueprint.mqttdevices.device.interfaces.MultiLevelSwitchValueChange;
import com.dordavio.blueprint.mqttdevices.device.interfaces.Notification;
import com.dordavio.blueprint.mqttdevices.device.interfaces.OnAckListener;
import com.dordavio.blueprint.mqttdevices.device.interfaces.OnBatteryLevelChangeListener;
import com.dordavio.blueprint.mqttdevices.device.interfaces.OnBrightnessChangeListener;
import com.dordavio.blueprint.mqttdevices.device.interfaces.OnColorChangeListener;
import com.dordavio.blueprint.mqttdevices.device.interfaces.OnDeviceConfigUpdatedListener;
import com.dordavio.blueprint.mqttdevices.device.interfaces.OnDeviceRefreshedListener;
import com.dordavio.blueprint.mqttdevices.device.interfaces.OnMetadataUpdatedListener;
import com.dordavio.blueprint.mqttdevices.device.interfaces.OnMeteringChangeListener;
import com.dordavio.blueprint.mqttdevices.device.interfaces.OnRssiChangeListener;
import com.dordavio.blueprint.mqttdevices.device.interfaces.OnStateChangeListener;
import com.dordavio.blueprint.mqttdevices.device.metadata.Metadata;
import com.dordavio.blueprint.mqttdevices.device.metadata.Type;
import com.dordavio.blueprint.mqttdevices.device.metrics.Metric;
import com.dordavio.blueprint.mqttdevices.device.serializer.MetadataTypeSerializer;
import com.dordavio.blueprint.mqttdevices.message.DeviceMqttManager;
import com.dordavio.blueprint.mqttdevices.zwave.bindings.BatteryState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import java8.util.Objects;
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

/**
 * Equality and hashing use only the parsed UUID, and clone relies on Object.clone, which is
 * shallow, so a clone shares its listener lists, Metadata and state object with the source.
 */
public class Device implements Cloneable, Notification, MultiLevelSwitchValueChange, BinarySwitchValueChange, BasicValueChange, Hail, ColorSwitchValueChange, ElectricMetering, BatteryLevelChange, GenericMessageListener {


    /**
     * The numeric values matter beyond naming: canCommunicate compares mStateVal numerically
     * against TX_FAILED, so both negative values mean the device is not in a normal on/off cycle,
     * and the two TURNING values mark a command sent but not yet confirmed by a report.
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

        public int getVal() {
            return val;
        }

        /**
         * Linear scan over the constants; any int with no match falls back to UNKNOWN, so for
         * example 7 maps to UNKNOWN rather than throwing.
         */
        public static State byVal(int val) {
            for (State s : State.values()) {
                if (s.getVal() == val) return s;
            }
            return UNKNOWN;
        }
    }

    /**
     * These two fields carry no SerializedName, so Gson reads and writes them under their Java
     * field names.
     */
    private int deviceId;
    private String externalDeviceId;
    @SerializedName("categoryProductId")
    private String categoryProductId;
    @SerializedName("category")
    private Category category;
    @SerializedName("updateTimestamp")
    private long updateTimestamp;
    /**
     * Gson accepts either key when reading; the raw int is kept and converted by
     * NetworkState.State.byValue only in getNetworkState.
     */
    @SerializedName(alternate = {"_networkState"}, value = "networkState")
    private int networkState;
    @SerializedName("createTimestamp")
    private long createTimestamp;
    @SerializedName("listening")
    private boolean listening;
    @SerializedName("uuid")
    private String uuid;
    @SerializedName("sleeping")
    private boolean sleeping;
    @SerializedName("failed")
    private boolean failed;
    @SerializedName("manufacturerId")
    private int manufacturerId;
    @SerializedName("productId")
    private int productId;
    @SerializedName("firmwareVersion")
    private String firmwareVersion;
    @SerializedName("isWholeHomeMeter")
    private boolean isWholeHomeMeter;
    /**
     * Stored as a raw int and turned into a PrimaryType by PrimaryType.lookup in getPrimaryType;
     * isMultiLevelSwitch, isBinarySwitch and canElectForDr all depend on that lookup.
     */
    @SerializedName("primaryType")
    private int primaryType;
    @SerializedName("productTypeId")
    private int productTypeId;
    @SerializedName("nodeId")
    private Integer nodeId;
    @SerializedName("flirs")
    private boolean flirs;
    @SerializedName("isDemandResponseEligible")
    private boolean isDemandResponseEligible;
    @SerializedName("disabledBySubscriptionLevel")
    private boolean disabledBySubscriptionLevel;
    /**
     * Starts as an empty list so supportsCommand can be called before any record is read;
     * justSetSupportedCommands replaces the list by reference.
     */
    @SerializedName("_supportedCommands")
    private List<String> supportedCommands = new ArrayList<>();

    @SerializedName("extendedFirmwareVersions")
    private long[] extendedFirmwareVersions;

    @SerializedName("hardwareVersion")
    private long hardwareVersion;

    @SerializedName("s2_granted_keys")
    private int s2GrantedKeys;

    @SerializedName("nodeInfo")
    private NodeInfo nodeInfo;
    /**
     * Keyed by feature name such as "battery_level", "binary_switch" or
     * "meter.electric.summation"; each value is an object carrying at least a "timestamp" and
     * usually a "value". setState filters and orders it, and parseState replays it.
     */
    @SerializedName("state")
    private JsonObject state;

    /**
     * Serialized under the key "display"; getMetadata creates an empty Metadata on first access,
     * so code reading through the getter never sees null.
     */
    @SerializedName("display")
    private Metadata metadata;

    private List<Metric> metrics;

    /**
     * Transient, so Gson neither reads nor writes these; the pairs hold a reading and its Scale
     * and are read by getLastDemand and getCumulativeSummation.
     */
    transient List<Summation> mSummationData;
    protected transient Pair<Double, Scale> mDemand, mCumulativeSummation;

    /**
     * Every listener list is created on the first add, which is why each inform method checks for
     * null before streaming.
     */
    private List<OnAckListener> mAckListeners;
    private List<OnStateChangeListener> mStateListeners;
    private List<OnBrightnessChangeListener> mBrightnessListeners;
    private List<OnColorChangeListener> mColorListeners;
    private List<OnMeteringChangeListener> mMeteringListeners;
    private List<OnBatteryLevelChangeListener> mBatteryListeners;
    private List<OnErrorListener> mErrorListeners;
    private List<OnRssiChangeListener> mRssiListeners;
    /**
     * Only updated by updateExtras, and only with a value that parses to a negative integer.
     */
    private transient String mRssi;

    private List<OnDeviceConfigUpdatedListener> mConfigListeners;

    /**
     * Last accepted event timestamp for each topic; the map's default of -1 means no baseline yet,
     * which isEventNewerOnTopic treats as an initial load.
     */
    private transient DefaultHashMap<String, Long> mTopicTimestamps;
    /**
     * Timestamp of the most recent accepted event, overwritten by updateExtras and by
     * onDeviceMapped.
     */
    protected transient Long mTimestamp;
    private transient ZWave mZwaveInterface;

    /**
     * Holds State.getVal() rather than the enum, and is read together with the on flag; for
     * example on true with TURNING_ON means a turn-on command was sent and no report has confirmed
     * it yet.
     */
    protected transient int mStateVal;
    private transient boolean mMapped;
    private transient int mBatteryLevel;
    private transient boolean mLowBattery;
    /**
     * All of these default to false except canBeScheduled, which init sets to true; in this class
     * they are only read, by the capability getters and by setupListeners and destroy.
     */
    protected transient boolean controlBitEnabled, forceDisableIconChange, canBeGrouped, binaryOnOff, canHaveChildDevice, canBeShortcut, forceDisableColor, canBeScheduled;
    protected transient boolean forceDisableBrightness, immediateUpdate, canToggleState;
    protected transient String notificationOccurrenceReason;
    protected transient boolean on;
    private transient int brightness;
    private transient RGB rgb;
    protected final transient int CONFIGURATION_GET_MAX_ATTEMPTS = 3;
    protected transient SparseIntArray parameterCount = new SparseIntArray();
    protected transient List<Integer> parameters = new ArrayList<>();
    protected transient SparseIntArray configurations = new SparseIntArray(), configurationFailAttempts = new SparseIntArray();
    /**
     * Every listener callback is posted through this main-looper handler, so listeners run on the
     * main thread whichever thread delivered the MQTT event or command reply.
     */
    protected transient Handler mHandler;

    /**
     * mListenersAdded keeps setupListeners to a single run per instance; mPopulatingMetadata makes
     * hasMetadata return false while populateMetadata's writes are still in flight.
     */
    private transient boolean mListenersAdded, mPopulatingMetadata;

    public Device() {
        init();
    }

    /**
     * updateSelf runs before init, which only resets transient runtime state and leaves the copied
     * fields alone. The source must have a valid UUID, because updateSelf calls toString on its
     * getUuid result.
     */
    public Device(Device device) {
        updateSelf(device);
        init();
    }

    public Device(JSONObject json) {
        init();
    }

    /**
     * Sets the defaults that other methods depend on, including the Handler used by every inform
     * method and the -1 default of the timestamp map, so an override must call through to this
     * one.
     */
    protected void init() {
        mStateVal = State.UNKNOWN.getVal();
        mHandler = new Handler(Looper.getMainLooper());
        mTopicTimestamps = new DefaultHashMap<>(-1L);
        mBatteryLevel = -1;
        mLowBattery = false;
        canBeScheduled = true;
    }

    /**
     * Copies only persisted record fields. Listener lists, the state machine, brightness and the
     * other transient runtime values are left untouched, and metadata is assigned by reference
     * through justSetMetaData, so nothing is sent over MQTT.
     */
    public void updateSelf(Device device) {
        setCategory(device.getCategory());
        setCategoryProductId(device.getCategoryProductId());
        setCreateTimestamp(device.getCreateTimestamp());
        setManufacturerId(device.getManufacturerId());
        setNetworkState(device.getNetworkState().getVal());
        setNodeId(device.getNodeId());
        setNodeInfo(device.getNodeInfo());
        setProductId(device.getProductId());
        setProductTypeId(device.getProductTypeId());
        setPrimaryType(device.getPrimaryType().ordinal());
        setUpdateTimestamp(device.getUpdateTimestamp());
        setUuid(device.getUuid().toString());
        justSetMetaData(device.getMetadata());
        setState(device.getState());
        setMetrics(device.getMetrics());
        setDeviceId(device.getDeviceId());
        setExternalDeviceId(device.getExternalDeviceId());
        setFailed(device.isFailed());
        setSleeping(device.isSleeping());
        setFlirs(device.isFlirs());
        setListening(device.isListening());
        setFirmwareVersion(device.getFirmwareVersion());
        setExtendedFirmwareVersions(device.getExtendedFirmwareVersions());
        setHardwareVersion(device.getHardwareVersion());
        justSetWholeHomeMeter(device.isWholeHomeMeter());
        justSetEligibleForDr(device.isEligibleForDr());
        justSetDisabledBySubscription(device.isDisabledBySubscription());
        justSetSupportedCommands(device.getSupportedCommands());
        justSetS2GrantedKeys(device.getS2GrantedKeys());
    }

    protected void setZwaveInterface(ZWave zwaveInterface) {
        logd("Z-Wave interface initialized");
        mZwaveInterface = zwaveInterface;
    }

    /**
     * Returns -1 when no Z-Wave interface has been attached, so callers can tell "unknown" apart
     * from zero parameters.
     */
    public int getParameterCount() {
        return mZwaveInterface != null ? mZwaveInterface.getParameterCount() : -1;
    }

    public int getConfigurationsCount() {
        return mZwaveInterface != null ? mZwaveInterface.getConfiguration().size() : -1;
    }

    /**
     * If the attached interface already holds one configuration value per known parameter,
     * listeners are told right away. This goes through informConfigUpdateListeners, so every
     * registered listener is called again, not just the new one.
     */
    public void addOnConfigUpdatedListener(OnDeviceConfigUpdatedListener listener) {
        if (mConfigListeners == null) mConfigListeners = new ArrayList<>();
        mConfigListeners.add(listener);

        if (mZwaveInterface != null) {
            List<Integer> parameters = mZwaveInterface.getParameters();
            SparseIntArray configuration = mZwaveInterface.getConfiguration();
            if (parameters != null && parameters.size() == configuration.size()) {
                informConfigUpdateListeners();
            }
        }
    }

    public void removeOnConfigUpdatedListener(OnDeviceConfigUpdatedListener listener) {
        if (mConfigListeners != null) mConfigListeners.remove(listener);
    }

    protected void informConfigUpdateListeners() {
        if (mConfigListeners != null) {
            StreamSupport.stream(mConfigListeners)
                    .forEach(listener -> mHandler.post(listener::onConfigUpdated));
        }
    }

    /**
     * Expects "parameter_number" and "value" integers in the reply and stores the pair in the
     * interface's configuration map. It returns true even when no interface is attached, and false
     * only when either key is missing or not an int.
     */
    protected boolean handleParameterQueryResponse(JSONObject json) {
        try {
            int pNo = json.getInt("parameter_number");
            int value = json.getInt("value");
            logd("configuration parameter:[" + pNo + ":" + value + "]");
            if (mZwaveInterface != null) {
                mZwaveInterface.getConfiguration().put(pNo, value);
            }
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Fire-and-forget: unless immediateUpdate is set, it waits 3 seconds on the main thread, then
     * sends the device update request. onErrorComplete swallows any failure, so callers get no
     * error signal.
     */
    public void update() {
        (immediateUpdate ? Completable.complete() : Completable.timer(3, TimeUnit.SECONDS, AndroidSchedulers.mainThread()))
                .concatWith(makeInterrogateCalls())
                .onErrorComplete()
                .subscribe();
    }

    /**
     * Goes through update(topic), so the reply is passed to handleTxStatus with fromSet false,
     * which never informs ack listeners.
     */
    private Completable makeInterrogateCalls() {
        String topic = MqttTopics.Request.UpdateDevice.deriveUrl(getUuid());
        return update(topic).toCompletable();
    }

    /**
     * Runs its body once per instance. The registrations made depend on the primary type and on
     * the command classes in the node info at the time of the call, and the force-disable flags
     * skip the brightness and colour ones. Basic value, unsupported notification and generic
     * message registrations are always made; the generic one is what delivers onMessageArrived.
     */
    protected void setupListeners() {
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
            MqttManager.sharedManager().addGenericMessageListener(getUuid(), this);
        }
    }

    /**
     * Evaluates the same conditions as setupListeners, so the removals match what was registered
     * as long as primary type, node info and force flags have not changed since. mListenersAdded
     * is not cleared, so setupListeners will not register this instance again.
     */
    public void destroy() {
        if (isMultiLevelSwitch()) {
            if (!forceDisableBrightness) DeviceMqttManager.removeMultiLevelSwitchListener(getUuid());
        }
        if (isBinarySwitch()) {
            DeviceMqttManager.removeBinarySwitchListener(getUuid());
        }
        if (canHail()) {
            DeviceMqttManager.removeHailListener(getUuid());
        }
        if (isColorChangeable()) {
            if (!forceDisableColor) DeviceMqttManager.removeColorSwitchListener(getUuid());
        }
        if (canMeter()) {
            DeviceMqttManager.removeMeteringListener(getUuid());
        }
        if (canHaveBattery()) {
            DeviceMqttManager.removeBatteryLevelListener(getUuid());
        }
        DeviceMqttManager.removeBasicUpdateListener(getUuid());
        DeviceMqttManager.removeUnsupportedNotificationListener(getUuid());
        MqttManager.sharedManager().removeGenericMessageListener(getUuid());
    }

    public void addOnStateChangeListener(OnStateChangeListener listener) {
        if (mStateListeners == null) {
            mStateListeners = new ArrayList<>();
        }
        mStateListeners.add(listener);
    }

    public void removeOnStateChangeListener(OnStateChangeListener listener) {
        if (mStateListeners != null) {
            mStateListeners.remove(listener);
        }
    }

    /**
     * Listeners get the on value through the main-thread handler, and a DEVICE_UPDATED broadcast
     * is sent even when no listener is registered.
     */
    private void updateStateChangeListeners(boolean on) {
        if (mStateListeners != null) {
            StreamSupport.stream(mStateListeners)
                    .filter(Objects::nonNull)
                    .forEach(listener -> mHandler.post(() -> listener.onStateChanged(on)));
        }
        broadcastChange();
    }

    /**
     * Broadcast any changes to the global message queue.
     */
    protected void broadcastChange() {
        // The same bundle, holding the device UUID as a Serializable under "device_updated_uuid",
        // goes to both BroadcastManager and MessageMonitor.
        Bundle b = new Bundle();
        b.putSerializable("device_updated_uuid", getUuid());
        BroadcastManager.broadcast(Data.DEVICE_UPDATED, b);
        MessageMonitor.broadcast(Data.DEVICE_UPDATED, b);
    }

    public void addOnBrightnessChangeListener(OnBrightnessChangeListener listener) {
        if (mBrightnessListeners == null) {
            mBrightnessListeners = new ArrayList<>();
        }
        mBrightnessListeners.add(listener);
    }

    public void removeOnBrightnessChangeListener(OnBrightnessChangeListener listener) {
        if (mBrightnessListeners != null) {
            mBrightnessListeners.remove(listener);
        }
    }

    private void updateBrightnessChangeListeners(int value) {
        if (mBrightnessListeners != null) {
            StreamSupport.stream(mBrightnessListeners)
                    .filter(Objects::nonNull)
                    .forEach(listener -> mHandler.post(() -> listener.onBrightnessChanged(value)));
        }
    }

    public void addOnColorChangeListener(OnColorChangeListener listener) {
        if (mColorListeners == null) {
            mColorListeners = new ArrayList<>();
        }
        mColorListeners.add(listener);
    }

    public void removeOnColorChangeListener(OnColorChangeListener listener) {
        if (mColorListeners != null) {
            mColorListeners.remove(listener);
        }
    }

    public void addOnMeteringChangeListener(OnMeteringChangeListener listener) {
        if (mMeteringListeners == null) {
            mMeteringListeners = new ArrayList<>();
        }
        mMeteringListeners.add(listener);
    }

    public void removeOnMeteringChangeListener(OnMeteringChangeListener listener) {
        if (mMeteringListeners != null) {
            mMeteringListeners.remove(listener);
        }
    }

    public void addOnBatteryLevelChangeListener(OnBatteryLevelChangeListener listener) {
        if (mBatteryListeners == null) {
            mBatteryListeners = new ArrayList<>();
        }
        mBatteryListeners.add(listener);
    }

    public void removeOnBatteryLevelChangeListener(OnBatteryLevelChangeListener listener) {
        if (mBatteryListeners != null) {
            mBatteryListeners.remove(listener);
        }
    }

    public void addOnRssiLevelChangedListener(@NonNull OnRssiChangeListener listener) {
        if (mRssiListeners == null) mRssiListeners = new ArrayList<>();
        mRssiListeners.add(listener);
    }

    public void removeOnRssiLevelChangedListener(@NonNull OnRssiChangeListener listener) {
        if (mRssiListeners != null) mRssiListeners.remove(listener);
    }

    /**
     * Refresh listeners are informed only by refresh, and only when no configuration parameters
     * are known.
     */
    private List<OnDeviceRefreshedListener> mRefreshListeners;

    public void addOnRefreshListener(OnDeviceRefreshedListener listener) {
        if (mRefreshListeners == null) mRefreshListeners = new ArrayList<>();
        mRefreshListeners.add(listener);
    }

    public void removeOnRefreshListener(OnDeviceRefreshedListener listener) {
        if (mRefreshListeners != null) mRefreshListeners.remove(listener);
    }

    protected void informRefreshListeners() {
        if (mRefreshListeners != null) {
            StreamSupport.stream(mRefreshListeners)
                    .forEach(listener -> mHandler.post(listener::onRefreshed));
        }
    }

    /**
     * The three channel levels are read before the null check on the listener list, so rgb must be
     * non-null and hold red, green and blue channels even when nobody is listening.
     */
    private void updateColorChangeListeners(RGB rgb) {
        int red = rgb.getChannel(Component.Color.RED).getProgress();
        int green = rgb.getChannel(Component.Color.GREEN).getProgress();
        int blue = rgb.getChannel(Component.Color.BLUE).getProgress();
        if (mColorListeners != null) {
            StreamSupport.stream(mColorListeners)
                    .filter(Objects::nonNull)
                    .forEach(listener -> mHandler.post(() -> listener.onColorChanged(red, green, blue)));
        }
    }

    protected void updateMeteringChangeListeners(Pair<Double, Scale> demand) {
        if (mMeteringListeners != null) {
            StreamSupport.stream(mMeteringListeners)
                    .filter(Objects::nonNull)
                    .forEach(listener -> mHandler.post(() -> listener.onDemandChangeListener(demand)));
        }
    }

    private void updateBatteryLevelChangeListeners(BatteryState state) {
        if (mBatteryListeners != null) {
            StreamSupport.stream(mBatteryListeners)
                    .filter(Objects::nonNull)
                    .forEach(listener -> mHandler.post(() -> listener.onBatteryLevelChanged(state)));
        }
    }

    /**
     * getRssi is called inside the posted runnable, so each listener receives the RSSI current
     * when the runnable runs on the main thread, not when it was queued.
     */
    private void informRssiLevelChangeListeners() {
        if (mRssiListeners != null) {
            StreamSupport.stream(mRssiListeners)
                    .filter(Objects::nonNull)
                    .forEach(l -> mHandler.post(() -> l.onRssiChanged(getRssi())));
        }
    }

    public void addErrorListener(OnErrorListener listener) {
        if (mErrorListeners == null) {
            mErrorListeners = new ArrayList<>();
        }
        mErrorListeners.add(listener);
    }

    public void removeErrorListener(OnErrorListener listener) {
        if (mErrorListeners != null) {
            mErrorListeners.remove(listener);
        }
    }

    private void informErrorListenersOfTxError() {
        if (mErrorListeners != null) {
            StreamSupport.stream(mErrorListeners)
                    .filter(Objects::nonNull)
                    .forEach(listener -> mHandler.post(listener::onTransmissionError));
        }
    }

    private void informErrorListenersOfTimeout() {
        if (mErrorListeners != null) {
            StreamSupport.stream(mErrorListeners)
                    .filter(Objects::nonNull)
                    .forEach(listener -> mHandler.post(listener::onTimeout));
        }
    }

    private void informErrorListenersOfMetaNonExistent(String str) {
        if (mErrorListeners != null) {
            StreamSupport.stream(mErrorListeners)
                    .filter(Objects::nonNull)
                    .forEach(listener -> mHandler.post(() -> listener.onMetadataNonExistent(str)));
        }
    }

    public void addAckListener(OnAckListener listener) {
        if (mAckListeners == null) {
            mAckListeners = new ArrayList<>();
        }
        mAckListeners.add(listener);
    }

    public void removeAckListener(OnAckListener listener) {
        if (mAckListeners != null) {
            mAckListeners.remove(listener);
        }
    }

    protected void informAckListeners() {
        if (mAckListeners != null) {
            StreamSupport.stream(mAckListeners)
                    .filter(Objects::nonNull)
                    .forEach(listener -> mHandler.post(listener::onAck));
        }
    }

    /**
     * Optimistic: the state becomes TURNING_ON and on becomes true before anything is sent. A
     * successful reply then notifies ack and state listeners through handleTxOkQueued, and the
     * next switch report moves the state to ON. The target is 0xff (255), except 1 for a Zigbee
     * device that supports "binary_switch.set".
     */
    public void turnOn() {
        logd("turning On");
        mStateVal = State.TURNING_ON.getVal();
        on = true;
        HashMap<String, Object> args = new HashMap<>();
        int targetValue = 0xff;
        if (isZigbee() && supportsCommand("binary_switch.set"))
            targetValue = 1;
        args.put("value", targetValue); // maxValue
        args.put("duration", 0);
        if (getStateToggleRequestSetTopic() != null) {
            justSet(getStateToggleRequestSetTopic(), args);
        }
    }

    /**
     * Mirrors turnOn with value 0: the state becomes TURNING_OFF and on becomes false until a
     * report confirms OFF.
     */
    public void turnOff() {
        logd("turning Off");
        mStateVal = State.TURNING_OFF.getVal();
        on = false;
        HashMap<String, Object> args = new HashMap<>();
        args.put("value", 0);
        args.put("duration", 0);
        if (getStateToggleRequestSetTopic() != null) {
            justSet(getStateToggleRequestSetTopic(), args);
        }
    }

    /**
     * With gateway support the persisted failed flag decides. Otherwise any state above TX_FAILED
     * (-2) counts, so a device still in UNKNOWN (-1) is treated as reachable.
     */
    public boolean canCommunicate() {
        if (Nucleus.hasZipGatewaySupport()) {
            return !this.isFailed();
        } else {
            return mStateVal > State.TX_FAILED.getVal();
        }
    }

    public boolean isFullyOn() {
        return on && mStateVal == State.ON.getVal();
    }

    public boolean isFullyOff() {
        return !on && mStateVal == State.OFF.getVal();
    }

    /**
     * Includes the pending transition, so a device sent turnOn but not yet confirmed already
     * reports true here, and isOff works the same way for turnOff.
     */
    public boolean isOn() {
        return isFullyOn() || isTurningOn();
    }

    public boolean isOff() {
        return isFullyOff() || isTurningOff();
    }

    public boolean isTurningOn() {
        return on && mStateVal == State.TURNING_ON.getVal();
    }

    public boolean isTurningOff() {
        return !on && mStateVal == State.TURNING_OFF.getVal();
    }

    public boolean isStateUnknown() {
        return mStateVal == State.UNKNOWN.getVal();
    }

    /**
     * With gateway support the failed flag overrides the state machine; without it only mStateVal
     * is used, so failed alone does not yield TX_FAILED.
     */
    public State getCurrentState() {
        if (Nucleus.hasZipGatewaySupport()) {
            if (isFailed()) {
                return State.TX_FAILED;
            }
        }
        return State.byVal(mStateVal);
    }

    /**
     * Stores the level, sends a multilevel set and notifies brightness listeners without waiting
     * for the reply. For Zigbee it then asks for a fresh on/off report instead of deriving the
     * state; otherwise on becomes brightness > 0 (so 0 means off) and state listeners are
     * notified. mStateVal is left unchanged either way.
     */
    public void setBrightness(int brightness) {
        this.brightness = brightness;
        HashMap<String, Object> args = new HashMap<>();
        args.put("value", brightness);
        args.put("duration", 0);
        justSet(getMultiLevelRequestSetTopic(), args);
        updateBrightnessChangeListeners(brightness);
        if (isZigbee()) {
            justUpdate(getStateToggleRequestUpdateTopic());
        } else {
            on = brightness > 0;
            updateStateChangeListeners(brightness > 0);
        }
    }

    public int getBrightness() {
        return brightness;
    }

    /**
     * The level is -1 until the first battery report is accepted, which is the default init sets.
     */
    public BatteryState getBatteryState() {
        return new BatteryState(mBatteryLevel, mLowBattery);
    }

    public boolean hasBattery() {
        return getBatteryState().hasBattery();
    }

    /**
     * Sends a colour set holding only this channel's component. Unlike setColor it neither
     * notifies colour listeners nor stores the colour, and a failure is only logged.
     */
    public void setColorForChannel(Channel channel) {
        if (channel != null) {
            HashMap<String, Object> args = new HashMap<>();
            args.put("duration", 0);
            Component component = new Component(channel.getComponentId(), channel.getProgress());
            args.put("components", componentsListToJson(Collections.singletonList(component)));
            set(getColorRequestSetTopic(), args)
                    .subscribe(response -> handleTxStatus(response, true),
                            e -> loge("color_switch onError: ignoring as /update is not supported yet"));
        }
    }

    /**
     * Colour listeners are notified at once, before any reply. The rgb field is not assigned here,
     * so getColor keeps returning the last colour reported through onColorChanged.
     */
    public void setColor(RGB rgb) {
        HashMap<String, Object> args = new HashMap<>();
        args.put("duration", 0);
        List<Component> components = new ArrayList<>();
        for (Channel c : rgb.getChannels()) {
            components.add(new Component(c.getComponentId(), c.getProgress()));
        }
        args.put("components", componentsListToJson(components));
        set(getColorRequestSetTopic(), args)
                .subscribe(response -> handleTxStatus(response, true),
                        e -> loge("color_switch onError: ignoring as /update is not supported yet"));
        updateColorChangeListeners(rgb);
    }

    public RGB getColor() {
        return rgb;
    }

    /**
     * Serializes the components with Gson and parses the text back into an org.json JSONArray, the
     * type passed in the command options. It returns null if parsing fails, and that null is then
     * sent as "components".
     */
    private JSONArray componentsListToJson(List<Component> components) {
        try {
            String jsonString = new Gson().toJson(components, new TypeToken<ArrayList<Component>>() {
            }.getType());
            return new JSONArray(jsonString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public Pair<Double, Scale> getLastDemand() {
        return mDemand;
    }

    /**
     * Returns 0 when either the pair or its value is missing, so callers never see null.
     */
    public Double getCumulativeSummation() {
        return mCumulativeSummation != null
                ? mCumulativeSummation.first != null ? mCumulativeSummation.first : 0d
                : 0d
                ;
    }

    public boolean clearSummations() {
        mSummationData = null;
        return true;
    }

    /**
     * Keeps at most one summation per month, as judged by DateUtil.isSameMonth on the start dates.
     * For example, adding a summation starting on the 10th of a month that already has one
     * starting on the 1st replaces the old entry at its index, so list order is preserved.
     */
    public void addSummation(Summation summation) {
        if (mSummationData == null) {
            mSummationData = new ArrayList<>();
            mSummationData.add(summation);
        } else {
            Summation existing = StreamSupport.stream(mSummationData)
                    .filter(t -> DateUtil.isSameMonth(t.getStartDate(), summation.getStartDate()))
                    .findFirst()
                    .orElse(null);

            if (existing == null) {
                mSummationData.add(summation);
            } else {
                mSummationData.set(mSummationData.indexOf(existing), summation);
            }
        }
    }

    /**
     * Returns the live list when there is one, but a fresh empty list otherwise, so adding to that
     * returned empty list does not store anything on the device.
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

    /**
     * Only topics containing "meta/set" are handled. The payload's "path" is mapped to an
     * attribute, and the value is applied locally with send set to false so the change is not
     * written back. Empty string values are ignored, and the metadata listener is told once if a
     * known attribute was applied. A JSONException, for example a missing "path", is printed and
     * the message dropped.
     */
    @Override
    public void onMessageArrived(String topic, MqttMessage message) {
        if (message.getPayload() == null || message.getPayload().length == 0) return;

        try {
            JSONObject json = new JSONObject(new String(message.getPayload()));
            if (topic.contains("meta/set")) {
                logd("meta.set - " + json.toString());
                boolean updateRequired = false;
                String path = json.getString("path");
                switch (Metadata.getAttributeForPath(path)) {
                    case "allowCtrl":
                        updateRequired = true;
                        setControlAllowed(json.getBoolean("value"), false);
                        break;
                    case "icon":
                        updateRequired = true;
                        String iconPath = json.getString("value");
                        if (!TextUtils.isEmpty(iconPath)) {
                            setDeviceIcon(iconPath, false);
                        }
                        break;
                    case "group":
                        updateRequired = true;
                        String groupName = json.getString("value");
                        if (!TextUtils.isEmpty(groupName)) {
                            setGroupName(groupName, false);
                        }
                        break;
                    case "category":
                        updateRequired = true;
                        String categoryName = json.getString("value");
                        if (!TextUtils.isEmpty(categoryName)) {
                            setDisplayCategory(com.dordavio.blueprint.mqttdevices.device.metadata.Category.lookup(categoryName), false);
                        }
                        break;
                    case "loadType":
                        updateRequired = true;
                        // Only the converted type is used here; the second element of the compat
                        // pair is not checked on this path.
                        Pair<LoadType, Boolean> loadType = LoadType.compat(json.getString("value"));
                        if (loadType.first != null) {
                            setLoadType(loadType.first, false);
                        }
                        break;
                    case "name":
                        updateRequired = true;
                        String nameValue = json.getString("value");
                        if (!TextUtils.isEmpty(nameValue)) {
                            setName(nameValue, false);
                        }
                        break;
                }
                if (updateRequired && mMetadataListener != null) {
                    mMetadataListener.onDeviceUpdated();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getAnalyticsTag() {
        return getClass().getSimpleName();
    }

    public String getName() {
        return getMetadata() != null ? getMetadata().getName() : null;
    }

    public Metadata getMetadata() {
        if (metadata == null) {
            metadata = new Metadata();
        }
        return metadata;
    }

    /**
     * Falls back from the user-given name to the product name and then to the type's name, for
     * example the type name when neither a name nor a product is set.
     */
    public String getDisplayedName() {
        if (getMetadata() == null) {
            return null;
        }
        if (getMetadata().getName() != null) {
            return getMetadata().getName();
        } else if (getMetadata().getProduct() != null) {
            return getMetadata().getProduct();
        } else {
            return getMetadata().getType().getName();
        }
    }

    /**
     * A single listener, replaced by each call to the setter; it is called from onMessageArrived
     * on the delivering thread, not through the handler.
     */
    protected OnMetadataUpdatedListener mMetadataListener;

    public void setOnMetadataUpdatedListener(OnMetadataUpdatedListener listener) {
        mMetadataListener = listener;
    }

    /**
     * An event with no "timestamp" in its extras is always accepted and leaves the baseline
     * untouched. Otherwise, with a baseline other than -1, equal or newer times are accepted and
     * stored and older ones rejected; with no baseline the time is accepted and becomes the
     * baseline. For example, with baseline 100, an event at 100 passes and one at 99 is dropped.
     * The extras value must be a Long because of the cast.
     */
    protected boolean isEventNewerOnTopic(String topic, DefaultHashMap<String, Object> extras) {
        Long curTime = null;
        if (extras != null) {
            curTime = (Long) extras.getDefault("timestamp", null);
        }
        if (curTime != null) {
            boolean containsKey = mTopicTimestamps.containsKey(topic);
            if (containsKey) {
                long lastTime = mTopicTimestamps.getDefault(topic);
                if (lastTime != -1) { // not initial load
                    if (curTime >= lastTime) {
                        mTopicTimestamps.put(topic, curTime);
                        logd("event on " + topic + " is newer or equal");
                        return true;
                    } else {
                        logd("event on " + topic + " is NOT newer");
                        return false;
                    }
                }
            }
            logd("event on " + topic + " is newer (baseline was null)");
            mTopicTimestamps.put(topic, curTime);
        }
        return true;
    }

    /**
     * Returns -1 for a topic with no accepted event, through the map's default.
     */
    long getLastEventOnTopic(String topic) {
        return mTopicTimestamps.getDefault(topic);
    }

    /**
     * False while populateMetadata's writes are in flight, which keeps setControlAllowed from
     * sending and makes getProduct return null during that time.
     */
    private boolean hasMetadata() {
        return !mPopulatingMetadata && getMetadata() != null && Nucleus.hasDeviceMetadataSupport();
    }

    /**
     * Since getMetadata never returns null, in practice this means the name is unset and the
     * platform supports device metadata.
     */
    private boolean shouldPopulateMetadata() {
        return (getMetadata() == null || getMetadata().getName() == null) && Nucleus.hasDeviceMetadataSupport();
    }

    protected boolean canUpdateMetadata() {
        return Nucleus.hasGroupNameMetadata();
    }

    public void populateMetadata() {
        populateMetadata(false);
    }

    /**
     * Builds a new Metadata from the current getters, which still read the previous metadata, then
     * swaps it in memory and pushes every option to the device. A group named "unassigned" in any
     * letter case is not copied. mPopulatingMetadata stays true until the push completes.
     */
    public void populateMetadata(boolean ignoreNameCheck) {
        if (shouldPopulateMetadata() || ignoreNameCheck) {
            mPopulatingMetadata = true;
            if (ignoreNameCheck) logd("Repopulating metadata for " + this.getName() + "...");
            else logd("No metadata found for " + this.getName() + ". Populating...");
            Metadata metadata = new Metadata();
            metadata.setName(getName());
            metadata.setAllowControl(isControlAllowed());
            metadata.setCategory(getDisplayCategory());
            metadata.setType(getType());
            if (getDeviceIconName() != null) {
                metadata.setIcon(getDeviceIconName());
            }
            if (canHaveChildDevice()) {
                LoadType type = getLoadType();
                if (type != null) {
                    metadata.setLoadType(type.getName());
                }
            }
            if (getGroupName() != null && !getGroupName().equalsIgnoreCase("unassigned")) {
                metadata.setGroup(getGroupName());
            }
            logd("Updating metadata in memory");
            justSetMetaData(metadata);
            logd("Updating metadata on EnergyBridge");
            postMetadataUpdatesToBridge();
        }
    }

    public void postMetadataUpdatesToBridge() {
        postMetadataUpdatesToBridge(metadata);
    }

    /**
     * Sends one setMetadata command for each entry of the options bundle, merged concurrently on
     * the background scheduler. onErrorComplete comes before doOnCompleted, so the populating flag
     * is cleared even when a write fails.
     */
    public void postMetadataUpdatesToBridge(Metadata metadata) {
        if (metadata != null) {
            Observable.from(metadata.toOptionsBundle().entrySet())
                    .flatMap(s -> setMetadata(s.getKey(), s.getValue()).toObservable())
                    .toCompletable()
                    .onErrorComplete()
                    .subscribeOn(BackgroundScheduler.instance())
                    .doOnCompleted(() -> mPopulatingMetadata = false)
                    .subscribe();
        }
    }

    public void setName(String name) {
        setName(name, true);
    }

    /**
     * The local value always changes. It is sent only when send is true and group-name metadata is
     * supported; onMessageArrived passes false so an incoming change is not echoed back.
     */
    public void setName(String name, boolean send) {
        getMetadata().setName(name);
        if (canUpdateMetadata() && send) {
            justSetMetaData(Metadata.getPathForAttribute("name"), name);
        }
    }

    public String[] getAliases() {
        return getMetadata().getAliases();
    }

    public void setAliases(String[] newAliases) {
        setAliases(newAliases, true);
    }

    public void setAliases(String[] newAliases, boolean send) {
        getMetadata().setAliases(newAliases);
        if (canUpdateMetadata() && send) {
            justSetMetaData(Metadata.getPathForAttribute("alias"), newAliases);
        }
    }

    public String getGroupName() {
        return getMetadata().getGroup();
    }

    public void setGroupName(String groupName) {
        setGroupName(groupName, true);
    }

    public void setGroupName(String groupName, boolean send) {
        getMetadata().setGroup(groupName);
        if (canUpdateMetadata() && send) {
            justSetMetaData(Metadata.getPathForAttribute("group"), groupName);
        }
    }

    public com.dordavio.blueprint.mqttdevices.device.metadata.Category getDisplayCategory() {
        return getMetadata().getCategory();
    }

    public void setDisplayCategory(@NonNull com.dordavio.blueprint.mqttdevices.device.metadata.Category category) {
        setDisplayCategory(category, true);
    }

    /**
     * The category is sent by its name, and the NonNull annotation marks that getName is called on
     * it whenever send applies.
     */
    public void setDisplayCategory(@NonNull com.dordavio.blueprint.mqttdevices.device.metadata.Category category, boolean send) {
        getMetadata().setCategory(category);
        if (canUpdateMetadata() && send) {
            justSetMetaData(Metadata.getPathForAttribute("category"), category.getName());
        }
    }

    public void setType(Type type) {
        getMetadata().setType(type);
    }

    public Type getType() {
        return getMetadata().getType();
    }

    public boolean isControlAllowed() {
        return getMetadata() != null ? getMetadata().isControlAllowed() : true;
    }

    public void setControlAllowed(boolean allowed) {
        setControlAllowed(allowed, true);
    }

    /**
     * Unlike the other metadata setters, sending is gated by hasMetadata, so nothing is sent while
     * populateMetadata is in progress or without device-metadata support.
     */
    public void setControlAllowed(boolean allowed, boolean send) {
        getMetadata().setAllowControl(allowed);
        if (hasMetadata() && send) {
            justSetMetaData(Metadata.getPathForAttribute("allowCtrl"), allowed);
        }
    }

    public boolean canHaveChildDevice() {
        return canHaveChildDevice;
    }

    /**
     * When LoadType.compat flags the stored string (second is true) and yields a type, the type is
     * written back through setLoadType, which may also send it, so this getter can issue an MQTT
     * command.
     */
    public LoadType getLoadType() {
        Pair<LoadType, Boolean> loadType = LoadType.compat(getMetadata().getLoadType());
        if (loadType.second) {
            if (loadType.first != null)
                setLoadType(loadType.first);
        }
        return loadType.first;
    }

    public void setLoadType(LoadType loadType) {
        setLoadType(loadType, true);
    }

    /**
     * The local metadata keeps the load type's name, while the command sends its numeric id as a
     * string.
     */
    public void setLoadType(LoadType loadType, boolean send) {
        getMetadata().setLoadType(loadType.getName());
        if (canUpdateMetadata() && send) {
            justSetMetaData(Metadata.getPathForAttribute("loadType"), String.valueOf(loadType.getId()));
        }
    }

    /**
     * Looks the icon name up as a drawable in the application's package. getIdentifier returns 0
     * when there is no match, and then the first of getPossibleIcons is used.
     */
    public int getDeviceIcon(Context context) {
        String iconName = convertIconFromIOS(getDeviceIconName());
        if (iconName != null) {
            int res = context.getResources().getIdentifier(iconName, "drawable", context.getApplicationContext().getPackageName());
            if (res != 0) return res;
        }
        return getPossibleIcons()[0];
    }

    public String getDeviceIconName() {
        return getMetadata().getIconName();
    }

    public void setDeviceIcon(String name) {
        setDeviceIcon(name, true);
    }

    public void setDeviceIcon(String name, boolean send) {
        name = convertIconToIOS(name);
        getMetadata().setIcon(name);
        if (canUpdateMetadata() && send) {
            justSetMetaData(Metadata.getPathForAttribute("icon"), name);
        }
    }

    public boolean isDordavioDevice() {
        return Manufacturer.byId(manufacturerId) == Manufacturer.DORDAVIO;
    }

    public List<com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.command.Class> getCommandClasses() {
        if (getNodeInfo() != null && getNodeInfo().getCommandClass() != null) {
            return getNodeInfo().getCommandClass().getClasses();
        } else {
            return new ArrayList<>();
        }
    }

    public List<com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.command.Class> getSecureCommandClasses() {
        if (getNodeInfo() != null && getNodeInfo().getSecureCommandClass() != null) {
            return getNodeInfo().getSecureCommandClass();
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Searches both the plain and the secure command-class lists and compares by reference, which
     * works for enum constants.
     */
    public boolean hasCommandClass(com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.command.Class commandClass) {
        return StreamSupport.stream(Streamer.merge(getCommandClasses(), getSecureCommandClasses()))
                .filter(s -> s == commandClass).anyMatch(s -> true);
    }

    /**
     * Returns null unless the stored string matches Patterns.UUID, so topic builders and equals
     * receive null for a missing or malformed id.
     */
    public UUID getUuid() {
        if (uuid != null && !uuid.isEmpty() && Patterns.UUID.matcher(uuid).matches()) {
            return UUID.fromString(uuid);
        }
        return null;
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
     * The argument is not used; the result is the creation timestamp in the current time zone.
     */
    public DateTime getCreationDateForDevice(UUID uuid) {
        return new DateTime(getCreateTimestamp(), DateUtil.getCurrentTimeZone());
    }

    public int getManufacturerId() {
        return manufacturerId;
    }

    public Manufacturer getManufacturer() {
        return Manufacturer.byId(manufacturerId);
    }

    public String getManufacturerName() {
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

    @VisibleForTesting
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

    public void justSetMetaData(Metadata theMetadata) {
        this.metadata = theMetadata;
    }

    public void setMetadata(Metadata theMetadata) {
        justSetMetaData(theMetadata);
        postMetadataUpdatesToBridge();
    }

    public JsonObject getState() {
        return state;
    }

    /**
     * Keeps only entries whose values are JSON objects and orders them by ascending "timestamp" (0
     * when missing), so parseState replays the oldest first. For example, entries at 200 and 100
     * are stored as 100 then 200, and both pass isEventNewerOnTopic when their topics differ. A
     * null argument leaves the previous state in place.
     */
    public void setState(JsonObject state) {
        if (state != null && state.entrySet() != null) {
            this.state = StreamSupport.stream(state.entrySet())
                    .filter(e -> e.getValue().isJsonObject())
                    .sorted((e1, e2) -> {
                        JSONObject j1 = JsonHelper.toJSONObject(e1.getValue().getAsJsonObject());
                        JSONObject j2 = JsonHelper.toJSONObject(e2.getValue().getAsJsonObject());
                        return Long.valueOf(j1.optLong("timestamp", 0)).compareTo(j2.optLong("timestamp", 0));
                    })
                    .collect(Streamer.collectToJson());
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

    public boolean supportsConfigurationChange() {
        return MfgProductIdMap.isSupportedDevice(this);
    }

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

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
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
        return hasCommandClass(com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.command.Class.COMMAND_CLASS_HAIL);
    }

    public boolean isMultiLevelSwitch() {
        return getPrimaryType() == PrimaryType.SWITCH_MULTILEVEL;
    }

    public boolean isBasic() {
        return hasCommandClass(com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.command.Class.COMMAND_CLASS_BASIC);
    }

    public boolean isBinarySwitch() {
        return getPrimaryType() == PrimaryType.SWITCH_BINARY;
    }

    public boolean isColorChangeable() {
        return hasCommandClass(com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.command.Class.COMMAND_CLASS_COLOR_CONTROL);
    }

    public boolean isDoorLock() {
        return hasCommandClass(com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.command.Class.COMMAND_CLASS_DOOR_LOCK);
    }

    public boolean canMeter() {
        return hasCommandClass(com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.command.Class.COMMAND_CLASS_METER);
    }

    public boolean canHaveBattery() {
        return hasCommandClass(com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.command.Class.COMMAND_CLASS_BATTERY);
    }

    public boolean isWholeHomeMeter() {
        return isWholeHomeMeter;
    }

    /**
     * Only binary switches, multilevel switches and thermostats can take part in demand response.
     */
    public boolean canElectForDr() {
        switch (getPrimaryType()) {
            case SWITCH_BINARY:
            case SWITCH_MULTILEVEL:
            case THERMOSTAT:
                return true;
            default:
                return false;
        }
    }

    public boolean isEligibleForDr() {
        return isDemandResponseEligible;
    }

    @VisibleForTesting
    public void justSetEligibleForDr(boolean eligible) {
        this.isDemandResponseEligible = eligible;
    }

    @VisibleForTesting
    public void justSetDisabledBySubscription(boolean disabled) {
        this.disabledBySubscriptionLevel = disabled;
    }

    public boolean isDisabledBySubscription() {
        return this.disabledBySubscriptionLevel;
    }

    @VisibleForTesting
    public void justSetSupportedCommands(List<String> commands) {
        this.supportedCommands = commands;
    }

    public List<String> getSupportedCommands() {
        return supportedCommands;
    }

    public boolean supportsCommand(String command) {
        return supportedCommands.contains(command);
    }

    public int getS2GrantedKeys() {
        return s2GrantedKeys;
    }

    @VisibleForTesting
    public void justSetS2GrantedKeys(int s2GrantedKeys) {
        this.s2GrantedKeys = s2GrantedKeys;
    }

    @VisibleForTesting
    public void justSetWholeHomeMeter(boolean isDevWholeHomeMeter) {
        this.isWholeHomeMeter = isDevWholeHomeMeter;
    }

    /**
     * Nothing is sent until the returned Single is subscribed; the local flag changes only after
     * the command succeeds, and a failure reaches the subscriber unchanged. setEligibleForDr works
     * the same way.
     */
    public Single<Boolean> setWholeHomeMeter(boolean isDevWholeHomeMeter) {
        String topic = MqttTopics.Request.HaDeviceSet.deriveUrl(getUuid());

        HashMap<String, Object> args = new HashMap<>();

        args.put("isWholeHomeMeter", isDevWholeHomeMeter);

        return set(topic, args)
                .flatMap(r -> {
                    justSetWholeHomeMeter(isDevWholeHomeMeter);
                    return Single.just(true);
                });
    }


    public Single<Boolean> setEligibleForDr(boolean isDevEligibleForDr) {
        String topic = MqttTopics.Request.HaDeviceSet.deriveUrl(getUuid());

        HashMap<String, Object> args = new HashMap<>();

        args.put("isDemandResponseEligible", isDevEligibleForDr);

        return set(topic, args)
                .flatMap(r -> {
                    justSetEligibleForDr(isDevEligibleForDr);
                    return Single.just(true);
                });
    }

    public void onUpdate() {
        parseState();
    }

    public void onPreMap() {
        logd("onPreMap: - " + getUuid());
    }

    /**
     * The setup in the private overload runs once, guarded by mMapped, while parseState runs on
     * every call. setMapped comes first, so a call made during setup skips it. handleProductMatch
     * runs before setupListeners, so anything an override of it changes, such as the force-disable
     * flags, is in place when listeners are registered. An update is requested only when not
     * prevented and the platform lacks device-state support.
     */
    public void onDeviceMapped(long timestamp, boolean preventUpdate) {
        onDeviceMapped(timestamp, preventUpdate, mMapped);
    }

    private void onDeviceMapped(long timestamp, boolean preventUpdate, boolean isMapped) {
        if (!isMapped) {
            setMapped();
            logd("onDeviceMapped: - " + getUuid());
            mTimestamp = timestamp;
            handleProductMatch();
            setupListeners();
            if (mZwaveInterface != null) {
                mZwaveInterface.getConfigurationsFromDisk();
            }
            if (!preventUpdate && !Nucleus.hasDeviceStateSupport()) {
                update();
            }
        }
        parseState();
    }

    public void onDeviceMapped(long timestamp) {
        onDeviceMapped(timestamp, false);
    }

    /**
     * Needs either a name or a valid UUID, because toString is called on getUuid when the name is
     * null; logd and both loge methods depend on it.
     */
    public String getLogTag() {
        return Device.class.getSimpleName().concat("::").concat(getName() == null ? getUuid().toString() : getName());
    }

    /**
     * An instance without a valid UUID equals nothing, itself included, and hashes to 0.
     */
    @Override
    public boolean equals(Object o) {
        return (o instanceof Device) &&
                getUuid() != null &&
                getUuid().equals(((Device) o).getUuid());
    }

    @Override
    public int hashCode() {
        UUID id = getUuid();
        return id != null ? id.hashCode() : 0;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Replaces the stored state with the reply body and replays it. The reply also goes through
     * handleTxStatus with fromSet false, and errors are ignored.
     */
    public void updateState() {
        update(MqttTopics.Request.GetDeviceState.deriveUrl(getUuid()))
                .subscribe(r -> {
                    JsonParser parser = new JsonParser();
                    if (r.getResponse() != null) {
                        setState(parser.parse(r.getResponse().toString()).getAsJsonObject());
                        parseState();
                    }
                }, RxHelpers.ignored());
    }

    /**
     * Registers MetadataTypeSerializer for the Metadata field; transient fields are skipped, as
     * Gson does by default.
     */
    public JsonObject toJson() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(Metadata.class, new MetadataTypeSerializer());
        return gsonBuilder.create().toJsonTree(this).getAsJsonObject();
    }

    /**
     * Uses plain Gson without the Metadata serializer, so the Metadata field can serialize
     * differently than in toJson.
     */
    public String toString(boolean pretty) {
        Gson g = (pretty) ?
                new GsonBuilder().setPrettyPrinting().create() :
                new Gson();

        return g.toJson(this);
    }

    /**
     * A snapshot shaped like the extras that callbacks receive, with fromState false so that
     * passing it to updateExtras clears the failed flag.
     */
    protected DefaultHashMap<String, Object> getExtras() {
        DefaultHashMap<String, Object> e = new DefaultHashMap<>(null);
        e.put("rssi", mRssi);
        e.put("timestamp", mTimestamp);
        e.put("fromState", false);
        return e;
    }

    /**
     * An RSSI is kept only when it parses to a negative integer; for example "-70" is stored and
     * "0" is ignored, while non-numeric text throws NumberFormatException. A missing timestamp
     * becomes -1. fromState defaults to true, so only live events clear the failed flag. RSSI
     * listeners are informed even when data is null.
     */
    protected void updateExtras(DefaultHashMap<String, Object> data) {
        if (data != null) {
            String rssi = (String) data.getDefault("rssi", null);
            Long timestamp = (Long) data.getDefault("timestamp", -1L);
            Boolean fromState = (Boolean) data.getDefault("fromState", true);

            if (rssi != null && Integer.parseInt(rssi) < 0) {
                mRssi = rssi;
            }
            mTimestamp = timestamp;
            if (!fromState) setFailed(false);
        }
        informRssiLevelChangeListeners();
    }

    /**
     * Empty here, so summation and demand entries replayed by parseState have no effect unless
     * overridden.
     */
    @Override
    public void onSummationUpdated(String topic, double value, @NonNull Pair<MeterType, Scale> meterInfo, DefaultHashMap<String, Object> data) {

    }

    @Override
    public void onDemandChange(String topic, double value, @NonNull Pair<MeterType, Scale> meterInfo, DefaultHashMap<String, Object> data) {

    }

    /**
     * Without an interface the pair holds the capability's parameter number and a null value.
     */
    public Pair<Integer, Double> getValueForCapability(Capability capability) {
        return mZwaveInterface != null
                ? mZwaveInterface.getValueForCapability(capability)
                : Pair.create(capability.getNumber(), null);
    }

    public void updateConfigurationCapability(Capability capability, int data) {
        if (mZwaveInterface != null) mZwaveInterface.updateConfigurationCapability(capability, data);
    }

    public void getConfigurations(boolean resend) {
        // Override
    }

    /**
     * Configurations are re-requested only when resend is true and parameters are known, and an
     * update is always requested. When no parameters are known, refresh listeners are informed
     * after 5 seconds; otherwise this method does not inform them.
     */
    public void refresh(boolean resend) {
        List<Integer> parameters = mZwaveInterface != null
                ? mZwaveInterface.getParameters()
                : null;
        if (resend && parameters != null) {
            getConfigurations(true);
        }
        update();

        if (parameters == null) {
            Observable.timer(5, TimeUnit.SECONDS)
                    .compose(RxHelpers.obBackground())
                    .subscribe(aLong -> informRefreshListeners(), e -> e.printStackTrace());
        }
    }

    public void refresh() {
        refresh(false);
    }

    public boolean isAmr() {
        return getCategory() != null && getCategory().equals(Category.amr);
    }

    public boolean isZWave() {
        return getCategory() != null && getCategory().equals(Category.zwave);
    }

    public boolean isZigbee() {
        return getCategory() != null && getCategory().equals(Category.zigbee_ha);
    }

    public boolean isEcobee() {
        return getCategory() != null && getCategory().equals(Category.ecobee);
    }

    protected void handleProductMatch() {

    }

    public String getDefaultIconName() {
        return null;
    }

    public int getIdleIconResourceId() {
        return -1;
    }

    public int getTriggeredIconResourceId() {
        return -1;
    }

    public int getShortcutIcon() {
        return -1;
    }

    public boolean isNotificationEnabled() {
        return false;
    }

    protected boolean hasConfiguration() {
        return false;
    }

    /**
     * Requires getType to be non-null, because its name is logged.
     */
    protected boolean launchConfiguration(Context context) {
        logd(getType().getName() + " has no configuration");
        return false;
    }

    public void setNotificationEnabled(boolean enabled) {
    }

    public void setNotificationEnabled(boolean enabled, boolean update) {
    }

    public int[] getPossibleIcons() {
        return new int[]{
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

    public String convertIconFromIOS(String iconName) {
        // icon names are passed through unchanged
        return iconName;
    }

    public String convertIconToIOS(String iconName) {
        // icon names are passed through unchanged
        return iconName;
    }

    public String getRssi() {
        return mRssi;
    }

    public Long getLastTimestamp() {
        return mTimestamp;
    }

    public String getAdjectiveForState(boolean state) {
        return state ? "On" : "Off";
    }

    /**
     * Uses the overridable getLogFilter, whereas both loge methods always log under the ZWAVE
     * filter.
     */
    public void logd(String message) {
        new Logger.Builder()
                .logFor(getLogFilter())
                .setLogLevel(Log.DEBUG)
                .setTag(getLogTag())
                .log(message);
    }

    public Logger.Filter getLogFilter() {
        return Logger.Filter.ZWAVE;
    }

    public void loge(String message, Throwable e) {
        new Logger.Builder()
                .logFor(Logger.Filter.ZWAVE)
                .setLogLevel(Log.ERROR)
                .setTag(getLogTag())
                .setException(e)
                .log(message);
    }

    public void loge(String message) {
        new Logger.Builder()
                .logFor(Logger.Filter.ZWAVE)
                .setLogLevel(Log.ERROR)
                .setTag(getLogTag())
                .log(message);
    }

    /**
     * Fire-and-forget. Success goes to handleTxStatus as a set, which informs ack and state
     * listeners; failure goes to handleError as a set.
     */
    protected void justSet(String topic, HashMap<String, Object> options) {
        set(topic, options)
                .subscribe(r -> handleTxStatus(r, true), e -> handleError(e, false));
    }

    /**
     * The options are nested under an "options" parameter; the returned Single is cold, so nothing
     * is sent until it is subscribed.
     */
    public Single<RxMqtt.Response> set(@NonNull String topic, HashMap<String, Object> options) {
        return RxMqtt.fromCommand(topic, new MqttCommand(topic).param("options", options));
    }

    /**
     * Same as set, plus a "timeout" parameter of 15000 passed to the command.
     */
    public Single<RxMqtt.Response> get(@NonNull String topic, HashMap<String, Object> options) {
        return RxMqtt.fromCommand(topic, new MqttCommand(topic).param("options", options).param("timeout", 15000));
    }

    /**
     * Requests association group membership with target node 1, using a "timeout" option of 10000.
     */
    public Single<RxMqtt.Response> setAssociationGroup(int param) {
        HashMap<String, Object> options = new HashMap<>();
        options.put("group", param);
        options.put("timeout", 10000);
        options.put("target_node_id", 1);
        return set(MqttTopics.Request.SetAssociationGroup.deriveUrl(getUuid()), options);
    }

    public void justSetMetaData(String path, Object value) {
        setMetadata(path, value)
                .subscribe(r -> handleTxStatus(r, true), e -> handleError(e, false));
    }

    protected Single<RxMqtt.Response> setMetadata(String path, Object value) {
        HashMap<String, Object> options = new HashMap<>();
        options.put("path", path);
        options.put("value", value);
        return set(MqttTopics.Request.SetDeviceMetadata.deriveUrl(getUuid()), options);
    }

    public Single<RxMqtt.Response> configureParameter(Capability capability, int value) {
        HashMap<String, Object> options = new HashMap<>();
        options.put("parameter_number", capability.getNumber());
        options.put("size", capability.getSize());
        options.put("value", value);
        return set(MqttTopics.Request.SetConfiguration.deriveUrl(getUuid()), options);
    }

    /**
     * Sends the command with no parameters; a successful reply is passed to handleTxStatus with
     * fromSet false, so ack and state listeners are not informed.
     */
    protected Single<RxMqtt.Response> update(String topic) {
        return RxMqtt.fromCommand(topic, new MqttCommand(topic))
                .doOnSuccess(r -> handleTxStatus(r, false));
    }

    protected void justUpdate(String topic) {
        update(topic)
                .subscribe(RxHelpers.ignored(), e -> handleError(e, true));
    }

    /**
     * Only replies to set commands count. Ack listeners are informed, and state listeners get the
     * current on value, which turnOn or turnOff already set. A TX_FAILED state is then reset to
     * UNKNOWN, so canCommunicate returns true again without gateway support.
     */
    protected void handleTxOkQueued(String topic, @NonNull JSONObject response, boolean fromSet) {
        if (fromSet) {
            informAckListeners();
            updateStateChangeListeners(this.on);
            if (mStateVal == State.TX_FAILED.getVal())
                mStateVal = State.UNKNOWN.getVal();
        }
    }

    /**
     * Acts only on a "tx_status" of "ok" or "queued", compared ignoring case; any other status, or
     * a reply without the key, is ignored.
     */
    protected void handleTxStatus(@NonNull RxMqtt.Response r, boolean fromSet) {
        try {
            JSONObject response = r.getResponse();
            if (response != null && response.has("tx_status")) {
                boolean isOk = response.getString("tx_status").equalsIgnoreCase("ok");
                boolean isQueued = response.getString("tx_status").equalsIgnoreCase("queued");
                if (isOk || isQueued) {
                    handleTxOkQueued(r.getTopic(), response, fromSet);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only MqttCommandFailedException is handled; its JSON error is preferred over the reason
     * string, and any other throwable is dropped silently.
     */
    protected void handleError(Throwable e, boolean fromUpdate) {
        if (e instanceof MqttCommandFailedException) {
            MqttCommandFailedException commandFailed = (MqttCommandFailedException) e;
            if (commandFailed.error() != null) {
                handleError(commandFailed.topic(), commandFailed.error(), fromUpdate);
            } else if (commandFailed.reason() != null) {
                handleError(commandFailed.topic(), commandFailed.reason(), fromUpdate);
            }
        }
    }

    /**
     * Known descriptions mark the device failed, force on to false and inform error listeners. If
     * none matched, the error code is checked, and "ZWNET_TX_NO_ACK" sets failed and clears on
     * without changing mStateVal.
     */
    protected void handleError(String topic, @NonNull JSONObject response, boolean fromUpdate) {
        loge((fromUpdate ? "update - " : "set - ") + "handleError: " + response.toString());
        boolean handled = false;
        String description = response.optString("description", "");
        String errorCode = response.optString("error_code", "");
        switch (description) {
            case "Callback timed out":
                mStateVal = State.TX_FAILED.getVal();
                setFailed(true);
                on = false;
                informErrorListenersOfTimeout();
                handled = true;
                break;
            case "Transmission error":
                mStateVal = State.TX_FAILED.getVal();
                setFailed(true);
                on = false;
                informErrorListenersOfTxError();
                handled = true;
                break;
        }
        // The attribute name is cut out between "display." and " is not meta data". For example,
        // "path display.color is not meta data" gives start 5 + 8 = 13 and end 18, which yields
        // "color".
        if (description.contains("is not meta data")) {
            int start = description.indexOf("display.") + 8;
            int end = description.indexOf(" is not meta data");
            informErrorListenersOfMetaNonExistent(description.substring(start, end));
            handled = true;
        }
        if (!handled) { // check error code
            switch (errorCode) {
                case "ZWNET_TX_NO_ACK":
                    setFailed(true);
                    on = false;
                    informErrorListenersOfTxError();
                    break;
            }
        }
    }

    /**
     * Only "Command timed out" is handled, and only while the MQTT client is connected; when it is
     * disconnected the state is left as is. Unlike the JSON path, the failed flag is not set here.
     */
    protected void handleError(String topic, @NonNull String errorReason, boolean fromUpdate) {
        loge((fromUpdate ? "update - " : "set - ") + "handleError: " + errorReason);
        switch (errorReason) {
            case "Command timed out": {
                if (MqttManager.sharedManager().isConnected()) {
                    mStateVal = State.TX_FAILED.getVal();
                    on = false;
                    informErrorListenersOfTimeout();
                }
            }
            break;
        }
    }

    private void printStateChange(int originalState) {
        State previousState = State.byVal(originalState);
        State currentState = State.byVal(mStateVal);
        if (previousState.equals(currentState)) {
            logd("state didn't change, still " + currentState.toString());
        } else {
            logd("previous state: " + previousState.toString() + ",  currentState: " + currentState.toString());
        }
    }

    /**
     * Returns null while metadata population is in progress or when the platform lacks
     * device-metadata support.
     */
    public String getProduct() {
        if (hasMetadata()) {
            return getMetadata().getProduct();
        }
        return null;
    }

    /**
     * Each entry is turned into extras with fromState true and dispatched by its key to the same
     * callbacks live events use. Each entry is wrapped in its own try, so a malformed entry, for
     * example one with no "timestamp", is printed and skipped without stopping the rest.
     */
    protected void parseState() {
        if (getState() != null) {
            StreamSupport.stream(getState().entrySet())
                    .forEach(stringJsonElementEntry -> {
                        try {
                            String name = stringJsonElementEntry.getKey();
                            JsonObject item = stringJsonElementEntry.getValue().getAsJsonObject();

                            DefaultHashMap<String, Object> e = new DefaultHashMap<>(null);

                            e.put("rssi", item.has("rssi") ? item.get("rssi").getAsString() : null);
                            e.put("timestamp", item.get("timestamp").getAsLong());
                            e.put("fromState", true);

                            // Stays -1 for the meter entries, where it is the fallback passed to
                            // Scale.byVal when "scale" is absent.
                            int value = -1;
                            switch (name) {
                                case "battery_level":
                                    // "value" takes precedence over "level"; with neither present
                                    // the level stays -1.
                                    if (item.has("value")) value = item.get("value").getAsInt();
                                    else if (item.has("level")) value = item.get("level").getAsInt();
                                    boolean lowBattery = item.has("low_warning") && item.get("low_warning").getAsBoolean();
                                    onBatteryLevelChanged(name, new BatteryState(value, lowBattery), e);
                                    break;
                                case "multilevel_switch":
                                    if (isMultiLevelSwitch() && !isBinaryOnOff())
                                        onMultiLevelSwitchValueChanged(name, item.get("value").getAsInt(), e);
                                    break;
                                case "binary_switch":
                                    // A multilevel switch is never a binary switch, so in effect
                                    // only devices whose primary type is SWITCH_BINARY reach
                                    // onBinaryValueChanged from this entry.
                                    if ((isMultiLevelSwitch() && !isBinaryOnOff()) ||
                                            !isBinarySwitch())
                                        break;
                                    onBinaryValueChanged(name, item.get("value").getAsInt(), e);
                                    break;
                                case "basic.set":
                                    onBasicValueChanged(name, item.get("value").getAsInt(), e);
                                    break;
                                case "meter.electric.summation":
                                    MeterType mTypeSummation = MeterType.byVal(item.has("meter_type") ? item.get("meter_type").getAsInt() : -1);
                                    Scale sSummation = Scale.byVal(item.has("scale") ? item.get("scale").getAsInt() : value);
                                    onSummationUpdated(name, item.get("scaled_value").getAsDouble(), Pair.create(mTypeSummation, sSummation), e);
                                    break;
                                case "meter.electric.instantaneous":
                                    MeterType mTypeInstantaneous = MeterType.byVal(item.has("meter_type") ? item.get("meter_type").getAsInt() : -1);
                                    Scale sInstantaneous = Scale.byVal(item.has("scale") ? item.get("scale").getAsInt() : value);
                                    onDemandChange(name, item.get("scaled_value").getAsDouble(), Pair.create(mTypeInstantaneous, sInstantaneous), e);
                                    break;
                                case "manufacturer_specific":
                                    // -1 marks an absent key, and only ids that are present
                                    // overwrite the stored ones.
                                    int manufacturerId = item.has("manufacturer_id") ? item.get("manufacturer_id").getAsInt() : -1;
                                    if (manufacturerId != -1) {
                                        setManufacturerId(manufacturerId);
                                    }
                                    int productId = item.has("product_id") ? item.get("product_id").getAsInt() : -1;
                                    if (productId != -1) {
                                        setProductId(productId);
                                    }
                                    int productTypeId = item.has("product_type_id") ? item.get("product_type_id").getAsInt() : -1;
                                    if (productTypeId != -1) {
                                        setProductTypeId(productTypeId);
                                    }
                                    break;
                                case "notification.unsupported":
                                    try {
                                        onUnsupportedNotification(name, new JSONObject(item.toString()));
                                    } catch (JSONException | UnsupportedOperationException e1) {
                                        e1.printStackTrace();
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

    public boolean canChangeIcon() {
        return !forceDisableIconChange;
    }

    public boolean canBeScheduled() {
        return canBeScheduled;
    }

    public boolean canStateBeToggled() {
        return canToggleState;
    }

    private String getBasicRequestSetTopic() {
        return MqttTopics.Request.SetBasic.deriveUrl(getUuid());
    }

    private String getBinaryRequestSetTopic() {
        return MqttTopics.Request.SetBinarySwitch.deriveUrl(getUuid());
    }

    private String getMultiLevelRequestSetTopic() {
        return MqttTopics.Request.SetMultiLevelSwitch.deriveUrl(getUuid());
    }

    private String getColorRequestSetTopic() {
        return MqttTopics.Request.SetColorSwitch.deriveUrl(getUuid());
    }

    @SuppressWarnings("unused")
    private String getMeteringRequestSetTopic() {
        return MqttTopics.Request.SetMetering.deriveUrl(getUuid());
    }

    private String getBasicRequestUpdateTopic() {
        return MqttTopics.Request.UpdateBasic.deriveUrl(getUuid());
    }

    private String getBinaryRequestUpdateTopic() {
        return MqttTopics.Request.UpdateBinarySwitch.deriveUrl(getUuid());
    }

    private String getMultiLevelRequestUpdateTopic() {
        return MqttTopics.Request.UpdateMultiLevelSwitch.deriveUrl(getUuid());
    }

    @SuppressWarnings("unused")
    private String getColorRequestUpdateTopic() {
        return MqttTopics.Request.UpdateColorSwitch.deriveUrl(getUuid());
    }

    @SuppressWarnings("unused")
    private String getMeteringRequestUpdateTopic() {
        return MqttTopics.Request.UpdateMetering.deriveUrl(getUuid());
    }

    /**
     * Picks the on/off command topic. For a multilevel switch it is binary if the device supports
     * "binary_switch.set", else multilevel unless isBinaryOnOff, in which case basic. For a binary
     * switch it is binary, and for any other device basic.
     */
    private String getStateToggleRequestSetTopic() {
        if (isMultiLevelSwitch()) {
            if (supportsCommand("binary_switch.set")) {
                return getBinaryRequestSetTopic();
            } else if (!isBinaryOnOff()) {
                return getMultiLevelRequestSetTopic();
            } else {
                return getBasicRequestSetTopic();
            }
        } else if (isBinarySwitch()) {
            return getBinaryRequestSetTopic();
        } else {
            return getBasicRequestSetTopic();
        }
    }

    /**
     * Same choice as the set topic but for update requests; setBrightness uses it on Zigbee to get
     * a fresh on/off report.
     */
    private String getStateToggleRequestUpdateTopic() {
        if (isMultiLevelSwitch()) {
            if (supportsCommand("binary_switch.set")) {
                return getBinaryRequestUpdateTopic();
            } else if (!isBinaryOnOff()) {
                return getMultiLevelRequestUpdateTopic();
            } else {
                return getBasicRequestUpdateTopic();
            }
        } else if (isBinarySwitch()) {
            return getBinaryRequestUpdateTopic();
        } else {
            return getBasicRequestUpdateTopic();
        }
    }

    /**
     * A missing timestamp is recorded as -1. That passes when there is no baseline, but is
     * rejected once a baseline other than -1 exists.
     */
    @Override
    public void onUnsupportedNotification(String topic, JSONObject payload) {
        logd("onUnsupportedNotification:: " + payload.toString());
        DefaultHashMap<String, Object> e = new DefaultHashMap<>(null);
        e.put("rssi", payload.optString("rssi", null));
        e.put("timestamp", payload.optLong("timestamp", -1L));
        e.put("fromState", false);
        if (isEventNewerOnTopic(topic, e)) {
            updateExtras(e);
        }
    }

    /**
     * An accepted hail triggers a full update, delayed 3 seconds unless immediateUpdate is set.
     */
    @Override
    public void onHail(String topic, DefaultHashMap<String, Object> extras) {
        if (isEventNewerOnTopic(topic, extras)) {
            updateExtras(extras);
            update();
        }
    }

    /**
     * Basic value reports go through the binary switch logic under their own topic key, so their
     * timestamps are tracked separately.
     */
    @Override
    public void onBasicValueChanged(String topic, int value, DefaultHashMap<String, Object> extras) {
        onBinaryValueChanged(topic, value, extras);
    }

    /**
     * From OFF, UNKNOWN, TX_FAILED or ON, the value decides: for example 255 gives ON and 0 gives
     * OFF. A pending TURNING_OFF or TURNING_ON resolves to OFF or ON whatever the reported value.
     */
    @Override
    public void onBinaryValueChanged(String topic, int value, DefaultHashMap<String, Object> extras) {
        if (isEventNewerOnTopic(topic, extras)) {
            int originalState = mStateVal;
            State newState = State.byVal(originalState);
            switch (newState) {
                case OFF:
                case UNKNOWN:
                case TX_FAILED:
                    on = value > 0;
                    mStateVal = on ? State.ON.getVal() : State.OFF.getVal();
                    break;
                case ON:
                    on = value > 0;
                    mStateVal = on ? State.ON.getVal() : State.OFF.getVal();
                    break;
                case TURNING_OFF:
                    mStateVal = State.OFF.getVal();
                    on = false;
                    break;
                case TURNING_ON:
                    mStateVal = State.ON.getVal();
                    on = true;
                    break;
            }
            updateExtras(extras);
            printStateChange(originalState);
            updateStateChangeListeners(on);
        }
    }

    /**
     * TURNING_ON falls through into the ON branch. For non-Zigbee devices the reported level then
     * decides, so a report of 0 ends in OFF; Zigbee keeps ON and only updates brightness.
     * TURNING_OFF sets brightness to 0 without notifying brightness listeners.
     */
    @Override
    public void onMultiLevelSwitchValueChanged(String topic, int value, DefaultHashMap<String, Object> extras) {
        if (isEventNewerOnTopic(topic, extras)) {
            int originalState = mStateVal;
            State newState = State.byVal(originalState);
            switch (newState) {
                case OFF:
                case TX_FAILED:
                case UNKNOWN:
                    on = value > 0;
                    brightness = value;
                    mStateVal = on ? State.ON.getVal() : State.OFF.getVal();
                    break;
                case TURNING_ON:
                    mStateVal = State.ON.getVal();
                    on = true;
                    // falls through to apply the reported level
                case ON:
                    if (isZigbee()) {
                        brightness = value;
                    } else {
                        on = value > 0;
                        brightness = value;
                        mStateVal = on ? State.ON.getVal() : State.OFF.getVal();
                    }
                    updateBrightnessChangeListeners(value);
                    break;
                case TURNING_OFF:
                    mStateVal = State.OFF.getVal();
                    on = false;
                    brightness = 0;
                    break;
            }
            updateExtras(extras);
            printStateChange(originalState);
            updateStateChangeListeners(on);
        }
    }

    /**
     * Unlike the other callbacks, this one does not call updateExtras, so RSSI, the timestamp and
     * the failed flag are left unchanged.
     */
    @Override
    public void onColorChanged(String topic, RGB rgb, DefaultHashMap<String, Object> extras) {
        if (isEventNewerOnTopic(topic, extras)) {
            this.rgb = rgb;
            updateColorChangeListeners(rgb);
        }
    }

    /**
     * The level and low-battery flag come from the report. updateExtras runs before the battery
     * listeners are notified, so RSSI listeners are called first.
     */
    @Override
    public void onBatteryLevelChanged(String topic, BatteryState state, DefaultHashMap<String, Object> extras) {
        if (isEventNewerOnTopic(topic, extras)) {
            logd("onBatteryLevelChanged: " + state.toString());
            mBatteryLevel = state.getLevel();
            mLowBattery = state.isCriticallyLow();
            updateExtras(extras);
            updateBatteryLevelChangeListeners(state);
        }
    }

    public void handleCustomAttributes(JsonObject customAttrs) {
    }

}
