/*
 * Serves as the single static gateway between the provider's SQLite usage, weather and
 * coaching-tip data and the reactive code that reads and fills it. Most query methods first pass
 * through bindIds, which caches the customer id, site id and zip code taken from AppState. They
 * then run a Queries or DbKtx call on an IO scheduler and hand back an RxJava 1 Single or an
 * RxJava 2 Maybe. init must run before anything that touches mContext or the epoch maps;
 * informOfTypes and setupListeners seed per-Type BehaviorSubject caches of the oldest and newest
 * stored epochs, and stopListeners and teardown reset that shared state. Missing rows are pulled
 * from the energy bridge over MQTT or from the weather API, written back through the
 * ContentResolver or BriteDatabase, and announced on both BroadcastManager and MessageMonitor.
 */
package com.dordavio.blueprint.data.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.core.util.Pair;

import com.dordavio.blueprint.DordavioApp;
import com.dordavio.blueprint.apiclient.models.access.Feature;
import com.dordavio.blueprint.appstate.AppState;
import com.dordavio.blueprint.commons.data.DbHelper;
import com.dordavio.blueprint.commons.exceptions.NoConnectivityException;
import com.dordavio.blueprint.commons.logger.Logger;
import com.dordavio.blueprint.commons.messaging.BroadcastManager;
import com.dordavio.blueprint.commons.messaging.collections.ContractCollection;
import com.dordavio.blueprint.commons.messaging.contract.Contracts;
import com.dordavio.blueprint.commons.messaging.contract.Data;
import com.dordavio.blueprint.commons.messaging.monitor.MessageMonitor;
import com.dordavio.blueprint.commons.messaging.monitor.rx.RxMessageMonitor;
import com.dordavio.blueprint.commons.rx.RxHelpers;
import com.dordavio.blueprint.commons.rx.schedulers.BackgroundScheduler;
import com.dordavio.blueprint.commons.usage.FuelType;
import com.dordavio.blueprint.commons.usage.ReportType;
import com.dordavio.blueprint.commons.usage.SummationData;
import com.dordavio.blueprint.commons.usage.UsageResponse;
import com.dordavio.blueprint.commons.utils.DateUtil;
import com.dordavio.blueprint.commons.utils.DefaultHashMap;
import com.dordavio.blueprint.commons.utils.JsonHelper;
import com.dordavio.blueprint.commons.weather.DailyWeatherDetail;
import com.dordavio.blueprint.commons.weather.HourlyWeather;
import com.dordavio.blueprint.cycles.JodaCycle;
import com.dordavio.blueprint.data.cache.CacheHelper;
import com.dordavio.blueprint.data.models.Frequency;
import com.dordavio.blueprint.data.models.HistoricalDataWrapper;
import com.dordavio.blueprint.data.util.ParseUtils;
import com.dordavio.blueprint.devices.model.meter.amr.GasSniffer;
import com.dordavio.blueprint.domain.customer.Passthrough;
import com.dordavio.blueprint.domain.customer.Site;
import com.dordavio.blueprint.domain.customer.features.ChannelManager;
import com.dordavio.blueprint.domain.usage.UsageTarget;
import com.dordavio.blueprint.extensions.DateTimeExtensions;
import com.dordavio.blueprint.mqtt.messaging.MqttCommand;
import com.dordavio.blueprint.mqtt.messaging.MqttTopics;
import com.dordavio.blueprint.mqtt.nucleus.Nucleus;
import com.dordavio.blueprint.mqtt.rx.RxMqtt;
import com.dordavio.blueprint.mqtt.util.MqttUtil;
import com.dordavio.blueprint.mqttdevices.device.Device;
import com.dordavio.blueprint.mqttdevices.device.Summation;
import com.dordavio.blueprint.mqttdevices.device.metadata.Type;
import com.dordavio.blueprint.network.PowerCore;
import com.dordavio.blueprint.util.SettingsHelper;
import com.squareup.sqlbrite.BriteDatabase;

import hu.akarnokd.rxjava.interop.RxJavaInterop;

import io.reactivex.Completable;
import io.reactivex.Maybe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;

import java8.util.Maps;
import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.Minutes;
import org.json.JSONObject;

import rx.Observable;
import rx.Scheduler;
import rx.Single;
import rx.Subscription;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;

/**
 * Every field that holds state is static, so all callers and instances share one set of ids,
 * subjects and caches. Only the two getAverageTemperature methods need an instance.
 */
public class DatabaseManager extends DbHelper {
    private static final String LOG_TAG = DatabaseManager.class.getSimpleName();
    private static final String PREF_DB_INITIAL_SYNC = "db_initial_sync";
    /**
     * Format string for a per-customer, per-site, per-type preference key. For example, customer
     * 12, site 7 and a type whose name is T give has_historical_data_for_12_7_T. Formatting uses
     * Locale.US so the digits stay ASCII on every device locale.
     */
    private static final String PREF_HAS_HISTORICAL_DATA = "has_historical_data_for_%d_%d_%s";
    /**
     * Null means the feature flag has not been read yet. setupListeners fills it once from
     * ChannelManager, handleRealTimeFeatureToggle overwrites it, and isRealTimeAllowed treats null
     * as false.
     */
    private static Boolean realTimeEnabled = null;
    /**
     * Epoch millis of the newest minutely AMI row in the local table. It is written by the
     * lastEpoch query subscription and reset to 0 by teardown.
     */
    private static long lastSummation = 0;
    /**
     * Subscription to the live MAX(epochMillis) query. setupListeners unsubscribes the previous
     * one before creating a new one, so at most one such query is kept in this field.
     */
    private static Subscription lastEpoch;
    /**
     * Set to true by onEbRemoval, stopListeners and teardown; cleared only inside setupListeners
     * when a bridge is present and online.
     */
    private static boolean dataNeedsUpdate = true;
    /**
     * mCustomerId, mCustomerSiteId and mAccountZipCode stay null until readFromAccount fills them,
     * and teardown nulls all three so that the next bindIds reloads them from AppState.
     */
    private static Integer mCustomerId;
    private static Integer mCustomerSiteId;
    private static String mAccountZipCode;
    /**
     * Holds one subject per Type registered through informOfTypes. internalFirstEpoch pushes a
     * (type, oldest non-zero epoch) pair into each subject.
     */
    private static ConcurrentHashMap<Type, BehaviorSubject<Pair<Type, Long>>> firstEpochChange;
    private static boolean listenersSetup = false;
    /**
     * stop ends the message-monitor listener and teardown ends the lastEpoch query. stopListeners
     * completes stop, and a completed subject cannot emit again, so setupListeners replaces both
     * subjects before building new chains.
     */
    private static PublishSubject<Integer> stop = PublishSubject.create();
    private static PublishSubject<Integer> teardown = PublishSubject.create();
    /**
     * Starts with the stored initial-sync flag. It is completed at once when that flag is already
     * true, and completed again by setInitialDbSyncComplete.
     */
    private static BehaviorSubject<Boolean> syncComplete;
    /**
     * Two IO schedulers are kept because RxJava 1 types (Single, Completable) and RxJava 2 types
     * (Maybe) each need their own library's scheduler.
     */
    private static Scheduler dbScheduler = Schedulers.io();
    private static io.reactivex.Scheduler db2Scheduler = io.reactivex.schedulers.Schedulers.io();
    /**
     * Created lazily by getTargetSubject and cleared by teardown; targetMap is only cleared here.
     */
    private static HashMap<FuelType, BehaviorSubject<UsageTarget>> targetSubjectMap;
    private static HashMap<FuelType, UsageTarget> targetMap;
    /**
     * Set to true by init and to false by teardown.
     */
    private static BehaviorSubject<Boolean> cacheSubject;
    /**
     * Per-Type caches of the newest and oldest stored usage rows. Writers and readers reach them
     * through getDefault with a fresh BehaviorSubject as the fallback.
     */
    private static DefaultHashMap<Type, BehaviorSubject<UsageQueryResult>> newestEpochCache;
    private static DefaultHashMap<Type, BehaviorSubject<UsageQueryResult>> oldestEpochCache;
    private static boolean realTimeChanged = false;
    /**
     * The scale window for a day view starts six days before the requested day and ends at that
     * day's end, or at the current time, so it covers seven calendar days.
     */
    private static final int SCALE_RANGE_DAYS_OFFSET = 6;
    private static Context mContext;
    protected static final double SCALE_PERCENTILE = 98.0d;
    /**
     * Makes internalFirstEpoch run once per session; teardown resets it.
     */
    private static boolean internalFirstEpochSetup = false;

    /**
     * Only the first context is kept, and it opens the provider's database. Every call still
     * creates any missing maps and resets cacheSubject to true.
     */
    public static void init(Context context) {
        if (mContext == null) {
            mContext = context;
            PwlyProvider.init(context);
        }
        // initFirstEpochMap only creates maps that are still null, so repeated init calls keep
        // registered types and cached results. cacheSubject, however, is replaced on each call.
        initFirstEpochMap();
        cacheSubject = BehaviorSubject.create(true);
    }

