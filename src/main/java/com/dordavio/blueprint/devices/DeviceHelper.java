/*
 * Runs device inclusion, exclusion and account authorization against the Energy Bridge over MQTT,
 * and mirrors each result into the current site and the PowerCore customer API. The include,
 * exclude and AMR entry points first check MqttManager connectivity and fail with
 * NoConnectivityException when offline; abortOperationsFor and the Ecobee calls send without that
 * check. Inclusion builds an options map, sends it to the inclusion topic and streams
 * InclusionResult progress values, and both inclusion paths finish in
 * handlePossibleExistingDevice, which adds a new device or reports an existing one. Standard
 * exclusion removes the device locally through removeDevice, which also deletes its rules,
 * launcher shortcut and server record. The site is read from DordavioApp.getSite() at each use
 * rather than held in a field.
 */
package com.dordavio.blueprint.devices;

import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.dordavio.blueprint.DordavioApp;
import com.dordavio.blueprint.appstate.AppState;
import com.dordavio.blueprint.commons.exceptions.NoConnectivityException;
import com.dordavio.blueprint.commons.rx.RxHelpers;
import com.dordavio.blueprint.commons.rx.schedulers.BackgroundScheduler;
import com.dordavio.blueprint.devices.model.EcobeeThermostat;
import com.dordavio.blueprint.devices.model.Thermostat;
import com.dordavio.blueprint.devices.rules.RuleOperations;
import com.dordavio.blueprint.devices.rules.nre.models.RulesManager;
import com.dordavio.blueprint.devices.ui.manager.items.DeviceItem;
import com.dordavio.blueprint.devices.ui.manager.items.DeviceItemExtensions;
import com.dordavio.blueprint.domain.customer.Site;
import com.dordavio.blueprint.mqtt.Version;
import com.dordavio.blueprint.mqtt.messaging.MqttCommand;
import com.dordavio.blueprint.mqtt.messaging.MqttManager;
import com.dordavio.blueprint.mqtt.messaging.MqttTopics;
import com.dordavio.blueprint.mqtt.nucleus.Nucleus;
import com.dordavio.blueprint.mqtt.rx.MqttCommandFailedException;
import com.dordavio.blueprint.mqtt.rx.RxMqtt;
import com.dordavio.blueprint.mqttdevices.device.Category;
import com.dordavio.blueprint.mqttdevices.device.Device;
import com.dordavio.blueprint.mqttdevices.device.NetworkState;
import com.dordavio.blueprint.mqttdevices.device.metadata.Protocol;
import com.dordavio.blueprint.network.PowerCore;
import com.dordavio.blueprint.rewrite.mvi.core.ErrorThrowable;
import com.dordavio.blueprint.stats.StatTracker;
import com.dordavio.blueprint.util.LauncherUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import java8.util.stream.StreamSupport;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Emitter;
import rx.Observable;
import rx.Single;
import rx.android.schedulers.AndroidSchedulers;

public class DeviceHelper {

    private static final String LOG_TAG = DeviceHelper.class.getSimpleName();
    /**
     * Event name used only by excludeAmrAdapter when it reports a successful AMR removal to
     * StatTracker.
     */
    private static final String EVENT_TAG = "MyDevices.EnergyBridge";

    /**
     * One progress step of an inclusion. The device is set only when handlePossibleExistingDevice
     * has just added a new device; the response is set only for steps built from a broker reply.
     */
    public static class InclusionResult {
        private Device device;
        /**
         * Holds -1 for the first reply in the network-state path, the raw "newState" number in the
         * stateless path, or a NetworkState.State value.
         */
        private int state;
        private JSONObject response;

        InclusionResult(Device device, int state, JSONObject response) {
            this.device = device;
            this.state = state;
            this.response = response;
        }

        public Device getDevice() {
            return device;
        }

        public int getState() {
            return state;
        }

        public JSONObject getResponse() {
            return response;
        }
    }

    /**
     * Picks the Zigbee force-remove path from the device itself. A null device gives false, so it
     * runs a standard exclusion with category zwave and no uuid.
     */
    public static Observable<RxMqtt.Response> exclude(Device device) {
        return exclude(device, device != null && device.isZigbee());
    }

