/*
 * Manages one shared MQTT connection to an energy bridge through Paho's asynchronous client. It
 * connects with a retry delay drawn from a Fibonacci table and subscribes to wildcard response,
 * error, announce and event topics. It publishes requests tagged with a session id and a sequence
 * number, then routes each incoming message by its topic: to the pending command with that
 * sequence, to registered listeners, or, by reflection, to a separately loaded device message
 * handler. Connection, announce and meter-communication state is shared across these paths and
 * reported to listeners on the main thread. `connect(MqttConnection)` must run before requests can
 * be sent, and `disconnect` stops all retries and timers.
 */
package com.dordavio.blueprint.mqtt.messaging;

import android.os.Handler;
import android.os.Looper;

import androidx.core.util.Pair;

import com.google.android.gms.maps.model.LatLng;
import com.google.common.collect.ImmutableMap;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.dordavio.blueprint.commons.TimerObserver;
import com.dordavio.blueprint.commons.logger.Log;
import com.dordavio.blueprint.commons.logger.Logger;
import com.dordavio.blueprint.commons.rx.RxHelpers;
import com.dordavio.blueprint.commons.rx.schedulers.BackgroundScheduler;
import com.dordavio.blueprint.commons.utils.Patterns;
import com.dordavio.blueprint.commons.utils.StringUtil;
import com.dordavio.blueprint.mqtt.constants.QoS;
import com.dordavio.blueprint.mqtt.device.interfaces.Announcement;
import com.dordavio.blueprint.mqtt.device.interfaces.DeviceStatusChange;
import com.dordavio.blueprint.mqtt.device.interfaces.GenericMessageListener;
import com.dordavio.blueprint.mqtt.device.interfaces.OnBrokerConnectedListener;
import com.dordavio.blueprint.mqtt.device.interfaces.WifiStatusChange;
import com.dordavio.blueprint.mqtt.energybridge.OnlineStatus;
import com.dordavio.blueprint.mqtt.nucleus.Nucleus;
import com.dordavio.blueprint.mqtt.rx.RxMqtt;
import com.dordavio.blueprint.mqtt.util.MqttUtil;
import com.dordavio.blueprint.mqtt.zigbee.Diagnostics;
import com.dordavio.blueprint.mqtt.zigbee.interfaces.ZigBeeDiagnosticsListener;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

import java8.util.Objects;
import java8.util.stream.StreamSupport;

import javax.annotation.Nullable;
import javax.net.ssl.SSLSocketFactory;

import kotlinx.coroutines.Job;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import rx.Observable;
import rx.Single;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Handles Mqtt connection and message parsing.
 */
public class MqttManager implements MqttCallback {
    /* Class Name */
    private static final String LOG_TAG = MqttManager.class.getSimpleName();

    /* Classes for Reflection calls */
    private static final String DEVICE_MESSAGE_HANDLER_CLASS = "com.dordavio.blueprint.mqttdevices.message.DeviceMessageHandler";
    private static final String DEVICE_MQTT_MANAGER_CLASS = "com.dordavio.blueprint.mqttdevices.message.DeviceMqttManager";

    /* Methods to Call */
    private static final String HANDLE_DR = "handleDemandResponse";
    /**
     * Looked up by name alone in `invoke()`: the first declared method of the handler's class with
     * this name is called, so overloads are not told apart.
     */
    private static final String HANDLE_NETWORK_STATE = "handleNetworkStateChange";
    private static final String HANDLE_DEVICE_RESPONSE = "handleHaDeviceResponse";
    private static final String HANDLE_MESSAGE_EVENT = "handleMessageEvent";

    /* Connections/Reconnect */
    private static final int SSL_PORT = 8883;
    /**
     * The scheme is chosen by whether a socket factory is set: "ssl" with one, "tcp" without.
     */
    private static final String BROKER_PREFIX_UNAUTH = "tcp";
    private static final String BROKER_PREFIX_SSL = "ssl";
    /**
     * Seconds to wait before each connect attempt, indexed by `connectionFails`; the index is
     * capped at 9, so the longest wait is 55 seconds.
     */
    private static final int[] FIBONACCI10 = new int[]{1, 1, 2, 3, 5, 8, 13, 21, 34, 55};
    /**
     * Static, so it outlives a recreated instance; it is reset to 0 on recreation, on a successful
     * connect and on `disconnect`.
     */
    private static int connectionFails = 0;

    /* Instance of Mqtt Manager/Handler */
    private static Object deviceMessageHandler;
    /**
     * Created lazily by `sharedManager()`; nothing in this class clears it again.
     */
    private static MqttManager sInstance;

    /* Mqtt */
    private MemoryPersistence mMqttPersistence = new MemoryPersistence();
    /**
     * Created in `connectInternal()` only when null, and set back to null by
     * `cleanupAndDisconnect()`, so each new client picks up the endpoint and session of the
     * current connection.
     */
    private MqttAsyncClient mMqttClient;
    private MqttConnection mqttConnection;
    /**
     * Read by `connectFailed` and `connectionLost` to decide whether to schedule another attempt;
     * `disconnect` clears it and a successful connect sets it again.
     */
    private boolean reconnect = true;
    /* Counts disconnects, so a connection asked for before one is not made after it. */
    private volatile int disconnects;
    /**
     * While false, `ha_device` events are held in `haDeviceQueue` instead of being passed to the
     * device handler; cleanup sets it back to false.
     */
    protected boolean allowDeviceEvents = false;
    private MqttConnectOptions mMqttConnectOptions;
    /**
     * Rebuilt on every connect attempt; `subscribe()` and `unsubscribe()` walk it, and it stays
     * null until the first attempt.
     */
    private Map<String, QoS> topicMap;
    /**
     * 64 random characters, regenerated only when a new client is built; it forms the prefix of
     * each request id and is how incoming topics are matched to commands.
     */
    private String mSessionId;
    /**
     * Next sequence number for a request; it is post-incremented, so the first request after a
     * reset uses 0.
     */
    private int mSeqId;
    private SSLSocketFactory mSocketFactory;
    /**
     * Bound to the main looper; every listener notification is posted through it.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /* Timers */
    private static final long DEMAND_TIMEOUT = 70 * 1000L;
    /**
     * The pending delayed `connectInternal()` call; `connect` cancels it first so only one attempt
     * is ever waiting.
     */
    private Job mConnectJob;
    /**
     * Fires `requestAnnounce()` 10 seconds after the last message or announce reply.
     */
    private Job mAnnounceTimer;
    /**
     * Fires when no communication arrives within the window set in
     * `invalidateCommunicationTimer()`.
     */
    private Job mRunningTimer;
    /**
     * Fires shortly after the fast-poll expiry reported by `is_app_open`, which renews the
     * request.
     */
    private Job mPollingExpirationTimer;

    /* Locale */
    private String mOlsonId;

    /* Subscriptions */
    private boolean mDidAnnounceOnline;

    /* Demand Responses */
    private UUID mBrokerUuid;
    /**
     * Copied from the connection in `connect(MqttConnection)`.
     */
    private PollingMode mPollingMode;
    private String mEnv;
    private boolean mIsMeterCommunicating = true;
    private Long mLastDemandTimestamp; // 'last_demand_time', on app start reflects if we are WAITING_FOR_DEMAND
    private Long mLastCommunicationTimestamp; // 'last_live_response', simply for time since last live response
    /**
     * Starts at -1 so that the first `invalidateCommunicationTimer()` call brings it to 0 and
     * schedules no timer.
     */
    private int mTimerCount = -1;
    /**
     * Keyed by topic, so a later message on the same topic replaces an earlier one still waiting.
     */
    private ConcurrentHashMap<String, MqttMessage> haDeviceQueue = new ConcurrentHashMap<>();
    /**
     * Commands sent and waiting for a reply, keyed by the sequence number embedded in their
     * request id or payload.
     */
    private ConcurrentHashMap<Integer, MqttCommand> mCommandMap = new ConcurrentHashMap<>();
    /**
     * Commands from the topic-less transact methods made while no client or connection was
     * available.
     */
    private Queue<MqttCommand> mCommandQueue = new ConcurrentLinkedQueue<>();
    /**
     * Commands and their topics made while disconnected, or whose topic held "null";
     * `dispatchQueuedCommands()` resends them.
     */
    private Queue<Pair<MqttCommand, String>> mCommandTopicQueue = new ConcurrentLinkedQueue<>();
    /**
     * Subscriptions asked for while no broker UUID was known or the client was not connected.
     */
    private List<Subscription> mPendingSubscriptions = new CopyOnWriteArrayList<>();
    /**
     * Keyed by device UUID, or by the broker UUID for Wi-Fi replies; a second registration under
     * the same id replaces the first.
     */
    private HashMap<UUID, GenericMessageListener> mMessageListener = new HashMap<>();

