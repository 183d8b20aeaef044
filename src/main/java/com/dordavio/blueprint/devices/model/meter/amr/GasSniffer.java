/*
 * Models a gas AMR meter that registers itself as the gas AMR listener and turns sync-progress,
 * usage and RSSI events into an AMRState. Events arrive either through the listener callbacks or
 * by replaying the stored state JSON in parseState. State is held in int fields and published to
 * subscribers through two BehaviorSubjects, one for AMR state and one for sync percent. The
 * constructor runs init, which creates those subjects, so it must happen before any event. Usage
 * changes start a background refresh of two years of hourly metering.
 */
package com.dordavio.blueprint.devices.model.meter.amr;

import com.google.gson.JsonObject;
import com.dordavio.blueprint.BuildConfig;
import com.dordavio.blueprint.commons.logger.Logger;
import com.dordavio.blueprint.commons.rx.schedulers.BackgroundScheduler;
import com.dordavio.blueprint.commons.utils.DateUtil;
import com.dordavio.blueprint.commons.utils.NetworkUtil;
import com.dordavio.blueprint.data.db.DatabaseManager;
import com.dordavio.blueprint.devices.model.energybridge.stateful.AMRState;
import com.dordavio.blueprint.devices.model.meter.Meter;
import com.dordavio.blueprint.mqtt.metering.DataMode;
import com.dordavio.blueprint.mqttdevices.device.Device;
import com.dordavio.blueprint.mqttdevices.device.interfaces.GasAmrListener;
import com.dordavio.blueprint.mqttdevices.device.metadata.Category;
import com.dordavio.blueprint.mqttdevices.device.metadata.Type;
import com.dordavio.blueprint.mqttdevices.message.DeviceMqttManager;
import com.dordavio.blueprint.stats.StatTracker;

import java8.util.stream.IntStreams;
import java8.util.stream.Stream;
import java8.util.stream.StreamSupport;

import org.joda.time.DateTime;

import rx.Observable;
import rx.subjects.BehaviorSubject;

public class GasSniffer extends Meter implements GasAmrListener {
    private static final String LOG_TAG = GasSniffer.class.getSimpleName();

    private final transient String AMR_FIRMWARE_VERSION_KEY = "firmware_version";
    private transient String amrFirmware;

    private transient BehaviorSubject<AMRState> mAMRStateSubject;
    private transient BehaviorSubject<Integer> mSyncStatusSubject;

    /**
     * Guards init so the subjects are created and the listener registered only once per instance.
     */
    private transient boolean setup;

    //sync status
    private transient int syncStatus;
    private static final String EVENT_TAG_GATHERING_ADAPTER = "GasUsage.Gathering_Adapter";
    //value is from int
    private transient int mAMRStateVal;
    private transient int mRssi;

    //usage
    private transient double totalUsage;
    private transient long lastUsageUpdate;

    public GasSniffer(Device oldExisting, JsonObject state) {
        super(oldExisting, state);
        amrFirmware = state.has(AMR_FIRMWARE_VERSION_KEY) ? state.get(AMR_FIRMWARE_VERSION_KEY).getAsString() : null;

        init();
    }

    @Override
    public Type getType() {
        if (super.getType() != null) {
            return super.getType();
        } else {
            return Type.GAS_METER_AMR;
        }
    }

    @Override
    public Category getDisplayCategory() {
        if (super.getDisplayCategory() != null) {
            return super.getDisplayCategory();
        } else {
            return Category.METER;
        }
    }

    @Override
    public String getLogTag() {
        return LOG_TAG.concat(" (").concat(String.valueOf(this.hashCode())).concat(")");
    }

    @Override
    public Logger.Filter getLogFilter() {
        return Logger.Filter.GAS_SNIFFER;
    }

    @Override
    protected void init() {
        if (!setup) {
            // Late subscribers get UNKNOWN until an emitting state change replaces it.
            mAMRStateSubject = BehaviorSubject.create(AMRState.UNKNOWN);
            mAMRStateVal = AMRState.UNKNOWN.getInternalValue();

            // -1 marks that no status has arrived yet; getSyncStatus reports it as 0 and isSynced
            // stays false.
            syncStatus = -1;
            mSyncStatusSubject = BehaviorSubject.create(-1);

            // With -1, hasUsage stays false until a positive reading arrives.
            totalUsage = -1;
            lastUsageUpdate = -1;

            //this gets replaced as soon as the first rssi event is parsed
            mRssi = -100;

            logd("Setting up Gas amr listener");
            // Routes incoming gas AMR sync, usage and RSSI callbacks to this instance.
            DeviceMqttManager.setGasAmrListener(this);
            setup = true;

            // Computes the first state without emitting, so mAMRStateVal can already differ from
            // the UNKNOWN the subject still holds.
            setupState(false);
        }
    }

