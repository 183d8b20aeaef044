/*
 * Wraps the rule and thermostat-schedule requests sent over MQTT, and keeps the RulesManager cache
 * in step with what the server confirms. Most request methods check MqttManager's canPullData when
 * they are called. They then build an MqttCommand whose listeners parse the JSON reply, map its
 * numeric code through RulesResponseCode, update RulesManager on SUCCESS and resolve an RxJava
 * Single. Failures are reported by emitting null or false instead of calling onError, and the
 * thermostat schedule read falls back to the cached schedule. Rules go to and from JSON through
 * Gson instances that register the same three type adapters. toggleRule and deleteAllRules send
 * their requests without returning a result.
 */
package com.dordavio.blueprint.devices.rules;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.dordavio.blueprint.DordavioApp;
import com.dordavio.blueprint.R;
import com.dordavio.blueprint.commons.network.DateTimeTypeConverter;
import com.dordavio.blueprint.commons.rx.schedulers.BackgroundScheduler;
import com.dordavio.blueprint.devices.model.Thermostat;
import com.dordavio.blueprint.devices.rules.nre.models.Rule;
import com.dordavio.blueprint.devices.rules.nre.models.RuleTypeConverter;
import com.dordavio.blueprint.devices.rules.nre.models.RulesManager;
import com.dordavio.blueprint.domain.customer.devices.Device;
import com.dordavio.blueprint.domain.customer.devices.DeviceTypeAdapter;
import com.dordavio.blueprint.mqtt.messaging.MqttCommand;
import com.dordavio.blueprint.mqtt.messaging.MqttManager;
import com.dordavio.blueprint.mqtt.messaging.MqttTopics;
import com.dordavio.blueprint.mqttdevices.rules.RulesResponseCode;
import com.dordavio.blueprint.util.SettingsHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import java8.util.stream.StreamSupport;

import org.joda.time.DateTime;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Single;
import rx.SingleSubscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Holds only static helpers and a log tag; the cached rules live in RulesManager and the
 * connection state in MqttManager.
 */
public class RuleOperations {

    private static final String TAG = RuleOperations.class.getSimpleName();

    /**
     * Builds a fresh Gson on every call with the Rule, DateTime and Device adapters registered, so
     * nested dates and devices are decoded through those converters. The same adapter set is
     * repeated in each Gson built in this class, so a new adapter has to be added to every copy.
     */
    public static Rule ruleFromJson(JsonElement json) {
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(Rule.class, new RuleTypeConverter())
                .registerTypeAdapter(DateTime.class, new DateTimeTypeConverter())
                .registerTypeAdapter(Device.class, new DeviceTypeAdapter())
                .create();
        return gson.fromJson(json, Rule.class);
    }

    /**
     * Serializes rather than parses: the list of rules becomes a Gson tree, a JsonArray for a
     * list, through the same three adapters. postThermostatSchedule sends this tree as its
     * schedule payload.
     */
    public static JsonElement scheduleFromJson(List<Rule> rules) {
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(Rule.class, new RuleTypeConverter())
                .registerTypeAdapter(DateTime.class, new DateTimeTypeConverter())
                .registerTypeAdapter(Device.class, new DeviceTypeAdapter())
                .create();
        return gson.toJsonTree(rules);
    }