    /**
     * Runs once until teardown clears the flag. For each Type already in firstEpochChange it
     * starts two async queries. The oldest non-zero row feeds both the first-epoch subject and
     * oldestEpochCache, and the newest row feeds newestEpochCache. Types registered after the flag
     * is set are not queried here again until the next teardown.
     */
    private static void internalFirstEpoch() {
        if (internalFirstEpochSetup) {
            return;
        }

        logd("internalFirstEpoch() called");

        StreamSupport.stream(firstEpochChange.entrySet())
                .map(Map.Entry::getKey)
                .forEach(type -> {
                    logd("internalFirstEpoch: type=" + type);
                    // filterZero is true, so rows with zero usage do not count as the first epoch.
                    getOldestUsageResult(type, true)
                            .subscribe(res -> {
                                logd("internalFirstEpoch: first epoch=" + res.getEpoch());
                                // The pair carries the type so that one subscriber can merge
                                // subjects for several types and still tell them apart.
                                firstEpochChange.get(type).onNext(Pair.create(type, res.getEpoch()));

                                oldestEpochCache.getDefault(type, BehaviorSubject.create()).onNext(res);
                            }, Throwable::printStackTrace);

                    getNewestUsageResult(type)
                            .subscribe(res -> {
                                logd("newest epoch=" + res.getEpoch());

                                // Only non-negative epochs are cached. A result with epoch -1
                                // leaves the newest cache unchanged instead of publishing it.
                                if (res.getEpoch() > -1) {
                                    newestEpochCache.getDefault(type, BehaviorSubject.create()).onNext(res);
                                }
                            }, Throwable::printStackTrace);
                });

        internalFirstEpochSetup = true;
    }

    /**
     * Reads the cached newest result synchronously without touching the database. The fallback
     * subject given to getDefault holds a zero-usage result at currentEpoch with the requested
     * reportType, for use when nothing has been cached for the type.
     */
    public static UsageQueryResult newestFor(Type type, ReportType reportType, long currentEpoch) {
        return newestEpochCache.getDefault(type, BehaviorSubject.create(new UsageQueryResult(currentEpoch, 0.0, reportType, type))).getValue();
    }

    /**
     * Gas AMR meters default to hourly results and every other type to minutely, matching the
     * resolutions that storeHourlyAmrMetering and the minutely query use.
     */
    public static UsageQueryResult newestFor(Type type, long currentEpoch) {
        return newestFor(type, type == Type.GAS_METER_AMR ? ReportType.HOURLY : ReportType.MINUTELY,
                currentEpoch);
    }

    /**
     * With no epoch given, the fallback epoch is the start of the type's current cycle from
     * JodaCycle.
     */
    public static UsageQueryResult newestFor(Type type, ReportType reportType) {
        return newestFor(type, reportType, JodaCycle.as(type).current().getStartDate().getMillis());
    }

    public static UsageQueryResult newestFor(Type type) {
        return newestFor(type, JodaCycle.as(type).current().getStartDate().getMillis());
    }

    /**
     * Preferences read through this helper use AppState.context, while onEbRemoval and the storage
     * methods use mContext set by init.
     */
    private static Context getContext() {
        return AppState.context;
    }

    private static void initFirstEpochMap() {
        if (firstEpochChange == null) {
            firstEpochChange = new ConcurrentHashMap<>();
        }

        if (newestEpochCache == null) {
            newestEpochCache = new DefaultHashMap<>(null);
        }

        if (oldestEpochCache == null) {
            oldestEpochCache = new DefaultHashMap<>(null);
        }

    }

    /**
     * Returns early only after a real-time setup has completed, because listenersSetup is set only
     * in that branch. With real-time off, each call rebuilds the subjects and syncComplete and
     * reruns the earlier steps.
     */
    public static void setupListeners() {
        if (listenersSetup) {
            return;
        }

        if (lastEpoch != null) {
            lastEpoch.unsubscribe();
        }
        stop = PublishSubject.create();
        teardown = PublishSubject.create();

        // A completed syncComplete lets anyone waiting for completion continue at once when an
        // earlier session already finished the initial sync.
        syncComplete = BehaviorSubject.create(isInitialDbSyncComplete());
        if (syncComplete.getValue()) {
            syncComplete.onCompleted();
        }

        if (realTimeEnabled == null) {
            // The flag is read from ChannelManager only while it is still null. Later changes
            // arrive through handleRealTimeFeatureToggle.
            realTimeEnabled = ChannelManager.getInstance().isFeatureEnabled(Feature.RealTime);
        }

        // Always setup first epoch listeners
        internalFirstEpoch();

        logd("setupListeners()");
        // Both the epoch query and the bridge-status watcher below exist only while real-time is
        // enabled.
        if (isRealTimeAllowed()) {
            // Track the newest minutely epoch stored locally
            lastEpoch = bindIds()
                    .flatMapObservable(wrapped -> PwlyProvider.getBriteDb().createQuery("usage",
                            "SELECT MAX(epochMillis) AS epochMillis, deviceType, reportType, usageValue FROM usage WHERE " +
                                    Queries.getLastUsageEpochSelection(mCustomerId, mCustomerSiteId, Type.ELECTRIC_METER_AMI.getInternalId(),
                                            ReportType.MINUTELY.getId(), 0, DateUtil.getCurrentTime().getMillis(), true))
                            .map(query -> {
                                long epoch;
                                // try-with-resources closes the cursor on every path, including
                                // the two AssertionError throws.
                                try (Cursor cursor = query.run()) {
                                    if (cursor == null) {
                                        throw new AssertionError("Cursor is null");
                                    }
                                    // An aggregate MAX query returns one row even when no rows
                                    // match, so the no-rows branch guards only a cursor with no
                                    // rows at all.
                                    if (!cursor.moveToNext()) {
                                        throw new AssertionError("No rows");
                                    }
                                    epoch = cursor.getLong(0);
                                }
                                return epoch;
                            }))
                    .subscribeOn(dbScheduler)
                    .takeUntil(teardown)
                    .subscribe(epoch -> lastSummation = epoch, Throwable::printStackTrace);


            // Watch data contract messages while the bridge is online
            RxMessageMonitor.monitor(new ContractCollection(Contracts.Contract.DATA))
                    .subscribeOn(BackgroundScheduler.instance())
                    .filter(message -> message.what == Data.ONLINE_STATUS_CHANGED)
                    .takeUntil(stop)
                    .subscribe(message -> {
                        // Clears dataNeedsUpdate the first time a status change arrives while a
                        // bridge exists and is online.
                        if (DordavioApp.getEnergyBridge() != null && isEbOnline() && dataNeedsUpdate) {
                            dataNeedsUpdate = false;
                        }
                    }, Throwable::printStackTrace);

            // Handles a real-time toggle that happened while the bridge was already online, which
            // produces no status message to react to.
            if (realTimeChanged && realTimeEnabled && dataNeedsUpdate && isEbOnline()) {
                dataNeedsUpdate = false;
                realTimeChanged = false;
            }

            // Set only here, so stopListeners (which clears it) must run before setupListeners
            // will rebuild the real-time chains.
            listenersSetup = true;
        } else {
            logd("Real-time FT is disabled, therefore not setting up listeners");
        }
    }

    /**
     * realTimeChanged is raised on the first call and whenever the value differs from the stored
     * one. The bridge is asked to start or stop its demand publishing in both cases.
     */
    public static void handleRealTimeFeatureToggle(boolean enabled) {
        if (realTimeEnabled == null || realTimeEnabled != enabled) {
            realTimeChanged = true;
        }
        realTimeEnabled = enabled;

        logd(enabled ? "Enabling real-time" : "Disabling real-time");

        if (DordavioApp.getEnergyBridge() != null) {
            DordavioApp.getEnergyBridge().toggleDemandPubSub(enabled);
        }

        if (!enabled) {

            // Disabling deletes the locally stored minutely AMI rows in the background. Failure is
            // only logged and then swallowed, and the calls below run without waiting for the
            // delete.
            Completable.fromSingle(RxJavaInterop.toV2Single(clearUsageOfType(Type.ELECTRIC_METER_AMI, ReportType.MINUTELY)))
                    .doOnError(v -> Log.d(LOG_TAG, "minutely data reset was unsuccessful"))
                    .doOnComplete(() -> Log.d(LOG_TAG, "minutely reset was successful"))
                    .onErrorComplete()
                    .subscribe();

            // Both branches reset the initial-sync flag and stop the listeners, so the next setup
            // starts from an unsynced state.
            onEbRemoval();

            stopListeners();
        } else {
            onEbRemoval();

            stopListeners();
            // stopListeners has just cleared listenersSetup, so this call rebuilds the real-time
            // listeners instead of returning early.
            setupListeners();
        }
    }