    public static Observable<RxMqtt.Response> exclude(Device device, boolean isZigbee) {
        if (MqttManager.sharedManager().isConnected()) {
            // With no device, the category falls back to zwave and the uuid to null, and the null
            // uuid is passed on to deriveUrl.
            Category category = device != null ? device.getCategory() : Category.zwave;
            UUID uuid = device != null ? device.getUuid() : null;
            // Built for every call but sent only on the Zigbee path below.
            String formatted_topic_suffix = MqttTopics.Request.ForceRemoveZWaveDevice.deriveUrl(uuid);

            // Zigbee devices are removed by a force-remove request addressed to their uuid instead
            // of through exclusion mode.
            if (isZigbee) {
                HashMap<String, Object> zigbeeOptions = new HashMap<>();
                // 1000 * 120 gives 120000, sent next to a separate "timeout_secs" of 90.
                zigbeeOptions.put("timeout", 1000 * 120);
                zigbeeOptions.put("timeout_secs", 90);
                zigbeeOptions.put("category", category.name());

                return RxMqtt.getUpdateRequestSingle(formatted_topic_suffix, zigbeeOptions)
                        .subscribeOn(BackgroundScheduler.instance())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSuccess(response -> {
                            // On success only the site's entry is dropped; unlike the standard
                            // path, rules, shortcut and server record are not touched here.
                            if (DordavioApp.getSite() != null) DordavioApp.getSite().removeDevice(device);
                        })
                        .doOnError(error -> {
                            Integer errorCode = null;

                            // Only MqttCommandFailedException is inspected; any other error skips
                            // to the final throw.
                            if (error instanceof MqttCommandFailedException) {
                                MqttCommandFailedException renamedError = (MqttCommandFailedException) error;

                                // When a reason is present the user sees a toast, and control
                                // still falls through to the ForceRemoveFailedException below.
                                if (renamedError == null || renamedError.reason() != null) {
                                    // A reason exists, we didn't know what to do with this.
                                    // For now, inform of error

                                    Toast.makeText(AppState.context, "Unable to force remove. Please try again", Toast.LENGTH_SHORT).show();

                                } else if (renamedError.error() != null) {
                                    // A missing "error_code" reads as 0 and lands in the default
                                    // branch.
                                    errorCode = renamedError.error().optInt("error_code", 0);

                                    switch (errorCode) {
                                        case -200:
                                            // Code -200 is reported to the subscriber as
                                            // ExclusionRequiredException.
                                            throw new InclusionExclusionException.ExclusionRequiredException();
                                        case 1:
                                            // Code 1 means the bridge does not know the device, so
                                            // it is still dropped from the site before
                                            // ExclusionDeviceNotFoundException is thrown.
                                            if (DordavioApp.getSite() != null) DordavioApp.getSite().removeDevice(device) ;
                                            throw new InclusionExclusionException.ExclusionDeviceNotFoundException();
                                        default:
                                            Toast.makeText(AppState.context, "Unable to force remove. Please try again", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }

                            // Reached for every error that the switch did not already throw for,
                            // so the Zigbee error path always ends in one of the
                            // InclusionExclusionException types.
                            throw new InclusionExclusionException.ForceRemoveFailedException();
                        })
                        .toObservable();
            }

            // Standard exclusion uses a topic without a uuid; the device is named through the
            // "uuid" option when one is given.
            String formatted_topic = MqttTopics.Request.Exclusion.deriveUrl(null);

            HashMap<String, Object> options = new HashMap<>();
            options.put("timeout_secs", 30);
            // "timeout" is set 5 above "timeout_secs" (35 against 30).
            options.put("timeout", 35);
            options.put("category", (device != null ? device.getCategory() : Category.zwave).name());

            if (device != null) {
                options.put("uuid", device.getUuid());
            }

            return RxMqtt.getUpdateRequestSingle(formatted_topic, options)
                    .subscribeOn(BackgroundScheduler.instance())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSuccess(response -> removeDevice(device))
                    .doOnError(error -> {
                        if (error instanceof MqttCommandFailedException) {
                            MqttCommandFailedException renamedError = (MqttCommandFailedException) error;

                            // A reason is recorded to Crashlytics and turned into
                            // ExclusionFailedException.
                            if (renamedError != null && renamedError.reason() != null) {
                                FirebaseCrashlytics.getInstance().recordException(renamedError);
                                throw new InclusionExclusionException.ExclusionFailedException();
                            } else if (renamedError != null && renamedError.error() != null) {
                                // Integer.MAX_VALUE is the default so that a reply without
                                // "error_code" is never taken as code 1. For code 1 the device is
                                // cleaned up locally, while the original error still reaches the
                                // subscriber.
                                if (renamedError.error().optInt("error_code", Integer.MAX_VALUE) == 1) {
                                    removeDevice(device);
                                } else {
                                    FirebaseCrashlytics.getInstance().recordException(renamedError);
                                }
                            }
                        }
                    })
                    .toObservable();
        }

        // Offline requests fail at once without sending anything.
        return Observable.error(new NoConnectivityException("Energy Bridge is offline"));
    }

    /**
     * Full local cleanup after an exclusion. It does nothing unless both the device and the site
     * are present.
     */
    private static void removeDevice(Device device) {
        Site site = DordavioApp.getSite();

        if (device != null && site != null) {
            device.destroy();

            if (device.canBeShortcut()) {
                LauncherUtil.removeDeviceShortcut(device);
            }

            // Finds every rule of type "rule" that involves this device's uuid and deletes each
            // one; this runs before the device is taken off the site.
            StreamSupport.stream(RulesManager.getInstance().getRulesInvolvingDevice(site, device.getUuid(), "rule"))
                    .forEach(rule -> RuleOperations.deleteRule(AppState.context, rule));

            site.removeDevice(device);

            // A device id of -1 is skipped, so no server delete is sent for it.
            if (device.getDeviceId() != -1) {
                // Runs as a background request that nobody waits for; a failure is only printed
                // and the local removal stays in place.
                PowerCore.apiClient().customer()
                        .deleteDevice(DordavioApp.getCustomer().getId(), site.getId(), device.getDeviceId())
                        .subscribeOn(BackgroundScheduler.instance())
                        .subscribe(
                                result -> {},
                                Throwable::printStackTrace);
            }
        }
    }

    /**
     * Chooses between the stateless flow, which reads progress from include/status replies, and
     * the flow that watches the site's network-state changes for the new uuid.
     */
    public static Observable<InclusionResult> include(boolean stateless, DeviceItem deviceItem, String mac, String install, long timeout) {
        if (MqttManager.sharedManager().isConnected()) {
            if (stateless) {
                return statelessInclude(deviceItem, timeout, mac, install);
            }

            return includeViaNetworkState(deviceItem, timeout, mac, install);
        }

        return Observable.error(new NoConnectivityException("Energy Bridge is offline"));
    }

    /**
     * Same as the full overload with no MAC and no install code.
     */
    public static Observable<InclusionResult> include(boolean stateless, DeviceItem deviceItem, long timeout) {
        return include(stateless, deviceItem, null, null, timeout);
    }

    /**
     * Starts an inclusion and follows the network state changes of the included device.
     */
    private static Observable<InclusionResult> includeViaNetworkState(DeviceItem deviceItem, long timeout, String mac, String install) {
        // Nothing is sent until the returned Observable is subscribed, and each subscription
        // starts its own inclusion request.
        return Observable.create(subscriber -> {
            String topic = MqttTopics.Request.Inclusion.deriveUrl(null);

            HashMap<String, Object> options = new HashMap<>();
            options.put("timeout_secs", timeout);
            // Only this path sends a target node id, always 1.
            options.put("target_node_id", 1);

            Category category = null;

            // Protocols other than ZWAVE and ZIGBEE leave the category out of the options.
            switch (deviceItem.getProtocol()) {
                case ZWAVE:
                    category = Category.zwave;
                    break;
                case ZIGBEE:
                    category = Category.zigbee_ha;
                    break;
            }

            if (category != null) {
                options.put("category", category.name());
            }

            // TextUtils.isEmpty treats null and "" alike, so neither one is sent as a MAC.
            if (!TextUtils.isEmpty(mac)) {
                options.put("mac", mac);
            }

            if (!TextUtils.isEmpty(install)) {
                options.put("install", install);
            }

            RxMqtt.getUpdateRequestObservable(topic, options, false)
                    .subscribe(
                            response -> {
                                try {
                                    Log.d(LOG_TAG + "::include()", response.getResponse().toString(2));
                                } catch (JSONException e) {
                                    Log.e(LOG_TAG + "::include()", "Unable to print response");
                                }

                                UUID uuid;

                                try {
                                    // The first reply must carry a "uuid"; it is the key used to
                                    // pick this device's network-state events.
                                    uuid = UUID.fromString(response.getResponse().getString("uuid"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    subscriber.onError(e);
                                    subscriber.onCompleted();
                                    return;
                                }

                                // Gives the caller the raw reply before any state change arrives,
                                // with the state set to -1.
                                subscriber.onNext(new InclusionResult(null, -1, response.getResponse()));

                                if (DordavioApp.getSite() != null) {
                                    // setSubscription ties the network-state listener to this
                                    // emitter, so unsubscribing from the result also stops the
                                    // listener. Only events that have an associated device and a
                                    // new state, for this uuid, get through.
                                    subscriber.setSubscription(DordavioApp.getSite().listenForNetworkStateChanges()
                                            .filter(state -> state.getDeviceAssociated() != null)
                                            .filter(state -> state.getNewState() != null)
                                            .filter(state -> state.getDeviceUuid().equals(uuid))
                                            .subscribeOn(BackgroundScheduler.instance())
                                            .subscribe(
                                                    newNetworkState -> {
                                                        // Any state other than INCLUDED, INTERROGATED or
                                                        // CONFIGURED is ignored and the stream stays open.
                                                        switch (newNetworkState.getNewState()) {
                                                            case INCLUDED:
                                                            case INTERROGATED:
                                                                subscriber.onNext(new InclusionResult(null, newNetworkState.getNewState().getVal(), response.getResponse()));
                                                                break;
                                                            case CONFIGURED:
                                                                // CONFIGURED is the final step: the device is
                                                                // decoded from the associated device's JSON, and
                                                                // handlePossibleExistingDevice emits the last result
                                                                // and completes.
                                                                handlePossibleExistingDevice(DeviceFactory.decode(deviceItem, newNetworkState.getDeviceAssociated().toJson()), subscriber);
                                                                break;
                                                        }
                                                    }, error -> {
                                                        error.printStackTrace();
                                                        FirebaseCrashlytics.getInstance().recordException(error);
                                                        subscriber.onError(error);
                                                        subscriber.onCompleted();
                                                    }
                                            ));
                                } else {
                                    // With no site there is nothing to listen on, so the inclusion
                                    // fails after the first result has been emitted.
                                    subscriber.onError(new ErrorThrowable("Site returned null", null));
                                    subscriber.onCompleted();
                                }
                            }, subscriber::onError);
        }, Emitter.BackpressureMode.NONE);
    }

    /**
     * Inclusion that gets progress from the bridge's own status replies rather than from the
     * site's network-state stream.
     */
    private static Observable<InclusionResult> statelessInclude(DeviceItem deviceItem, long timeout, String mac, String install) {
        return Observable.create(subscriber -> {
            String topic = MqttTopics.Request.Inclusion.deriveUrl(null);

            HashMap<String, Object> options = new HashMap<>();
            options.put("timeout_secs", timeout);

            Category category = null;

            switch (deviceItem.getProtocol()) {
                case ZWAVE:
                    category = Category.zwave;
                    break;
                case ZIGBEE:
                    category = Category.zigbee_ha;
                    break;
            }

            if (category != null) {
                options.put("category", category.name());
            }

            if (category == Category.zwave) {
                // Z-Wave inclusion also sends the device item's DSK.
                options.put("dsk", DeviceItemExtensions.getDSK(deviceItem));
            }

            if (!TextUtils.isEmpty(mac)) {
                options.put("mac", mac);
            }

            if (!TextUtils.isEmpty(install)) {
                options.put("install", install);
            }

            RxMqtt.getUpdateRequestObservable(topic, options, false)
                    .subscribe(response -> {
                        // Replies on an "include/status" topic are progress updates; any other
                        // reply is taken as the final device description.
                        if (response.getTopic().contains("include/status")) {
                            // A status reply without "newState" is reported as state 0.
                            int state = response.getResponse().optInt("newState", 0);

                            subscriber.onNext(new InclusionResult(null, state, response.getResponse()));
                        } else {
                            try {
                                Log.d(LOG_TAG, response.getResponse().toString(2));
                            } catch (JSONException e) {
                                Log.e(LOG_TAG, "Unable to print response");
                            }

                            // Fails the inclusion when the response carries no valid uuid
                            try {
                                UUID.fromString(response.getResponse().getString("uuid"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                                subscriber.onError(e);
                                subscriber.onCompleted();
                                return;
                            }

                            // The org.json reply is re-parsed as a Gson JsonObject because
                            // DeviceFactory.decode takes Gson input.
                            JsonObject jsonObject = new JsonParser().parse(response.getResponse().toString()).getAsJsonObject();
                            handlePossibleExistingDevice(DeviceFactory.decode(deviceItem, jsonObject), subscriber);
                        }
                    }, error -> {
                        FirebaseCrashlytics.getInstance().recordException(error);
                        subscriber.onError(error);
                    });
        }, Emitter.BackpressureMode.NONE);
    }

    /**
     * Only ZWAVE has an abort topic; null or any other protocol sends nothing.
     */
    public static void abortOperationsFor(Protocol protocol) {
        String topic = null;

        if (protocol != null) {
            switch (protocol) {
                case ZWAVE:
                    topic = MqttTopics.Request.AbortZwaveOperation.deriveUrl(null);
                    break;
                default:
                    break;
            }
        }

        if (topic != null) {
            // Runs in the background without a caller to report to; the outcome is only logged,
            // and failures are also recorded to Crashlytics.
            RxMqtt.getUpdateRequestSingle(topic)
                    .toCompletable()
                    .subscribe(() -> {
                        Log.d("DeviceHelper", "Successfully aborted operation");
                    }, error -> {
                        FirebaseCrashlytics.getInstance().recordException(error);
                        Log.d("DeviceHelper", "Sorry abortion was unsuccessful. Congrats on the persistent operation.");
                    });
        }
    }

    /**
     * Final step of both inclusion paths. Each branch emits exactly one result and then completes
     * the stream.
     */
    private static void handlePossibleExistingDevice(Device device, Emitter<InclusionResult> subscriber) {
        int status = -1;

        if (device != null) {
            // Matches by uuid against the site's devices; with no site the list is empty, so the
            // device counts as new.
            boolean doesExist = !StreamSupport.stream(DordavioApp.getSite() != null ? DordavioApp.getSite().getDevices() : new ArrayList<Device>())
                    .filter(d -> Objects.equals(d.getUuid(), device.getUuid()))
                    .findFirst()
                    .isEmpty();

            // status is -1 when decoding gave no device, 0 when it is new and 1 when the site
            // already has it.
            status = doesExist ? 1 : 0;
        }

        switch (status) {
            case 0: // not yet on the site
                device.getCommandClasses();
                device.getSecureCommandClasses();

                if (device instanceof Thermostat) {
                    // Thermostats are put in association group 3. retry(2) allows up to three
                    // attempts, and the outcome is ignored and not waited for.
                    device.setAssociationGroup(3)
                            .retry(2)
                            .subscribe(RxHelpers.ignored(), RxHelpers.ignored());
                }


                // The state is refreshed and the device marked as mapped before it is added to the
                // site.
                device.updateState();
                device.onDeviceMapped(device.getUpdateTimestamp());

                if (DordavioApp.getSite() != null) {
                    DordavioApp.getSite().addDevice(device);
                }

                addDeviceToPowerCore(device);

                // Only this branch returns the device, with state CONFIGURED.
                subscriber.onNext(new InclusionResult(device, NetworkState.State.CONFIGURED.getVal(), null));
                subscriber.onCompleted();
                break;
            case 1: // already on the site
                // A duplicate is not added again; the caller gets EXISTING_DEVICE and no device.
                subscriber.onNext(new InclusionResult(null, NetworkState.State.EXISTING_DEVICE.getVal(), null));
                subscriber.onCompleted();
                break;
            case -1: // device could not be decoded
            default:
                // A device that could not be decoded is still reported as CONFIGURED, but with a
                // null device.
                subscriber.onNext(new InclusionResult(null, NetworkState.State.CONFIGURED.getVal(), null));
                subscriber.onCompleted();
        }
    }


    /**
     * Registers a newly added device with the PowerCore customer API.
     */
    private static void addDeviceToPowerCore(Device device) {
        // Continues only if the device is a Thermostat or the Nucleus version is at or below
        // 1.2.4, and the site exists. For example, a non-thermostat on version 1.3.0 returns here.
        if (!(device instanceof Thermostat || Nucleus.getInstance().getVersion().compareTo(new Version("1.2.4")) <= 0)
                || DordavioApp.getSite() == null) {
            return;
        }

        com.dordavio.blueprint.domain.customer.devices.Device final_device = DordavioApp.getSite().toPowerCoreDevice(device);

        // The conversion above has already run when a missing API client or customer stops the
        // upload here.
        if (PowerCore.apiClient().customer() == null || DordavioApp.getCustomer() == null) return;

        // The result and any error are both ignored, so a failed upload leaves the device on the
        // site only.
        PowerCore.apiClient().customer()
                .addDevice(DordavioApp.getCustomer().getId(), final_device)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RxHelpers.ignored(), error -> RxHelpers.ignored());
    }

    /**
     * Includes an AMR meter adapter by meter serial number and unit multiplier, and resolves to
     * whether a device was decoded from the reply.
     */
    public static Single<Boolean> includeAmrAdapter(String serialNumber, Double multiplier, long timeout) {
        if (MqttManager.sharedManager().isConnected()) {
            String formatted_topic = MqttTopics.Request.Inclusion.deriveUrl(null);

            HashMap<String, Object> options = new HashMap<>();
            options.put("category", Category.amr.name());
            options.put("meter_id", serialNumber);
            options.put("unit_multiplier", multiplier);
            options.put("timeout_secs", timeout);

            return RxMqtt.getUpdateRequestSingle(formatted_topic, options)
                    .subscribeOn(BackgroundScheduler.instance())
                    .flatMap(response -> {
                        // AMR devices are decoded from the reply alone, without a DeviceItem.
                        Device device = DeviceFactory.decode((JsonObject) new JsonParser().parse(response.getResponse().toString()));
                        if (device != null) {
                            // With no site the result is still true even though nothing is stored.
                            if (DordavioApp.getSite() != null) DordavioApp.getSite().addDevice(device);

                            return Single.just(true);
                        }
                        return Single.just(false);
                    })
                    .onErrorReturn(ex -> {
                        FirebaseCrashlytics.getInstance().recordException(ex);
                        ex.printStackTrace();
                        return false;
                    });
        }

        return Single.error(new NoConnectivityException("Energy Bridge is offline"));
    }

    /**
     * Removes an AMR adapter by uuid using the force-remove topic with category amr.
     */
    public static Single<Boolean> excludeAmrAdapter(UUID uuid) {
        if (MqttManager.sharedManager().isConnected()) {
            String formatted_topic = MqttTopics.Request.ForceRemoveZWaveDevice.deriveUrl(uuid);

            HashMap<String, Object> options = new HashMap<>();
            options.put("category", Category.amr.name());

            return RxMqtt.getUpdateRequestSingle(formatted_topic, options)
                    .subscribeOn(BackgroundScheduler.instance())
                    .flatMap(response -> {
                        // Any reply counts as success, and the site's gas sniffer entry is
                        // cleared.
                        if (DordavioApp.getSite() != null) DordavioApp.getSite().removeGasSniffer();
                        StatTracker.track(EVENT_TAG, "gas_amr_remove_success");
                        return Single.just(true);
                    })
                    .onErrorReturn(ex -> {
                        FirebaseCrashlytics.getInstance().recordException(ex);
                        ex.printStackTrace();
                        return false;
                    });
        }

        return Single.error(new NoConnectivityException("Energy Bridge is offline"));
    }

    /**
     * Resolves to the number of thermostats added. It resolves to -1 when the reply has no
     * readable "result" array, or when the broker answers with an error.
     */
    public static Single<Integer> authorizeEcobee(JsonObject jsonObject) {
        // Sends the Ecobee credentials with the client id through a raw MqttCommand.
        return Single.create(subscriber -> {
            HashMap<String, Object> options = new HashMap<>();
            options.put("client_id", "YOUR_ECOBEE_CLIENT_ID");
            options.put("creds", jsonObject);
            String formatted_topic = MqttTopics.Request.AuthorizeEcobee.deriveUrl(null);

            new MqttCommand(formatted_topic)
                    .param("options", options)
                    .onResponse(new MqttCommand.CommandResponseListener() {
                        @Override
                        public void onResponse(String topic, JSONObject response) {
                            try {
                                JSONArray resultArray = response.getJSONArray("result");

                                // For example, a "result" array of three entries where one decodes
                                // to null resolves to 2.
                                int thermostatsFound = 0;
                                for (int i = 0; i < resultArray.length(); i++) {
                                    JSONObject thermostat = resultArray.getJSONObject(i);
                                    if (thermostat != null) {
                                        Device device = DeviceFactory.decode(new JsonParser().parse(thermostat.toString()).getAsJsonObject());

                                        if (device != null) {
                                            // Every device decoded from the result is cast
                                            // straight to EcobeeThermostat.
                                            EcobeeThermostat thermostatDevice = (EcobeeThermostat) device;

                                            thermostatDevice.getCommandClasses();
                                            thermostatDevice.getSecureCommandClasses();


                                            thermostatDevice.updateState();
                                            thermostatDevice.onDeviceMapped(thermostatDevice.getUpdateTimestamp());

                                            if (DordavioApp.getSite() != null) {
                                                DordavioApp.getSite().addDevice(thermostatDevice);

                                                // Upload to PowerCore happens only when a site
                                                // exists to add the thermostat to.
                                                addDeviceToPowerCore(thermostatDevice);
                                            }

                                            thermostatsFound++;
                                        }
                                    }
                                }

                                // The Ecobee account is marked authorized once "result" has been
                                // read, even when no thermostat was added.
                                if (DordavioApp.getSite() != null) {
                                    DordavioApp.getSite().addAuthorizedAccount(Site.Account.ecobee);
                                }

                                subscriber.onSuccess(thermostatsFound);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                subscriber.onSuccess(-1);
                            }
                        }

                        @Override
                        public void onResponse(String topic, byte[] message) {

                        }
                    })
                    .onError(new MqttCommand.CommandErrorListener() {
                        @Override
                        public void onError(String topic, String errorString) {
                            // Both string and JSON errors resolve to -1 instead of failing the
                            // Single.
                            subscriber.onSuccess(-1);
                            Log.e("Ecobee", "authorize(): onError: " + errorString);
                        }

                        @Override
                        public void onError(String topic, JSONObject response) {
                            subscriber.onSuccess(-1);
                            Log.e("Ecobee", "authorize(): onError: " + response.toString());
                        }

                        @Override
                        public void onError(String topic, byte status) {

                        }
                    })
                    .transact(formatted_topic);
        });
    }

    /**
     * Revokes the Ecobee authorization and resolves to true on any JSON response, or false on a
     * string or JSON error.
     */
    public static Single<Boolean> revokeEcobee() {
        return Single.create(subscriber -> {
            String formatted_topic = MqttTopics.Request.RevokeEcobee.deriveUrl(null);

            new MqttCommand(formatted_topic)
                    .onResponse(new MqttCommand.CommandResponseListener() {
                        @Override
                        public void onResponse(String topic, JSONObject response) {
                            Log.d("Ecobee", "revoke(): onResponse: " + response.toString());
                            if (DordavioApp.getSite() != null) {
                                // The site's Ecobee devices are removed only after the bridge has
                                // answered.
                                DordavioApp.getSite().removeEcobees();
                            }
                            subscriber.onSuccess(true);
                        }

                        @Override
                        public void onResponse(String topic, byte[] message) {

                        }
                    })
                    .onError(new MqttCommand.CommandErrorListener() {
                        @Override
                        public void onError(String topic, String errorString) {
                            subscriber.onSuccess(false);
                            Log.e("Ecobee", "revoke(): onError: " + errorString);
                        }

                        @Override
                        public void onError(String topic, JSONObject response) {
                            subscriber.onSuccess(false);
                            Log.e("Ecobee", "revoke(): onError: " + response.toString());
                        }

                        @Override
                        public void onError(String topic, byte status) {

                        }
                    })
                    .transact(formatted_topic);
        });
    }
}
