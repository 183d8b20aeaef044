/*
 * Models one customer site as the server describes it, and tracks the live devices that its energy
 * bridge reports over MQTT. Server data arrives through Gson field names and is refreshed by
 * updateSiteKeys. Bridge devices flow from pullDeviceList or loadDeviceCache through
 * handleDeviceList and parseDeviceList into bridgeDevices, and the raw device list is also written
 * to the DEVICE_LIST file. Authorized accounts are kept in memory and mirrored to the
 * AUTHORIZED_ACCOUNTS file. The constructor registers the site with DeviceMqttManager, so bridge
 * callbacks for added or removed devices and network state changes update the same lists.
 * Listeners hear of every list change on the main thread.
 */
package com.dordavio.blueprint.domain.customer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;
import com.dordavio.blueprint.DordavioApp;
import com.dordavio.blueprint.apiclientrx.ApiClientRx;
import com.dordavio.blueprint.appstate.AppState;
import com.dordavio.blueprint.commons.messaging.BroadcastManager;
import com.dordavio.blueprint.commons.messaging.contract.Data;
import com.dordavio.blueprint.commons.messaging.monitor.MessageMonitor;
import com.dordavio.blueprint.commons.rx.RxHelpers;
import com.dordavio.blueprint.commons.rx.schedulers.BackgroundScheduler;
import com.dordavio.blueprint.commons.streams.Predicates;
import com.dordavio.blueprint.commons.streams.Streamer;
import com.dordavio.blueprint.commons.usage.FuelType;
import com.dordavio.blueprint.commons.usage.ReportType;
import com.dordavio.blueprint.cycles.BillingCycle;
import com.dordavio.blueprint.cycles.JodaCycle;
import com.dordavio.blueprint.data.db.DatabaseManager;
import com.dordavio.blueprint.devices.DeviceFactory;
import com.dordavio.blueprint.devices.model.Plug;
import com.dordavio.blueprint.devices.model.energybridge.EnergyBridge;
import com.dordavio.blueprint.devices.model.meter.amr.GasSniffer;
import com.dordavio.blueprint.devices.rules.RuleOperations;
import com.dordavio.blueprint.devices.rules.nre.models.Rule;
import com.dordavio.blueprint.devices.rules.nre.models.RulesManager;
import com.dordavio.blueprint.devices.ui.manager.adapter.DeviceListHelper;
import com.dordavio.blueprint.devices.ui.manager.items.DeviceItem;
import com.dordavio.blueprint.domain.customer.assets.Asset;
import com.dordavio.blueprint.domain.customer.assets.AssetRequest;
import com.dordavio.blueprint.domain.customer.assets.AssetRequestStatus;
import com.dordavio.blueprint.domain.customer.assets.AssetReturn;
import com.dordavio.blueprint.domain.customer.demandresponse.DemandResponseEvent;
import com.dordavio.blueprint.domain.customer.devices.Device;
import com.dordavio.blueprint.domain.customer.devices.Meter;
import com.dordavio.blueprint.extensions.SiteExtensions;
import com.dordavio.blueprint.files.File;
import com.dordavio.blueprint.files.FileWriter;
import com.dordavio.blueprint.gauss.math.Formula;
import com.dordavio.blueprint.mqtt.messaging.MqttManager;
import com.dordavio.blueprint.mqtt.messaging.MqttTopics;
import com.dordavio.blueprint.mqtt.rx.RxMqtt;
import com.dordavio.blueprint.mqttdevices.device.Category;
import com.dordavio.blueprint.mqttdevices.device.LoadType;
import com.dordavio.blueprint.mqttdevices.device.NetworkState;
import com.dordavio.blueprint.mqttdevices.device.abstraction.ecobee.Ecobee;
import com.dordavio.blueprint.mqttdevices.device.interfaces.NetworkStateChange;
import com.dordavio.blueprint.mqttdevices.device.metadata.Type;
import com.dordavio.blueprint.mqttdevices.message.DeviceMqttManager;
import com.dordavio.blueprint.network.PowerCore;
import com.dordavio.blueprint.rewards.RewardsWrapper;
import com.dordavio.blueprint.security.CertificateOperations;
import com.dordavio.blueprint.stats.StatTracker;
import com.dordavio.blueprint.util.AccountManagerHelper;
import com.dordavio.blueprint.util.DemandResponseEventSortedList;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.CompletableSubject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import java8.util.Objects;
import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.PublishSubject;

/**
 * Implements NetworkStateChange so the MQTT device layer can call back with added or removed
 * devices, network state changes and ecobee authorization. The transient fields below are runtime
 * state that neither Gson nor Java serialization carries over.
 */
public final class Site implements Serializable, NetworkStateChange {
    private final static String LOG_TAG = Site.class.getSimpleName();

    // The source type of a live minute summation read from the site's energy bridge.
    public static final String LIVE_TYPE_ENERGY_BRIDGE = "energy_bridge";

    /**
     * These fields are filled by Gson from the server's site JSON. customerSiteId is what getId
     * returns and what the selected-site and lookup-site matching compare against.
     */
    @SerializedName("CustomerID")
    private int customerId;
    @SerializedName("CustomerSiteID")
    private int customerSiteId;
    @SerializedName("SiteID")
    private String externalId;
    @SerializedName("IsPrimary")
    private boolean isPrimary;
    @SerializedName("TimeZone")
    private String olsonId;
    @SerializedName("ZipCode")
    private String zipCode;
    @SerializedName("VerificationHash")
    private String verificationHash;
    @SerializedName("Points")
    private int points;
    @SerializedName("CalculatedLevel")
    private int calculatedLevel;
    @SerializedName("PointsThisWeek")
    private int pointsThisWeek;
    @SerializedName("ProjectsCompletedCount")
    private int projectsCompletedCount;
    @SerializedName("ChallengesCompletedCount")
    private int challengesCompletedCount;
    @SerializedName("TipsCompletedCount")
    private int tipsCompletedCount;
    @SerializedName("BadgesCompletedCount")
    private int badgesCompletedCount;
    /**
     * Virtual devices as the server knows them, one domain Device each. This list is separate from
     * bridgeDevices, which holds the devices decoded from the bridge's own device list.
     */
    @SerializedName("Devices")
    private CopyOnWriteArrayList<Device> devices;
    /**
     * Boxed so that an absent value deserializes as null, which isTermsAccepted reads as false.
     */
    @SerializedName("TermsAccepted")
    private Boolean termsAccepted;
    /**
     * Held as the string form of a Joda DateTime; the getter parses it back and the setter writes
     * toString, so both go through ISO text.
     */
    @SerializedName("TermsActionDateTime")
    private String termsActionDate;
    @SerializedName("EnergyBridge")
    private EnergyBridge energyBridge;
    /**
     * Kept in the list's sorted form; updateDemandResponseEvents replaces the whole list rather
     * than merging into it.
     */
    @SerializedName("DREvents")
    private DemandResponseEventSortedList demandResponseEvents;
    @SerializedName("AccountNumber")
    private String accountNumber;
    @SerializedName("Formulas")
    private List<Formula> formulas;
    @SerializedName("AssetReturns")
    private List<AssetReturn> assetReturns;
    @SerializedName("AssetRequests")
    private List<AssetRequest> assetRequests;