    /**
     * Removing the preference makes isInitialDbSyncComplete report false, and the next
     * setupListeners then creates an open syncComplete subject.
     */
    public static void onEbRemoval() {
        dataNeedsUpdate = true;
        SettingsHelper.getPreferences(mContext).edit().remove(PREF_DB_INITIAL_SYNC).apply();

    }

    /**
     * Only the electric AMI, gas AMI and gas AMR types are accepted; others are ignored. For each
     * accepted type, putIfAbsent keeps any existing subjects, so the async queries fill a cache
     * only when no subject for that type exists yet.
     */
    public static void informOfTypes(Type... type) {
        logd("informOfTypes() called with: types = [" + Arrays.toString(type) + "]");
        StreamSupport.stream(Arrays.asList(type))
                .filter(t -> t == Type.ELECTRIC_METER_AMI ||
                        t == Type.GAS_METER_AMI ||
                        t == Type.GAS_METER_AMR)
                .forEach(t -> {
                    Maps.putIfAbsent(firstEpochChange, t, BehaviorSubject.create());
                    getNewestUsageResult(t).subscribe(res -> {
                        Maps.putIfAbsent(newestEpochCache, t, BehaviorSubject.create(res));
                    }, Throwable::printStackTrace);
                    getOldestUsageResult(t).subscribe(res -> {
                        Maps.putIfAbsent(oldestEpochCache, t, BehaviorSubject.create(res));
                    }, Throwable::printStackTrace);
                });

        // Runs right away, not after the queries above, and does nothing if first-epoch setup
        // already ran this session.
        internalFirstEpoch();
    }

    /**
     * Completes stop, so later onNext calls on it are ignored until setupListeners creates a new
     * subject. Calling this twice has no further effect on the listeners.
     */
    public static void stopListeners() {
        logd("stopListeners()");
        stop.onNext(1);
        stop.onCompleted();
        listenersSetup = false;
        dataNeedsUpdate = true;
    }

    /**
     * Emits on teardown without completing it, ending the lastEpoch query, and then clears every
     * per-account value so the next bind reloads ids from AppState.
     */
    public static void teardown() {
        logd("teardown()");
        lastSummation = 0;
        teardown.onNext(1);

        dataNeedsUpdate = true;
        mAccountZipCode = null;
        mCustomerId = null;
        mCustomerSiteId = null;
        internalFirstEpochSetup = false;
        if (targetSubjectMap != null) {
            targetSubjectMap.clear();
        }
        if (targetMap != null) {
            targetMap.clear();
        }

        // Both subjects are replaced with open ones holding false, so code waiting for sync
        // completion waits for the next session.
        syncComplete = BehaviorSubject.create(false);
        cacheSubject = BehaviorSubject.create(false);

        // stopListeners also clears listenersSetup and ends the message monitor, so a following
        // setupListeners starts from scratch.
        stopListeners();
        if (firstEpochChange != null) {
            firstEpochChange.clear();
        }

    }

    /**
     * Reloads all three values when overwrite is true or any of them is null, and returns true
     * only when all three are non-null afterwards. A null Passthrough leaves the zip code null, so
     * the result is false.
     */
    public static boolean readFromAccount(boolean overwrite) {
        if (overwrite || mAccountZipCode == null || mCustomerId == null || mCustomerSiteId == null) {
            Passthrough pt = Passthrough.create(AppState.getLookupData());
            mAccountZipCode = pt != null ? pt.getZipCode() : null;

            mCustomerId = AppState.getCustomerId();
            mCustomerSiteId = AppState.getCustomerSiteId();
        }

        return mAccountZipCode != null && mCustomerId != null && mCustomerSiteId != null;
    }

    /**
     * If all three values are cached this returns true without reading the account, even when
     * ignored is 1. Otherwise readFromAccount runs, with overwrite set when ignored equals 1.
     */
    private static boolean bindIds(int ignored) {
        return (mAccountZipCode != null &&
                mCustomerSiteId != null &&
                mCustomerId != null) || readFromAccount(ignored == 1);
    }

    /**
     * The check runs when this method is called, not when the Single is subscribed. A failure
     * gives an error Single, so downstream flatMap queries never run. The queries themselves read
     * mCustomerId and mCustomerSiteId only when they execute.
     */
    private static Single<Boolean> bindIds(boolean ignored) {
        if (bindIds(ignored ? 1 : 0)) {
            return Single.just(true);
        } else {
            return Single.error(new Throwable("Unable to wrap Ids"));
        }
    }

    private static Single<Boolean> bindIds() {
        return bindIds(false);
    }

    /**
     * Same check as the Single form, wrapped in a Maybe so RxJava 2 chains can start from it.
     */
    private static Maybe<Boolean> bindIdsMaybe(boolean ignored) {
        if (bindIds(ignored ? 1 : 0)) {
            return Maybe.just(true);
        } else {
            return Maybe.error(new Throwable("Unable to wrap Ids"));
        }
    }

    private static Maybe<Boolean> bindIdsMaybe() {
        return bindIdsMaybe(false);
    }

    /**
     * Null counts as disabled.
     */
    private static boolean isRealTimeAllowed() {
        return realTimeEnabled != null ? realTimeEnabled : false;
    }

    /**
     * Requires both a bridge instance and its own online report.
     */
    private static boolean isEbOnline() {
        return DordavioApp.getEnergyBridge() != null && DordavioApp.getEnergyBridge().isOnline();
    }



    /**
     * Debug and error logs both go through the app logger under the DATA filter with this class's
     * tag.
     */
    private static void logd(String s) {
        DordavioApp.getLogger().logFor(Logger.Filter.DATA)
                .setLogLevel(Log.DEBUG).setTag(LOG_TAG).log(s);
    }

    private static void loge(String e) {
        DordavioApp.getLogger().logFor(Logger.Filter.DATA)
                .setLogLevel(Log.ERROR).setTag(LOG_TAG).log(e);
    }

    /**
     * Hands out one subject per fuel type, created the first time it is requested. teardown clears
     * the map, so later calls get new subjects without the previous session's target.
     */
    public static BehaviorSubject<UsageTarget> getTargetSubject(FuelType ft) {
        if (targetSubjectMap == null) {
            targetSubjectMap = new HashMap<>();
        }
        if (!targetSubjectMap.containsKey(ft)) {
            targetSubjectMap.put(ft, BehaviorSubject.create());
        }

        return targetSubjectMap.get(ft);
    }

    /**
     * Sends the same message code to both the broadcast bus and the message monitor, so listeners
     * on either channel see it.
     */
    private static void notifyBus(int what) {
        BroadcastManager.broadcast(what);
        MessageMonitor.broadcast(what);
    }

    private static void notifyBus(int what, Bundle bundle) {
        BroadcastManager.broadcast(what, bundle);
        MessageMonitor.broadcast(what, bundle);
    }

    private static void notifyOfMinutesFetched(Type deviceType, DateTime epoch) {
        Bundle b = new Bundle();
        b.putLong("mf_epoch", epoch.getMillis());
        b.putInt("mf_type", deviceType.getInternalId());
        notifyBus(Data.MINUTES_FETCHED, b);
    }

    private static rx.Completable updateMqttMinutes(boolean forDay, long start, long end) {
        return rx.Completable.defer(() -> {
            long currentMillis = DateUtil.getCurrentTime().getMillis();
            if (Minutes.minutesBetween(DateUtil.toDateTime(lastSummation),
                    DateUtil.getCurrentTime()).isLessThan(Minutes.ONE)) {
                return rx.Completable.error(new Throwable("less than 1 minute since last summation insert"));
            }

            if (forDay) {
                if (Minutes.minutesBetween(DateUtil.toDateTime(start),
                        DateUtil.toDateTime(end)).isLessThan(Minutes.ONE)) {
                    return rx.Completable.error(new Throwable("less than 1 minute between request"));
                }
            }

            if (!realTimeEnabled) {
                loge("RealTime is disabled -- not continuing with minutely request");
                return rx.Completable.error(new NoFurtherDataAvailableException());
            }

            logd("updateMqttMinutes() called with: forDay = [" + forDay + "], start = [" + DateUtil.toDateTime(start) + "], end = [" + DateUtil.toDateTime(end) + "]");

            if (start > end) {
                logd("updateMqttMinutes(): have all minutes for range");
                return rx.Completable.error(new Throwable("updateMqttMinutes(): have all minutes for range"));
            }

            Long epochStart = start;
            Long epochEnd = Math.min(end, currentMillis + (1000 * 60 * 60 * 24));

            logd("updateMqttMinutes() starting command with " + epochStart + "..." + epochEnd);
            long start_time = System.currentTimeMillis();

            // Request compression when the range exceeds 2^16 minutes
            boolean compress = (DateUtil.getCountBetweenEpochs(start, end, ReportType.MINUTELY)+1) > Math.pow(2, 16);

            String topic = MqttTopics.Request.MinuteSummation.deriveUrl(null);
            long requestStartMillis = System.currentTimeMillis();
            return RxMqtt.fromCommand(topic, new MqttCommand(topic)
                    .param("start", epochStart)
                    .param("end", epochEnd)
                    .param("compress", compress))
                    .subscribeOn(dbScheduler)
                    .observeOn(dbScheduler)
                    .takeUntil(stop)
                    .onErrorReturn(throwable -> null)
                    .flatMapCompletable(rxResponse -> {
                        if (rxResponse == null) {
                            return rx.Completable.error(new NoFurtherDataAvailableException());
                        } else if (realTimeEnabled) {
                            if (rxResponse.getResponse() != null) {
                                return handleRxResponse(rxResponse.getResponse(), start, requestStartMillis);
                            } else if (rxResponse.getPayload() != null) {
                                return handleRxResponse(rxResponse.getPayload(), start, end, requestStartMillis);
                            }
                        } else {
                            loge("RealTime is disabled -- not saving minutely result and bailing out");
                            return rx.Completable.error(new NoFurtherDataAvailableException());
                        }
                        return rx.Completable.error(new Throwable("Unhandled rx response"));
                    })
                    .doOnError(throwable -> {
                        if (throwable instanceof NoFurtherDataAvailableException) {
                            setInitialDbSyncComplete();
                        }
                    })
                    .onErrorComplete();
        }).onErrorComplete();

    }