    public boolean hasUsage() {
        // A reading of exactly 0 also counts as no usage.
        return totalUsage > 0;
    }

    /**
     * A failure takes priority and gives SYNC_ERROR; a sync below 100% gives SYNC_PENDING; a full
     * sync maps the RSSI signal level to a connection state. doEmit decides whether subscribers
     * are told.
     */
    private void setupState(boolean doEmiit) {
        if (isFailed()) {
            setAmrState(AMRState.SYNC_ERROR, doEmiit);
        } else if (isSynced() && !isFailed()) {
            if (mRssi == -100) {
                //wait for rssi event
                setAmrState(AMRState.METER_CONNECTED, doEmiit);
            } else {
                int signalLevel = NetworkUtil.getSignalLevelForRssi(mRssi);
                // Any level outside -1..3 matches no case, so the previous state is kept.
                switch (signalLevel) {
                    case -1:
                        setAmrState(AMRState.METER_CONNECTION_LOST, doEmiit);
                        break;
                    case 0:
                        setAmrState(AMRState.METER_CONNECTION_POOR, doEmiit);
                        break;
                    case 1:
                    case 2:
                    case 3:
                        setAmrState(AMRState.METER_CONNECTED, doEmiit);
                        break;
                }
            }
        } else if (!isSynced() && !isFailed()) {
            setAmrState(AMRState.SYNC_PENDING, doEmiit);
        }
    }

    public AMRState getAmrState() {
        return AMRState.fromInt(mAMRStateVal);
    }

    /**
     * Without doEmit only the int code changes. With it, every emitting recalculation while failed
     * counts another sync_error stat, so each RSSI event tracks it again.
     */
    private void setAmrState(AMRState state, boolean doEmit) {
        mAMRStateVal = state.getInternalValue();

        if (doEmit) {
            if (state == AMRState.SYNC_ERROR) {
                StatTracker.track(EVENT_TAG_GATHERING_ADAPTER, "gasamr.sync_error");
            }

            setAmrState(state);
        }
    }

    private void setAmrState(AMRState state) {
        logd("amr state=".concat(state.name()));
        mAMRStateVal = state.getInternalValue();
        mAMRStateSubject.onNext(state);
    }

    public String getAMRFirmware() {
        return amrFirmware;
    }

    public boolean isSynced() {
        // Only exactly 100 counts as synced; 99 leaves the state at SYNC_PENDING.
        return syncStatus == 100;
    }

    public int getSyncStatus() {
        return Math.max(syncStatus, 0);
    }

    public void resetSyncStatus() {
        // Sets 0 without publishing; if the fake-sync flag is on, the next usage reading then
        // completes the sync.
        syncStatus = 0;
    }

    public Observable<Integer> observeSyncStatus() {
        // share() lets subscribers use one upstream subscription, and an error is replaced by the
        // current syncStatus field.
        return mSyncStatusSubject.share()
                .onBackpressureLatest()
                .doOnError(ignored -> ignored.printStackTrace())
                .onErrorReturn(latest -> syncStatus);
    }

    public Observable<AMRState> onStateChanged() {
        return mAMRStateSubject
                .onBackpressureLatest()
                .onErrorReturn(latest -> AMRState.fromInt(mAMRStateVal));
    }

    @Override
    public void onSyncStatusChanged(int statusPercent) {
        logd("Sync status=" + statusPercent);

        // Stored before setupState because isSynced reads this field, so AMR-state subscribers see
        // the new state before the percent is published.
        syncStatus = statusPercent;

        setupState(true);

        mSyncStatusSubject.onNext(statusPercent);

        if (statusPercent == 100) {
            StatTracker.track(EVENT_TAG_GATHERING_ADAPTER, "gasamr.sync_sucess");
        }
    }