    /* Listeners */
    public interface SummationListener {
        /**
         * Receives the topic, the time and the value of a minute summation event, after parsing by
         * `MessageParser.Summation`.
         */
        void onSummationChanged(String topic, long time, double value);
    }

    /**
     * Receives the time and value of an instant demand event, after parsing by
     * `MessageParser.Demand`.
     */
    public interface InstantDemandListener {
        void onDemandUpdated(long time, double consumptionValue);
    }

    /**
     * Single-slot listeners: the setters only fill an empty slot, so the first listener stays
     * until it is removed.
     */
    private InstantDemandListener mDeviceDemandListener;
    private SummationListener mSummationListener;
    private ZigBeeDiagnosticsListener mZigbeeDiagnosticsListener;
    private List<DeviceStatusChange> mOnlineStatusListeners = new CopyOnWriteArrayList<>();
    private List<Announcement> mAnnounceListeners = new CopyOnWriteArrayList<>();
    private List<WifiStatusChange> mWifiListeners = new CopyOnWriteArrayList<>();
    private OnBrokerConnectedListener mBrokerConnectedListener;

    /**
     * Last status pushed through `updateDeviceOnlineStatus`; it starts as PENDING until the first
     * connect attempt sets LOADING.
     */
    private OnlineStatus mEnergyBridgeOnlineStatus = OnlineStatus.PENDING;
    private boolean mToastErrors;

    /**
     * Records a subscription request that could not be made at once, together with the broker UUID
     * known at the time, the QoS and the caller's callback.
     */
    private static class Subscription {
        private String brokerUuid;
        private String topic;
        private QoS qos;
        private IMqttActionListener callback;

        Subscription(String brokerUuid, String topic, QoS qos, IMqttActionListener callback) {
            this.brokerUuid = brokerUuid;
            this.topic = topic;
            this.qos = qos;
            this.callback = callback;
        }

        String getBrokerUuid() {
            return brokerUuid;
        }

        void setBrokerUuid(String brokerUuid) {
            this.brokerUuid = brokerUuid;
        }

        String getTopic() {
            return topic;
        }

        void setTopic(String topic) {
            this.topic = topic;
        }

        QoS getQos() {
            return qos;
        }

        IMqttActionListener getCallback() {
            return callback;
        }
    }