    private static rx.Completable handleRxResponse(JSONObject response, long start, long requestStartMillis) {
        logd("updateMqttMinutes() network response time: " + (System.currentTimeMillis() - requestStartMillis));
        return rx.Completable.complete();
    }

    private static rx.Completable handleRxResponse(byte[] response, long start, long end, long requestStartMillis) {
        logd("updateMqttMinutes() network response time: " + (System.currentTimeMillis() - requestStartMillis));
        return rx.Completable.complete();
    }

    /**
     * Each query method here follows one pattern: bind ids, move to dbScheduler, then run the
     * Queries call inside fromCallable so the SQLite work happens on the IO thread.
     */
    public static Single<UsageQueryResult> getNewestUsageResult(Type deviceType,
                                                                ReportType reportType,
                                                                long startEpoch, long endEpoch, boolean validData) {
        return bindIds()
                .observeOn(dbScheduler)
                .flatMap(param -> Single.fromCallable(() -> Queries.getNewestUsageResult(mCustomerId,
                        mCustomerSiteId, deviceType, reportType, startEpoch, endEpoch, validData)));
    }

    public static Single<UsageQueryResult> getNewestUsageResult(Type deviceType) {
        return bindIds()
                .observeOn(dbScheduler)
                .flatMap(param -> Single.fromCallable(() -> Queries.getNewestUsageResult(mCustomerId, mCustomerSiteId, deviceType)));
    }

    /**
     * Defaults to skipping zero-usage rows, the same as internalFirstEpoch.
     */
    public static Single<UsageQueryResult> getOldestUsageResult(Type deviceType) {
        return getOldestUsageResult(deviceType, true);
    }

    public static Single<UsageQueryResult> getOldestUsageResult(Type deviceType, boolean filterZero) {
        return bindIds()
                .observeOn(dbScheduler)
                .flatMap(param -> Single.fromCallable(() -> Queries.getOldestUsageResult(mCustomerId, mCustomerSiteId, deviceType, filterZero)));
    }

    public static Single<Integer> getUsageCount(Type deviceType, ReportType reportType,
                                                long startEpoch, long endEpoch) {
        return bindIds()
                .observeOn(dbScheduler)
                .flatMap(param -> Single.fromCallable(() -> Queries.getUsageCount(mCustomerId,
                        mCustomerSiteId, deviceType, reportType, startEpoch, endEpoch)));
    }

    /**
     * Counts every stored row of the type for the bound customer and site, with no range;
     * hasHistoricalUsageForDevice uses it.
     */
    private static Single<Integer> getUsageCount(Type deviceType) {
        return bindIds()
                .observeOn(dbScheduler)
                .flatMap(param -> Single.fromCallable(() -> Queries.getUsageCount(mCustomerId, mCustomerSiteId, deviceType)));
    }

    /**
     * Loads one day of usage with a scale maximum taken from the surrounding seven days. For
     * electric AMI, when the local day is empty or too coarse, it fetches the day's hourly data,
     * saves it, and queries again.
     */
    public static Single<SummationData> getUsageForDay(Type deviceType,
                                                       ReportType reportType,
                                                       long epochStart) {
        logd("getUsageForDay() called with: deviceType = [" + deviceType + "], reportType = [" + reportType + "], epochStart = [" + epochStart + "]");

        // For today the range ends at the current time; for any other day it ends at the end of
        // that day.
        long epochEnd = DateUtil.isToday(epochStart) ? DateUtil.getCurrentTime().getMillis()
                : DateUtil.getEndOfDay(epochStart).getMillis();

        long scaleEnd = epochEnd;
        long scaleStart = new DateTime(epochStart).minusDays(SCALE_RANGE_DAYS_OFFSET).getMillis();

        // Holding the scale in an AtomicReference lets the lambdas share it, so the second day
        // query after a fetch reuses the same scale without computing it again.
        AtomicReference<Double> scaleMax = new AtomicReference<>(0d);
        return bindIds()
                .observeOn(dbScheduler)
                .flatMap(param -> Single.fromCallable(() -> {
                    // Generate the scaling value
                    if (deviceType == Type.GAS_METER_AMR) {
                        scaleMax.set(Queries.getScaleForDay(
                                mCustomerId, mCustomerSiteId, deviceType, reportType,
                                scaleStart, scaleEnd, 0d));
                    } else if (deviceType == Type.ELECTRIC_METER_AMI) {

                        scaleMax.set(DbKtx.ktxGetScaleForDay(mCustomerId,
                                mCustomerSiteId,
                                deviceType,
                                reportType,
                                scaleStart,
                                scaleEnd));
                    } else {
                        scaleMax.set(-1.0);
                    }

                    return Queries.getUsageForDay(mCustomerId, mCustomerSiteId, deviceType,
                            epochStart, scaleMax.get());
                }))
                .flatMap(historicalResult -> {
                    if (deviceType == Type.ELECTRIC_METER_AMI) {
                        // Missing AMI data is fetched at hourly resolution.
                        ReportType fetchType = ReportType.lookup("hourly");
                        // Local data is kept when the day has a non-zero total at a report type
                        // whose id is at most the hourly id.
                        if (historicalResult.getTotal() != 0d &&
                                historicalResult.getReportType().getId() <= fetchType.getId()) {
                            return Single.just(historicalResult);
                        }

                        // The fetch covers the whole calendar day, even for today, while the first
                        // query stopped at the current time.
                        Maybe<HistoricalDataWrapper> missingDataObservable = getHistoricalUsageFor(
                                epochStart,
                                DateUtil.getEndOfDay(epochStart).getMillis(),
                                deviceType, fetchType, true)
                                .flatMap(res -> saveHistoricalUsages(res, deviceType, fetchType, false));

                        return RxJavaInterop.toV1Single(missingDataObservable
                                .flatMapSingle(finished -> RxJavaInterop.toV2Single(Single.fromCallable(() -> {
                                    // The notification fires only when the fetch returned rows.
                                    // The day is still queried again either way, so the caller
                                    // gets whatever is now stored.
                                    if (!finished.getData().isEmpty()) {
                                        Bundle b = new Bundle();
                                        b.putInt("hf_type", deviceType.getInternalId());
                                        b.putLong("hf_start", finished.getStartEpoch());
                                        b.putLong("hf_end", finished.lastEpochReturned());
                                        notifyBus(Data.DATA_FOR_DAY_FETCHED, b);
                                    }
                                    return Queries.getUsageForDay(mCustomerId, mCustomerSiteId,
                                            deviceType, epochStart, scaleMax.get());
                                }))));
                    }
                    return Single.just(historicalResult);
                });
    }

    /**
     * RxJava 2 counterpart of the day queries. It runs on db2Scheduler and lets Queries choose a
     * report type between the given minimum and maximum.
     */
    public static Maybe<SummationData> getUsageForAttachment(Type deviceType,
                                                             ReportType minimumReportType, ReportType maxReportType,
                                                             long epochStart, long epochEnd) {
        logd("getUsageForAttachment() called with: deviceType = [" + deviceType + "], minReportType = [" + minimumReportType + "], maxReportType = [" + maxReportType + "], epochStart = [" + epochStart + "], epochEnd = [" + epochEnd +"]");


        return bindIdsMaybe()
                .observeOn(db2Scheduler)
                .flatMap(b -> Maybe.fromCallable(() -> Queries.getUsageForAttachment(mCustomerId,
                        mCustomerSiteId, deviceType, minimumReportType, maxReportType, epochStart, epochEnd)));
    }

