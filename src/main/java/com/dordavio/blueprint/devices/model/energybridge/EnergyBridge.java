/*
 * Holds the live, MQTT-fed state of an energy bridge on top of the stored Bridge record. init
 * subscribes once per instance to the broker, announce, status, diagnostics and (when RealTime is
 * enabled) instant-demand streams. The handlers store the latest values in transient fields and
 * data-binding fields, then republish them through static Rx subjects that callers reach through
 * the on... methods. updateZigbeeState merges online status, bind status and Zigbee diagnostics
 * into one ZigbeeState, and emits it only when it changes. Bind-request expiry is tracked with a
 * one-shot Timer, and connect() opens the MQTT connection and sends a set of requests on first
 * alive.
 */
package com.dordavio.blueprint.devices.model.energybridge;

import android.util.Log;

import androidx.core.util.Pair;
import androidx.databinding.ObservableField;

import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.dordavio.blueprint.DordavioApp;
import com.dordavio.blueprint.apiclient.models.EnergyBridgeBindStatus;
import com.dordavio.blueprint.apiclient.models.EnergyBridgeUpdate;
import com.dordavio.blueprint.apiclient.models.access.Bridge;
import com.dordavio.blueprint.apiclient.models.access.Feature;
import com.dordavio.blueprint.appstate.AppState;
import com.dordavio.blueprint.commons.logger.Logger;
import com.dordavio.blueprint.commons.messaging.BroadcastManager;
import com.dordavio.blueprint.commons.messaging.contract.Data;
import com.dordavio.blueprint.commons.messaging.monitor.MessageMonitor;
import com.dordavio.blueprint.commons.rx.RxHelpers;
import com.dordavio.blueprint.commons.utils.DateUtil;
import com.dordavio.blueprint.commons.utils.NetworkUtil;
import com.dordavio.blueprint.data.db.DatabaseManager;
import com.dordavio.blueprint.devices.model.energybridge.stateful.ZigbeeState;
import com.dordavio.blueprint.domain.customer.Passthrough;
import com.dordavio.blueprint.domain.customer.PassthroughCache;
import com.dordavio.blueprint.domain.customer.Site;
import com.dordavio.blueprint.domain.customer.features.ChannelManager;
import com.dordavio.blueprint.extensions.SiteExtensions;
import com.dordavio.blueprint.mqtt.Version;
import com.dordavio.blueprint.mqtt.device.interfaces.DeviceStatusChange;
import com.dordavio.blueprint.mqtt.device.interfaces.GenericMessageListener;
import com.dordavio.blueprint.mqtt.device.interfaces.OnBrokerConnectedListener;
import com.dordavio.blueprint.mqtt.energybridge.OnlineStatus;
import com.dordavio.blueprint.mqtt.energybridge.os.Channel;
import com.dordavio.blueprint.mqtt.energybridge.os.EbOS;
import com.dordavio.blueprint.mqtt.messaging.MqttCommand;
import com.dordavio.blueprint.mqtt.messaging.MqttConnection;
import com.dordavio.blueprint.mqtt.messaging.MqttManager;
import com.dordavio.blueprint.mqtt.messaging.MqttTopics;
import com.dordavio.blueprint.mqtt.messaging.rx.RxMqttManager;
import com.dordavio.blueprint.mqtt.nucleus.Nucleus;
import com.dordavio.blueprint.mqtt.rx.RxMqtt;
import com.dordavio.blueprint.mqtt.zigbee.Diagnostics;
import com.dordavio.blueprint.mqtt.zigbee.NetworkState;
import com.dordavio.blueprint.mqtt.zigbee.interfaces.ZigBeeDiagnosticsListener;
import com.dordavio.blueprint.network.NetworkFeatureConfigWrapper;
import com.dordavio.blueprint.network.PowerCore;
import com.dordavio.blueprint.util.SettingsHelper;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.joda.time.DateTime;
import org.json.JSONObject;

import rx.Observable;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;

/**
 * Summations arrive through MqttManager's single summation-listener slot and generic messages
 * through a listener keyed by this bridge's UUID. Instant demand, announce, status and diagnostics
 * arrive through Rx subscriptions made in init.
 */