    /**
     * Several methods replace this list with a new one instead of changing it in place, so code
     * should read it again through getDevices rather than keep a reference to an old list.
     */
    private transient CopyOnWriteArrayList<com.dordavio.blueprint.mqttdevices.device.Device> bridgeDevices = new CopyOnWriteArrayList<>();
    /**
     * Guards init so that one Site instance registers itself with DeviceMqttManager at most once.
     */
    private transient boolean mNetworkListenerAdded;
    /**
     * Fed by onNetworkStateChanged and handed out by listenForNetworkStateChanges; a
     * PublishSubject delivers only the states emitted after a subscriber joins.
     */
    private transient PublishSubject<NetworkState> networkStateChangePublishSubject = PublishSubject.create();
    /**
     * Points at the first AMR gas meter device seen. It is set in addDevice and onDeviceIdentified
     * only while it is null, and cleared when any AMR device is removed.
     */
    private transient GasSniffer gasSniffer;

    /**
     * Accounts the bridge has reported as authorized. Every add and every remove rewrites the
     * AUTHORIZED_ACCOUNTS file from this list.
     */
    private transient List<Account> authorizedAccounts = new CopyOnWriteArrayList<>();

    /**
     * PARSED comes from addDevice and onDeviceListParsed. PULL_FROM_BRIDGE comes after a bridge
     * device list is saved to disk. PULL_FROM_BRIDGE_FAILED comes when there is no bridge or the
     * MQTT request fails. UPDATED follows single-device changes and ecobee removal.
     * READ_FROM_CACHE follows parsing of the disk copy.
     */
    public enum DeviceListEvent {
        PARSED,
        PULL_FROM_BRIDGE,
        PULL_FROM_BRIDGE_FAILED,
        UPDATED,
        READ_FROM_CACHE
    }


    /**
     * informDeviceListListeners posts every callback to the main looper, so an implementation runs
     * on the UI thread some time after the call that raised the event has returned.
     */
    public interface DeviceListListener {
        void onDeviceListEvent(DeviceListEvent event);
    }

    /**
     * Created on the first addDeviceListListener call; while it is null, events are dropped.
     */
    private transient List<DeviceListListener> deviceListListeners;

    /**
     * Category builders for the device list screen. They are recomputed by
     * updateDeviceListCategories after each change to the bridge devices.
     */
    private transient CopyOnWriteArrayList<DeviceItem.Builder> cachedDeviceCategories = new CopyOnWriteArrayList<>();

    /**
     * Gson uses a no-arg constructor when one exists, so deserialized Sites also run init and get
     * their transient fields initialised.
     */
    public Site() {
        init();
    }

    /**
     * Hands this instance to DeviceMqttManager as its network state listener, so the
     * NetworkStateChange callbacks below reach this Site.
     */
    private void init() {
        if (!mNetworkListenerAdded) {
            mNetworkListenerAdded = true;

            DeviceMqttManager.setNetworkStateChangeListener(this);
        }

    }

    /**
     * Adding a listener that is already present changes nothing. The copy-on-write list lets
     * informDeviceListListeners iterate while listeners are added or removed.
     */
    public void addDeviceListListener(DeviceListListener listener) {

        if (deviceListListeners == null) {
            deviceListListeners = new CopyOnWriteArrayList<>();
        }

        if (!deviceListListeners.contains(listener)) {
            deviceListListeners.add(listener);
        }
    }

    public void removeDeviceListListener(DeviceListListener listener) {
        if (deviceListListeners != null) {
            deviceListListeners.remove(listener);
        }

    }

    /**
     * Meant to run after the site has been deserialized. The energy bridge is initialised only for
     * the site selected in AppState; a null selection becomes -1, which matches no site. If the
     * site has an AMR gas meter, the bridge is also switched to AMR use.
     */
    public void postSerialization(){
        int selectedSite = AppState.getCustomerSiteId() != null ? AppState.getCustomerSiteId() : -1;
        if(selectedSite != -1 && selectedSite == getId() && getEnergyBridge() != null) {
            getEnergyBridge().init();
            if(hasAmr())
                getEnergyBridge().usingAmr();
        }
        // Looks up this site's entry in AppState lookup data by id. When there is no match, no
        // meters are attached or mapped.
        com.dordavio.blueprint.apiclient.models.access.Site lookupSite = StreamSupport.stream(AppState.getLookupData()
                .getSites())
                .filter(site -> site.getId() == this.getId())
                .findFirst()
                .orElse(null);
        if (lookupSite != null) {
            SiteExtensions.attachMeters(this, lookupSite.getMeters());
            SiteExtensions.mapMeters(this, lookupSite.getMeters());
        }
    }

    /**
     * Session-only flag: it is transient, starts false, and nothing in this class sets it back
     * once setBridgeReset has run.
     */
    private transient boolean resetBridgeDuringSession;
    public void setBridgeReset(){resetBridgeDuringSession = true;}
    public boolean hasBridgeBeenReset() {return resetBridgeDuringSession;}

    public int getCustomerId() {
        return customerId;
    }

    public int getId() {
        return customerSiteId;
    }

    public String getExternalId() {
        return externalId;
    }

    public boolean isPrimary() {
        return isPrimary;
    }

    public String getZipCode() {
        return zipCode;
    }

    public String getOlsonId() {
        return olsonId;
    }

    /**
     * TimeZone.getTimeZone returns GMT for an id it does not recognise, so an unknown TimeZone
     * value quietly gives GMT.
     */
    public TimeZone getTimeZone() {
        return TimeZone.getTimeZone(olsonId);
    }

    public int getPoints() {
        return points;
    }

    /**
     * Worked out from points through RewardsWrapper on every call; the deserialized
     * calculatedLevel field is not read here.
     */
    public int getCalculatedLevel() {
        return RewardsWrapper.getLevelForPoints(points);
    }

    public int getPointsThisWeek() {
        return pointsThisWeek;
    }

    public int getChallengesCompletedCount() {
        return challengesCompletedCount;
    }

    public int getProjectsCompletedCount() {
        return projectsCompletedCount;
    }

    public int getTipsCompletedCount() {
        return tipsCompletedCount;
    }

    public int getBadgesCompletedCount() {
        return badgesCompletedCount;
    }

    public void setOlsonId(String olsonId) {
        this.olsonId = olsonId;
    }

    public EnergyBridge getEnergyBridge() {
        return energyBridge;
    }

    /**
     * EB_ADDED is broadcast and the customer is evicted even when null is passed, so receivers
     * should check getEnergyBridge rather than assume a bridge exists.
     */
    public void setEnergyBridge(EnergyBridge energyBridge) {
        this.energyBridge = energyBridge;
        MessageMonitor.broadcast(Data.EB_ADDED);


        if (DordavioApp.getCustomer() != null)
            DordavioApp.getCustomer().evict();
    }

    /**
     * The bridge is destroyed before its reference is dropped. EB_REMOVED and the customer
     * eviction happen even when there was no bridge to remove.
     */
    private void removeEnergyBridge() {
        if (energyBridge != null) {
            energyBridge.destroy();
            energyBridge = null;
        }

        MessageMonitor.broadcast(Data.EB_REMOVED);

        if (DordavioApp.getCustomer() != null)
            DordavioApp.getCustomer().evict();
    }