    public static Single<SummationData> getUsageForPeriod(Type deviceType, long epochStart, long epochEnd) {
        logd("getUsageForPeriod() called with: deviceType = [" + deviceType + "], epochStart = [" + epochStart + "], epochEnd = [" + epochEnd +"]");

        return bindIds()
                .observeOn(dbScheduler)
                .flatMap(param -> Single.fromCallable(() -> Queries.getUsageForPeriod(mCustomerId,
                        mCustomerSiteId, deviceType, epochStart, epochEnd)));

    }

    public static Single<YearOverYearResult> getUsageForYoY(Type deviceType, DateTime periodOneStart, DateTime periodTwoStart) {
        return bindIds()
                .observeOn(dbScheduler)
                .flatMap(param -> Single.fromCallable(() -> Queries.getUsageForYoY(mCustomerId,
                        mCustomerSiteId, deviceType, periodOneStart.getMillis(), periodTwoStart.getMillis())));
    }

    public static Single<Double> getUsageForMonth(Type deviceType, DateTime dateTime, DateTime billCycleEnd) {
        return bindIds()
                .observeOn(dbScheduler)
                .flatMap(param -> Single.fromCallable(() -> Queries.getUsageForMonth(mCustomerId,
                        mCustomerSiteId, deviceType, dateTime.getMillis(), billCycleEnd.getMillis())));
    }

    /**
     * There is no observeOn, so the query runs on the thread that subscribes.
     */
    public static Maybe<SummationData> getHourlySumsForPeriod(Type deviceType, long epochStart, long epochEnd) {
        Log.d(LOG_TAG, "getHourlySumsForPeriod() called with: deviceType = [" + deviceType + "], epochStart = [" + epochStart + "], epochEnd = [" + epochEnd + "]");
        return bindIdsMaybe()
                .flatMap(param -> Maybe.fromCallable(() -> Queries.getHourlySumUsageForPeriod(mCustomerId, mCustomerSiteId,
                        deviceType, epochStart, epochEnd)));
    }

    public static Single<List<Double>> getWeekdayAverages(Type deviceType, ReportType report) {
        return bindIds().observeOn(dbScheduler)
                .flatMap(param -> Single.fromCallable(() -> Queries.getWeekdayAverages(mCustomerId, mCustomerSiteId,
                        deviceType, report)));
    }

    public static Single<Double> getAverageUsageForDevice(Type deviceType, ReportType reportType,
                                                          DateTime epochStart, DateTime epochEnd) {
        return bindIds()
                .observeOn(dbScheduler)
                .flatMap(param -> Single.fromCallable(() -> Queries.getAverageUsageForDevice(mCustomerId,
                        mCustomerSiteId, deviceType, reportType, epochStart.getMillis(), epochEnd.getMillis())));
    }

    /**
     * Like the hourly-sums query, this runs on the subscribing thread because it has no observeOn.
     */
    public static Single<UsageResponse> getPreviousMonthsUsages(Type type, ReportType reportType,
                                                                DateTime numOfPoints, DateTime recordStartDate) {

        return bindIds().flatMap(b -> Single.fromCallable(() -> Queries.getPreviousMonthsUsage(mCustomerId,
                mCustomerSiteId, type, reportType, numOfPoints, recordStartDate)));
    }

    /**
     * The range starts at the beginning of fromEpoch's day, or one day earlier when that day is
     * today, and ends at the end of fromEpoch's day. For example, a fromEpoch of today at 15:00
     * spans yesterday 00:00 through the end of today.
     */
    public static Single<Double> getBaseloadForDate(Type type, ReportType reportType, long fromEpoch) {
        DateTime dateTime = new DateTime(fromEpoch, DateUtil.getCurrentTimeZone()).withTimeAtStartOfDay();
        if (DateUtil.isToday(dateTime)) {
            dateTime = dateTime.minusDays(1);
        }

        long endEpoch = DateUtil.getEndOfDay(fromEpoch).getMillis();
        long startEpoch = dateTime.getMillis();
        return bindIds()
                .observeOn(dbScheduler)
                .flatMap(param -> Single.fromCallable(() -> Queries.getBaseloadForDate(mCustomerId,
                        mCustomerSiteId, type, reportType, startEpoch, endEpoch)));
    }

    /**
     * Fetches from epoch up to the current time, with UI updates disabled.
     */
    public static Maybe<HistoricalDataWrapper> getHistoricalUsageFor(final long epoch, final Type type, final ReportType reportType) {
        return getHistoricalUsageFor(epoch, DateUtil.getCurrentTime().getMillis(), type, reportType, false);
    }

    /**
     * The number of expected points decides the path. Zero or fewer returns an empty wrapper at
     * once. Otherwise a failed bind becomes false and is filtered out, giving an empty Maybe, and
     * a successful bind hands the count to DbKtx. A single-element array holds the count so the
     * lambda can read it.
     */
    public static Maybe<HistoricalDataWrapper> getHistoricalUsageFor(final long epoch, final long endEpoch, final Type type, final ReportType reportType,
                                                                     boolean allowUiUpdate) {
        int[] count = new int[1];
        // The ids logged here may still be null, because binding happens later in the chain.
        logd("Fetching " + type.getName() + " " + reportType.getName() + " historical data for (" +
                mCustomerId + "/" + mCustomerSiteId +
                ") starting at " + DateUtil.getHistoricalDataDateFormat(epoch));
        count[0] = DateTimeExtensions.countBetweenDates(epoch, endEpoch, reportType);

        if (count[0] >= 1) {
            return bindIdsMaybe().onErrorReturn(throwable -> false)
                    .filter(b -> b)
                    .flatMap(b -> DbKtx.ktxGetHistoricalUsageFor(epoch, count[0], type, reportType, allowUiUpdate));
        } else {
            return Maybe.just(new HistoricalDataWrapper(new ArrayList<>(), 0, epoch, type, reportType));
        }
    }

    /**
     * Returns false until setInitialDbSyncComplete runs, and again after onEbRemoval removes the
     * preference.
     */
    public static boolean isInitialDbSyncComplete() {
        return SettingsHelper.getPreferences(getContext()).getBoolean(PREF_DB_INITIAL_SYNC, false);
    }

    /**
     * syncComplete must already exist, which means setupListeners or teardown ran first.
     */
    private static void setInitialDbSyncComplete() {
        logd("Done syncing bridge data");
        SettingsHelper.getPreferences(getContext()).edit().putBoolean(PREF_DB_INITIAL_SYNC, true).apply();
        syncComplete.onCompleted();
    }

    /**
     * A positive answer is remembered in preferences as 1 under a key built from AppState's
     * current ids. A negative answer is not stored, so it is asked again on the next call. This
     * cache is separate from the ids held by bindIds.
     */
    public static Single<Boolean> hasHistoricalUsageForDevice(Type type) {
        String key = String.format(Locale.US, PREF_HAS_HISTORICAL_DATA, AppState.getCustomerId(),
                AppState.getCustomerSiteId(), type.getName());
        boolean hasDataKey = SettingsHelper.getPreferences(getContext()).getInt(key, -1) == 1;
        if (!hasDataKey) {
            return getUsageCount(type).map(res -> res != null && res > 0)
                    .flatMap(res -> {
                        if (res) {
                            SettingsHelper.getPreferences(getContext()).edit().putInt(key, 1).apply();
                        }

                        return Single.just(res);
                    });
        }
        return Single.just(true);
    }

    /**
     * Checks only the given range and reports true only for a positive total.
     */
    public static Single<Boolean> hasHistoricalUsageForDevice(Type type, long startEpoch, long endEpoch) {
        return getUsageForPeriod(type, startEpoch, endEpoch)
                .map(summation -> summation != null && summation.getTotal() > 0);
    }

    /**
     * Clears minutely AMI rows, then hourly AMR rows. The second delete starts only after the
     * first succeeds, and the result is the second one's.
     */
    public static Single<Boolean> performFactoryReset() {
        return clearUsageOfType(Type.ELECTRIC_METER_AMI, ReportType.MINUTELY)
                .flatMap(b -> clearUsageOfType(Type.GAS_METER_AMR, ReportType.HOURLY));
    }

    /**
     * Passes true so a missing id forces a reload from the account. When all ids are cached they
     * are used as they are.
     */
    public static Single<Boolean> clearUsageOfType(Type deviceType, ReportType reportType) {
        return bindIds(true).observeOn(dbScheduler)
                .flatMap(param -> Single.fromCallable(() -> Queries.clearUsageOfType(mCustomerId, mCustomerSiteId, deviceType, reportType)));
    }