    /**
     * Reads a raw resource as UTF-8 and parses it as JSON. The top level must be an object because
     * the result is cast to JsonObject. Null is returned only when UTF-8 is unsupported. The
     * stream is closed in finally whether parsing succeeds or throws.
     */
    public static JsonObject getRawRule(Context context, int rawResourceId) {
        InputStream stream = context.getResources().openRawResource(rawResourceId);
        try {
            return (JsonObject) (new JsonParser()).parse(new InputStreamReader(stream, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } finally {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Loads the bundled single_rule resource and decodes it into a Rule, or returns null when the
     * resource could not be read.
     */
    public static Rule getTestRule(Context context) {
        JsonObject object = getRawRule(context, R.raw.single_rule);
        if (object != null) {
            return ruleFromJson(object);
        }
        return null;
    }

    /**
     * Fetches only rules of the default "rule" type; deleteAllRules uses this overload, so rules
     * of other types are not reached there.
     */
    public static Single<List<Rule>> getRules() {
        return getRules("rule");
    }

    /**
     * The connection check runs when the Single is built, not when it is subscribed. A Single
     * built while offline therefore emits null even if the connection returns before subscription.
     * The command itself is sent only on subscription, once for each subscriber.
     */
    public static Single<List<Rule>> getRules(final String ruleType) {
        if (MqttManager.sharedManager().canPullData()) {
            return Single.create(subscriber -> {
                String command_url = MqttTopics.Request.GetRules.deriveUrl(null);

                // Both settings travel inside the single "options" parameter: the timeout value
                // and the requested rule type.
                HashMap<String, Object> options_map = new HashMap<>();
                options_map.put("timeout", 10000);
                options_map.put("type", ruleType);

                MqttCommand command = new MqttCommand(command_url)
                        .param("options", options_map)
                        .onResponse(new MqttCommand.CommandResponseListener() {
                            @Override
                            public void onResponse(String topic, JSONObject response) {
                                try {
                                    Gson gson = new GsonBuilder()
                                            .registerTypeAdapter(Rule.class, new RuleTypeConverter())
                                            .registerTypeAdapter(DateTime.class, new DateTimeTypeConverter())
                                            .registerTypeAdapter(Device.class, new DeviceTypeAdapter())
                                            .create();

                                    List<Rule> rules = new ArrayList<>();

                                    // The org.json array is turned back into text and reparsed by
                                    // Gson so each element can go through RuleTypeConverter. A
                                    // reply without a "rules" key throws JSONException, and the
                                    // Single then emits null.
                                    JsonArray siteRules = gson.fromJson(response.getJSONArray("rules").toString(), JsonElement.class).getAsJsonArray();
                                    Log.d("Site", "onResponse: " + siteRules.toString());

                                    // Each element is decoded on its own, and the list keeps the
                                    // order of the reply.
                                    for (JsonElement jsonRule : siteRules) {
                                        Rule rule = gson.fromJson(jsonRule, Rule.class);
                                        rules.add(rule);
                                    }

                                    // The cache for this type is updated with the fetched list
                                    // before emitting, so subscribers that read RulesManager in
                                    // onSuccess see the new rules.
                                    RulesManager.getInstance().setRules(rules, ruleType);

                                    StreamSupport.stream(rules).forEach(rule -> Log.d("Site", "rule name=" + rule.getName()));
                                    subscriber.onSuccess(rules);
                                } catch (JSONException e) {
                                    Log.e("Site", "Unable to parse out rules", e);
                                    // Parse failures resolve with null rather than onError, so
                                    // subscribers must null-check the list.
                                    subscriber.onSuccess(null);
                                }
                            }

                            // Binary replies are ignored and emit nothing.
                            @Override
                            public void onResponse(String topic, byte[] response) {
                            }
                        })
                        .onError(new MqttCommand.CommandErrorListener() {
                            @Override
                            public void onError(String topic, String error) {
                                // A string error also resolves with null, the same value used for
                                // offline and parse failures, so a caller cannot tell these cases
                                // apart.
                                subscriber.onSuccess(null);
                            }

                            @Override
                            public void onError(String topic, byte response) {
                            }

                            @Override
                            public void onError(String topic, JSONObject response) {
                                subscriber.onSuccess(null);
                            }
                        });

                // Sends the request on the topic built above; the Single is resolved only from
                // inside the listeners.
                command.transact(command_url);
            });
        } else {
            // Offline: emits a null list at once without sending anything.
            return Single.just(null);
        }
    }

    /**
     * Sends ruleObj as it is under the "rule" option. The Rule decoded from it is what gets cached
     * and emitted once the server assigns a uuid. Every failure path emits null.
     */
    public static Single<Rule> sendNewRule(final Context context, JsonObject ruleObj, final String ruleType) {
        if (MqttManager.sharedManager().canPullData()) {
            return Single.create(subscriber -> {

                // Decoding happens at subscription. The JSON sent is ruleObj itself, not a
                // re-serialization of this Rule.
                final Rule rule = ruleFromJson(ruleObj);
                HashMap<String, Object> options_map = new HashMap<>();
                options_map.put("rule", ruleObj);

                String command_url = MqttTopics.Request.PostRule.deriveUrl(null);

                MqttCommand command = new MqttCommand(command_url)
                        .param("options", options_map)
                        .onResponse(new MqttCommand.CommandResponseListener() {
                            @Override
                            public void onResponse(String s, JSONObject response) {
                                try {
                                    // A reply without "code" throws JSONException and emits null.
                                    // When byVal returns null for the code, the request counts as
                                    // failed and no toast is shown.
                                    RulesResponseCode responseCode = RulesResponseCode.byVal(response.getInt("code"));

                                    if (responseCode != null) {
                                        Log.d(TAG, "onResponse: " + responseCode.getReasoning());

                                        // Only SUCCESS commits the rule: it is marked active,
                                        // given the uuid from the reply and the requested type,
                                        // then cached under that type. A reply missing "uuid"
                                        // throws JSONException before the rule is cached, and null
                                        // is emitted.
                                        if (responseCode == RulesResponseCode.SUCCESS) {
                                            rule.setActive(true);
                                            rule.setUuid(UUID.fromString(response.getString("uuid")));
                                            rule.setType(ruleType);
                                            RulesManager.getInstance().addRule(rule, ruleType);
                                            subscriber.onSuccess(rule);
                                        } else {
                                            // The server's reasoning text is shown only when
                                            // development features are enabled; otherwise the user
                                            // sees a fixed message.
                                            String message = SettingsHelper.shouldShowDevelopmentFeatures() ? responseCode.getReasoning() : "Error adding rule";
                                            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                                            subscriber.onSuccess(null);
                                        }
                                    } else {
                                        subscriber.onSuccess(null);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    subscriber.onSuccess(null);
                                }
                            }

                            @Override
                            public void onResponse(String s, byte[] bytes) {

                            }
                        })
                        .onError(new MqttCommand.CommandErrorListener() {
                            @Override
                            public void onError(String s, String s1) {
                                subscriber.onSuccess(null);
                            }

                            @Override
                            public void onError(String s, byte b) {

                            }

                            // A JSON error reply has its code logged only when byVal maps it; the
                            // Single resolves with null whatever the code.
                            @Override
                            public void onError(String s, JSONObject response) {
                                try {
                                    RulesResponseCode responseCode = RulesResponseCode.byVal(response.getInt("code"));

                                    if (responseCode != null) {
                                        Log.d(TAG, "onError: " + responseCode.getReasoning());
                                    }
                                    subscriber.onSuccess(null);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    subscriber.onSuccess(null);
                                }
                            }
                        });
                command.transact(command_url);
            });
        } else {
            return Single.just(null);
        }
    }

    /**
     * Returns a Boolean instead of the rule and attaches no new uuid. The cache update uses the
     * type decoded from ruleObj, so ruleObj must carry it.
     */
    public static Single<Boolean> updateRule(Context context, JsonObject ruleObj) {
        if (MqttManager.sharedManager().canPullData()) {
            return Single.create(subscriber -> {
                final Rule rule = ruleFromJson(ruleObj);
                HashMap<String, Object> options_map = new HashMap<>();
                options_map.put("rule", ruleObj);

                String command_url = MqttTopics.Request.UpdateRule.deriveUrl(null);

                MqttCommand command = new MqttCommand(command_url)
                        .param("options", options_map)
                        .onResponse(new MqttCommand.CommandResponseListener() {
                            @Override
                            public void onResponse(String s, JSONObject response) {
                                try {
                                    RulesResponseCode responseCode = RulesResponseCode.byVal(response.getInt("code"));
                                    if (responseCode != null) {
                                        Log.d(TAG, "onResponse: " + responseCode.getReasoning());

                                        if (responseCode == RulesResponseCode.SUCCESS) {
                                            // The cache receives the locally decoded rule, not a
                                            // copy from the server, under the rule's own type.
                                            RulesManager.getInstance().updateRule(rule, rule.getType());
                                            Toast.makeText(context, rule.getName() + " updated", Toast.LENGTH_SHORT).show();
                                            subscriber.onSuccess(true);
                                        } else {
                                            // Same message choice as in sendNewRule: server
                                            // reasoning for development builds, a fixed text
                                            // otherwise.
                                            String message = SettingsHelper.shouldShowDevelopmentFeatures() ? responseCode.getReasoning() : "Error updating rule";
                                            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                                            subscriber.onSuccess(false);
                                        }
                                    } else {
                                        subscriber.onSuccess(false);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    subscriber.onSuccess(false);
                                }
                            }

                            @Override
                            public void onResponse(String s, byte[] bytes) {

                            }
                        })
                        .onError(new MqttCommand.CommandErrorListener() {
                            @Override
                            public void onError(String s, String s1) {
                                // A string error resolves with false.
                                subscriber.onSuccess(false);
                            }

                            @Override
                            public void onError(String s, byte b) {

                            }

                            @Override
                            public void onError(String s, JSONObject response) {
                                try {
                                    RulesResponseCode responseCode = RulesResponseCode.byVal(response.getInt("code"));
                                    if (responseCode != null) {
                                        Log.d(TAG, "onError: " + responseCode.getReasoning());
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // This sits after the try, so false is emitted even when the
                                // error's code cannot be read.
                                subscriber.onSuccess(false);
                            }
                        });
                command.transact(command_url);
            });
        } else {
            // Offline resolves with false without sending anything.
            return Single.just(false);
        }
    }

    /**
     * Requests deletion by uuid. The rule must already have one, because rule.getUuid() is
     * dereferenced when the Single is subscribed.
     */
    public static Single<Boolean> deleteRule(Context context, final Rule rule) {
        if (MqttManager.sharedManager().canPullData()) {
            return Single.create((SingleSubscriber<? super Boolean> subscriber) -> {
                String command_url = MqttTopics.Request.DeleteRule.deriveUrl(null);

                HashMap<String, Object> options_map = new HashMap<>();
                options_map.put("uuid", rule.getUuid().toString());

                MqttCommand command = new MqttCommand(command_url)
                        .param("options", options_map)
                        .onResponse(new MqttCommand.CommandResponseListener() {
                            @Override
                            public void onResponse(String s, JSONObject response) {
                                try {
                                    RulesResponseCode responseCode = RulesResponseCode.byVal(response.getInt("code"));
                                    if (responseCode != null) {
                                        Log.d(TAG, "onResponse: " + responseCode.getReasoning());

                                        if (responseCode == RulesResponseCode.SUCCESS) {
                                            // On SUCCESS the rule is removed from the cache under
                                            // its own type before true is emitted.
                                            RulesManager.getInstance().removeRule(rule, rule.getType());
                                            subscriber.onSuccess(true);
                                        } else {
                                            String message = SettingsHelper.shouldShowDevelopmentFeatures() ? responseCode.getReasoning() : "Error deleting rule";
                                            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                                            subscriber.onSuccess(false);
                                        }

                                    } else {
                                        subscriber.onSuccess(false);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    subscriber.onSuccess(false);
                                }

                            }

                            @Override
                            public void onResponse(String s, byte[] bytes) {

                            }
                        })
                        .onError(new MqttCommand.CommandErrorListener() {
                            @Override
                            public void onError(String s, String s1) {
                                subscriber.onSuccess(false);
                            }

                            @Override
                            public void onError(String s, byte b) {

                            }

                            @Override
                            public void onError(String s, JSONObject response) {
                                try {
                                    RulesResponseCode responseCode = RulesResponseCode.byVal(response.getInt("code"));
                                    if (responseCode != null) {
                                        Log.d(TAG, "onError: " + responseCode.getReasoning());
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // As in updateRule, any JSON error reply ends with false, whether
                                // or not its code could be read.
                                subscriber.onSuccess(false);
                            }
                        });
                command.transact(command_url);
            });
        } else {
            // Offline emits null here rather than false.
            return Single.just(null);
        }
    }

    /**
     * Fetches the default-type rules in the background, then starts a separate deleteRule
     * subscription for each one. No result is collected, so nothing reports whether any deletion
     * succeeded. Nothing is deleted when the fetch yields null.
     */
    public static void deleteAllRules(Context context) {
        RuleOperations.getRules()
                .subscribeOn(BackgroundScheduler.instance())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(Throwable::printStackTrace)
                .subscribe(rules -> {
                    if (rules != null) {
                        // Each rule gets its own deleteRule subscription with no handlers, so
                        // every outcome is dropped.
                        StreamSupport.stream(rules).forEach(rule -> RuleOperations.deleteRule(context, rule).subscribeOn(BackgroundScheduler.instance())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe());
                    }
                });

    }

    /**
     * Sends an enable or disable request at once, with no connection check and no Single to
     * observe. The outcome shows only in the cache, in a toast for a failure code, or in the log.
     * siteDeviceUuid is passed through to RulesManager.updateRule and may be null.
     */
    public static void toggleRule(Context context, final Rule rule, final boolean toggledState, final UUID siteDeviceUuid) {

        String command_url;
        // true selects the enable topic and false the disable one; both requests carry only the
        // rule's uuid.
        if (toggledState) {
            command_url = MqttTopics.Request.EnableRule.deriveUrl(null);
        } else {
            command_url = MqttTopics.Request.DisableRule.deriveUrl(null);
        }

        HashMap<String, Object> options_map = new HashMap<>();
        options_map.put("uuid", rule.getUuid().toString());

        MqttCommand command = new MqttCommand(command_url)
                .param("options", options_map)
                .onResponse(new MqttCommand.CommandResponseListener() {
                    @Override
                    public void onResponse(String s, JSONObject response) {
                        try {
                            RulesResponseCode responseCode = RulesResponseCode.byVal(response.getInt("code"));

                            if (responseCode != null) {
                                Log.d(TAG, "onResponse: " + responseCode.getReasoning());

                                if (responseCode == RulesResponseCode.SUCCESS) {
                                    // The rule's active flag changes only after SUCCESS; on any
                                    // other outcome it keeps its previous value.
                                    rule.setActive(toggledState);
                                    RulesManager.getInstance().updateRule(rule, rule.getType(), siteDeviceUuid);
                                } else {
                                    String message = SettingsHelper.shouldShowDevelopmentFeatures() ? responseCode.getReasoning() : "Error updating rule";
                                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onResponse(String s, byte[] bytes) {

                    }
                })
                .onError(new MqttCommand.CommandErrorListener() {
                    // String errors are dropped without logging.
                    @Override
                    public void onError(String s, String s1) {

                    }

                    @Override
                    public void onError(String s, byte b) {

                    }

                    // JSON error replies are only logged; the rule and the cache stay as they
                    // were.
                    @Override
                    public void onError(String s, JSONObject response) {
                        try {
                            RulesResponseCode responseCode = RulesResponseCode.byVal(response.getInt("code"));
                            if (responseCode != null) {
                                Log.d(TAG, "onError: " + responseCode.getReasoning());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
        command.transact(command_url);
    }

    /**
     * Toggles without a site-device uuid, passing null on to RulesManager.
     */
    public static void toggleRule(Context context, final Rule rule, final boolean toggledState) {
        toggleRule(context, rule, toggledState, null);
    }

    /**
     * Turns a schedule reply into rules. Each element is decoded, given the current site's
     * devices, and kept only when its type equals "thermostat_schedule" ignoring case. For
     * example, elements typed "rule", "THERMOSTAT_SCHEDULE" and null give a one-item list. A reply
     * without "rules" gives an empty list, never null.
     */
    private static List<Rule> parseScheduleGet(JSONObject response) {
        try {
            Gson gson = new GsonBuilder()
                    .registerTypeAdapter(Rule.class, new RuleTypeConverter())
                    .registerTypeAdapter(DateTime.class, new DateTimeTypeConverter())
                    .registerTypeAdapter(Device.class, new DeviceTypeAdapter())
                    .create();
            List<Rule> rules = new ArrayList<>();

            JsonArray siteRules = gson.fromJson(response.getJSONArray("rules").toString(), JsonElement.class).getAsJsonArray();
            Log.d("Site", "onResponse: " + siteRules.toString());

            for (JsonElement jsonRule : siteRules) {
                Rule rule = gson.fromJson(jsonRule, Rule.class);
                rule.setSiteDevices(DordavioApp.getSite().getDevices());
                // A rule with no type is dropped instead of throwing on equalsIgnoreCase.
                if (rule.getType() != null && rule.getType().equalsIgnoreCase("thermostat_schedule")) {
                    rules.add(rule);
                }
            }
            return rules;
        } catch (JSONException e) {
            Log.e("Site", "Unable to parse out rules", e);
            return new ArrayList<>();
        }
    }

    /**
     * Reads one thermostat's schedule and caches a successful reply under the thermostat's uuid.
     * Error replies and the offline case emit RulesManager's cached schedule for that uuid instead
     * of null.
     */
    public static Single<List<Rule>> getThermostatSchedule(Thermostat thermostat) {
        if (MqttManager.sharedManager().canPullData()) {
            return Single.create(subscriber -> {
                String commandString = MqttTopics.Request.GetThermostatSchedule.deriveUrl(null);
                HashMap<String, Object> params = new HashMap<>();
                params.put("uuid", thermostat.getUuid().toString());

                MqttCommand command = new MqttCommand(commandString);
                // The uuid and timeout are also sent as top-level parameters here, and the uuid is
                // repeated inside options; the other requests in this class put their settings
                // only under options.
                command.param("uuid", thermostat.getUuid().toString());
                command.param("timeout", 10000);
                command.param("options", params);
                command.onResponse(new MqttCommand.CommandResponseListener() {
                    @Override
                    public void onResponse(String s, JSONObject response) {
                        // Any JSON reply is treated as a schedule. A reply without rules gives an
                        // empty list, which then replaces the cached schedule.
                        List<Rule> schedule = parseScheduleGet(response);
                        // The fresh schedule replaces the cached one for this thermostat before
                        // subscribers see it.
                        RulesManager.getInstance().setScheduleForDevice(thermostat.getUuid(), schedule);
                        subscriber.onSuccess(schedule);
                    }

                    @Override
                    public void onResponse(String s, byte[] bytes) {

                    }
                });
                command.onError(new MqttCommand.CommandErrorListener() {
                    @Override
                    public void onError(String s, String s1) {
                        // On a string error, whatever RulesManager currently holds for this
                        // thermostat is emitted.
                        subscriber.onSuccess(RulesManager.getInstance().getScheduleForDevice(thermostat.getUuid()));
                    }

                    @Override
                    public void onError(String s, byte b) {

                    }

                    @Override
                    public void onError(String s, JSONObject jsonObject) {
                        subscriber.onSuccess(RulesManager.getInstance().getScheduleForDevice(thermostat.getUuid()));
                    }
                });
                command.transact(commandString);
            });
        } else {
            // Offline: emits the cached schedule without sending anything.
            return Single.just(RulesManager.getInstance().getScheduleForDevice(thermostat.getUuid()));
        }
    }

    /**
     * Sends the given schedule for a thermostat. The cache is replaced with the schedule parsed
     * from the server's reply, and that parsed list is emitted rather than the list passed in.
     * Every failure emits null and leaves the cache untouched.
     */
    public static Single<List<Rule>> postThermostatSchedule(List<Rule> schedule, final UUID tstatUuid) {
        if (MqttManager.sharedManager().canPullData()) {
            return Single.create(subscriber -> {
                HashMap<String, Object> params = new HashMap<>();
                params.put("uuid", tstatUuid.toString());
                // The rules travel as the Gson tree built by scheduleFromJson.
                params.put("schedule", scheduleFromJson(schedule));
                // This timeout value differs from the 10000 used by the read requests.
                params.put("timeout", 60);

                String commandString = MqttTopics.Request.PostThermostatSchedule.deriveUrl(null);
                MqttCommand command = new MqttCommand(commandString)
                        .param("options", params)
                        .onResponse(new MqttCommand.CommandResponseListener() {
                            @Override
                            public void onResponse(String s, JSONObject response) {
                                // This local schedule shadows the method parameter; it holds the
                                // server's parsed copy.
                                List<Rule> schedule = parseScheduleGet(response);
                                RulesManager.getInstance().setScheduleForDevice(tstatUuid, schedule);
                                StreamSupport.stream(schedule).forEach(rule -> Log.d("Site", "rule name=" + rule.getName()));
                                subscriber.onSuccess(schedule);
                            }

                            @Override
                            public void onResponse(String s, byte[] bytes) {

                            }
                        })
                        .onError(new MqttCommand.CommandErrorListener() {
                            @Override
                            public void onError(String s, String s1) {
                                subscriber.onSuccess(null);
                            }

                            @Override
                            public void onError(String s, byte b) {

                            }

                            @Override
                            public void onError(String s, JSONObject response) {
                                try {
                                    RulesResponseCode responseCode = RulesResponseCode.byVal(response.getInt("code"));
                                    if (responseCode != null) {
                                        Log.d(TAG, "onError: " + responseCode.getReasoning());

                                    }
                                    // Failures emit null instead of falling back to the cache as
                                    // getThermostatSchedule does.
                                    subscriber.onSuccess(null);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    subscriber.onSuccess(null);
                                }
                            }

                        });

                command.transact(commandString);
            });
        } else {
            // Offline: emits null without sending anything.
            return Single.just(null);
        }
    }
}