    public void setDevices(CopyOnWriteArrayList<Device> devices) {
        this.devices = devices;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it alter this Site's
     * virtual devices; it is null until set or deserialized.
     */
    public List<Device> getVirtualDevices() {
        return devices;
    }

    public boolean isTermsAccepted() {
        return termsAccepted == null ? false : (boolean) termsAccepted;
    }

    public void setTermsAccepted(boolean termsAccepted) {
        this.termsAccepted = termsAccepted;
    }

    /**
     * Parses the stored ISO string back into a DateTime; returns null when none was recorded.
     */
    public DateTime getTermsActionDate() {
        if (termsActionDate == null) return null;
        return new DateTime(termsActionDate);
    }

    public void setTermsActionDate(DateTime termsActionDate) {
        this.termsActionDate = termsActionDate != null ? termsActionDate.toString() : null;
    }

    public String getVerificationHash() {
        return this.verificationHash;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    /**
     * Appends to bridgeDevices without checking the UUID, so the raw list can hold two entries for
     * one device; getDevices hides such duplicates. It then raises PARSED, recomputes the
     * categories and appends the device's JSON to the disk cache.
     */
    public void addDevice(com.dordavio.blueprint.mqttdevices.device.Device device) {
        if (getDevices() != null) {
            bridgeDevices.add(device);
            // Only the first AMR gas meter becomes gasSniffer; later ones are ignored while one is
            // set.
            if (device.getType() == Type.GAS_METER_AMR && gasSniffer == null)
                gasSniffer = (GasSniffer) device;

            informDeviceListListeners(DeviceListEvent.PARSED);

            updateDeviceListCategories();
            updateDeviceListCache(device, false);

        }
    }

    /**
     * Each listener gets its own Handler post on the main looper, in list order. Null entries are
     * skipped, and a missing listener list means no posts at all.
     */
    private void informDeviceListListeners(DeviceListEvent event) {

        if (deviceListListeners == null) return;

        StreamSupport.stream(deviceListListeners)
                .filter(Objects::nonNull)
                .forEach(listener -> {
                    new Handler(Looper.getMainLooper()).post(() -> {
                        listener.onDeviceListEvent(event);
                    });
                });
    }

    /**
     * Removes a virtual device from the server-side list by equals. The disk cache and the
     * listeners are not touched.
     */
    public void removeDevice(Device device) {
        if (devices != null) {
            devices.remove(device);
        }
    }

    /**
     * Rebuilds bridgeDevices from the de-duplicated getDevices list, minus any entry with the same
     * UUID, so a removal also collapses UUID duplicates. Listeners are not told here; callers such
     * as onDeviceRemoved raise the event themselves.
     */
    public void removeDevice(com.dordavio.blueprint.mqttdevices.device.Device device) {
        if (getDevices() != null) {
            if (device != null) {
                bridgeDevices = StreamSupport.stream(getDevices())
                        .filter(device1 -> !device.getUuid().equals(device1.getUuid()))
                        .collect(Collectors.toCollection(() -> new CopyOnWriteArrayList<>()));

                // Any AMR gas meter removal clears gasSniffer, whether or not it is the same
                // instance.
                if(device.getType() == Type.GAS_METER_AMR)
                    gasSniffer = null;

                updateDeviceListCategories();
                updateDeviceListCache(device, true);
            }
        }
    }

    /**
     * clear empties the old list before the field is replaced, so a caller still holding the list
     * from getDeviceCategories sees it empty.
     */
    public void updateDeviceListCategories() {
        cachedDeviceCategories.clear();

        cachedDeviceCategories = DeviceListHelper.getCategoriesOfDevices();
    }

    /**
     * An empty list is the only sign of a cache miss, so a site whose real result is empty
     * recomputes it on every call.
     */
    public CopyOnWriteArrayList<DeviceItem.Builder> getDeviceCategories() {
        if (cachedDeviceCategories.isEmpty()) {
            cachedDeviceCategories = DeviceListHelper.getCategoriesOfDevices();
        }
        return cachedDeviceCategories;
    }

    /**
     * Splits bridgeDevices into ecobee and non-ecobee devices, keeps the second group as the new
     * list, and drops each ecobee from the disk cache one at a time. Categories, account removal
     * (which rewrites the accounts file) and the UPDATED event happen even when no ecobee was
     * found.
     */
    public void removeEcobees() {
        List<com.dordavio.blueprint.mqttdevices.device.Device> ecobees = null;
        if (getDevices() != null) {
            ecobees = StreamSupport.stream(bridgeDevices)
                    .filter(device -> device.getCategory() == Category.ecobee)
                    .collect(Collectors.toList());

            bridgeDevices = StreamSupport.stream(bridgeDevices)
                    .filter(device -> device.getCategory() != Category.ecobee)
                    .collect(Collectors.toCollection(() -> new CopyOnWriteArrayList<>()));

            StreamSupport.stream(ecobees)
                    .forEach(device -> updateDeviceListCache(device, true));
        }

        updateDeviceListCategories();

        removeAuthorizedAccount(Account.ecobee);
        informDeviceListListeners(DeviceListEvent.UPDATED);
    }

    public void setAssetRequests(List<AssetRequest> assetRequests) {
        this.assetRequests = assetRequests;
    }

    public List<AssetRequest> getAssetRequests() {
        // Creates an empty list on first use and returns the stored list itself, so callers can
        // add to it directly.
        if (assetRequests == null) assetRequests = new ArrayList<>();
        return assetRequests;
    }

    public void setAssetReturns(List<AssetReturn> assetReturns) {
        this.assetReturns = assetReturns;
    }

    public List<AssetReturn> getAssetReturns() {
        // Same lazy creation as for asset requests: the stored list is returned and never null.
        if (assetReturns== null) assetReturns = new ArrayList<>();
        return assetReturns;
    }

    public List<DemandResponseEvent> getDemandResponseEvents() {
        // Creating an empty sorted list here lets addDemandResponseEvent add even when the server
        // sent no events.
        if (demandResponseEvents == null) {
            demandResponseEvents = new DemandResponseEventSortedList();
        }

        return demandResponseEvents;
    }

    public void addDemandResponseEvent(DemandResponseEvent event) {
        getDemandResponseEvents().add(event);
    }

    /**
     * Replaces the whole event list, then announces DR_EVENTS_UPDATED on both the MessageMonitor
     * and BroadcastManager channels so that receivers on either side refresh.
     */
    private void updateDemandResponseEvents(List<DemandResponseEvent> events) {
        this.demandResponseEvents = new DemandResponseEventSortedList(events);

        MessageMonitor.broadcast(Data.DR_EVENTS_UPDATED);
        BroadcastManager.broadcast(Data.DR_EVENTS_UPDATED);
    }

    /**
     * A completed CompletableSubject cannot signal again, so foregrounded swaps in a new one. Code
     * that captured the old subject has already seen it complete and must read this field again to
     * follow the next foreground period.
     */
    public transient CompletableSubject terminationSignal = CompletableSubject.create();

    public void backgrounded() {
        terminationSignal.onComplete();
    }

    public void foregrounded() {
        terminationSignal = CompletableSubject.create();
    }

    /**
     * Fetches this site from the server on io threads and merges parts of it into this instance on
     * an io thread, so these fields change off the main thread. Errors are only printed.
     */
    public void updateSiteKeys() {
        PowerCore.apiClient().customer().getSite(getCustomerId(), getId())
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(site -> {
                            // Merge example: local requests [A, B] and server requests [B, C].
                            // removeAll by equals leaves the server copy as [C], and the local
                            // list becomes [A, B, C]. Local entries are never dropped, and if the
                            // local list is null the server's requests are not taken at all.
                            if (assetRequests != null && site.getAssetRequests() != null) {
                                site.getAssetRequests().removeAll(assetRequests);
                                assetRequests.addAll(site.getAssetRequests());
                            }
                            // Returns and formulas are replaced outright, including with null if
                            // the server sends none.
                            setAssetReturns(site.getAssetReturns());
                            setFormulas(site.getFormulas());
                            updateDemandResponseEvents(site.getDemandResponseEvents());
                        }

                        , e -> e.printStackTrace());
    }

    public void update() {
        updateSiteKeys();
    }

    private void logd(String logMessage){
        Log.d(LOG_TAG, logMessage);
    }

    /**
     * An event is pending when it is upcoming, has no opt-in or opt-out date and its alert has not
     * been seen. The result is a new list, empty when there are no events.
     */
    public DemandResponseEventSortedList getPendingDemandResponseEvents() {
        DemandResponseEventSortedList pending = new DemandResponseEventSortedList();

        if (demandResponseEvents != null) {
            pending = StreamSupport.stream(demandResponseEvents)
                    .filter(DemandResponseEvent::isUpcoming)
                    .filter(event -> event.getOptedActionDate() == null && !event.hasSeenAlert())
                    .collect(Collectors.toCollection(DemandResponseEventSortedList::new));
        }

        return pending;
    }

    /**
     * A new sorted list of the events that report being opted in; empty when the site has no
     * events.
     */
    public DemandResponseEventSortedList getOptedInDemandResponseEvents() {
        DemandResponseEventSortedList optedIn = new DemandResponseEventSortedList();

        if (demandResponseEvents != null) {
            optedIn = StreamSupport.stream(demandResponseEvents)
                    .filter(DemandResponseEvent::isOptedIn)
                    .collect(Collectors.toCollection(DemandResponseEventSortedList::new));

        }

        return optedIn;
    }

    /**
     * Acted-upon means any recorded opt date, whether the customer opted in or out.
     */
    public DemandResponseEventSortedList getActedUponDemandResponseEvents() {
        DemandResponseEventSortedList actedUpon = new DemandResponseEventSortedList();

        if (demandResponseEvents != null) {
            actedUpon = StreamSupport.stream(demandResponseEvents)
                    .filter(event -> event.getOptedActionDate() != null)
                    .collect(Collectors.toCollection(DemandResponseEventSortedList::new));

        }

        return actedUpon;
    }

    /**
     * Returns the first event with this id, or null when there is none or no event list.
     */
    public DemandResponseEvent getDemandResponseEventForId(int id) {
        if (demandResponseEvents == null) {
            return null;
        }

        return StreamSupport.stream(demandResponseEvents)
                .filter(event -> event.getId() == id)
                .findFirst()
                .orElse(null);
    }

    /**
     * && binds before ||, so this is true when a virtual standard or AMI electric meter exists, or
     * when any bridge device is a whole-home meter, even if devices is null.
     */
    public boolean hasElectric() {
        return devices != null && StreamSupport.stream(devices)
                .filter(input -> input.getType() != null)
                .filter(this::isElectric)
                .anyMatch(input -> true) || getWholeHomeMeteringDevices().size() > 0;
    }

    private boolean isElectric(Device d) {
        return d.getType() == Type.ELECTRIC_METER || d.getType() == Type.ELECTRIC_METER_AMI;
    }

    private boolean isGas(Device d) {
        return d.getType() == Type.GAS_METER || d.getType() == Type.GAS_METER_AMI || d.getType() == Type.GAS_METER_AMR;
    }

    /**
     * Looks only at virtual devices; standard, AMI and AMR gas meter types all count.
     */
    public boolean hasGas() {
        return devices != null ? StreamSupport.stream(devices)
                .filter(input -> input.getType() != null)
                .filter(this::isGas)
                .anyMatch(input -> true)
                : false;
    }

    /**
     * Returns a new list of virtual devices in the METER category; devices without a category are
     * skipped, and the result is empty when there is no device list.
     */
    public CopyOnWriteArrayList<Device> getMetersOnSite() {
        if(devices != null)
            return StreamSupport.stream(devices)
                    .filter(input -> input.getCategory() != null)
                    .filter(input -> input.getCategory() == com.dordavio.blueprint.mqttdevices.device.metadata.Category.METER)
                    .collect(Collectors.toCollection(() -> new CopyOnWriteArrayList<>()));
        else
            return new CopyOnWriteArrayList<>();
    }
    /**
     * The subset of getMetersOnSite whose type is a standard, AMI or AMR gas meter.
     */
    public CopyOnWriteArrayList<Device> getGasMeters() {
        return StreamSupport.stream(getMetersOnSite())
                .filter(device -> isGas(device))
                .collect(Collectors.toCollection(() -> new CopyOnWriteArrayList<>()));
    }


    /**
     * Keeps devices of the given type and casts each one to Meter; a device of that type that is
     * not a Meter throws ClassCastException. Example: with two ELECTRIC_METER_AMI devices, index 1
     * returns the second, while index 2 or -1 returns null.
     */
    public Meter optMeter(Type type, int index) {
        List<Meter> meters = StreamSupport.stream(getVirtualDevicesOfType(type))
                .filter(input -> input.getType() == type)
                .map(device -> (Meter)device)
                .collect(Collectors.toList());

        if(index < 0 || index >= meters.size())
            return null;

        return meters.get(index);
    }

    /**
     * The index counts in the order of the virtual device list; an index out of range returns
     * defaultValue rather than throwing.
     */
    public String optDeviceMeterId(Type type, int index, String defaultValue) {
        List<Device> devices = getVirtualDevicesOfType(type);
        if(index < 0 || index >= devices.size())
            return defaultValue;

        return devices.get(index).getExternalMeterId();
    }

    public boolean hasAmi() {
        return hasVirtualDevice(Type.ELECTRIC_METER_AMI) || hasVirtualDevice(Type.GAS_METER_AMI);
    }

    /**
     * Only gas and electricity are checked; any other fuel type returns false.
     */
    public boolean hasAmi(FuelType type) {
        if(type == FuelType.Gas) {
            return hasVirtualDevice(Type.GAS_METER_AMI);
        } else if(type == FuelType.Electricity) {
            return hasVirtualDevice(Type.ELECTRIC_METER_AMI);
        }

        return false;
    }

    public boolean hasAmr() {
        return hasVirtualDevice(Type.GAS_METER_AMR);
    }

    /**
     * False when the virtual device list is null; devices with a null type never match.
     */
    public boolean hasVirtualDevice(Type type) {
        return devices != null ? StreamSupport.stream(devices)
                .filter(input -> input.getType() != null)
                .filter(input -> input.getType() == type)
                .anyMatch(input -> true): false;
    }

    public GasSniffer getGasSniffer(){
        return gasSniffer;
    }

    /**
     * removeDevice ignores a null argument, so a site with no gasSniffer still gets its hourly AMR
     * usage cleared from the database. Errors from that clear are swallowed by onErrorComplete.
     */
    public void removeGasSniffer() {
        removeDevice(getGasSniffer());
        DatabaseManager.clearUsageOfType(Type.GAS_METER_AMR, ReportType.HOURLY)
                .toCompletable()
                .onErrorComplete()
                .subscribe();
    }

    /**
     * Reads the raw bridgeDevices list, not getDevices, and applies only the first test of
     * getDevicesOfType. So a device typed SENSOR with some other display category counts here but
     * is left out of getDevicesOfType(SENSOR).
     */
    public boolean hasDevice(Type type) {
        return bridgeDevices != null ? StreamSupport.stream(bridgeDevices)
                .filter(input -> input != null)
                .filter(input -> {
                    // A plug that can have child devices and has a LampLight load counts as indoor
                    // or outdoor lighting.
                    if ((type == Type.INDOOR_LIGHTING || type == Type.OUTDOOR_LIGHTING)
                            && input.canHaveChildDevice() && input.getType() == Type.PLUG && ((Plug) input).getLoadType() == LoadType.LampLight) {
                        return true;
                    }

                    // For SENSOR, anything displayed as a sensor or an alarm matches, whatever its
                    // own type.
                    if (type == Type.SENSOR) {
                        if(input.getDisplayCategory() == com.dordavio.blueprint.mqttdevices.device.metadata.Category.SENSOR
                                    || input.getDisplayCategory() == com.dordavio.blueprint.mqttdevices.device.metadata.Category.ALARM) {
                            return true;
                        }
                    }

                    return input.getType() == type;

                })
                .anyMatch(i -> true)
                : false;
    }


    /**
     * Always returns a new, non-null list. Collecting a parallel stream into a collection keeps
     * the source order.
     */
    public CopyOnWriteArrayList<Device> getVirtualDevicesOfType(Type type) {
        CopyOnWriteArrayList<Device> devs = new CopyOnWriteArrayList<>();
        if(devices != null) {
            devs.addAll(StreamSupport.stream(devices)
                    .parallel()
                    .filter(input -> input.getType() == type)
                    .collect(Collectors.toCollection(() -> new CopyOnWriteArrayList<>())));
        }
        return devs;
    }


    public CopyOnWriteArrayList<Device> getVirtualDevicesForCategory(com.dordavio.blueprint.mqttdevices.device.metadata.Category category) {
        CopyOnWriteArrayList<Device> devs = new CopyOnWriteArrayList<>();
        if(devices != null) {
            devs.addAll(StreamSupport.stream(devices)
                    .filter(input -> input.getCategory() == category)
                    .collect(Collectors.toCollection(() -> new CopyOnWriteArrayList<>())));
        }
        return devs;
    }

    /**
     * The main read path for bridge devices: it builds a new list on every call, drops nulls and
     * filters out repeated UUIDs through Predicates.distinctByKey. Changing the returned list does
     * not change bridgeDevices.
     */
    public CopyOnWriteArrayList<com.dordavio.blueprint.mqttdevices.device.Device> getDevices() {
        return bridgeDevices != null ? StreamSupport.stream(bridgeDevices)
                .parallel()
                .filter(Objects::nonNull)
                .filter(Predicates.distinctByKey(com.dordavio.blueprint.mqttdevices.device.Device::getUuid))
                .collect(Collectors.toCollection(() -> new CopyOnWriteArrayList<>())) : new CopyOnWriteArrayList<>();
    }

    /**
     * The first filter selects candidates as hasDevice does, and the second narrows them. For
     * lighting the two tests agree, and most types pass the second untouched. For SENSOR only
     * devices displayed as sensor or alarm survive.
     */
    public CopyOnWriteArrayList<com.dordavio.blueprint.mqttdevices.device.Device> getDevicesOfType(Type type) {
        return StreamSupport.stream(getDevices())
                .parallel()
                .filter(input -> {
                    if((type == Type.INDOOR_LIGHTING || type == Type.OUTDOOR_LIGHTING)
                            && input.canHaveChildDevice() && input.getType() == Type.PLUG && ((Plug) input).getLoadType() == LoadType.LampLight) {
                        return true;
                    }

                    if(type == Type.SENSOR) {
                        if(input.getDisplayCategory() == com.dordavio.blueprint.mqttdevices.device.metadata.Category.SENSOR || input.getDisplayCategory() == com.dordavio.blueprint.mqttdevices.device.metadata.Category.ALARM) {
                            return true;
                        }
                    }

                    return input.getType() == type;
                })
                .filter(input -> {
                    // Example: asking for SENSOR, a device typed SENSOR but displayed in another
                    // category passes the first filter through its type, then fails here.
                    switch (type) {
                        case INDOOR_LIGHTING:
                        case OUTDOOR_LIGHTING:
                            if ((input.getType() == Type.INDOOR_LIGHTING || input.getType() == Type.OUTDOOR_LIGHTING) ||
                                    (input.canHaveChildDevice() && input.getType() == Type.PLUG && ((Plug) input).getLoadType() == LoadType.LampLight)) {
                                return true;
                            }
                            break;

                        case SENSOR:
                            if(input.getDisplayCategory() == com.dordavio.blueprint.mqttdevices.device.metadata.Category.SENSOR || input.getDisplayCategory() == com.dordavio.blueprint.mqttdevices.device.metadata.Category.ALARM) {
                                return true;
                            }
                            break;

                        default:
                            return true;
                    }

                    return false;
                })
                .collect(Collectors.toCollection(() -> new CopyOnWriteArrayList<>()));

    }

    /**
     * Bridge devices that report canMeter, taken from the de-duplicated list.
     */
    public CopyOnWriteArrayList<com.dordavio.blueprint.mqttdevices.device.Device> getDevicesThatMeter() {
        return StreamSupport.stream(getDevices())
                .filter(com.dordavio.blueprint.mqttdevices.device.Device::canMeter)
                .collect(Collectors.toCollection(() -> new CopyOnWriteArrayList<>()));
    }

    /**
     * Metering bridge devices that also report being whole-home meters; hasElectric uses this
     * list.
     */
    public CopyOnWriteArrayList<com.dordavio.blueprint.mqttdevices.device.Device> getWholeHomeMeteringDevices() {
        return StreamSupport.stream(getDevices())
                .filter(com.dordavio.blueprint.mqttdevices.device.Device::canMeter)
                .filter(com.dordavio.blueprint.mqttdevices.device.Device::isWholeHomeMeter)
                .collect(Collectors.toCollection(() -> new CopyOnWriteArrayList<>()));
    }

    /**
     * Bridge devices whose isControlAllowed is true, as a new list.
     */
    public CopyOnWriteArrayList<com.dordavio.blueprint.mqttdevices.device.Device> getControllableDevices() {
        return StreamSupport.stream(getDevices())
                .filter(com.dordavio.blueprint.mqttdevices.device.Device::isControlAllowed)
                .collect(Collectors.toCollection(() -> new CopyOnWriteArrayList<>()));
    }

    /**
     * Applies the getDevicesOfType rules for this type first, then keeps only devices that allow
     * control.
     */
    public CopyOnWriteArrayList<com.dordavio.blueprint.mqttdevices.device.Device> getControllableDevicesOfType(Type type) {
        return StreamSupport.stream(getDevicesOfType(type))
                .filter(com.dordavio.blueprint.mqttdevices.device.Device::isControlAllowed)
                .collect(Collectors.toCollection(() -> new CopyOnWriteArrayList<>()));
    }

    /**
     * Bridge devices that report canBeGrouped, filtered on a parallel stream into a new list.
     */
    public CopyOnWriteArrayList<com.dordavio.blueprint.mqttdevices.device.Device> getDevicesThatCanBeGrouped() {
        return StreamSupport.stream(getDevices())
                .parallel()
                .filter(com.dordavio.blueprint.mqttdevices.device.Device::canBeGrouped)
                .collect(Collectors.toCollection(() -> new CopyOnWriteArrayList<>()));
    }

    /**
     * Copies the virtual devices in the CONNECTED_HOME category into a new list, which is empty
     * when there is no device list.
     */
    public CopyOnWriteArrayList<Device> getConnectedHomeDevices() {
        CopyOnWriteArrayList<Device> cameras = new CopyOnWriteArrayList<>();
        if (devices != null){
            cameras.addAll(StreamSupport.stream(getVirtualDevices())
                .filter(device -> device.getCategory() == com.dordavio.blueprint.mqttdevices.device.metadata.Category.CONNECTED_HOME)
                .collect(Collectors.toCollection(() -> new CopyOnWriteArrayList<>())));
        }

        return cameras;
    }

    /**
     * Returns the first bridge device whose UUID equals the argument, searching the de-duplicated
     * list, or null when none matches.
     */
    public com.dordavio.blueprint.mqttdevices.device.Device getDeviceWithUuid(UUID uuid){
        if(getDevices() != null){
            return StreamSupport.stream(getDevices())
                    .filter(Objects::nonNull)
                    .filter(device -> device.getUuid().equals(uuid))
                    .findFirst()
                    .orElse(null);
        }
        return null;
    }

    /**
     * Returns a new list; requests that are null or have a null asset type are skipped.
     */
    public List<AssetRequest> getRequestsForType(Asset.Type assetType) {
        List<AssetRequest> assets = new ArrayList<>();
        if (assetRequests != null) {
            assets.addAll(StreamSupport.stream(assetRequests)
                    .filter(Objects::nonNull)
                    .filter(request -> request.getAssetType() != null)
                    .filter(request -> request.getAssetType().equals(assetType))
                    .collect(Collectors.toList()));
        }

        return assets;
    }

    public List<AssetReturn> getReturnsForType(Asset.Type assetType) {
        List<AssetReturn> returns = new ArrayList<>();

        if (assetReturns != null) {
            returns = new ArrayList<>(StreamSupport.stream(assetReturns)
                    .filter(Objects::nonNull)
                    .filter(ar -> ar.getAssetType() != null)
                    .filter(ar -> ar.getAssetType().equals(assetType))
                    .collect(Collectors.toList()));
        }

        return returns;
    }

    /**
     * Returns with a null asset type are skipped, so such a return is never found even when its id
     * matches.
     */
    public AssetReturn getReturnById(int assetReturnId) {
        if (assetReturns == null) return null;
        return StreamSupport.stream(assetReturns)
                .filter(Objects::nonNull)
                .filter(ar -> ar.getAssetType() != null)
                .filter(ar -> ar.getAssetReturnId() == assetReturnId)
                .findFirst()
                .orElse(null);
    }

    /**
     * Returns a new list of the non-null requests whose status matches; empty when there are no
     * requests.
     */
    public List<AssetRequest> getRequestsForStatus(AssetRequestStatus status) {
        List<AssetRequest> requestsForStatus = new ArrayList<>();
        if (assetRequests != null) {
            requestsForStatus.addAll(StreamSupport.stream(assetRequests)
                            .filter(Objects::nonNull)
                            .filter(request -> request.getAssetRequestStatus() == status)
                            .collect(Collectors.toList())
            );
        }

        return requestsForStatus;
    }

    /**
     * Returns the stored list itself, so callers see later changes. Changing it directly skips the
     * write to the accounts file.
     */
    public List<Account> getAuthorizedAccounts() {
        return authorizedAccounts;
    }

    public boolean isAccountAuthorized(Account account) {
        return authorizedAccounts.contains(account);
    }

    /**
     * Duplicates are ignored, and the accounts file is rewritten only when an account is actually
     * added.
     */
    public void addAuthorizedAccount(Account account){
        if(!authorizedAccounts.contains(account)) {
            authorizedAccounts.add(account);
            updateAuthorizedAccountCache();
        }
    }

    /**
     * The accounts file is rewritten even when the account was not in the list.
     */
    public void removeAuthorizedAccount(Account account){
        authorizedAccounts.remove(account);
        updateAuthorizedAccountCache();
    }

    /**
     * Hot stream: subscribers receive only the states that arrive after they subscribe.
     */
    public Observable<NetworkState> listenForNetworkStateChanges(){
        return networkStateChangePublishSubject;
    }

    /**
     * A null state is ignored. EXCLUDED_UNKNOWN removes the associated device from bridgeDevices
     * and the disk cache, with no listener event or shortcut removal, and the state is then passed
     * on to subscribers.
     */
    @Override
    public void onNetworkStateChanged(NetworkState networkState) {
        if (networkState != null) {
            if(networkState.getNewState().equals(NetworkState.State.EXCLUDED_UNKNOWN)){
                com.dordavio.blueprint.mqttdevices.device.Device device = getDeviceWithUuid(networkState.getDeviceAssociated().getUuid());
                if(device != null){
                    removeDevice(device);
                }
            }
            networkStateChangePublishSubject.onNext(networkState);
        }
    }

    /**
     * Unknown or null UUIDs are ignored. Otherwise the device is removed, its launcher shortcut is
     * removed, and listeners get UPDATED.
     */
    @Override
    public void onDeviceRemoved(UUID deviceUuid) {
        if (deviceUuid != null) {
            com.dordavio.blueprint.mqttdevices.device.Device device = getDeviceWithUuid(deviceUuid);
            if (device != null) {
                removeDevice(device);
                DordavioApp.removeDeviceShortcut(device);
                informDeviceListListeners(DeviceListEvent.UPDATED);
            }
        }
    }

    /**
     * Converts the org.json object to a Gson tree by way of its string form, because DeviceFactory
     * decodes Gson objects. If decoding returns null, nothing happens. addDevice has already
     * raised PARSED, and UPDATED follows once mapping and the launcher icon are done.
     */
    @Override
    public void onDeviceAdded(JSONObject deviceObj) {
        JsonParser jsonParser = new JsonParser();
        JsonObject deviceData = jsonParser.parse(deviceObj.toString()).getAsJsonObject();
        com.dordavio.blueprint.mqttdevices.device.Device device = DeviceFactory.decode(deviceData);
        if (device != null) {
            addDevice(device);
            device.getCommandClasses();
            device.onDeviceMapped(device.getUpdateTimestamp());
            DordavioApp.createLauncherIcon(device);
            informDeviceListListeners(DeviceListEvent.UPDATED);
        }
    }

    /**
     * An entry that cannot be read as an object is printed and skipped. The ecobee account is
     * marked authorized even if every entry failed.
     */
    @Override
    public void onEcobeeAuthorized(JSONArray thermostatDevices) {
        for (int i = 0; i < thermostatDevices.length(); i++)
            try {
                JSONObject obj = thermostatDevices.getJSONObject(i);
                onDeviceAdded(obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        addAuthorizedAccount(Account.ecobee);
    }

    @Override
    public void onEcobeeRevoked() {
        removeEcobees();
    }

    /**
     * Same handling as a bridge pull: authorized accounts first, then the device list, where
     * device_list is preferred over result.
     */
    @Override
    public void onDeviceListRequest(JSONObject resp) {
        handleDeviceList(resp, "authorized_accounts");
        handleDeviceList(resp, "device_list", "result");
    }

    /**
     * Constant names become keys in the accounts file through name(), so renaming a constant
     * changes the stored key and old files stop matching.
     */
    public enum Account {
        ecobee
    }

    /**
     * Writes an object with a true value for each authorized account, such as {"ecobee": true}; an
     * empty list writes {}. The save is not awaited, and errors are only printed.
     */
    private void updateAuthorizedAccountCache() {
        JSONObject obj = new JSONObject();
        StreamSupport.stream(authorizedAccounts).forEach((account) -> {
            try {
                obj.put(account.name(), true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
        FileWriter.saveData(File.AUTHORIZED_ACCOUNTS.getName(), obj.toString())
                .subscribe(RxHelpers.ignored0(), ex -> ex.printStackTrace());
    }

    /**
     * Only an existing cache file is updated; when none exists, nothing is written. The data
     * passes through an org.json JSONArray before Gson parses it again, and a JSONException is
     * logged and leaves the file as it was.
     */
    private void updateDeviceListCache(com.dordavio.blueprint.mqttdevices.device.Device device, boolean removeDevice) {
        JsonElement data = FileWriter.getDataAsJson(File.DEVICE_LIST.getName());
        if (data != null) {
            try {
                JSONArray arr = new JSONArray(data.toString());
                JsonArray jsonArray = new JsonParser().parse(arr.toString()).getAsJsonArray();
                if (jsonArray != null) {
                    if (removeDevice) {
                        // peek runs before the filters, so every element is counted. Example: with
                        // the target third in the array, offset goes -1, 0, 1, 2, findFirst stops
                        // there, and index 2 is removed.
                        int[] offset = {-1};
                        JsonElement foundEl = Streamer.of(jsonArray)
                                .peek(el -> offset[0]++)
                                .filter(el -> el.getAsJsonObject().has("uuid"))
                                .filter(el -> UUID.fromString(el.getAsJsonObject().get("uuid").getAsString()).equals(device.getUuid()))
                                .findFirst()
                                .orElse(null);

                        // When no entry has the device's UUID, the array is saved again unchanged.
                        if (foundEl != null && offset[0] >= 0)
                            jsonArray.remove(offset[0]);
                    } else {
                        // An added device is appended even if an entry with its UUID is already
                        // cached.
                        jsonArray.add(device.toJson());
                    }

                    FileWriter.saveData(File.DEVICE_LIST.getName(), jsonArray.toString())
                            .subscribe(RxHelpers.ignored0(), ex -> ex.printStackTrace());
                }
            } catch (JSONException e) {
                Log.e(LOG_TAG, "Unable to update deviceListCache: device= [" + device.toString() + "], " +
                        "remove = [" + removeDevice + "]", e);
            }
        }
    }

    /**
     * The work runs each time the Completable is subscribed. Thermostat deletions are sent to the
     * server without being awaited, so completion does not mean they have finished. Local bridge
     * state is then cleared.
     */
    public Completable removeAssociatedDevices() {
        return Completable.create(emitter -> {
            StreamSupport.stream(getVirtualDevicesOfType(Type.THERMOSTAT))
                    .forEach(device -> {
                        PowerCore.apiClient().customer().deleteDevice(customerId, customerSiteId, device.getDeviceId())
                                .subscribeOn(BackgroundScheduler.instance())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(RxHelpers.ignored(), e -> e.printStackTrace());
                    });

            bridgeDevices.clear();
            // bridgeDevices is already empty, so this removal leaves the list empty. Its cache
            // update still reads the device list file, which is deleted on the next step.
            removeGasSniffer();
            FileWriter.delete(File.DEVICE_LIST.getName());
            updateDeviceListCategories();

            emitter.onComplete();
        });
    }

    /**
     * Local teardown happens only when the server reports success. A false answer still completes
     * without error, and a server error ends the Completable with that error.
     */
    private Completable removeEb(Context context, String source, String action) {
        return ApiClientRx.removeEnergyBridge(PowerCore.apiClient())
                .flatMapCompletable(success -> {
                    if (success) {
                        StatTracker.track(source, action);
                        removeEnergyBridge();
                        DatabaseManager.onEbRemoval();

                        // The saved certificate and private key are stored per selected Android
                        // account and site id, so both are needed to remove them.
                        android.accounts.Account account = AccountManagerHelper.getSelectedAccount(context);

                        CertificateOperations.removeSavedCertificate(context, account, getId());
                        CertificateOperations.removeSavedPrivateKey(context, account, getId());

                        MqttManager.sharedManager().disconnect(true);

                        StatTracker.track(source, "remove_eb_success");
                    }

                    return Completable.complete();
                });
    }

    /**
     * andThen runs the device clean-up once removeEb completes and the bridge has been removed.
     * A false answer from the server or an error skips it.
     */
    public Completable removeEbAndAssociatedDevices(Context context, String source, String action) {
        // defer reads energyBridge only once removeEb has finished, so the check sees the state
        // that removeEnergyBridge left, not the state at the time this Completable was built.
        return removeEb(context, source, action)
                .andThen(Completable.defer(() -> energyBridge == null ? removeAssociatedDevices() : Completable.complete()));
    }

    /**
     * Uses the default rule type "rule".
     */
    public Single<List<Rule>> getRules(boolean freshPull) {
        return getRules(freshPull, "rule");
    }

    /**
     * The cache check looks at all rules, but a cached answer is filtered by type. A type with no
     * cached rules therefore returns an empty list, with no pull, unless freshPull is set.
     */
    public Single<List<Rule>> getRules(boolean freshPull, String type) {
        boolean hasPulledRules = RulesManager.getInstance().getRules() != null &&
                !RulesManager.getInstance().getRules().isEmpty();

        if(hasPulledRules && !freshPull) {
            return Single.just(RulesManager.getInstance().getRules(type));
        } else {
            return RuleOperations.getRules(type);
        }
    }

    public void pullDeviceList() {
        pullDeviceList(false);
    }

    /**
     * Loads the authorized accounts, then the device list, from disk. It returns true only if the
     * device list was parsed; a broken accounts file does not stop the device load. Parsing from
     * cache ends in onDeviceListParsed, which starts a bridge pull.
     */
    public boolean loadDeviceCache() {
        JsonElement authorizedAccounts = FileWriter.getDataAsJson(File.AUTHORIZED_ACCOUNTS.getName());
        if(authorizedAccounts != null) {
            try {
                Log.d(LOG_TAG, "pre-loading authorized_accounts into Site");
                parseAuthorizedAccounts(new JSONObject(authorizedAccounts.getAsJsonObject().toString()));
            } catch (IllegalStateException | JSONException | NullPointerException e) {
                Log.e(LOG_TAG, "Unable to handle authorized_accounts cache", e);
            }
        }

        JsonElement jsonData = FileWriter.getDataAsJson(File.DEVICE_LIST.getName());
        if (jsonData != null) {
            try {
                Log.d(LOG_TAG, "pre-loading device list cache into Site");
                parseDeviceList(new JSONArray(jsonData.toString()), true);

                return true;
            } catch (IllegalStateException | JSONException | NullPointerException e) {
                Log.e(LOG_TAG, "Unable to handle device cache", e);
            }
        } else {
            Log.e(LOG_TAG, "No device list stored in cache");
        }

        return false;
    }

    /**
     * Every path ends in a bridge request. With preLoad and a readable cache, the cached devices
     * are shown first and refreshed through onDeviceListParsed; otherwise the bridge is asked
     * directly.
     */
    public void pullDeviceList(boolean preLoad) {
        if (preLoad) {
            if (!loadDeviceCache()) {
                pullDeviceListFromBridge();
            }
        } else {
            pullDeviceListFromBridge();
        }
    }

    /**
     * Asks the bridge over MQTT for its device list, with authorized_accounts included, on the
     * background scheduler. No bridge, or any error in the request, produces
     * PULL_FROM_BRIDGE_FAILED. A reply is handled as accounts first, then devices.
     */
    private void pullDeviceListFromBridge() {
        if (getEnergyBridge() != null) {
            Log.d(LOG_TAG, "Pulling device list from bridge");
            String uri = MqttTopics.Request.DeviceList.deriveUrl(null);
            HashMap<String, Object> params = new HashMap<>();
            params.put("authorized_accounts", true);

            RxMqtt.getUpdateRequestSingle(uri, params)
                    .subscribeOn(BackgroundScheduler.instance())
                    .subscribe(resp -> {
                        handleDeviceList(resp.getResponse(), "authorized_accounts");
                        handleDeviceList(resp.getResponse(), "device_list", "result");
                    }, ex -> informDeviceListListeners(DeviceListEvent.PULL_FROM_BRIDGE_FAILED));
        } else {
            informDeviceListListeners(DeviceListEvent.PULL_FROM_BRIDGE_FAILED);
        }
    }

    /**
     * Only the first key in keys that the response contains is handled. Example: with keys
     * device_list and result both present, only device_list is read. The data is saved to disk
     * first, and parsing runs whether the save succeeds or fails.
     */
    private void handleDeviceList(JSONObject response, String... keys) {
        if (keys != null) {
            StreamSupport.stream(Arrays.asList(keys))
                    .filter((s) -> response.has(s)).findFirst().ifPresent(key -> {
                try {
                    switch (key) {
                        case "authorized_accounts": {
                            JSONObject accountsObject = response.getJSONObject(key);
                            Log.d(LOG_TAG, "Saving authorized_accounts to disk");
                            FileWriter.saveData(File.AUTHORIZED_ACCOUNTS.getName(), accountsObject.toString())
                                    .subscribe(() -> {
                                        parseAuthorizedAccounts(accountsObject);
                                    }, e -> {
                                        e.printStackTrace();
                                        parseAuthorizedAccounts(accountsObject);
                                    });
                        }
                        break;
                        case "device_list":
                        case "result": {
                            JSONArray deviceListArr = response.getJSONArray(key);
                            Log.d(LOG_TAG, "Saving device_list to disk");
                            FileWriter.saveData(File.DEVICE_LIST.getName(), deviceListArr.toString())
                                    .subscribe(() -> {
                                        // PULL_FROM_BRIDGE is raised only after a successful save,
                                        // and before parsing starts.
                                        informDeviceListListeners(DeviceListEvent.PULL_FROM_BRIDGE);
                                        parseDeviceList(deviceListArr, false);
                                    }, e -> {
                                        e.printStackTrace();
                                        parseDeviceList(deviceListArr, false);
                                    });
                        }
                        // The device list case has no break of its own and runs on into this empty
                        // default, which changes nothing.
                        default:
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            });
        }
    }

    /**
     * Only adds accounts: an account that is absent or false in the data stays authorized if it
     * already was. A value that is not boolean throws JSONException, which is printed and that
     * account skipped.
     */
    private void parseAuthorizedAccounts(JSONObject jsonObject) {
        StreamSupport.stream(Arrays.asList(Account.values()))
                .forEach((account) -> {
                    try {
                        if (jsonObject.has(account.name()) && jsonObject.getBoolean(account.name())) {
                            addAuthorizedAccount(account);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                });
    }

    /**
     * Decodes each entry and skips those that DeviceFactory cannot decode, then removes bridge
     * devices missing from the new list. A null list skips all of this but still reaches
     * onDeviceListParsed.
     */
    private void parseDeviceList(JSONArray deviceList, boolean fromCache) {
        if (deviceList != null) {
            List<UUID> deviceUuids = new ArrayList<>();

            JsonArray jsonArray = new JsonParser().parse(deviceList.toString()).getAsJsonArray();
            if (jsonArray != null) {
                // raw JSON of the device currently being decoded
                JsonObject[] deviceObject = new JsonObject[1];
                // peek records each element's JSON just before decoding, and forEachOrdered for
                // the same element reads it. The pairing holds because each element passes through
                // the whole chain before the next one starts.
                Streamer.of(jsonArray)
                        .map(JsonElement::getAsJsonObject)
                        .filter(Objects::nonNull)
                        .peek(el -> deviceObject[0] = el)
                        .map(DeviceFactory::decode)
                        .filter(Objects::nonNull)
                        .peek(device -> deviceUuids.add(device.getUuid()))
                        .forEachOrdered(device -> onDeviceIdentified(device, deviceObject[0], fromCache));

                // The stream reads the list that exists at this point. removeDevice replaces
                // bridgeDevices, so iteration carries on over the old list. Example: cached A, B,
                // C and a new list of A and C removes B from memory and from the disk cache.
                StreamSupport.stream(bridgeDevices)
                        .filter(device -> !deviceUuids.contains(device.getUuid()))
                        .forEachOrdered(this::removeDevice);

                updateDeviceListCategories();

                if (fromCache) {
                    informDeviceListListeners(DeviceListEvent.READ_FROM_CACHE);
                }
            }
        }
        onDeviceListParsed(fromCache);
    }

    /**
     * A device with a new UUID is appended and mapped, with onPreMap first when it comes from
     * cache. A known UUID updates the existing instance in place. Devices with a null UUID are
     * ignored.
     */
    private void onDeviceIdentified(com.dordavio.blueprint.mqttdevices.device.Device device, JsonObject deviceData, boolean fromCache) {
        if (device != null) {
            if (device.getUuid() != null) {
                if (bridgeDevices == null) {
                    bridgeDevices = new CopyOnWriteArrayList<>();
                }

                boolean hasDevice = StreamSupport.stream(bridgeDevices)
                        .anyMatch((i) -> i != null && i.getUuid() != null && i.getUuid().equals(device.getUuid()));

                if (!hasDevice) {
                    bridgeDevices.add(device);
                    if(fromCache)
                        device.onPreMap();

                    device.onDeviceMapped(device.getUpdateTimestamp(), fromCache);
                } else {
                    // indexOf relies on the device class's equals. If that finds no entry, the
                    // existing device is not updated even though its UUID matched.
                    int index = bridgeDevices.indexOf(device);
                    if(index != -1) {
                        com.dordavio.blueprint.mqttdevices.device.Device existingDevice = bridgeDevices.get(index);
                        existingDevice.updateSelf(device);
                        existingDevice.handleCustomAttributes(deviceData);
                        existingDevice.onUpdate();

                        if(existingDevice instanceof Plug) {
                            existingDevice.getLoadType();
                        }
                    }
                }

                // Runs for the decoded object whether it was added or merged, so after a merge
                // gasSniffer may point at the decoded instance rather than the one kept in the
                // list.
                if (device.getType() == Type.GAS_METER_AMR && gasSniffer == null)
                    gasSniffer = (GasSniffer) device;

                // A launcher icon request is made for every identified device, new or already
                // known.
                DordavioApp.createLauncherIcon(device);
            }
        }
    }

    /**
     * The current billing cycle is computed only for the log line. PARSED is always raised, and a
     * parse from cache goes on to a fresh pull from the bridge.
     */
    private void onDeviceListParsed(boolean onPullFromCache) {
        Log.d(LOG_TAG, "device list has been parsed::kickOffPull=" + onPullFromCache);

        BillingCycle cycle = JodaCycle.as(Type.ELECTRIC_METER_AMI).current();
        Log.d(LOG_TAG, String.format(Locale.US, "Requesting summation for current billing cycle for devices::[%s - %s]",
                cycle.getStartDate().toString(), cycle.getEndDate().toString()));
        informDeviceListListeners(DeviceListEvent.PARSED);

        if (onPullFromCache) {
            pullDeviceListFromBridge();
        }
    }

    public Device toPowerCoreDevice(com.dordavio.blueprint.mqttdevices.device.Device device) {
        // The bridge device must have a non-null display category and type, since their names fill
        // the server-side Device.
        Device pcDevice = new Device(getId(), device.getDisplayCategory().getName(), device.getType().getName(), device.getUuid());
        pcDevice.setName(device.getName());
        // Ecobee devices also carry the thermostat identifier as their external device id.
        if (device.isEcobee()) {
            pcDevice.setExternalDeviceID(((Ecobee) device).getIdentifier());
        }

        return pcDevice;
    }

    public void updateDevices() {
        // Calls update on each de-duplicated bridge device in list order.
        if(getDevices() != null)
            StreamSupport.stream(getDevices()).forEach(device -> device.update());
    }

    public void setFormulas(List<Formula> formulas) {
        this.formulas = formulas;
    }

    /**
     * Returns the stored list itself, which may be null when the server sent no formulas.
     */
    public List<Formula> getFormulas() {
        return formulas;
    }

    /**
     * Returns the first formula whose name equals the argument, or null when none matches or there
     * are no formulas.
     */
    public Formula getFormulaWithName(String name) {
        if(this.formulas != null) {
            return StreamSupport.stream(formulas)
                    .filter(input -> input.getName().equals(name))
                    .findFirst().orElse(null);
        }

        return null;
    }

    /**
     * Returns the first formula with this id, or null when none matches or there are no formulas.
     */
    public Formula getFormulaById(int id) {
        if(this.formulas != null) {
            return StreamSupport.stream(formulas)
                    .filter(input -> input.getId() == id)
                    .findFirst().orElse(null);
        }

        return null;
    }
}