    @Override
    public void onUsageEvent(DataMode dataMode, double value) {
        logd("usage event:{mode=" + dataMode + ", value=" + value + "}");
        // The check runs before the fields are overwritten, so it compares against the previous
        // reading: 12.5 after 12.5 in the same hour skips the refresh.
        if (value != totalUsage || !DateUtil.isCurrentHour(lastUsageUpdate)) {
            updateHourlyData();
        }

        lastUsageUpdate = DateUtil.getCurrentTime().getMillis();
        totalUsage = value;

        //when enabled, a usage reading while sync status is still 0% counts as a completed sync
        if (BuildConfig.GAS_FAKE_SYNC_STATUS_ON_USAGE && syncStatus == 0) {
            onSyncStatusChanged(100);
        }
    }

    @Override
    public void onRssiChanged(int rssi) {
        logd("rssi changed: " + rssi);
        // Stored first so setupState maps the new reading.
        this.mRssi = rssi;

        setupState(true);
    }

    /**
     * Copies the stream into an array and emits it from the end; for [a, b, c], i=0 gives index 2,
     * so the output is c, b, a.
     */
    private static <T> Stream<T> reverse(Stream<T> input) {
        final Object[] elements = input.toArray();

        return IntStreams.range(0, elements.length)
                         .mapToObj(i -> (T) elements[elements.length - i - 1]);
    }

    @Override
    protected void parseState() {
        if (getState() != null) {
            // Gson's JsonObject keeps insertion order, so entries are handled from the last key
            // written to the first.
            reverse(StreamSupport.stream(getState().entrySet())).forEach(entry -> {
                String key = entry.getKey();
                int statusPercent = 0;

                // getAsJsonObject throws IllegalStateException if an entry's value is not a JSON
                // object.
                JsonObject val = entry.getValue().getAsJsonObject();

                switch (key) {
                    case "rssi":
                        // Integer.MIN_VALUE stands for a missing field, and such an entry is
                        // skipped.
                        int rssi = val.has("rssi") ? val.get("rssi").getAsInt() : Integer.MIN_VALUE;

                        if (rssi != Integer.MIN_VALUE) {
                            onRssiChanged(rssi);
                        }
                        break;
                    case "meter.gas":
                        // A missing mode looks up -1, and the entry is skipped if the lookup gives
                        // null or usage is missing (NaN).
                        DataMode dataMode = DataMode.lookup(val.has("mode") ? val.get("mode").getAsInt() : -1);
                        double usage = val.has("usage") ? val.get("usage").getAsDouble() : Double.NaN;
                        if (dataMode != null && !Double.isNaN(usage)) {
                            onUsageEvent(dataMode, usage);
                        }
                        break;
                    case "sync.status":
                        // Unlike the other keys, status is read with no presence check, so this
                        // entry must contain it.
                        statusPercent = val.get("status").getAsInt();

                        onSyncStatusChanged(statusPercent);
                        break;
                }
            });

            // Covers replay order. When meter.gas is handled first, syncStatus is still -1, so
            // onUsageEvent does not fake a sync. A later sync.status of 0 then leaves 0, and this
            // check completes the sync.
            if(getState().has("meter.gas") && syncStatus == 0 && BuildConfig.GAS_FAKE_SYNC_STATUS_ON_USAGE) {
                onSyncStatusChanged(100);
            }
        }

        super.parseState();
    }

    public void updateHourlyData() {
        logd("updateHourlyData");
        DateTime now = DateUtil.getCurrentTime();
        // Refreshes this device's gas hourly metering for the last two years on the background
        // scheduler, logging the result and printing any error.
        DatabaseManager.updateHourlyMeteringForDevice(false,
                Type.GAS_METER_AMR, this.getUuid(), now.minusYears(2), now)
                       .subscribeOn(BackgroundScheduler.instance())
                       .subscribe(result -> logd("Hourly metering updated " + (result ? "successfully" : "unsuccessfully")),
                               Throwable::printStackTrace);
    }

    @Override
    public void onUpdate() {
        super.onUpdate();

        // Recomputes the state silently after an update; subscribers are not told.
        setupState(false);
    }

    @Override
    public void onDeviceMapped(long remoteId, boolean childNode) {
        logd("onDeviceMapped: - " + getUuid());
        super.onDeviceMapped(remoteId, childNode);
    }

    @Override
    public void handleCustomAttributes(JsonObject state) {
        super.handleCustomAttributes(state);

        amrFirmware = state.has(AMR_FIRMWARE_VERSION_KEY) ? state.get(AMR_FIRMWARE_VERSION_KEY).getAsString() : null;
    }
}