    /**
     * Sends one MQTT request with start and end nested under options and parses the JSON reply
     * into per-device summations. The request is only made when the bridge is online and Nucleus
     * has metering endpoints; otherwise the Single emits null, so subscribers must handle a null
     * map.
     */
    public static Single<HashMap<Device, Summation>> requestEnergyMeteringSummation(DateTime startDate, DateTime endDate) {
        if (isEbOnline() && Nucleus.hasEnergyMeteringEndpoints()) {
            return Single.<HashMap<Device, Summation>>create(subscriber -> {
                String topic = MqttTopics.Request.GetMeteringSummation.deriveUrl(null);
                MqttCommand command = new MqttCommand(topic);
                HashMap<String, Object> options = new HashMap<>();
                options.put("start", startDate.getMillis());
                options.put("end", endDate.getMillis());
                command.param("options", options);
                command.onResponse(new MqttCommand.CommandResponseListener() {
                    @Override
                    public void onResponse(String topic, JSONObject response) {
                        HashMap<Device, Summation> summations = ParseUtils.jsonToMeteringSummations(response);
                        subscriber.onSuccess(summations);
                    }

                    @Override
                    public void onResponse(String topic, byte[] response) {

                    }
                });

                // Each error form (string, single byte code or JSON) becomes a plain Throwable
                // carrying its text.
                command.onError(new MqttCommand.CommandErrorListener() {
                    @Override
                    public void onError(String topic, String ret) {
                        subscriber.onError(new Throwable(ret));
                    }

                    @Override
                    public void onError(String topic, byte ret) {
                        subscriber.onError(new Throwable(String.valueOf(ret)));
                    }

                    @Override
                    public void onError(String topic, JSONObject response) {
                        subscriber.onError(new Throwable(response.toString()));
                    }
                });

                // Created inside Single.create, so the request is sent only on subscription, on
                // the background scheduler.
                command.transact(topic);
            }).subscribeOn(BackgroundScheduler.instance());
        }

        return Single.just(null);
    }

    /**
     * Asks the bridge to reset metering for one device. After a JSON confirmation it clears that
     * device's in-memory summations on dbScheduler and emits true. Offline, it fails with
     * NoConnectivityException.
     */
    public static Single<Boolean> clearMeteringForDevice(UUID deviceUuid) {
        if (isEbOnline()) {
            return Single.create(subscriber -> {
                String topic = MqttTopics.Request.ResetMeteringForDevice.deriveUrl(deviceUuid);
                MqttCommand command = new MqttCommand(topic);
                command.onResponse(new MqttCommand.CommandResponseListener() {
                    @Override
                    public void onResponse(String topic, JSONObject response) {
                        Log.d(LOG_TAG, "onResponse: metering reads cleared for " + deviceUuid);
                        subscriber.onSuccess(true);
                    }

                    @Override
                    public void onResponse(String topic, byte[] response) {

                    }
                });

                command.onError(new MqttCommand.CommandErrorListener() {
                    @Override
                    public void onError(String topic, String ret) {
                        subscriber.onError(new Throwable(ret));
                    }

                    @Override
                    public void onError(String topic, byte ret) {
                        subscriber.onError(new Throwable(String.valueOf(ret)));
                    }

                    @Override
                    public void onError(String topic, JSONObject response) {
                        subscriber.onError(new Throwable(response.toString()));
                    }
                });

                command.transact(topic);
            }).observeOn(dbScheduler)
            .flatMap(aBoolean -> Single.fromCallable(() -> {
                // A missing site or device still yields true, because the bridge has already
                // confirmed the reset.
                Site site = DordavioApp.getSite();
                if (site != null) {
                    Device device = site.getDeviceWithUuid(deviceUuid);
                    if (device != null) {
                        device.clearSummations();
                    }
                }

                return true;
            }));
        }

        return Single.error(new NoConnectivityException("Unable to communicate with energy bridge"));
    }

    private static void updateHourlyAmrMetering() {
        GasSniffer gasSniffer = DordavioApp.getGasSniffer();
        if (gasSniffer != null) {
            DateTime endDate = DateUtil.getCurrentTime();
            DateTime startDate = endDate.minusYears(3);
            updateHourlyMeteringForDevice(true, Type.GAS_METER_AMR, gasSniffer.getUuid(), startDate, endDate)
                    .subscribeOn(BackgroundScheduler.instance())
                    .subscribe(result -> logd("Hourly metering updated " + (result ?
                            "successfully" : "unsuccessfully")), Throwable::printStackTrace);
        }
    }

    /**
     * Fetches hourly metering for a device and stores it through storeHourlyAmrMetering, returning
     * false when the bridge is offline or the reply does not match. Without useThread it first
     * narrows the start to the newest stored hourly row.
     */
    public static Single<Boolean> updateHourlyMeteringForDevice(boolean useThread, final Type deviceType,
                                                                final UUID deviceUuid,
                                                                DateTime startDate, DateTime endDate) {
        if (isEbOnline()) {
            if (!useThread) {
                return getNewestUsageResult(deviceType, ReportType.HOURLY, startDate.getMillis(), endDate.getMillis(), false)
                        .map(newestEpoch -> {
                            // The request resumes from the later of the newest stored epoch and
                            // startDate. With startDate at day 1 00:00 and the newest stored hour
                            // at day 5 13:00, it starts at day 5 13:00. That hour is requested
                            // again and replaced on insert.
                            long latestDate = Math.max(newestEpoch.getEpoch(), startDate.getMillis());

                            return new UsageQueryResult(latestDate,
                                    newestEpoch.getUsage(),
                                    newestEpoch.getReportType(),
                                    newestEpoch.getDeviceType());
                        }).flatMap(newestEpoch -> {
                            HashMap<String, Object> params = new HashMap<>();
                            params.put("start", newestEpoch.getEpoch());
                            params.put("end", endDate.getMillis());

                            final String topic = MqttTopics.Request.GetHourlyMeteringForDevice.deriveUrl(deviceUuid);

                            return RxMqtt.getUpdateRequestSingle(topic, params)
                                    .flatMap(rxResponse -> {
                                        // A reply is stored only when its request topic matches
                                        // the one sent and it carries a JSON body; anything else
                                        // yields false.
                                        if (rxResponse != null && MqttUtil.getRequestTopic(rxResponse.getTopic()).equals(topic) && rxResponse.getResponse() != null) {
                                            logd(rxResponse.getResponse().toString());
                                            // Stores under the currently bound ids, which may
                                            // differ from the ids that storeHourlyAmrMetering's
                                            // caller had at request time.
                                            return storeHourlyAmrMetering(mCustomerId, mCustomerSiteId, rxResponse.getResponse());
                                        }
                                        return Single.just(false);
                                    });
                        });
            } else {
                HashMap<String, Object> params = new HashMap<>();
                params.put("start", startDate.getMillis());
                params.put("end", endDate.getMillis());

                final String topic = MqttTopics.Request.GetHourlyMeteringForDevice.deriveUrl(deviceUuid);

                // The threaded form requests the full start to end range and handles the reply on
                // a new thread.
                return RxMqtt.getUpdateRequestSingle(topic, params)
                        .observeOn(Schedulers.newThread())
                        .flatMap(rxResponse -> {
                            if (rxResponse != null && MqttUtil.getRequestTopic(rxResponse.getTopic()).equals(topic) && rxResponse.getResponse() != null) {
                                logd(rxResponse.getResponse().toString());
                                return storeHourlyAmrMetering(mCustomerId, mCustomerSiteId, rxResponse.getResponse());
                            }
                            return Single.just(false);
                        });
            }
        }

        return Single.just(false);
    }

    /**
     * Calls the weather API with the lower-cased frequency and no end date, asking for hourly
     * detail when the report type is minutely or hourly. It stores the result as a side effect and
     * passes the list on. toSingle fails when the API emits no item or more than one.
     */
    private static Single<List<DailyWeatherDetail>> retrieveAndStoreWeatherData(int customerId, long epoch,
                                                                                String zipCode, String frequency,
                                                                                ReportType reportType) {
        DateTime epochDateTime = new DateTime(epoch, DateUtil.getCurrentTimeZone());

        return PowerCore.apiClient().weather().get(customerId, zipCode, frequency.toLowerCase(), DateUtil.getWeatherApiFormat(epochDateTime), null,
                reportType == ReportType.MINUTELY || reportType == ReportType.HOURLY, true)
                .flatMap(detailList -> {
                    storeDailyWeatherValues(detailList, zipCode, epoch);
                    return Observable.just(detailList);
                })
                .toSingle();
    }

    /**
     * Range form of the call above; it adds an end date and passes the format flag to the API.
     */
    private static Single<List<DailyWeatherDetail>> retrieveAndStoreWeatherData(int customerId, long epoch, long periodEnd,
                                                                                String zipCode, String frequency,
                                                                                ReportType reportType, Boolean format) {
        DateTime epochDateTime = new DateTime(epoch, DateUtil.getCurrentTimeZone());
        DateTime endDateTime = new DateTime(periodEnd, DateUtil.getCurrentTimeZone());

        return PowerCore.apiClient().weather().get(customerId, zipCode, frequency.toLowerCase(), DateUtil.getWeatherApiFormat(epochDateTime), DateUtil.getWeatherApiFormat(endDateTime),
                reportType == ReportType.MINUTELY || reportType == ReportType.HOURLY, format)
                .flatMap(detailList -> {
                    storeDailyWeatherValues(detailList, zipCode, epoch);
                    return Observable.just(detailList);
                })
                .toSingle();
    }