@SuppressWarnings("WeakerAccess")
public class EnergyBridge extends Bridge
        implements MqttManager.InstantDemandListener,
        MqttManager.SummationListener,
        DeviceStatusChange,
        ZigBeeDiagnosticsListener,
        OnBrokerConnectedListener,
        GenericMessageListener,
        Site.DeviceListListener {

    /**
     * These subjects are static, so every EnergyBridge instance shares them. init overwrites all
     * of them, and destroy nulls the demand and summation ones. The lazy getters recreate any that
     * are null.
     */
    private static transient PublishSubject<Pair<Long, Double>> mInstantDemandSubject;
    private static transient PublishSubject<Pair<Long, Double>> mMinuteSummationSubject;
    /**
     * The BehaviorSubjects replay their latest value to each new subscriber, while the
     * PublishSubjects only pass on values emitted after subscription.
     */
    private static transient BehaviorSubject<ZigbeeState> mZigbeeStateSubject;
    private static transient BehaviorSubject<Diagnostics> mZigbeeDiagnosticsSubject;
    private static transient PublishSubject<Pair<Boolean, DateTime>> mBindRequestExpirationSubject;
    /**
     * The first value is whether the bridge is on Wi-Fi, and the second is the (SSID, RSSI) pair.
     * It starts as (false, null).
     */
    private static transient BehaviorSubject<Pair<Boolean, Pair<String, String>>> mInternetSubject;

    /**
     * These data-binding fields mirror the latest demand, summation and online status. Each setter
     * below is followed by notifyChange, so bound views refresh even when the new object is not
     * treated as a change.
     */
    transient ObservableField<BridgeState.InstantDemand> lastDemand = new ObservableField<>();
    transient ObservableField<BridgeState.Summation> lastSummation = new ObservableField<>();
    transient ObservableField<OnlineStatus> onlineStatusOF = new ObservableField<>();

    public BridgeState.InstantDemand getLastDemand() {
        return lastDemand.get();
    }

    public BridgeState.Summation getLastSummation() {
        return lastSummation.get();
    }
    public OnlineStatus getLastOnlineStatus(){
        return onlineStatusOF.get();
    }

    /*
    Subjects
     */
    private BehaviorSubject<Diagnostics> getZigbeeDiagnosticsSubject() {
        if (mZigbeeDiagnosticsSubject == null) {
            mZigbeeDiagnosticsSubject = BehaviorSubject.create();
        }
        return mZigbeeDiagnosticsSubject;
    }

    private BehaviorSubject<Pair<Boolean, Pair<String, String>>> getInternetSubject() {
        if (mInternetSubject == null) {
            // The subject is seeded so that a new subscriber immediately receives "not on Wi-Fi,
            // no network info".
            mInternetSubject = BehaviorSubject.create(Pair.create(false, null));
        }
        return mInternetSubject;
    }

    private BehaviorSubject<ZigbeeState> getZigbeeStateSubject() {
        if (mZigbeeStateSubject == null) {
            // The subject is seeded with UNKNOWN so subscribers get a state before any status or
            // diagnostics arrive.
            mZigbeeStateSubject = BehaviorSubject.create(ZigbeeState.UNKNOWN);
        }
        return mZigbeeStateSubject;
    }

    private PublishSubject<Pair<Long, Double>> getInstantDemandSubject() {
        if (mInstantDemandSubject == null) mInstantDemandSubject = PublishSubject.create();
        return mInstantDemandSubject;
    }

    private PublishSubject<Pair<Long, Double>> getMinuteSummationSubject() {
        if (mMinuteSummationSubject == null) mMinuteSummationSubject = PublishSubject.create();
        return mMinuteSummationSubject;
    }

    private PublishSubject<Pair<Boolean, DateTime>> getBindRequestExpirationSubject() {
        if (mBindRequestExpirationSubject == null)
            mBindRequestExpirationSubject = PublishSubject.create();
        return mBindRequestExpirationSubject;
    }

    /**
     * Unlike the static subjects, this stop signal belongs to the instance. Any value emitted on
     * it ends every instant-demand subscription made through toggleDemandPubSub.
     */
    private transient PublishSubject<Integer> stopRealTime;
    private PublishSubject<Integer> getStopRealTime() {
        if (stopRealTime == null) stopRealTime = PublishSubject.create();
        return stopRealTime;
    }

    /*
    Variables
     */
    private transient String mHostName;
    private transient String mIpV4Address;
    private String mMqttBroker;
    /**
     * This holds the OnlineStatus as its internal int. isOnline compares it by numeric order, and
     * onStatusChanged compares it against each incoming status to detect changes.
     */
    private transient int mOnlineStatusVal;
    /**
     * This is the last ZigbeeState computed. updateZigbeeState and setBindStatusId compare against
     * it so that an unchanged state is not emitted again.
     */
    private transient int mZigbeeStateVal;
    private transient String mPrivateIpAddress;
    private Diagnostics mZigbeeDiagnostics;
    private transient DateTime mBindRequestExpiration;
    private transient Timer mBindRequestTimer;
    private transient MqttConnection mqttConnection;
    /**
     * This flag makes the subscriptions in init happen once per instance, even if init is called
     * again.
     */
    private transient boolean mListenersAdded;
    private transient boolean mHasZigbeeHa;
    /**
     * The wrapper Boolean may be null; isOnWifi treats null as false. The Wi-Fi messages handled
     * below update mWifiSsid and the internet subject, not this field.
     */
    private transient Boolean mIsOnWifi;
    private transient String mWifiSsid;
    private transient String mWifiRssi;
    /**
     * When set by an announce, this takes precedence over the stored serial number in
     * getSerialNumber.
     */
    private transient String mSerialNumber;
    /**
     * Once usingAmr() sets this, it is never reset. While set, transformOnlineStatusIfNeeded
     * reports WAITING_FOR_DEMAND as ONLINE.
     */
    private transient boolean usingAmr;

    /**
     * The same fixed port string is returned for every bridge.
     */
    public String getPort() {
        return "8888";
    }

    @SuppressWarnings("Duplicates")
    public static EnergyBridge from(Bridge bridge) {
        // Only the listed identity and timestamp fields are copied. Bind status and all live state
        // keep their defaults, and the new object receives no MQTT data until init() runs.
        EnergyBridge energyBridge = new EnergyBridge();
        energyBridge.setId(bridge.getId());
        energyBridge.setUuid(bridge.getUuid());
        energyBridge.setBluetoothMacAddress(bridge.getBluetoothMacAddress());
        energyBridge.setCustomerSiteId(bridge.getCustomerSiteId());
        energyBridge.setDecommissionDate(bridge.getDecommissionDate());
        energyBridge.setLastSync(bridge.getLastSync());
        energyBridge.setMacAddress(bridge.getMacAddress());
        energyBridge.setSerialNumber(bridge.getSerialNumber());
        energyBridge.setStatusLastUpdated(bridge.getStatusLastUpdated());
        return energyBridge;
    }

    public void init() {
        // Writing through this affects the shared static subjects. Anyone still subscribed to the
        // previous subjects stops receiving values.
        this.mInstantDemandSubject = PublishSubject.create();
        // An existing stop signal is kept so that demand subscriptions already bound to it can
        // still be stopped.
        if (this.stopRealTime == null) this.stopRealTime = PublishSubject.create();
        this.mMinuteSummationSubject = PublishSubject.create();
        this.mZigbeeStateSubject = BehaviorSubject.create(ZigbeeState.UNKNOWN);
        this.mZigbeeDiagnosticsSubject = BehaviorSubject.create();
        this.mInternetSubject = BehaviorSubject.create(Pair.create(false, null));
        this.mBindRequestExpirationSubject = PublishSubject.create();
        // The status starts at LOADING, so isPendingConnection is true and isOnline is false until
        // the first status arrives.
        this.mOnlineStatusVal = OnlineStatus.LOADING.getInternalValue();
        this.mZigbeeStateVal = ZigbeeState.UNKNOWN.getInternalValue();

        // A repeated init still resets the subjects and stored state above, but does not subscribe
        // a second time.
        if (!this.mListenersAdded) {
            this.mListenersAdded = true;

            logd("Setting up network listeners");
            RxMqttManager.energyBroker().subscribe(this::onBrokerConnected);
            // The instant-demand and summation listeners start here only if the RealTime feature
            // is currently enabled. Later changes go through toggleDemandPubSub.
            toggleDemandPubSub(ChannelManager.getInstance().isFeatureEnabled(Feature.RealTime));

            logd("Setting up announce listener");
            RxMqttManager.announce().subscribe(this::onAnnounce, Throwable::printStackTrace);
            RxMqttManager.status().subscribe(this::onStatusChanged, Throwable::printStackTrace);

            logd("Setting up zigbee dgx listener");
            RxMqttManager.zigbeeDiagnostics().subscribe(this::onDiagnosticsReceived, Throwable::printStackTrace);

            // Registering for device-list events lets onDeviceListEvent mark the MQTT connection
            // ready after parsing. If no site exists yet, the registration is skipped and not
            // retried here.
            if (DordavioApp.getSite() != null) DordavioApp.getSite().addDeviceListListener(this);
        }
        FirebaseCrashlytics.getInstance().setCustomKey("Has Energy Bridge", true);
    }

    @SuppressWarnings("unchecked")
    public void destroy() {
        // The emission ends the takeUntil-bound demand subscriptions. The nulled subjects are
        // recreated empty on next access, so existing subscribers of onInstantDemandUpdated and
        // onSummationChanged receive nothing more.
        getStopRealTime().onNext(1);
        MqttManager.sharedManager().removeSummationListener();
        mInstantDemandSubject = null;
        mMinuteSummationSubject = null;
    }

    public void toggleDemandPubSub(boolean enableDemanding) {
        if (enableDemanding) {
            logd("Setting up instant demand listener");
            // Each call with true adds a subscription of its own, and every one of them ends at
            // the next emission on stopRealTime.
            RxMqttManager.instantDemands()
            .takeUntil(getStopRealTime())
            .subscribe(doubleDoublePair -> onDemandUpdated(doubleDoublePair.first, doubleDoublePair.second), Throwable::printStackTrace);

            logd("Setting up summation listener");
            MqttManager.sharedManager().setSummationListener(this);
        }
        else {
            // The emission stops current demand subscriptions, and replacing the subject gives the
            // next enable a stop signal of its own.
            getStopRealTime().onNext(1);
            stopRealTime = PublishSubject.create();
            MqttManager.sharedManager().removeSummationListener();
        }
    }

    public DateTime getLastSyncDateTime() {
        return new DateTime(getLastSync(), DateUtil.getCurrentTimeZone());
    }

    public EnergyBridgeBindStatus getBindStatus() {
        // lookup may return null for an id it does not know. The is... checks below treat that
        // case as none of the states.
        return EnergyBridgeBindStatus.lookup(super.getBindStatusId());
    }

    public void setBindStatus(EnergyBridgeBindStatus bindStatus) {
        setBindStatusId(bindStatus.getId());
    }

    @Override
    public void setBindStatusId(int bindStatusId) {
        super.setBindStatusId(bindStatusId);

        // A pending bind request sets the stored state straight to BIND_PENDING and publishes it
        // when it differs from the stored one. A later updateZigbeeState that also computes
        // BIND_PENDING then sees no change and does not emit.
        if (isBindRequested()) {
            if (mZigbeeStateVal != ZigbeeState.BIND_PENDING.getInternalValue()) getZigbeeStateSubject().onNext(ZigbeeState.BIND_PENDING);
            mZigbeeStateVal = ZigbeeState.BIND_PENDING.getInternalValue();
        }

        // On success the expiry timer is cancelled and the cached expiration cleared, so a later
        // bind request computes a fresh deadline.
        if (wasBindSuccessful() && mBindRequestTimer != null) {
            mBindRequestTimer.cancel();
            mBindRequestTimer = null;
            mBindRequestExpiration = null;
        }
    }

    public DateTime getStatusLastUpdatedDateTime() {
        // For a pending bind request this timestamp is the start point of the auto-bind deadline
        // in getBindRequestExpiration.
        return new DateTime(super.getStatusLastUpdated());
    }

    public void setStatusLastUpdated(DateTime statusLastUpdatedDateTime) {
        setStatusLastUpdated(statusLastUpdatedDateTime.toString());
    }

    public DateTime getDecommissionDateTime() {
        return new DateTime(super.getDecommissionDate());
    }

    public String getHostName() {
        return mHostName;
    }

    public String getPrivateIpAddress() {
        return mPrivateIpAddress;
    }

    public String getIpV4Address() {
        return mIpV4Address;
    }

    public boolean isOnWifi() {
        return mIsOnWifi != null && mIsOnWifi;
    }

    public void setIsOnWifi(boolean isConnectedWifi) {
        this.mIsOnWifi = isConnectedWifi;
    }

    public void setIpV4Address(String ipV4Address) {
        mIpV4Address = ipV4Address;
    }

    public void setWifiSsid(String ssid) {
        mWifiSsid = ssid;
    }

    public String getWifiSsid() {
        return mWifiSsid;
    }

    public void setWifiRssi(String rssi) {
        mWifiRssi = rssi;
    }

    public String getWifiRssi() {
        return mWifiRssi;
    }

    public void usingAmr() {
        this.usingAmr = true;
    }

    public boolean isBound() {
        EnergyBridgeBindStatus bindStatus = EnergyBridgeBindStatus.lookup(
                super.getBindStatusId());
        // This gives the same result as wasBindSuccessful. onDemandUpdated uses it to decide
        // whether to report the bind to the server.
        return bindStatus != null && bindStatus == EnergyBridgeBindStatus.EB_BIND_SUCCESS;
    }

    private void setBound() {
        // UUID.fromString throws if the stored UUID string is not a valid UUID.
        EnergyBridgeUpdate params = new EnergyBridgeUpdate(DordavioApp.getCurrentCustomerId(),
                getCustomerSiteId(), EnergyBridgeBindStatus.EB_BIND_SUCCESS,
                UUID.fromString(getUuid()));

        PowerCore.apiClient().energyBridge()
        .update(params, getId())
        .toCompletable()
        .onErrorComplete()
        .subscribe(() -> setBindStatus(EnergyBridgeBindStatus.EB_BIND_SUCCESS));
    }

    public boolean isPairedWithAccount() {
        EnergyBridgeBindStatus bindStatus = EnergyBridgeBindStatus.lookup(
                super.getBindStatusId());
        return bindStatus != null && bindStatus == EnergyBridgeBindStatus.EB_PAIRED_WITH_ACCOUNT;
    }

    public boolean isBindRequested() {
        EnergyBridgeBindStatus bindStatus = EnergyBridgeBindStatus.lookup(
                super.getBindStatusId());
        return bindStatus != null && bindStatus == EnergyBridgeBindStatus.EB_BIND_REQUEST_PENDING;
    }

    public boolean wasBindSuccessful() {
        EnergyBridgeBindStatus bindStatus = EnergyBridgeBindStatus.lookup(
                super.getBindStatusId());
        return bindStatus != null && bindStatus == EnergyBridgeBindStatus.EB_BIND_SUCCESS;
    }

    public boolean wasBindUnsuccessful() {
        EnergyBridgeBindStatus bindStatus = EnergyBridgeBindStatus.lookup(
                super.getBindStatusId());
        return bindStatus != null && bindStatus == EnergyBridgeBindStatus.EB_BIND_FAILED;
    }

    public boolean wasBindRequestUnsuccessful() {
        EnergyBridgeBindStatus bindStatus = EnergyBridgeBindStatus.lookup(
                super.getBindStatusId());
        return bindStatus != null && bindStatus == EnergyBridgeBindStatus.EB_BIND_REQUEST_FAILED;
    }

    public boolean canCommunicateWithDevices() {
        EnergyBridgeBindStatus bindStatus = EnergyBridgeBindStatus.lookup(super.getBindStatusId());
        // Every status whose id is at or above EB_PAIRED_WITH_ACCOUNT's id counts as far enough
        // along, and the bridge must also be online.
        return bindStatus != null &&
                bindStatus.getId() >= EnergyBridgeBindStatus.EB_PAIRED_WITH_ACCOUNT.getId() &&
                isOnline();
    }

    public Diagnostics getZigbeeDiagnostics() {
        return mZigbeeDiagnostics;
    }

    public Observable<Pair<Long, Double>> onInstantDemandUpdated() {
        // The subject is captured when this is called, so a later init or destroy that replaces it
        // leaves this stream on the old one. Values are dropped while downstream cannot keep up.
        return getInstantDemandSubject()
                .share()
                .onBackpressureDrop()
                .doOnError(Throwable::printStackTrace);
    }

    public Observable<Pair<Long, Double>> onSummationChanged() {
        // Unlike instant demand, summation values are buffered rather than dropped under
        // backpressure.
        return getMinuteSummationSubject()
                .onBackpressureBuffer()
                .doOnError(Throwable::printStackTrace);
    }

    public Observable<Pair<OnlineStatus, Boolean>> onOnlineStatusChanged() {
        // This reads status straight from RxMqttManager, not from this object's stored status. On
        // error it emits the stored status with a false flag and then completes.
        return RxMqttManager.status()
        .share()
        .onBackpressureLatest()
        .compose(transformOnlineStatusIfNeeded())
        .doOnError(Throwable::printStackTrace)
        .onErrorReturn(throwable -> Pair.create(OnlineStatus.fromInt(mOnlineStatusVal), false));
    }

    private Observable.Transformer<Pair<OnlineStatus, Boolean>,
            Pair<OnlineStatus, Boolean>> transformOnlineStatusIfNeeded() {
        // usingAmr is read once, when compose applies this transformer, not for each item. For
        // example, with AMR on, (WAITING_FOR_DEMAND, true) becomes (ONLINE, true), and any other
        // pair passes unchanged.
        return observable -> {
            if (usingAmr) {
                //noinspection ConstantConditions
                return observable.map(statusBooleanPair -> (statusBooleanPair != null &&
                        statusBooleanPair.first == OnlineStatus.WAITING_FOR_DEMAND)
                                                            ? Pair.create(OnlineStatus.ONLINE, statusBooleanPair.second)
                                                            : statusBooleanPair);
            }
            return observable;
        };
    }

    public Observable<ZigbeeState> onStateChanged() {
        return getZigbeeStateSubject().share()
                .onBackpressureLatest()
                .onErrorReturn(throwable -> ZigbeeState.fromInt(mZigbeeStateVal));
    }

    public Observable<Diagnostics> onZigbeeDiagnosticsReceived() {
        if (mZigbeeDiagnosticsSubject == null) {
            mZigbeeDiagnosticsSubject = BehaviorSubject.create();
        }
        // The flatMap also assigns mZigbeeDiagnostics. onDiagnosticsReceived stores it too, so
        // updateZigbeeState sees new diagnostics whether or not something is subscribed here.
        return mZigbeeDiagnosticsSubject.share()
                .onBackpressureLatest()
                .doOnError(Throwable::printStackTrace)
                .onErrorReturn(throwable -> mZigbeeDiagnostics)
                .flatMap(diagnostics -> {
                    mZigbeeDiagnostics = diagnostics;
                    logd(diagnostics.toString());
                    return Observable.just(diagnostics);
                });
    }

    public Observable<Pair<Boolean, Pair<String, String>>> onNetworkChanged() {
        return getInternetSubject()
                .share()
                .onBackpressureLatest()
                .onErrorReturn(throwable -> Pair.create(false, null));
    }

    public boolean isOnline() {
        // Every status whose internal value is at least WAITING_FOR_DEMAND's counts as online,
        // even if no meter data has arrived yet.
        return getOnlineStatus().getInternalValue() >= OnlineStatus.WAITING_FOR_DEMAND.getInternalValue();
    }

    public boolean isWaitingForMeterConnection() {
        return getOnlineStatus() == OnlineStatus.WAITING_FOR_DEMAND;
    }

    public boolean isOnlineAndConnected() {
        return getOnlineStatus() == OnlineStatus.ONLINE;
    }

    public boolean isOffline() {
        return getOnlineStatus() == OnlineStatus.OFFLINE;
    }

    public boolean isPendingConnection() { return getOnlineStatus() == OnlineStatus.LOADING; }

    public ZigbeeState getZigbeeState() {
        return ZigbeeState.fromInt(mZigbeeStateVal);
    }

    public OnlineStatus getOnlineStatus() {
        return OnlineStatus.fromInt(mOnlineStatusVal);
    }

    public int getAutoBindTimeout() {
        return NetworkFeatureConfigWrapper.getAutoBindTimeout();
    }

    public DateTime getBindRequestExpiration() {
        if (mBindRequestExpiration == null) {
            // The deadline is computed once and cached until a success, the timer firing or an
            // expired emission clears it. For example, a request updated at 12:00:00 with a
            // 120-second timeout expires at 12:02:00.
            mBindRequestExpiration = getStatusLastUpdatedDateTime()
                    .plusSeconds(getAutoBindTimeout());
        }
        return mBindRequestExpiration;
    }

    public boolean isBindRequestExpired() {
        // Each call logs the timing, may arm the timer, and publishes the current (expired,
        // deadline) pair on the subject.
        boolean expired = DateUtil.getCurrentTime().isAfter(getBindRequestExpiration());

        logd("auto-bind timeout is " + getAutoBindTimeout());
        logd("requested at " + getStatusLastUpdatedDateTime() + ", expires at " +
             getBindRequestExpiration());

        // At most one timer is armed at a time. If the deadline has already passed, no timer is
        // armed and only the emission below reports it.
        if (!expired && mBindRequestTimer == null) {
            mBindRequestTimer = new Timer();
            logd("Scheduling expiration for " + getBindRequestExpiration());
            mBindRequestTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    logd("Bind request expired");
                    // Subscribers run synchronously on the Timer thread here. The handler in
                    // onBindRequestExpired therefore cancels this same Timer, which is still
                    // referenced at that point; cancelling from inside a running task lets the
                    // task finish.
                    getBindRequestExpirationSubject().onNext(Pair.create(true,
                            getBindRequestExpiration()));
                    mBindRequestTimer = null;
                    mBindRequestExpiration = null;
                    // After marking the bind as failed, the recomputed state becomes BIND_ERROR.
                    // It is emitted because the flag is false, provided it differs from the stored
                    // state.
                    setBindStatus(EnergyBridgeBindStatus.EB_BIND_FAILED);
                    updateZigbeeState(Pair.create(getOnlineStatus(), false));
                }
            }, getBindRequestExpiration().toDate());
        }

        getBindRequestExpirationSubject().onNext(Pair.create(expired, getBindRequestExpiration()));
        return expired;
    }

    public Observable<Pair<Boolean, DateTime>> onBindRequestExpired() {
        // This call is made to arm the expiry timer. Its own emission happens before the
        // subscription below exists, so an expiry that has already passed, for which no timer is
        // armed, is given to this subscriber first.
        boolean expiredNow = isBindRequestExpired();
        Pair<Boolean, DateTime> current = Pair.create(expiredNow, getBindRequestExpiration());

        return getBindRequestExpirationSubject()
                .share()
                .startWith(expiredNow ? Observable.just(current) : Observable.empty())
                .flatMap(expiredDateTimePair -> {
                    boolean expired = expiredDateTimePair.first;
                    logd("Bind Request :: expired=" + expired + ", expiration=" +
                        expiredDateTimePair.second);
                    // An expired pair clears the cached deadline and any armed timer, so the next
                    // request starts from its own statusLastUpdated.
                    if (expired) {
                        mBindRequestExpiration = null;
                        if (mBindRequestTimer != null) {
                            mBindRequestTimer.cancel();
                            mBindRequestTimer = null;
                        }
                    }

                    return Observable.just(expiredDateTimePair);
                });
    }

    /**
     * Translates the Online Status and Bind status to match the ZigbeeState naming.
     *
     * @param statusPair Contains the status event, as well as a flag; the new state is only
     *                   published when the flag is false.
     */
    private void updateZigbeeState(Pair<OnlineStatus, Boolean> statusPair) {
        // The new online status is stored before the state is computed, because isOnline below
        // reads it.
        mOnlineStatusVal = statusPair.first.getInternalValue();
        onlineStatusOF.set(OnlineStatus.fromInt(mOnlineStatusVal));
        onlineStatusOF.notifyChange();
        // Trace: if not online and bound, the state is UNKNOWN. A site electric meter on the
        // bridge, or no diagnostics yet, gives METER_CONNECTED. A network state other than
        // NETWORK_UP gives METER_CONNECTION_LOST. Otherwise the signal level of the last RSSI
        // decides: -1 gives LOST, 0 gives POOR, and any other level gives CONNECTED.
        ZigbeeState zigbeeState = isOnline() && wasBindSuccessful() ? SiteExtensions.hasElectricMeterOnBridge(
                DordavioApp.getSite()) ? ZigbeeState.METER_CONNECTED : getZigbeeDiagnostics() != null
                        ? getZigbeeDiagnostics().getNetworkState() != NetworkState.NETWORK_UP
                                ? ZigbeeState.METER_CONNECTION_LOST : NetworkUtil.getSignalLevelForRssi(
                                mZigbeeDiagnostics.getLastRssi()) != -1
                                        ? NetworkUtil.getSignalLevelForRssi(
                                                mZigbeeDiagnostics.getLastRssi()) != 0
                                                ? ZigbeeState.METER_CONNECTED
                                                : ZigbeeState.METER_CONNECTION_POOR
                                        : ZigbeeState.METER_CONNECTION_LOST
                        : ZigbeeState.METER_CONNECTED : ZigbeeState.UNKNOWN;
        // Bind statuses other than success override the computed value. Because the ternary above
        // needs success, an unbound bridge reaches here as UNKNOWN, and a paired-only bridge
        // becomes NOT_JOINED_ZIGBEE.
        if (wasBindUnsuccessful()) {
            zigbeeState = ZigbeeState.BIND_ERROR;
        } else if (wasBindRequestUnsuccessful()) {
            zigbeeState = ZigbeeState.BIND_REQUEST_FAILURE;
        } else if (isBindRequested()) {
            zigbeeState = ZigbeeState.BIND_PENDING;
        } else if (isPairedWithAccount()) {
            zigbeeState = ZigbeeState.NOT_JOINED_ZIGBEE;
        }

        logd("Online status => " + statusPair.first);
        logd("Zigbee state => " + zigbeeState);

        // A null or true flag only records the state. A later false call that computes the same
        // state then sees no change and does not emit.
        if (statusPair.second != null &&
                !statusPair.second &&
                mZigbeeStateVal != zigbeeState.getInternalValue()) {
            getZigbeeStateSubject().onNext(zigbeeState);
        }

        // The stored state is updated whether or not anything was emitted.
        mZigbeeStateVal = zigbeeState.getInternalValue();
    }

    public String getMqttBroker() {
        return mMqttBroker;
    }

    private void logd(String message) {
        DordavioApp.getLogger().logFor(Logger.Filter.ENERGY_BRIDGE).setLogLevel(Log.DEBUG).setTag("EnergyBridge").log(message);
    }

    /*
    Listeners
     */

    @Override
    public void onDemandUpdated(long time, double demand) {
        // Every demand value that arrives while not bound starts another server update, until the
        // asynchronous setBound callback records the success.
        if (!isBound()) {
            setBound();
        }
        lastDemand.set(new BridgeState.InstantDemand(time, demand));
        lastDemand.notifyChange();
        // The observable field is set before the subject emits, so getLastDemand already returns
        // this value inside subscribers.
        getInstantDemandSubject().onNext(Pair.create(time, demand));
    }

    @Override
    public void onSummationChanged(String broker, long time, double demand) {
        getMinuteSummationSubject().onNext(Pair.create(time, demand));
        lastSummation.set(new BridgeState.Summation(time, demand));
        lastSummation.notifyChange();
    }

    private void onAnnounce(JSONObject announce) {
        // A null or empty announce object is ignored entirely.
        if (announce != null && announce.keys().hasNext()) {
            logd("Announced => " + announce.toString());

            if (announce.has("nucleus_version")) {
                // Every "v" in the string is removed before parsing, so "v1.2.3" becomes "1.2.3".
                Nucleus.getInstance().setVersion(new Version(
                        announce.optString("nucleus_version", "").replace("v", "")));
                FirebaseCrashlytics.getInstance()
                        .setCustomKey("Nucleus Version", Nucleus.getInstance().getVersion().toString());
            }

            if (announce.has("eb_os_version")) {
                EbOS.getInstance().setVersion(new Version(
                        announce.optString("eb_os_version", "").replace("v", "")));
                FirebaseCrashlytics.getInstance()
                        .setCustomKey("ebOS Version", EbOS.getInstance().getVersion().toString());
            }

            if (announce.has("eb_os_channel")) {
                Channel channel = Channel.byName(announce.optString("eb_os_channel", ""));
                EbOS.getInstance().setChannel(channel);
                FirebaseCrashlytics.getInstance().setCustomKey("ebOS Channel", channel.getName());

                // Internal and stable channels leave the preference alone. Any other channel
                // forces MQTT error toasts off when development features are hidden, and otherwise
                // turns them on only if the preference has never been set.
                switch (channel) {
                    case INTERNAL:
                    case STABLE:
                        break;
                    default:
                        if (!SettingsHelper.shouldShowDevelopmentFeatures()) {
                            SettingsHelper.getPreferences(AppState.context).edit().putBoolean(
                                    "toast_mqtt_errors", false).apply();
                        }
                        else {
                            if (DordavioApp.getRxPrefs().getBoolean(
                                    "toast_mqtt_errors", null).get() == null) {
                                SettingsHelper.getPreferences(AppState.context).edit().putBoolean(
                                        "toast_mqtt_errors", true).apply();
                            }
                        }
                        break;
                }
            }

            // With OTA support the hostname is built from the serial, for example serial "X1"
            // gives "energybridge2-X1". When the serial is missing, mSerialNumber becomes
            // "unknown" and the hostname is left unchanged.
            if (Nucleus.hasOtaSupport()) {
                String serial = announce.optString("serial", "unknown");
                onSerialNumberDiscovered(serial);

                if (!serial.equalsIgnoreCase("unknown")) {
                    onHostnameDiscovered("energybridge2-" + serial);
                }
            }
            else {
                onHostnameDiscovered(announce.optString("hostname", ""));
            }

            onPrivateIpAddressDiscovered(announce.optString("private_address", ""));
            onZigbeeHaDiscovered(announce.optString("zigbee_ha_enabled", "false"));

            //noinspection ConstantConditions
            OnlineStatus status = OnlineStatus.fromName(
                    announce.optString("status", null));
            if (status != null) {
                onStatusChanged(Pair.create(status, false));
            }
        }
    }

    @Override
    public void onStatusChanged(Pair<OnlineStatus, Boolean> status) {
        // The broadcasts and the device-category refresh happen only on an actual change. The
        // state recomputation below runs for every status.
        if (status.first != OnlineStatus.fromInt(mOnlineStatusVal)) {
            BroadcastManager.broadcast(Data.ONLINE_STATUS_CHANGED);
            MessageMonitor.broadcast(Data.ONLINE_STATUS_CHANGED);
            if (DordavioApp.getSite() != null) {
                DordavioApp.getSite().updateDeviceListCategories();
            }
        }
        updateZigbeeState(status);
    }

    @Override
    public void onDiagnosticsReceived(Diagnostics diagnostics) {
        // The diagnostics are stored before updateZigbeeState runs, so the recomputation uses them
        // together with the current online status.
        mZigbeeDiagnostics = diagnostics;
        getZigbeeDiagnosticsSubject().onNext(diagnostics);
        updateZigbeeState(Pair.create(getOnlineStatus(), false));
    }

    /*
    Network Info
     */

    private void onHostnameDiscovered(String hostname) {
        mHostName = hostname;
    }

    private void onIpAddressDiscovered(String ipV4Address) {
        mIpV4Address = ipV4Address;
    }

    private void onZigbeeHaDiscovered(String zigbeeHaDiscovered) {
        // Only the string "true", in any letter case, enables HA; the default "false" and any
        // other text disable it.
        mHasZigbeeHa = zigbeeHaDiscovered.equalsIgnoreCase("true");
    }

    public boolean hasZigbeeHa() {
        return mHasZigbeeHa;
    }

    private void onPrivateIpAddressDiscovered(String privateIpAddress) {
        mPrivateIpAddress = privateIpAddress;
    }

    private void onWifiNetworkDiscovered(String ssid, String rssi) {
        // A null SSID clears both values, so the bridge is then reported as on Ethernet.
        if (ssid != null) {
            mWifiSsid = ssid;
            mWifiRssi = rssi;
        }
        else {
            mWifiSsid = null;
            mWifiRssi = null;
        }

        boolean isWifiConnected = mWifiSsid != null;
        FirebaseCrashlytics.getInstance().setCustomKey("Energy Bridge Internet Connection",
                isWifiConnected ? "Wi-Fi" : "Ethernet");
        // This publishes Wi-Fi status from the SSID alone; mIsOnWifi is not touched.
        getInternetSubject().onNext(
                Pair.create(isWifiConnected, Pair.create(mWifiSsid, mWifiRssi)));
    }

    private void onSerialNumberDiscovered(String serialNumber) {
        mSerialNumber = serialNumber;
    }

    @Override
    public String getSerialNumber() {
        // A serial from an announce, even the literal "unknown", takes precedence over the stored
        // one.
        return mSerialNumber == null ? super.getSerialNumber() : mSerialNumber;
    }

    @Override
    public void onBrokerConnected(String broker) {
        mMqttBroker = broker;
        // The listener is keyed by this bridge's UUID and is added again on each broker
        // connection.
        MqttManager.sharedManager().addGenericMessageListener(UUID.fromString(getUuid()), this);
    }

    @Override
    public void onMessageArrived(String msgTopic, MqttMessage message) {
        // Every payload is expected to be a JSON object, since the cast fails for arrays or
        // primitives. Only the current-Wi-Fi response is acted on.
        JsonObject json = (JsonObject) new JsonParser().parse(new String(message.getPayload()));
        if (msgTopic.contains("response/wifi/current")) {
            String ssid = json.has("ssid") ? json.get("ssid").getAsString() : null;
            String rssi = json.has("RSSI") ? json.get("RSSI").getAsString() : null;
            // A response without an SSID is ignored here, whereas a failed request in
            // checkCurrentWifi clears the Wi-Fi info.
            if (ssid != null) {
                onWifiNetworkDiscovered(ssid, rssi);
            }
        }
    }

    public void loadDevices() {
        if (DordavioApp.getSite() != null) DordavioApp.getSite().loadDeviceCache();
    }

    public void connect() {
        connect(false);
    }

    public void connect(boolean configureMetering) {
        logd("connect");
        // The database listeners are set up on each connection attempt and stopped on disconnect.
        // onFirstAlive sends the locale, device-list, app-open, Wi-Fi, demand-response and
        // diagnostics requests in that order.
        EnergyBridgeExtensions.connect(this, new MqttConnection.OnConnection() {
            @Override
            public void onConnectionAttempt() {
                logd("onConnectionAttempt");
                DatabaseManager.handleRealTimeFeatureToggle(ChannelManager.getInstance().isFeatureEnabled(Feature.RealTime));
                DatabaseManager.setupListeners();
            }

            @Override
            public void onConnect() {
                logd("Connected");
            }

            @Override
            public void onConnectFailed() {
                logd("Connection failed");
            }

            @Override
            public void onDisconnected() {
                logd("Disconnected");
                DatabaseManager.stopListeners();
            }

            @Override
            public void onFirstAlive() {
                logd("onFirstAlive");
                setLocale();
                pullDeviceList();
                MqttManager.sharedManager().informOfAppOpen();
                checkCurrentWifi();
                requestDrEnlistments();
                requestZigbeeDiagnostics();

                // configureMetering is captured from this call, so metering is configured only for
                // connections opened with true.
                if (configureMetering) {
                    configureMqttMetering();
                }
            }
        }, mqttConnection -> {
            // The connection is kept so that onDeviceListEvent can mark it ready for device
            // events.
            this.mqttConnection = mqttConnection;
            return mqttConnection;
        });
    }

    public void requestZigbeeDiagnostics() {
        MqttManager.sharedManager().requestZigbeeDiagnostics();
    }

    private void pullDeviceList() {
        if (DordavioApp.getSite() != null) DordavioApp.getSite().pullDeviceList(false);
    }

    private void setLocale() {
        // The time zone is sent together with the customer's location. Without cached passthrough
        // data, no locale is sent.
        String id = DateUtil.getCurrentTimeZone().getID();
        Passthrough passthrough = PassthroughCache.getInstance().getBy(AppState.getCustomerId());
        if (passthrough != null) {
            LatLng latLng = passthrough.getLatLng();
            MqttManager.sharedManager().setLocale(latLng, id);
        }
    }

    public void checkCurrentWifi() {
        // The request is sent only when the Nucleus supports Wi-Fi lookup. A success reports the
        // SSID and RSSI, and an error clears them.
        if (Nucleus.hasWifiLookupSupport()) {
            String mqttTopic = MqttTopics.Request.CurrentWifi.deriveUrl(null);
            RxMqtt.fromCommand(mqttTopic, new MqttCommand(mqttTopic))
            .subscribeOn(Schedulers.io())
            .subscribe(
                    mqttCommandResponse ->
                        onWifiNetworkDiscovered(
                                mqttCommandResponse.getResponse().optString("ssid",
                                        null),
                                mqttCommandResponse.getResponse().optString("RSSI",
                                        null)),
                    throwable -> onWifiNetworkDiscovered(null, null));
        }
    }

    public void requestDrEnlistments() {
        String url = MqttTopics.Request.DemandResponseEnlistedDevices.deriveUrl(null);

        // Both the response and any error are ignored by this subscription.
        RxMqtt.fromCommand(url, new MqttCommand(url))
        .subscribe(RxHelpers.ignored(), RxHelpers.ignored());
    }

    private void configureMqttMetering() {
        String url = MqttTopics.Request.MeteringConfigure.deriveUrl(null);

        HashMap<String, Object> options = new HashMap<>();
        // This asks the bridge not to publish metering to MQTT constantly.
        options.put("publish_to_mqtt_constantly", false);
        MqttCommand mqttCommand = new MqttCommand(url);
        mqttCommand.param("options", options);

        RxMqtt.fromCommand(url, mqttCommand)
        .subscribeOn(Schedulers.io())
        .subscribe(RxHelpers.ignored(), Throwable::printStackTrace);
    }

    @Override
    public void onDeviceListEvent(Site.DeviceListEvent event) {
        // Only PARSED is handled. If no connection exists yet, the ready flag is not set and this
        // method does not retry.
        switch (event) {
            case PARSED:
                if (mqttConnection != null) mqttConnection.setReadyForDeviceEvents(true);
                break;
        }
    }
}