    /**
     * Lazily creates the instance under the class lock, together with a device message handler
     * loaded by class name. If that class cannot be loaded or built, the stack trace is printed
     * and the manager is still returned. A new instance is not connected until
     * `connect(MqttConnection)` is called.
     */
    public static synchronized MqttManager sharedManager() {
        if (sInstance == null) {
            loge(LOG_TAG + " instance is null. Recreating....");
            loge("new " + LOG_TAG + " instance will need to be connected.");
            sInstance = new MqttManager();
            connectionFails = 0;
            try {
                deviceMessageHandler = Class.forName(DEVICE_MESSAGE_HANDLER_CLASS).newInstance();
            } catch (ClassNotFoundException | InstantiationException | IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return sInstance;
    }

    /*
     * Create subscriptions.
     */
    private void subscribe() {
        // Subscribes to each topic in `topicMap` at its QoS level; it runs after every successful
        // connect, because the session is clean and subscriptions do not survive a reconnect.
        if (topicMap != null) {
            StreamSupport.stream(topicMap.entrySet()).forEach(entry -> subscribeToTopic(entry.getKey(), entry.getValue().val(), null));
        }
    }

    /*
     * Unsubscribe
     */
    private void unsubscribe() {
        // Each unsubscribe is skipped inside `unsubscribeFromTopic` when no broker UUID is set, so
        // this must run before the UUID is cleared.
        if (topicMap != null) {
            StreamSupport.stream(topicMap.entrySet()).forEach(entry -> unsubscribeFromTopic(entry.getKey()));
        }
    }

    /*
     * Information about the broker.
     */
    private String getBrokerEndpoint() {
        // A port given with the host (host:port, as on the plain path) is kept.
        return (mSocketFactory != null ? BROKER_PREFIX_SSL : BROKER_PREFIX_UNAUTH) + "://" + mEnv + (mSocketFactory != null && !mEnv.contains(":") ? ":" + SSL_PORT : "");
    }

    public boolean isSocketFactorySet() {
        return mSocketFactory != null;
    }

    public String getBrokerUuid() {
        // Many topics are built from this value, so while it is null they contain "device/null/".
        return mBrokerUuid == null ? null : mBrokerUuid.toString();
    }

    private boolean didAnnounce() {
        return mDidAnnounceOnline;
    }

    public boolean canPullData() {
        // Data can be pulled only once the client is connected, the broker UUID is known and an
        // "online" announce has arrived since the last cleanup.
        return isConnected() && getBrokerUuid() != null && didAnnounce();
    }

    public OnlineStatus getOnlineStatus() {
        return mEnergyBridgeOnlineStatus;
    }

    public boolean isMeterCommunicating() {
        return mIsMeterCommunicating;
    }

    /*
     * When model data changes, update live tiles/buttons and start the timer again.
     */
    public void invalidateCommunicationTimer() {
        // Called on each demand or summation event and when the fast-poll window expires. It
        // decides whether the meter is communicating by comparing the time since the previous call
        // with a 70-second deadline. It then updates the online status and arms a timer that marks
        // the meter silent if no further call arrives in time.
        logd("Invalidating communication timer");
        // The running timer is cancelled first so it cannot fire while the state is being
        // recomputed.
        if (mRunningTimer != null && mRunningTimer.isActive())
            mRunningTimer.cancel(null);

        // On the first call, or after cleanup cleared the timestamp, the gap is measured from now,
        // so the meter counts as communicating.
        if ((++mTimerCount) == 0 || mLastCommunicationTimestamp == null)
            mLastCommunicationTimestamp = System.currentTimeMillis();

        long timeNow = System.currentTimeMillis();
        long deadline = mLastCommunicationTimestamp + DEMAND_TIMEOUT;
        // Example: a previous call at 1,000 ms gives a deadline of 71,000 ms; a call at 60,000 ms
        // yields true and one at 80,000 ms yields false.
        mIsMeterCommunicating = timeNow < deadline;
        logd(String.format(Locale.US, "last demand: %d; time now: %d; isMeterCommunicating=%s", mLastCommunicationTimestamp, timeNow, mIsMeterCommunicating));
        // Stored after the comparison, so the next call measures the gap since this call.
        mLastCommunicationTimestamp = timeNow;

        // While ONLINE or WAITING_FOR_DEMAND, the status follows whether a demand time has been
        // seen; any other status, such as OFFLINE, moves straight to ONLINE.
        if (getOnlineStatus() == OnlineStatus.ONLINE || getOnlineStatus() == OnlineStatus.WAITING_FOR_DEMAND) {
            if (mLastDemandTimestamp != null) {
                updateDeviceOnlineStatus(OnlineStatus.ONLINE, false);
            } else {
                updateDeviceOnlineStatus(OnlineStatus.WAITING_FOR_DEMAND, false);
            }
        } else {
            updateDeviceOnlineStatus(OnlineStatus.ONLINE, false);
        }

        if (mTimerCount > 0) {
            // The second call arms a 5-second timer and every later call arms a 70-second timer;
            // the first call (count 0) arms none.
            long timer = mTimerCount == 1 ? 5000 : DEMAND_TIMEOUT;
            logd(String.format(Locale.US, "Rescheduling communication timer(%ds)", timer / 1000));

            if (mRunningTimer != null && mRunningTimer.isActive())
                mRunningTimer.cancel(null);

            mRunningTimer = TimerObserver.doIn(timer, () -> {
                mIsMeterCommunicating = false;
                // Forced, so listeners are told even when the status is unchanged; the pair they
                // receive carries true as its second value.
                updateDeviceOnlineStatus(getOnlineStatus(), true);
            });
            mRunningTimer.start();
        } else {
            logd("Not rescheduling communication timer");
        }
    }

    private Observable<PollingMode> getPollingMode() {
        // Emits the PollingMode named by the reply's "mode" field, or null when the field is
        // absent, and then completes. A reply that arrives as raw bytes emits nothing.
        return Observable.create(subscriber -> {
            String url = MqttTopics.Request.GetPollingMode.deriveUrl(null);
            MqttCommand mqttCommand = new MqttCommand(url);
            mqttCommand.onResponse(new MqttCommand.CommandResponseListener() {
                @Override
                public void onResponse(String topic, JSONObject response) {
                    String jsonMode = response.optString("mode", null);
                    if (jsonMode != null) {
                        subscriber.onNext(PollingMode.lookup(jsonMode));
                    } else {
                        subscriber.onNext(null);
                    }
                    subscriber.onCompleted();
                }

                @Override
                public void onResponse(String topic, byte[] message) {
                }
            }).transact(url);
        });
    }

    /**
     * Tells the bridge that the app is open through two subscriptions to the is_app_open request.
     * The first only logs failures. The second reads "expires_at" from the reply and schedules a
     * renewal at that moment plus 5 seconds, so renewals continue for as long as replies carry an
     * expiry.
     */
    public void informOfAppOpen() {
        // One-off.
        RxMqtt.getUpdateRequestSingle(MqttTopics.Request.IsAppOpen.deriveUrl(null))
            .subscribeOn(BackgroundScheduler.instance())
            .subscribe(RxHelpers.ignored(), e -> {
                loge("Failed to inform of app open", e);
            });
        // Only one expiry timer is kept; an earlier one is cancelled before a new reply can
        // schedule another.
        if (mPollingExpirationTimer != null && mPollingExpirationTimer.isActive())
            mPollingExpirationTimer.cancel(null);

        RxMqtt.getUpdateRequestSingle(MqttTopics.Request.IsAppOpen.deriveUrl(null))
            .subscribeOn(Schedulers.computation())
            .subscribe(iso -> {
                // A missing field gives -1, which schedules nothing and ends the renewal cycle.
                long expiresAt = iso.getResponse().optLong("expires_at", -1);
                if (expiresAt >= 0) {
                    // The expiry is read as epoch milliseconds in the zone last passed to
                    // `setLocale`.
                    DateTime expiration = new DateTime(expiresAt, DateTimeZone.forID(mOlsonId));
                    expiration = expiration.plusSeconds(5); // Buffer
                    logd("is_app_open expires at " + expiration + "(w/ 5s buffer)");
                    mPollingExpirationTimer = TimerObserver.doAt(expiration, () -> {
                        logd("fast-poll expired... re-requesting");
                        informOfAppOpen();
                        // The renewed window counts as fresh communication, so the meter timer is
                        // reset as well.
                        invalidateCommunicationTimer();
                    });
                    mPollingExpirationTimer.start();
                }
            }, e -> {
                loge("Failed to inform of app open", e);
            });
    }

    public void requestZigbeeDiagnostics() {
        // Sent only when `Nucleus` reports that zigbee diagnostics can be requested; otherwise
        // nothing happens.
        if (Nucleus.hasRequestableZigbeeDiagnostics()) {
            String url = MqttTopics.Request.ZigbeeDiagnostics.deriveUrl(null);
            RxMqtt.fromCommand(url, new MqttCommand(url))
                    .subscribeOn(Schedulers.io())
                    .subscribe(iso -> {
                        JsonParser parser = new JsonParser();
                        // The org.json reply is converted to a Gson object through its string
                        // form, because `Diagnostics` is built from Gson's `JsonObject`.
                        JsonObject diagnostics = (JsonObject) parser.parse(iso.getResponse().toString());
                        Diagnostics diagnosticsPacket = new Diagnostics(diagnostics);
                        if (mZigbeeDiagnosticsListener != null) {
                            mZigbeeDiagnosticsListener.onDiagnosticsReceived(diagnosticsPacket);
                        }
                    }, e -> {
                        e.printStackTrace();
                    });
        }
    }

    public void setLocale(String olsonId) {
        // Same as the two-argument form with no coordinates, so only the time zone is sent.
        setLocale(null, olsonId);
    }

    public void setLocale(@Nullable LatLng location, String olsonId) {
        // Stored before the request is sent, so later expiry times use this zone even if the
        // bridge rejects it.
        this.mOlsonId = olsonId;

        String url = MqttTopics.Request.SetTimeZone.deriveUrl(null);

        Map<String, Object> params = new HashMap<>();
        params.put("timezone", olsonId);

        // Latitude and longitude are added only when a location is given, inside the "options" map
        // next to "timezone".
        if (location != null) {
            params.put("lat", location.latitude);
            params.put("lon", location.longitude);
        }

        MqttCommand cmd = new MqttCommand(url);
        cmd.param("options", params);

        // Success and failure are only logged; errors are turned into a completed result, so
        // callers get no outcome.
        RxMqtt.fromCommand(url, cmd)
                .map(res -> {
                    logd("Timezone set to " + olsonId);
                    return true;
                })
                .onErrorReturn(e -> {
                    loge("Error setting timezone");
                    return false;
                })
                .toCompletable()
                .onErrorComplete()
                .subscribe();
    }

    public Observable<DateTimeZone> getTimeZone() {
        String url = MqttTopics.Request.GetTimeZone.deriveUrl(null);
        // The reply's "timezone" string is turned into a DateTimeZone; any failure in the chain,
        // including an id that cannot be parsed, emits null instead of an error because
        // `onErrorReturn` comes after both maps.
        return RxMqtt.fromCommand(url, new MqttCommand(url))
                .map(res -> res.getResponse().optString("timezone"))
                .map(tz -> tz == null ? null : DateTimeZone.forID(tz))
                .onErrorReturn(e -> {
                    loge("Error getting timezone");
                    return null;
                })
                .toObservable();
    }

    private MqttConnectOptions getConnectOptions() {
        // Built once and cached until `cleanupAndDisconnect()` clears it, so a new socket factory
        // takes effect on the next connection. It uses a clean session, a 50 s keep-alive, a 30 s
        // connect timeout and up to 1000 messages in flight.
        if (mMqttConnectOptions == null) {
            mMqttConnectOptions = new MqttConnectOptions();
            mMqttConnectOptions.setCleanSession(true);
            mMqttConnectOptions.setSocketFactory(mSocketFactory);  // use SSL
            mMqttConnectOptions.setKeepAliveInterval(50);
            mMqttConnectOptions.setConnectionTimeout(30);
            mMqttConnectOptions.setMaxInflight(1000);
        }
        return mMqttConnectOptions;
    }

    /**
     * Schedules `connectInternal` after the current Fibonacci delay, replacing any attempt already
     * waiting. Example: with `connectionFails` at 4 the wait is `FIBONACCI10[4]` = 5 seconds.
     */
    private void connect(final MqttConnection.OnConnection callback) {
        if (mConnectJob != null) {
            mConnectJob.cancel(null);
        }

        logd("mqttclient=" + mMqttClient);
        logd("socket=" + mSocketFactory);
        int seconds = FIBONACCI10[connectionFails];
        logd("connectInternal() in " + seconds + "secs");
        mConnectJob = TimerObserver.doIn(seconds * 1000, () -> {
            connectInternal(callback);
        });
        mConnectJob.start();
    }

    /**
     * Builds the subscription topic map, creates the client if needed and starts an asynchronous
     * connect. A client that is already connected is left alone, and the callback is not called.
     * Success resets the retry count and subscribes; failure or any thrown exception goes to
     * `connectFailed`.
     */
    private void connectInternal(final MqttConnection.OnConnection callback) {
        try {
            // Subscribe to responses/errors
            topicMap = new ImmutableMap.Builder<String, QoS>()
                    .put(MqttTopics.Wildcards.Response.deriveUrl(), QoS.AT_LEAST_ONCE)
                    .put(MqttTopics.Wildcards.Error.deriveUrl(), QoS.AT_LEAST_ONCE)
                    .put(MqttTopics.Legacy.Announce.deriveUrl(null), QoS.AT_LEAST_ONCE)
                    .put(MqttTopics.Wildcards.Event.deriveUrl(), QoS.AT_LEAST_ONCE) // catch-all
                    .build();

            // A fresh client gets a new session id and client id, and its endpoint is fixed at
            // creation; this is why cleanup drops the client when the broker changes.
            if (mMqttClient == null) {
                mSessionId = StringUtil.randomString(64);
                String clientId = "android-" + StringUtil.randomString(6);
                String endpoint = getBrokerEndpoint();

                mMqttClient = new MqttAsyncClient(endpoint, clientId, mMqttPersistence);
                mMqttClient.setCallback(this);
            }

            if (!mMqttClient.isConnected()) {
                logd("Attempting Connect...");
                if (callback != null)
                    callback.onConnectionAttempt();

                // Listeners see LOADING while the attempt is in progress.
                updateDeviceOnlineStatus(OnlineStatus.LOADING, false);

                /// Connect
                mMqttClient.connect(getConnectOptions(), null, new IMqttActionListener() {
                    @Override
                    public void onSuccess(IMqttToken asyncActionToken) {
                        logd("Connected!");
                        logd("endpoint=" + mMqttClient.getServerURI());

                        // Reset fibonacci
                        connectionFails = 0;

                        // Hook into the fact we are connected and registered without dealing with the interface.
                        if (mBrokerConnectedListener != null) {
                            mBrokerConnectedListener.onBrokerConnected(mMqttClient.getServerURI());
                        }

                        // Re-enables automatic retries after a connection loss.
                        reconnect = true;

                        // Subscribe to necessary topics register/deregister.
                        subscribe();

                        // Starts the announce exchange, which sets the first-alive flag and keeps
                        // polling every 10 seconds.
                        requestAnnounce();
                        if (callback != null) {
                            callback.onConnect();
                        }
                    }

                    @Override
                    public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                        // Logged only while retries are enabled; `connectFailed` still runs, so
                        // the caller's callback is told either way.
                        if (reconnect) {
                            loge("Connect failed, retrying!", exception);
                        }
                        connectFailed(callback);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            connectFailed(callback);
        }
    }

    /**
     * Schedules a retry only while retries are enabled, and always reports the failure to the
     * given callback. The delay is read before the counter is raised. Example: counts 0, 1, 2, 3
     * and 4 give waits of 1, 1, 2, 3 and 5 seconds, and the count stops at 9, giving 55 seconds.
     */
    private void connectFailed(final MqttConnection.OnConnection callback) {
        if (reconnect) {
            updateDeviceOnlineStatus(OnlineStatus.OFFLINE, false);
            // Goes through `connect(MqttConnection)`, which reloads the socket, broker UUID and
            // environment from the stored connection before scheduling.
            connect(mqttConnection);
            connectionFails++;
            connectionFails = Math.min(connectionFails, FIBONACCI10.length - 1);
        }
        if (callback != null) {
            callback.onConnectFailed();
        }
    }

    public void connect(MqttConnection connection) {
        // Copies the connection's settings before scheduling the attempt. The endpoint is built
        // only when a new client is made, so a different environment takes effect only after
        // cleanup has dropped the old client.
        mqttConnection = connection;
        mSocketFactory = connection.getSocket();
        mBrokerUuid = connection.getCommonName();
        mPollingMode = connection.getPollingMode();
        mEnv = connection.getEnvironment();
        connect(connection.getConnectInterface());
    }

    /**
     * Cancels every timer, notifies the connection's listener and then clears the connection
     * state. When `removeSocketAndListeners` is true, the socket factory and the single-slot,
     * online-status and announce listeners are also dropped.
     */
    public void disconnect(boolean removeSocketAndListeners) {
        // Stop reconnecting; the rest of the cleanup happens in cleanupAndDisconnect().
        reconnect = false;
        disconnects++;
        connectionFails = 0;

        /* Kill off all requests & subscriptions. */
        // Cancel all timers
        if (mRunningTimer != null) {
            mRunningTimer.cancel(null);
        }

        if (mPollingExpirationTimer != null) {
            mPollingExpirationTimer.cancel(null);
        }

        if (mAnnounceTimer != null) {
            mAnnounceTimer.cancel(null);
        }

        if (mConnectJob != null) {
            mConnectJob.cancel(null);
        }

        // Notify the connection listener
        if (mqttConnection != null && mqttConnection.getConnectInterface() != null) {
            // Told before cleanup runs, while the broker UUID and status are still set.
            mqttConnection.getConnectInterface().onDisconnected();
        }

        try {
            cleanupAndDisconnect(removeSocketAndListeners);
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }

    private void cleanupAndDisconnect(boolean isComplete) throws MqttException {
        /* Clear and reset overall connected state info. */
        updateDeviceOnlineStatus(OnlineStatus.LOADING, false);
        // Must run before `mBrokerUuid` is cleared below, because `unsubscribeFromTopic` does
        // nothing without a broker UUID.
        unsubscribe();

        if (mMqttClient != null) {
            logd("Attempting disconnect...");
            if (mMqttClient.isConnected()) {
                // A quiesce timeout of 0 disconnects without waiting for work in progress; the
                // client is closed and dropped only once the disconnect succeeds.
                mMqttClient.disconnect(0, null, new IMqttActionListener() {
                    @Override
                    public void onSuccess(IMqttToken asyncActionToken) {
                        logd("disconnected");
                        try {
                            // Client must be unsubscribed and disconnected to fully recreate.
                            mMqttClient.close();
                            mMqttClient = null;
                        } catch (MqttException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                        loge("Failure disconnecting", exception);
                    }
                });
            } else {
                // A client that never connected is dropped too, so the next connection is made
                // to the broker that connection names.
                mMqttClient = null;
            }
        }

        // Each pending command is finished without a reply, and the map is replaced, so replies
        // still on their way no longer match a command.
        StreamSupport.stream(mCommandMap.entrySet()).map(Map.Entry::getValue).forEach(MqttCommand::finishCommand);
        mCommandMap.clear();
        mSeqId = 0;
        mCommandMap = new ConcurrentHashMap<>();

        mMqttConnectOptions = null;

        mBrokerUuid = null;
        mIsMeterCommunicating = false;
        mLastCommunicationTimestamp = null;
        mLastDemandTimestamp = null;
        mTimerCount = -1;
        allowDeviceEvents = false; // we will need to parse device_list again on new connects
        mDidAnnounceOnline = false;

        if (isComplete) {
            // Wi-Fi listeners and generic message listeners are kept even on a full cleanup.
            mSocketFactory = null;

            /* Reset Listener states. */
            removeInstantDemandListener();
            removeSummationListener();
            removeOnlineStatusListeners();
            removeAnnounceListeners();
            removeZigbeeDiagnosticsListener();
            removeEnergyBridgeNetworkListener();
        }
    }

    /*
     * Subscriptions
     */
    private void subscribeToTopic(String topic, int qos, IMqttActionListener callback, boolean requestConnectedDevices) {
        // Like the three-argument form, but when `requestConnectedDevices` is true a successful
        // subscribe also sends the request for demand-response enlisted devices. Without a broker
        // UUID or a connected client, the request is stored in `mPendingSubscriptions` rather than
        // sent.
        if (getBrokerUuid() != null) {
            try {
                if (mMqttClient != null && mMqttClient.isConnected()) {
                    mMqttClient.subscribe(topic, qos, null, new IMqttActionListener() {
                        @Override
                        public void onSuccess(IMqttToken asyncActionToken) {
                            logd("subscribed - " + topic);
                            if (callback != null) {
                                callback.onSuccess(asyncActionToken);
                            }
                            if (requestConnectedDevices) {
                                String url = MqttTopics.Request.DemandResponseEnlistedDevices.deriveUrl(null);
                                new MqttCommand(url).transact(url);
                            }
                        }

                        @Override
                        public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                            logd("Failed to subscribe - " + topic);
                            if (callback != null) {
                                callback.onFailure(asyncActionToken, exception);
                            }
                        }
                    });
                } else {
                    // The subscription is kept with the broker UUID known now, for a later
                    // attempt.
                    Subscription subscription = new Subscription(getBrokerUuid(), topic, QoS.lookup(qos), callback);
                    mPendingSubscriptions.add(subscription);
                    loge("Failed to subscribe to " + topic + " client is not connected.");
                }
            } catch (MqttException e) {
                // A client error is only logged; unlike the disconnected cases, the subscription
                // is not stored.
                loge("Failed to subscribe to " + topic);
            }
        } else {
            Subscription subscription = new Subscription(getBrokerUuid(), topic, QoS.lookup(qos), callback);
            mPendingSubscriptions.add(subscription);
            loge("Failed to subscribe to " + topic + " client is not connected.");
        }
    }

    private void subscribeToTopic(String topic, int qos, IMqttActionListener callback) {
        // Subscribes when connected and a broker UUID is known, and otherwise stores the request
        // in `mPendingSubscriptions`. The callback passed in is called on success or failure, but
        // only when a subscribe was actually sent.
        if (getBrokerUuid() != null) {
            try {
                if (mMqttClient != null && mMqttClient.isConnected()) {
                    mMqttClient.subscribe(topic, qos, null, new IMqttActionListener() {
                        @Override
                        public void onSuccess(IMqttToken asyncActionToken) {
                            logd("subscribed - " + topic);
                            if (callback != null) {
                                callback.onSuccess(asyncActionToken);
                            }
                        }

                        @Override
                        public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                            loge("Failed to subscribe - " + topic, exception);
                            if (callback != null) {
                                callback.onFailure(asyncActionToken, exception);
                            }
                        }
                    });
                } else {
                    Subscription subscription = new Subscription(getBrokerUuid(), topic, QoS.lookup(qos), callback);
                    mPendingSubscriptions.add(subscription);
                    loge("Failed to subscribe to " + topic + " client is not connected.");
                }
            } catch (MqttException e) {
                loge("Failed to subscribe to " + topic);
            }
        } else {
            Subscription subscription = new Subscription(getBrokerUuid(), topic, QoS.lookup(qos), callback);
            mPendingSubscriptions.add(subscription);
            loge("Failed to subscribe to " + topic + " client is not connected.");
        }
    }

    private void unsubscribeFromTopic(String topic) {
        // Does nothing without a broker UUID, and only logs when the client is not connected;
        // nothing is queued.
        if (getBrokerUuid() != null) {
            try {
                if (mMqttClient != null && mMqttClient.isConnected()) {
                    mMqttClient.unsubscribe(topic, null, new IMqttActionListener() {
                        @Override
                        public void onSuccess(IMqttToken asyncActionToken) {
                            logd("unsubscribed - " + topic);
                        }

                        @Override
                        public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                            logd("Failed to unsubscribe - " + topic);
                        }
                    });
                } else {
                    loge("Failed to unsubscribe from " + topic + " client is not connected.");
                }
            } catch (MqttException e) {
                loge("Failed to unsubscribe from " + topic);
            }
        }
    }

    /*
     * Publish
     */
    private String getRequest(String url) {
        // `url` must begin with "/"; for example "/request" gives "device/<uuid>/request".
        return "device/" + getBrokerUuid() + url;
    }

    /*
     * Publish is wrapped up in Single so you can handle clear errors.
     */
    private Single<Boolean> publish(String url, MqttMessage msg) {
        // Success means the client accepted the message, not that the broker received it; a null
        // client shows up as the Single's error through the caught NullPointerException.
        return Single.create(subscriber -> {
            try {
                mMqttClient.publish(url, msg);
                subscriber.onSuccess(true);
            } catch (MqttException | NullPointerException e) {
                subscriber.onError(e);
            }
        });
    }

    /*
     * Transact (request, timer, returns a response)
     */
    @Deprecated
    void transactCommand(MqttCommand command) {
        // Adds "seq" and "session" to the payload, records the command under its sequence number
        // and publishes to the bridge's "/request" topic. The command's timer starts only after
        // the publish is accepted, and publish errors go to the command's error listener. Without
        // a connected client the command is queued in `mCommandQueue`.
        if (mMqttClient != null && mMqttClient.isConnected()) {
            // Post-incremented, so the sequence recorded in the map is the one written into the
            // payload.
            Integer seq = mSeqId++;
            command.param("seq", seq);
            command.param("session", mSessionId);
            mCommandMap.put(seq, command);
            MqttMessage message = new MqttMessage(command.getBytes());
            message.setQos(QoS.AT_LEAST_ONCE.val());
            publish(getRequest("/request"), message)
                    .subscribeOn(Schedulers.computation())
                    .subscribe(ignored -> {
                        if (ignored) command.startTimer();
                    }, ((e) -> command.getErrorListener().onError(null, e.toString())));
        } else {
            mCommandQueue.add(command);
        }
    }

    /**
     * Like `transactCommand(MqttCommand)`, but a client that exists and is disconnected is
     * reconnected first and the thread blocks until that attempt finishes. The send goes ahead
     * even if the connect threw. Only when there is no client at all is the command queued.
     */
    @Deprecated
    void transactCommandBlocking(MqttCommand command) {
        if (mMqttClient != null) {
            if (!mMqttClient.isConnected()) {
                try {
                    // This connect uses the library's default options rather than
                    // `getConnectOptions()`.
                    IMqttToken token = mMqttClient.connect();
                    // Block until connected.
                    token.waitForCompletion();
                } catch (MqttException e) {
                    e.printStackTrace();
                }
            }
            Integer seq = mSeqId++;
            command.param("seq", seq);
            command.param("session", mSessionId);
            mCommandMap.put(seq, command);
            MqttMessage message = new MqttMessage(command.getBytes());
            message.setQos(QoS.AT_LEAST_ONCE.val());
            publish(getRequest("/request"), message)
                    .subscribeOn(Schedulers.computation())
                    .subscribe(ignored -> {
                        if (ignored) command.startTimer();
                    }, e -> command.getErrorListener().onError(null, e.toString()));
        } else {
            mCommandQueue.add(command);
        }
    }

    void transactCommand(MqttCommand command, String topic) {
        // A topic containing "null", such as one built before the broker UUID was known, is queued
        // for `dispatchQueuedCommands()` instead of being sent.
        if (mMqttClient != null && mMqttClient.isConnected() && !topic.contains("null")) {
            Integer seq = mSeqId++;
            // Built before the parameters are set, so "request_id" and the map key use the same
            // sequence number.
            Response resp = getResponse(command, topic, seq);

            command.param("seq", seq);
            command.param("session", mSessionId);
            // Request id is "<session>-<seq>"; replies carry it as the last topic segment, where
            // `messageArrived` reads the sequence back after the final "-".
            command.param("request_id", resp.getRequestId());
            command.param("timestamp", System.currentTimeMillis());
            mCommandMap.put(seq, command);
            command.remove("seq"); // strip, but continue until response is here
            command.remove("session");

            // The payload is taken after "seq" and "session" are removed, so only "request_id" and
            // "timestamp" are added to what the bridge receives.
            MqttMessage message = new MqttMessage(resp.getCommand().getBytes());
            message.setQos(QoS.AT_LEAST_ONCE.val());
            logd("Sending: " + new String(message.getPayload()) + " to " + topic + " with requestId=" + resp.getRequestId());

            publish(resp.getRequestTopic(), message)
                    .subscribeOn(Schedulers.computation())
                    .subscribe(ignored -> {
                        // The reply timer starts only once the publish is accepted; a failed
                        // publish is only logged, and the command stays in the map.
                        if (ignored) command.startTimer();
                    }, e -> {
                        loge("Failed to publish message to " + resp.getRequestTopic(), e);
                    });
        } else {
            mCommandTopicQueue.add(new Pair<>(command, topic));
        }
    }

    void transactWifi(MqttCommand command) {
        // Same flow as the deprecated `transactCommand`, but published to the bridge's
        // "/wifi/config" topic.
        if (mMqttClient != null && mMqttClient.isConnected()) {
            Integer seq = mSeqId++;
            command.param("seq", seq);
            command.param("session", mSessionId);
            mCommandMap.put(seq, command);
            MqttMessage message = new MqttMessage(command.getBytes());
            message.setQos(QoS.AT_LEAST_ONCE.val());
            publish(getRequest("/wifi/config"), message)
                    .subscribeOn(Schedulers.computation())
                    .subscribe(ignored -> {
                        if (ignored) command.startTimer();
                    }, ((e) -> command.getErrorListener().onError(null, e.toString())));
        } else {
            mCommandQueue.add(command);
        }
    }

    void transactCommandBlocking(MqttCommand command, String topic) {
        // Like `transactCommand(MqttCommand, String)` with a blocking reconnect first, but the
        // topic is not checked for "null". Only a missing client queues the command.
        if (mMqttClient != null) {
            if (!mMqttClient.isConnected()) {
                try {
                    IMqttToken token = mMqttClient.connect();
                    // Block until connected.
                    token.waitForCompletion();
                } catch (MqttException e) {
                    e.printStackTrace();
                }
            }
            Integer seq = mSeqId++;
            Response resp = getResponse(command, topic, seq);

            command.param("seq", seq);
            command.param("session", mSessionId);
            command.param("request_id", resp.getRequestId());
            command.param("timestamp", System.currentTimeMillis());
            mCommandMap.put(seq, command);
            command.remove("seq"); // strip, but continue until response is here
            command.remove("session");

            MqttMessage message = new MqttMessage(resp.getCommand().getBytes());
            message.setQos(QoS.AT_LEAST_ONCE.val());
            logd("Sending (blocking): " + new String(message.getPayload()) + " to " + topic + " with requestId=" + resp.getRequestId());

            publish(resp.getRequestTopic(), message)
                    .subscribeOn(Schedulers.computation())
                    .subscribe(ignored -> {
                        if (ignored) command.startTimer();
                    }, e -> {
                        loge("Failed to publish message to " + resp.getRequestTopic(), e);
                    });
        } else {
            mCommandTopicQueue.add(new Pair<>(command, topic));
        }
    }

    /**
     * Replays the held `ha_device` events through the reflected device handler and removes each
     * one as it is handled; the replay order follows the map's iteration, not arrival. It is meant
     * to run once the device list has been parsed.
     */
    public void dispatchQueuedDeviceMessages() {
        if (!haDeviceQueue.isEmpty()) {
            Iterator<Map.Entry<String, MqttMessage>> it = haDeviceQueue.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, MqttMessage> entry = it.next();
                parseDeviceEvent(entry.getKey(), entry.getValue());
                it.remove();
            }
        }
    }

    /**
     * Sends the commands held while the client was disconnected through the same transact method.
     * A topic built while no broker UUID was known ("device/null/...") is addressed to the bridge
     * now connected.
     */
    public void dispatchQueuedCommands() {
        // The count is taken once at the start, so commands that `transactCommand` queues again
        // while still disconnected wait for a later call instead of looping forever.
        for (int n = mCommandTopicQueue.size(); n > 0; n--) {
            Pair<MqttCommand, String> queued = mCommandTopicQueue.poll();
            transactCommand(queued.first, queued.second.replace("device/null/", "device/" + getBrokerUuid() + "/"));
        }
    }

    /**
     * Bundles a command with its request topic, the matching response and error topics and its
     * request id.
     */
    private static class Response {
        private MqttCommand command;
        private String requestTopic;
        private String responseTopic;
        private String errorTopic;
        private String requestId;

        Response(MqttCommand command, String requestTopic, String responseTopic, String errorTopic,
                 String requestId) {
            this.command = command;
            this.requestTopic = requestTopic;
            this.responseTopic = responseTopic;
            this.errorTopic = errorTopic;
            this.requestId = requestId;
        }

        MqttCommand getCommand() {
            return command;
        }

        String getRequestTopic() {
            return requestTopic;
        }

        String getResponseTopic() {
            return responseTopic;
        }

        String getErrorTopic() {
            return errorTopic;
        }

        String getRequestId() {
            return requestId;
        }
    }

    private Response getResponse(MqttCommand command, String requestTopic, int seqId) {
        // Example: session "S", sequence 7, broker UUID U and request topic "device/U/request/foo"
        // give request id "S-7", response topic "device/U/response/foo/S-7" and error topic
        // "device/U/error/foo/S-7". A topic without the request prefix is left as is apart from
        // the appended id.
        String requestId = String.format(Locale.US, "%s-%d", mSessionId, seqId);
        // Response topic is the same, other than 'request' replaced with 'response'.
        String req = String.format(Locale.US, "device/%s/request/", getBrokerUuid());
        String res = String.format(Locale.US, "device/%s/response/", getBrokerUuid());
        String err = String.format(Locale.US, "device/%s/error/", getBrokerUuid());
        String responseTopic = requestTopic.replace(req, res).concat("/").concat(requestId);
        String errorTopic = requestTopic.replace(req, err).concat("/").concat(requestId);
        return new Response(command, requestTopic, responseTopic, errorTopic, requestId);
    }

    /**
     * Removes the command from the queue and the reply map, then finishes it. A null command is
     * ignored, and the map removal is skipped when the command reports no sequence (-1).
     */
    void cancelCommand(MqttCommand command) {
        if (command != null) {
            mCommandQueue.remove(command);
            int seq = command.getSeqParam();
            if (seq != -1) {
                mCommandMap.remove(seq);
            }
            command.finishCommand();
        }
    }

    /*
     * Connect errors
     */
    @Override
    public void connectionLost(Throwable throwable) {
        // Reports OFFLINE and, while retries are enabled, schedules a new attempt with the same
        // Fibonacci delays as `connectFailed`; the delay is read before the count is raised.
        loge("Lost Connection ", throwable);
        updateDeviceOnlineStatus(OnlineStatus.OFFLINE, false);
        if (reconnect) {
            connect(mqttConnection);
            connectionFails++;
            connectionFails = Math.min(connectionFails, FIBONACCI10.length - 1);
        }
    }

    public int getDisconnects() {
        // Number of `disconnect` calls made on this instance.
        return disconnects;
    }

    public boolean isConnected() {
        // True only when a client exists and the library reports it connected.
        return mMqttClient != null && mMqttClient.isConnected();
    }

    private void parseDeviceEvent(String topic, MqttMessage mqttMessage) {
        // The main-thread handler is passed along so the reflected handler can post its results
        // there.
        invoke(HANDLE_MESSAGE_EVENT, mHandler, topic, mqttMessage);
    }

    /**
     * Calls the named method on the reflected device handler, passing `params` as its arguments.
     * Only methods declared directly on the handler's class are searched, and the first with a
     * matching name is used. An unknown name does nothing; access failures and exceptions thrown
     * by the method are logged.
     */
    @SuppressWarnings({"ToArrayCallWithZeroLengthArrayArgument", "unchecked"})
    private void invoke(String method, Object... params) {
        if (params == null) return;

        Method[] methods;
        try {
            Method callback = null;
            methods = deviceMessageHandler.getClass().getDeclaredMethods();
            for (Method m : methods) {
                String name = m.getName();
                if (name.equals(method)) {
                    logd("Found method match -- " + name);
                    Class[] types = m.getParameterTypes();
                    for (Class t : types) {
                        logd("    parameter=" + t);
                    }
                    callback = m;
                    break;
                }
            }
            if (callback != null)
                callback.invoke(deviceMessageHandler, params);
        } catch (IllegalAccessException | InvocationTargetException e) {
            loge("Unable to reflect " + method, e);
        }
    }

    /**
     * Handles topics containing "event" in order. A topic carrying the session id goes to that
     * command's response listener without removing it from the map. Diagnostics go to the zigbee
     * listener, `ha_device` events to the device handler or its queue, and instant demand and
     * summation events to their parsers. Any other topic is logged unless the message is retained.
     */
    private void handleEvents(String topic, MqttMessage message) throws Exception {
        // Try to send an event to a Command first
        if (topic.contains(mSessionId)) {
            // The sequence is the text after the last "-"; for example a topic ending in "S-12"
            // selects command 12.
            Integer seq = Integer.parseInt(topic.substring(topic.lastIndexOf("-") + 1));
            if (mCommandMap.get(seq) != null) {
                MqttCommand cmd = mCommandMap.get(seq);
                if (cmd != null && cmd.getResponseListener() != null) {
                    JSONObject json = new JSONObject(new String(message.getPayload()));
                    cmd.getResponseListener().onResponse(topic, json);
                    return;
                }
            }
        }

        // Not a one-off, intended for our app?
        if (topic.contains("diagnostics")) {
            String[] topicParts = topic.split("/");
            // Defaults to index 3 when no topic segment equals "diagnostics" exactly, even though
            // the topic contains the word somewhere.
            int diagnosticsLoc = 3;
            for (int i = 0; i < topicParts.length; i++) {
                if (topicParts[i].equals("diagnostics")) {
                    diagnosticsLoc = i;
                    break;
                }
            }
            // The segment after "diagnostics" names the kind, e.g. "zigbee" for
            // ".../diagnostics/zigbee".
            String type = topicParts[diagnosticsLoc + 1];

            JSONObject jsonPayload = new JSONObject(new String(message.getPayload()));

            JsonParser parser = new JsonParser();
            JsonObject json = (JsonObject) parser.parse(jsonPayload.toString());

            if (type != null) {
                switch (type) {
                    case "zigbee":
                        Diagnostics diagnosticsPacket = new Diagnostics(json);
                        if (mZigbeeDiagnosticsListener != null) {
                            mZigbeeDiagnosticsListener.onDiagnosticsReceived(diagnosticsPacket);
                        }
                        break;
                    default:
                        loge("Unhandled diagnostics event - " + type);
                }
            }
        } else if (topic.contains("ha_device")) {
            // We want to wait to handle using device list until we have a chance to parse it.
            if (!allowDeviceEvents) {
                logd("device_list has not been parsed yet");
                logd("saving message for " + topic + " until parsed");
                haDeviceQueue.put(topic, message);
            } else {
                parseDeviceEvent(topic, message);
            }
        } else if (topic.equals(MqttTopics.Event.InstantDemand.deriveUrl(null))) {
            JSONObject json = new JSONObject(new String(message.getPayload()));
            new MessageParser.Demand(json, topic, mHandler, mDeviceDemandListener).parse();
            // A missing or non-positive time clears the demand timestamp, which makes the next
            // status computation choose WAITING_FOR_DEMAND over ONLINE.
            long lastDemand = json.optLong("time", -1);
            if (lastDemand > 0) {
                mLastDemandTimestamp = lastDemand;
            } else {
                mLastDemandTimestamp = null;
            }
            // A demand event counts as communication from the meter, which restarts the silence
            // timer.
            invalidateCommunicationTimer();
        } else if (topic.equals(MqttTopics.Event.MinuteSummation.deriveUrl(null))) {
            JSONObject json = new JSONObject(new String(message.getPayload()));
            new MessageParser.Summation(json, topic, mHandler, mSummationListener).parse();
            invalidateCommunicationTimer();
        } else if (!message.isRetained()) {
            loge("No handling for " + topic);
        }
    }

    /**
     * Handles topics that are neither events nor special cases: announce replies, replies to this
     * session's commands, device and Wi-Fi replies, and diagnostics replies. A command reply
     * finishes the command and removes it from the map. Its error flag is set when the topic
     * contains "error".
     */
    private void handleRequestResponseError(String topic, MqttMessage message) throws Exception {
        if (topic.contains("announce")) {
            handleAnnounceLocally(new JSONObject(new String(message.getPayload())));
            // assert seq and session to get the right instance to fire.
        } else if (topic.contains(mSessionId)) {
            String origRequestTopic = MqttUtil.getRequestTopic(topic);
            Integer seq = Integer.parseInt(topic.substring(topic.lastIndexOf("-") + 1));
            if (mCommandMap.get(seq) != null) {
                MqttCommand cmd = mCommandMap.get(seq);
                Boolean error = topic.contains("error");
                // Minute summation replies are handed over as raw bytes, without JSON parsing.
                if (origRequestTopic.contains(MqttTopics.Request.MinuteSummation.deriveUrl(null))) {
                    cmd.finishCommand(topic, message.getPayload(), error);
                } else {
                    try {
                        String json = new String(message.getPayload());
                        JSONTokener jt = new JSONTokener(json);
                        // The first JSON value decides the shape: an object is passed as is, an
                        // array is wrapped as {"result": [...]}, and any other value becomes
                        // {"result": "<raw text>"}; for example a payload of 42 gives
                        // {"result":"42"}.
                        Object firstValue = jt.nextValue();
                        if (firstValue instanceof JSONObject) {
                            cmd.finishCommand(topic, new JSONObject(json), error);
                        } else if (firstValue instanceof JSONArray) {
                            JSONObject obj = new JSONObject();
                            JSONArray arr = new JSONArray(json);
                            obj.put("result", arr);
                            cmd.finishCommand(topic, obj, error);
                        } else {
                            JSONObject obj = new JSONObject();
                            obj.put("result", json);
                            cmd.finishCommand(topic, obj, error);
                        }
                    } catch (JSONException je) {
                        // A payload that is not valid JSON is passed as raw bytes.
                        cmd.finishCommand(topic, message.getPayload(), error);
                    }
                }
                mCommandMap.remove(seq);
            } else {
                loge("sequence not found in commandMap: " + seq);
            }
            // handle device_list
        } else if (topic.contains("response/ha_device")) {
            String[] topicParts = topic.split("/");
            int haLoc;
            for (haLoc = 0; haLoc < topicParts.length; haLoc++) {
                if (topicParts[haLoc].equals("ha_device")) {
                    break;
                }
            }
            if (haLoc >= topicParts.length) {
                // Defaults to index 3 when no segment equals "ha_device" exactly.
                haLoc = 3;
            }
            String type = topicParts[haLoc + 1];

            // List, include and exclude replies go to the reflected device handler; other types
            // are routed as device UUIDs to their generic listener.
            switch (type) {
                // Pass updated list of ecobees
                case "ecobee":
                case "device_list":
                case "include":
                case "exclude":
                    invoke(HANDLE_DEVICE_RESPONSE, topic, message);
                    break;
                default:
                    // allow device specific responses
                    if (!Patterns.findMatches(Patterns.UUID, type).isEmpty()) {
                        UUID typeUUID = UUID.fromString(type);
                        if (mMessageListener.containsKey(typeUUID)) {
                            if (mMessageListener.get(typeUUID) != null) {
                                mMessageListener.get(typeUUID).onMessageArrived(topic, message);
                            } else {
                                loge("Response not requested/handled by instance: " + topic);
                            }
                        } else {
                            loge("Response not requested/handled by instance: " + topic);
                        }
                    } else {
                        loge("Response not requested/handled by instance: " + topic);
                    }
                    break;
            }
        } else if (topic.contains("response/wifi/current")) {
            // Wi-Fi status replies go to the generic listener registered under the broker's own
            // UUID.
            if (mMessageListener.containsKey(mBrokerUuid)) {
                if (mMessageListener.get(mBrokerUuid) != null) {
                    mMessageListener.get(mBrokerUuid).onMessageArrived(topic, message);
                } else {
                    loge("Response not requested/handled by instance: " + topic);
                }
            } else {
                loge("Response not requested/handled by instance: " + topic);
            }
        } else if (topic.contains("response/zigbee/diagnostics")) {
            // Dropped without notice when no diagnostics listener is set.
            if (mZigbeeDiagnosticsListener != null) {
                JsonParser parser = new JsonParser();
                JsonObject diagnostics = (JsonObject) parser.parse(new String(message.getPayload()));
                Diagnostics diagnosticsPacket = new Diagnostics(diagnostics);
                mZigbeeDiagnosticsListener.onDiagnosticsReceived(diagnosticsPacket);
            }
        } else {
            loge("Response not requested/handled by instance: " + topic);
        }
    }

    /**
     * Entry point for every message from the client. It drops empty payloads and clears retained
     * messages once `Nucleus` reports they have been purged, except this bridge's announce. It
     * then restarts the announce poll and dispatches by topic; the order of the checks matters,
     * since a demand-response event also contains "event".
     */
    @SuppressWarnings({"WrongConstant", "ConstantConditions"})
    @Override
    public void messageArrived(String topic, MqttMessage message) throws Exception {
        // An empty payload ends here, including the empty message published by the purge below.
        if (message.getPayload() == null || message.getPayload().length == 0) return;
        logd("Got Message: " + message.toString() + " isDuplicate: " + message.isDuplicate() + " isRetained: " + message.isRetained() + " from topic: " + topic);

        if (message.isRetained() && Nucleus.hasRetainedMessagesBeenPurged()) {
            if (!topic.contains(getBrokerUuid() + "/announce")) {
                logd("*** ignoring retained messaged ***");
                // Publishing an empty payload with the retained flag still set removes the
                // retained message from the broker, as MQTT defines.
                message.clearPayload();
                publish(topic, message).subscribeOn(Schedulers.computation()).subscribe(__ -> {
                }, e -> {
                    e.printStackTrace();
                });
                return;
            }
        }

        // Any message shows the link is alive, so the next announce poll is pushed 10 seconds out.
        resetAnnouncePollTimer();

        // Dispatch to required handler
        if (topic.contains("demand_response")) {
            // Passed to the demand-response handler so it can finish a command and drop it from
            // the map by sequence number once its reply has been handled.
            Action1 removeMessage = (seq) -> {
                if (mCommandMap.get(seq) != null) {
                    MqttCommand cmd = mCommandMap.get(seq);
                    if (cmd != null) {
                        cmd.finishCommand();
                    }
                    mCommandMap.remove(seq);
                } else {
                    logd("sequence not found in commandMap: " + seq);
                }
            };
            invoke(HANDLE_DR, mHandler, topic, message, removeMessage);
        } else if (topic.contains("network_state_change")) {
            invoke(HANDLE_NETWORK_STATE, mHandler, topic, message);
        } else if (topic.equals(MqttTopics.Legacy.Announce.deriveUrl(null))) {
            // Only the exact legacy announce topic lands here; other topics containing "announce"
            // reach `handleRequestResponseError`.
            handleAnnounceLocally(new JSONObject(new String(message.getPayload())));
        } else if (topic.contains("event")) {
            handleEvents(topic, message);
        } else {
            handleRequestResponseError(topic, message);
        }
    }

    /*
     * /announce
     */
    private void requestAnnounce() {
        // Asks the bridge to announce, with a 5000 ms timeout sent in the request. A failed
        // request becomes an empty JSON object, whose empty status leaves the online status
        // unchanged. On both paths the 10-second poll timer is restarted, so announce polling
        // continues until `disconnect` cancels it.
        String url = MqttTopics.Request.Announce.deriveUrl(null);
        MqttCommand command = new MqttCommand(url).param("timeout", 5000);
        RxMqtt.fromCommand(url, command)
            .map(RxMqtt.Response::getResponse)
            .onErrorResumeNext(Single.just(new JSONObject()))
            .subscribeOn(Schedulers.computation()).subscribe(json -> {
                handleAnnounceLocally(json);
                resetAnnouncePollTimer(); // reset only after done processing
            }, e -> {
                if (Nucleus.hasZipGatewaySupport()) {
                    // With zip gateway support, an error here also marks the bridge OFFLINE.
                    updateDeviceOnlineStatus(OnlineStatus.OFFLINE, false);
                }
                resetAnnouncePollTimer();
            });
    }

    private void resetAnnouncePollTimer() {
        // Only one announce poll is ever pending; a new reset replaces the old timer.
        if (mAnnounceTimer != null && mAnnounceTimer.isActive())
            mAnnounceTimer.cancel(null);

        mAnnounceTimer = TimerObserver.doIn(10000, MqttManager.this::requestAnnounce);
        mAnnounceTimer.start();
    }

    private void handleAnnounceLocally(final JSONObject announce) {
        // A missing status reads as an empty string, which matches none of the cases below and
        // leaves the status unchanged.
        String status = announce.optString("status");
        // `onFirstAlive` fires once per connection; the flag is cleared only by cleanup.
        if (!mDidAnnounceOnline && status.equalsIgnoreCase("online")) {
            // Notify of first alive announce.
            if (mqttConnection.getConnectInterface() != null) {
                mqttConnection.getConnectInterface().onFirstAlive();
            }

            mDidAnnounceOnline = true;
        }

        // Every announce listener gets the full announce object on the main thread, whatever its
        // status.
        mHandler.post(() -> StreamSupport.stream(mAnnounceListeners)
                .filter(Objects::nonNull)
                .forEach(item -> item.onAnnounce(announce)));

        // "online" becomes ONLINE once a demand time has been seen and WAITING_FOR_DEMAND before
        // that; "offline" becomes OFFLINE and "loading" becomes PENDING.
        if (status.equalsIgnoreCase("online")) {
            if (mLastDemandTimestamp != null) {
                updateDeviceOnlineStatus(OnlineStatus.ONLINE, false);
            } else {
                updateDeviceOnlineStatus(OnlineStatus.WAITING_FOR_DEMAND, false);
            }
        } else if (status.equalsIgnoreCase("offline")) {
            updateDeviceOnlineStatus(OnlineStatus.OFFLINE, false);
        } else if (status.equalsIgnoreCase("loading")) {
            updateDeviceOnlineStatus(OnlineStatus.PENDING, false);
        }
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken iMqttDeliveryToken) {
        // Only logged; delivery results are not tracked per command.
        logd("Message Delivered");
    }

    /*
     * Logging
     */
    private void logd(String msg) {
        // Debug lines go through the app logger under the MQTT filter.
        new Logger.Builder()
                .setTag(LOG_TAG)
                .logFor(Logger.Filter.MQTT)
                .setLogLevel(android.util.Log.DEBUG)
                .log(msg);
    }

    private void loge(String msg, Throwable throwable) {
        new Logger.Builder()
                .setTag(LOG_TAG)
                .logFor(Logger.Filter.MQTT)
                .setLogLevel(android.util.Log.ERROR)
                .setException(throwable)
                .log(msg);
    }

    private static void loge(String msg) {
        // Static so that `sharedManager()` can log; it also writes through `Log.e` besides the
        // MQTT-filtered logger.
        Log.e(LOG_TAG, msg);
        new Logger.Builder()
                .setTag(LOG_TAG)
                .logFor(Logger.Filter.MQTT)
                .setLogLevel(android.util.Log.ERROR)
                .log(msg);
    }

    /*
     * Energy Bridge Network
     */
    private void updateDeviceOnlineStatus(OnlineStatus status, boolean force) {
        // Listeners are told only on a change unless `force` is set, but the stored status is
        // updated either way. Example: ONLINE to ONLINE without force posts nothing, while ONLINE
        // to OFFLINE posts once.
        if (mEnergyBridgeOnlineStatus != status || force) {
            postOnlineStatus(status, force);
        }
        mEnergyBridgeOnlineStatus = status;
    }

    private void postOnlineStatus(OnlineStatus status, boolean resubscribe) {
        // Posted to the main thread; each listener receives the status paired with the force flag.
        mHandler.post(() -> StreamSupport.stream(mOnlineStatusListeners)
                .filter(Objects::nonNull)
                .forEach(item -> item.onStatusChanged(Pair.create(status, resubscribe))));
    }

    public void addOnlineStatusListener(DeviceStatusChange listener) {
        // Adding a listener that is already present has no effect.
        if (!mOnlineStatusListeners.contains(listener)) {
            mOnlineStatusListeners.add(listener);
        }
    }

    public void removeOnlineStatusListener(DeviceStatusChange listener) {
        mOnlineStatusListeners.remove(listener);
    }

    public void removeOnlineStatusListeners() {
        mOnlineStatusListeners.clear();
    }

    public void addAnnounceListener(Announcement listener) {
        // Adding a listener that is already present has no effect.
        if (!mAnnounceListeners.contains(listener)) {
            mAnnounceListeners.add(listener);
        }
    }

    public void removeAnnounceListener(Announcement listener) {
        mAnnounceListeners.remove(listener);
    }

    public void removeAnnounceListeners() {
        mAnnounceListeners.clear();
    }

    public void setZigbeeDiagnosticsListener(ZigBeeDiagnosticsListener listener) {
        // Only fills an empty slot; a second listener is ignored until
        // `removeZigbeeDiagnosticsListener()` runs.
        if (mZigbeeDiagnosticsListener == null) {
            mZigbeeDiagnosticsListener = listener;
        }
    }

    public void removeZigbeeDiagnosticsListener() {
        mZigbeeDiagnosticsListener = null;
    }

    public void setInstantDemandListener(InstantDemandListener listener) {
        // Only fills an empty slot, so the first listener stays until it is removed.
        if (mDeviceDemandListener == null) {
            mDeviceDemandListener = listener;
        }
    }

    public void removeInstantDemandListener() {
        mDeviceDemandListener = null;
    }

    public void setSummationListener(SummationListener listener) {
        // Only fills an empty slot, so the first listener stays until it is removed.
        if (mSummationListener == null) {
            mSummationListener = listener;
        }
    }

    public void removeSummationListener() {
        mSummationListener = null;
    }

    public void setOnBrokerConnectedListener(OnBrokerConnectedListener listener) {
        // Only fills an empty slot; `removeEnergyBridgeNetworkListener()` clears it.
        if (mBrokerConnectedListener == null) {
            mBrokerConnectedListener = listener;
        }
    }

    public void removeEnergyBridgeNetworkListener() {
        mBrokerConnectedListener = null;
    }

    public void addWifiStatusListener(WifiStatusChange listener) {
        // No duplicate check, unlike the status and announce listeners.
        mWifiListeners.add(listener);
    }

    public void removeWifiStatusListener(WifiStatusChange listener) {
        mWifiListeners.remove(listener);
    }

    public void addGenericMessageListener(UUID id, GenericMessageListener listener) {
        // Replaces any listener already registered under the same id.
        mMessageListener.put(id, listener);
    }

    public void removeGenericMessageListener(UUID id) {
        mMessageListener.remove(id);
    }

    public void toastErrors(boolean toast) {
        // Only stored here; callers read it back through `shouldToastErrors()`.
        mToastErrors = toast;
    }

    public boolean shouldToastErrors() {
        return mToastErrors;
    }
}