    /**
     * Today's weather always comes from the API. For other days the local rows are used unless
     * they are missing or any day lacks hourly entries, in which case the API is called. API
     * errors become an empty list.
     */
    public static Single<List<DailyWeatherDetail>> getWeatherForDay(Frequency frequency, ReportType reportType, long epoch) {
        long endEpoch = DateUtil.getEndOfDay(epoch).getMillis();
        boolean hourly = DateUtil.isToday(epoch);
        if (DateUtil.isToday(epoch)) {
            // The today branch reads mCustomerId and mAccountZipCode without bindIds, so it
            // depends on an earlier bind.
            return retrieveAndStoreWeatherData(mCustomerId, epoch, mAccountZipCode, frequency.name(), reportType)
                    .onErrorReturn(throwable -> {
                        throwable.printStackTrace();
                        return new ArrayList<>();
                    });
        }
        return bindIds()
                .observeOn(dbScheduler)
                .flatMap(param -> Single.fromCallable(() -> Queries.getWeather(frequency, epoch, endEpoch, mAccountZipCode, 1, hourly))
                        .flatMap(detailList -> {
                            boolean retrieveFromApi = false;
                            if (detailList == null) {
                                retrieveFromApi = true;
                            }

                            if (!retrieveFromApi) {
                                List<List<HourlyWeather>> hourlyWeathers = StreamSupport.stream(detailList)
                                        .map(DailyWeatherDetail::getHourlyWeathers).collect(Collectors.toList());

                                // One day with a null or empty hourly list is enough to refetch
                                // the whole set.
                                for (List<HourlyWeather> hourlyList : hourlyWeathers) {
                                    if (hourlyList == null || hourlyList.isEmpty()) {
                                        retrieveFromApi = true;
                                        break;
                                    }
                                }
                            }

                            if (retrieveFromApi) {
                                return retrieveAndStoreWeatherData(mCustomerId, epoch, mAccountZipCode, frequency.name(), reportType).onErrorReturn(throwable -> {
                                    throwable.printStackTrace();
                                    return new ArrayList<>();
                                });
                            } else {
                                return Single.just(detailList);
                            }
                        }));
    }

    /**
     * Loads daily weather for a thermostat range, refetching the whole range with hourly detail
     * when local rows are missing or incomplete. includeWeekend moves the start back by one day.
     */
    public static Single<List<DailyWeatherDetail>> getWeatherForThermostat(DateTime startDateTime, DateTime endDateTime, boolean includeWeekend) {
        if (includeWeekend) {
            startDateTime = startDateTime.minusDays(1);
        }
        // startEpoch keeps the requested start for the query and the API, while the day count
        // below is measured from the end of the day before it.
        long startEpoch = startDateTime.getMillis();

        // Count days from the end of the day before the start date
        startDateTime = DateUtil.getEndOfDay(startDateTime.minusDays(1));

        long epochEnd = endDateTime.getMillis();
        int days = Days.daysBetween(startDateTime, endDateTime).getDays();

        return bindIds()
                .observeOn(dbScheduler)
                .flatMap(param -> Single.fromCallable(() -> Queries.getWeather(Frequency.Daily, startEpoch,
                        epochEnd, mAccountZipCode, days, true))
                        .flatMap(detailList -> {
                            boolean retrieveFromApi = false;
                            if (detailList == null) {
                                retrieveFromApi = true;
                            }

                            if (!retrieveFromApi) {
                                List<List<HourlyWeather>> hourlyWeathers = StreamSupport.stream(detailList)
                                        .map(DailyWeatherDetail::getHourlyWeathers).collect(Collectors.toList());

                                for (List<HourlyWeather> hourly : hourlyWeathers) {
                                    if (hourly == null || hourly.isEmpty()) {
                                        retrieveFromApi = true;
                                        break;
                                    }
                                }
                            }

                            // The API is called in range mode with hourly detail and formatting
                            // on, covering startEpoch through the requested end.
                            if (retrieveFromApi) {
                                return retrieveAndStoreWeatherData(mCustomerId, startEpoch, endDateTime.getMillis(), mAccountZipCode,
                                        "range", ReportType.HOURLY, true)
                                        .onErrorReturn(throwable -> {
                                            throwable.printStackTrace();
                                            return new ArrayList<>();
                                        });
                            } else {
                                return Single.just(detailList);
                            }
                        }));
    }

    /**
     * Makes sure daily weather is stored for the span, then computes the average from the database
     * for the hour-based period. The list from the previous step is only used to sequence the
     * work. There is no observeOn, so the query runs on the subscribing thread.
     */
    public Single<Double> getAverageTemperatureForHours(long startDate, int hours, boolean allowNull) {
        DateTime start = new DateTime(startDate, DateUtil.getCurrentTimeZone());
        DateTime end = start.plusHours(hours);

        // reportCount is the number of daily entries the local query expects between start and
        // end.
        int reportCount = DateUtil.getCountBetweenEpochs(start.getMillis(), end.getMillis(), ReportType.DAILY);

        return bindIds()
                .flatMap(param -> Single.fromCallable(() -> Queries.getWeather(Frequency.Daily, start.getMillis(),
                        end.getMillis(), mAccountZipCode, reportCount, allowNull))
                        .flatMap(detailList -> {
                            boolean retrieveFromApi = false;
                            if (detailList == null) {
                                retrieveFromApi = true;
                            }

                            if (!retrieveFromApi) {
                                List<List<HourlyWeather>> hourlyWeathers = StreamSupport.stream(detailList)
                                        .map(DailyWeatherDetail::getHourlyWeathers).collect(Collectors.toList());

                                for (List<HourlyWeather> hourly : hourlyWeathers) {
                                    if (hourly == null || hourly.isEmpty()) {
                                        retrieveFromApi = true;
                                        break;
                                    }
                                }
                            }

                            if (retrieveFromApi) {
                                return retrieveAndStoreWeatherData(mCustomerId, start.getMillis(), end.getMillis(), mAccountZipCode,
                                        "range", ReportType.HOURLY, true)
                                        .onErrorReturn(throwable -> {
                                            throwable.printStackTrace();
                                            return new ArrayList<>();
                                        });
                            } else {
                                return Single.just(detailList);
                            }
                        })
                        .flatMap(detailList -> Single.fromCallable(() -> Queries.getAverageWeatherForPeriod(true, start.getMillis(), end.getMillis(), mAccountZipCode))));
    }

    /**
     * Day-based form. It refetches only when the local list is null, without checking hourly
     * completeness, and the refetch is a daily call from start with no end date.
     */
    public Single<Double> getAverageTemperatureForDays(DateTime start, int days, boolean allowNull) {
        DateTime end = start.plusDays(days);
        int reportCount = DateUtil.getCountBetweenEpochs(start.getMillis(), end.getMillis(), ReportType.DAILY);

        return bindIds()
                .observeOn(dbScheduler)
                .flatMap(param -> Single.fromCallable(() -> Queries.getWeather(Frequency.Daily, start.getMillis(),
                        end.getMillis(), mAccountZipCode, reportCount, allowNull))
                        .flatMap(detailList -> {
                            boolean retrieveFromApi = false;
                            if (detailList == null) {
                                retrieveFromApi = true;
                            }

                            if (retrieveFromApi) {
                                return retrieveAndStoreWeatherData(mCustomerId, start.getMillis(), mAccountZipCode, Frequency.Daily.name(), ReportType.DAILY)
                                        .onErrorReturn(throwable -> {
                                            throwable.printStackTrace();
                                            return new ArrayList<>();
                                        });
                            } else {
                                return Single.just(detailList);
                            }
                        })
                        .flatMap(detailList -> Single.fromCallable(() -> Queries.getAverageWeatherForPeriod(false, start.getMillis(), end.getMillis(), mAccountZipCode))));
    }

    /**
     * Marks each dismissed coaching tip in CacheHelper. The query runs on the thread that
     * subscribes, because fromCallable comes before observeOn. Only the per-tip cache writes move
     * to dbScheduler.
     */
    public static void loadGotItStatesToCache() {
        bindIds()
                .flatMap(b -> Single.fromCallable(() -> Queries.getAllDismissedCoachingTips(mCustomerId, mCustomerSiteId)))
                .observeOn(dbScheduler)
                .flatMapObservable(tipsArray -> Observable.from(tipsArray))
                .subscribe(CacheHelper::setCardHasItNow, Throwable::printStackTrace);
    }

    /**
     * Inserts run on the calling thread when subscribe is called, since observeOn only moves the
     * ignored result. Errors and the insert count are discarded, and an empty or null list writes
     * nothing.
     */
    private static void storeDailyWeatherValues(List<DailyWeatherDetail> list, String zipCode, long epoch) {
        if (list != null && !list.isEmpty()) {
            Single.fromCallable(() -> {
                ContentValues[] detailValues = new ContentValues[list.size()];
                Uri dailyUri = DataContract.DailyWeatherDetail.CONTENT_URI;
                Uri hourlyUri = DataContract.HourlyWeather.CONTENT_URI;


                for (int i = 0; i < list.size(); i++) {
                    DailyWeatherDetail detail = list.get(i);

                    ContentValues values = new ContentValues();
                    values.put("zipCode", zipCode);
                    // Daily rows are keyed by the start of the detail's day in the current time
                    // zone.
                    values.put("date", detail.getDateTime().withZone(DateUtil.getCurrentTimeZone()).withTimeAtStartOfDay().getMillis());
                    values.put("avgTemp", detail.getAvgTemp());
                    values.put("highTemp", detail.getHighTemp());
                    values.put("lowTemp", detail.getLowTemp());
                    values.put("icon", detail.getIcon());
                    values.put("weatherType", detail.getWeatherType());

                    List<HourlyWeather> hourlyValues = detail.getHourlyWeathers();
                    if (hourlyValues != null && !hourlyValues.isEmpty()) {
                        ContentValues[] hourlyValuesArray = new ContentValues[hourlyValues.size()];
                        for (int j = 0; j < hourlyValues.size(); j++) {
                            HourlyWeather weather = hourlyValues.get(j);
                            ContentValues hourlyValuesToAdd = new ContentValues();

                            hourlyValuesToAdd.put("zipCode", zipCode);
                            hourlyValuesToAdd.put("hourIndex", weather.getHourIndex());
                            hourlyValuesToAdd.put("icon", weather.getIconName());
                            // Hourly rows use the epoch passed in as their date, the same for
                            // every detail in the list.
                            hourlyValuesToAdd.put("date", epoch);
                            hourlyValuesToAdd.put("avgTemp", weather.getAvgTemp());

                            hourlyValuesArray[j] = hourlyValuesToAdd;
                        }

                        // Each day's hourly rows are inserted as soon as they are built, before
                        // the single bulk insert of daily rows at the end.
                        mContext.getContentResolver().bulkInsert(hourlyUri, hourlyValuesArray);
                    }

                    detailValues[i] = values;
                }

                return mContext.getContentResolver().bulkInsert(dailyUri, detailValues);
            }).observeOn(dbScheduler)
                    .subscribe(RxHelpers.ignored(), RxHelpers.ignored());
        }
    }

    /**
     * Writes each JSON entry, an epoch-millis key mapped to a usage value, as an hourly gas AMR
     * row inside one transaction, then advances the newest-epoch cache and notifies listeners. A
     * null response yields a Single of null.
     */
    private static Single<Boolean> storeHourlyAmrMetering(int customerId, int customerSiteId,
                                                          JSONObject response) {
        if (response == null) {
            return Single.just(null);
        }

        return wrap(() -> {
            BriteDatabase db = PwlyProvider.getBriteDb();
            BriteDatabase.Transaction tx = db.newNonExclusiveTransaction();
            try {
                Type type = Type.GAS_METER_AMR;
                ReportType reportType = ReportType.HOURLY;
                AtomicReference<Long> tipEpoch = new AtomicReference<>(0L);
                AtomicReference<Double> tipUsage = new AtomicReference<>(0.0);
                StreamSupport.stream(JsonHelper.toMap(response).entrySet())
                        .forEachOrdered(res -> {
                            ContentValues values = new ContentValues();

                            boolean validData = true;
                            double usageValue = 0.0;
                            // A key that is not a number throws here, which skips markSuccessful
                            // so the whole transaction rolls back.
                            long epochMillis = Long.valueOf(res.getKey());

                            // Invalidate if current hour
                            if (DateUtil.isCurrentHour(epochMillis)) {
                                validData = false;
                            }

                            // A null value is stored as 0. A non-numeric value is logged and also
                            // stored as 0.
                            try {
                                usageValue = Double.parseDouble(String.valueOf(
                                        res.getValue() != null ? res.getValue() : 0));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }

                            values.put("epochMillis", epochMillis);
                            values.put("usageValue", usageValue);
                            values.put("customerId", customerId);
                            values.put("customerSiteId", customerSiteId);
                            values.put("deviceType", type.getInternalId());
                            values.put("reportType", reportType.getId());
                            values.put("validData", validData ? 1 : 0);

                            // Tracks the latest epoch with positive usage. For entries 1000 with
                            // 2.5 and 4600 with 0, the tip stays at 1000 with 2.5, because the
                            // zero reading does not count.
                            if (epochMillis > tipEpoch.get() && usageValue > 0) {
                                tipEpoch.set(epochMillis);
                                tipUsage.set(usageValue);
                            }

                            // CONFLICT_REPLACE makes hours requested again overwrite earlier rows
                            // instead of failing.
                            db.insert("usage", values, SQLiteDatabase.CONFLICT_REPLACE);
                        });

                // The cache moves only forward, so an older batch never replaces a newer tip.
                if (newestFor(Type.GAS_METER_AMR).getEpoch() < tipEpoch.get()) {

                    newestEpochCache.getDefault(Type.GAS_METER_AMR, BehaviorSubject.create())
                            .onNext(new UsageQueryResult(tipEpoch.get(), tipUsage.get(), reportType, type));
                }


                // Commits only when every insert succeeded; close without markSuccessful rolls
                // back.
                tx.markSuccessful();
            } finally {
                tx.close();
            }

            // Sent after commit, so listeners that re-query see the new rows.
            notifyBus(Data.AMR_METER_HOURS_UPDATED);
            return true;
        }).observeOn(dbScheduler);
    }

    /**
     * Saves and broadcasts HISTORICAL_DATA_FETCHED by default.
     */
    public static Maybe<HistoricalDataWrapper> saveHistoricalUsages(HistoricalDataWrapper historicalData,
                                                                    Type type, ReportType reportType) {
        return saveHistoricalUsages(historicalData, type, reportType, true);
    }

    /**
     * Bulk-inserts the wrapper's points as valid rows for the bound customer and site. When any
     * row lands it optionally broadcasts the inserted span and advances the newest-epoch cache.
     * Any failure, including a failed bind, returns the original wrapper unchanged.
     */
    public static Maybe<HistoricalDataWrapper> saveHistoricalUsages(HistoricalDataWrapper historicalData,
                                                                    Type type, ReportType reportType,
                                                                    boolean broadcastResult) {
        return bindIdsMaybe().flatMap(param -> Maybe.fromCallable(() -> {
            Uri uri = DataContract.UsageData.CONTENT_URI;
            ContentResolver resolver = mContext.getContentResolver();

            ContentValues[] contentValues = new ContentValues[historicalData.getData().size()];

            logd("Saving historical data {" + type.getName() + ", " + reportType.getName() + "}(" + historicalData.getData().size() +
                    ") == missing=" + historicalData.missingData() + " || lastEpoch=" + historicalData.lastEpochReturned());

            for (int i = 0; i < historicalData.getData().size(); i++) {
                ContentValues values = new ContentValues();
                // Daily and monthly points pass true to getEpochMillis; other report types pass
                // false.
                values.put("epochMillis", historicalData.getData().get(i)
                        .getEpochMillis(reportType == ReportType.DAILY || reportType == ReportType.MONTHLY));
                values.put("customerId", mCustomerId);
                values.put("customerSiteId", mCustomerSiteId);
                values.put("usageValue", historicalData.getData().get(i).getTotalUnit());
                values.put("deviceType", type.getInternalId());
                values.put("reportType", reportType.getId());
                values.put("validData", 1);

                contentValues[i] = values;
            }

            int bulkInsert = resolver.bulkInsert(uri, contentValues);
            // A zero insert count skips both the broadcast and the cache update.
            if (bulkInsert > 0) {
                if (broadcastResult) {
                    Bundle b = new Bundle();
                    b.putInt("hf_type", type.getInternalId());
                    b.putInt("count", bulkInsert);
                    b.putLong("hf_start", historicalData.getStartEpoch());
                    b.putLong("hf_end", historicalData.lastEpochReturned());
                    notifyBus(Data.HISTORICAL_DATA_FETCHED, b);
                }
                // The cache advances only when the last returned epoch is newer than the cached
                // one and the wrapper holds data.
                if (newestFor(type, reportType).getEpoch() < historicalData.lastEpochReturned()) {
                    if (!historicalData.getData().isEmpty()) {
                        newestEpochCache.getDefault(type, BehaviorSubject.create()).onNext(new UsageQueryResult(historicalData.lastUsageResultReturned().component1(),
                                historicalData.lastUsageResultReturned().component2(), reportType, type));
                    }
                }

            }

            return historicalData;
        })).observeOn(db2Scheduler).onErrorReturn(throwable -> historicalData);
    }

    private static class NoFurtherDataAvailableException extends Exception {
    }

}
