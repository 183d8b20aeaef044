/*
 * Converts rules to and from JSON for Gson: serialize hands off to Rule.toJson, while deserialize
 * reads the rule's scalar fields and then rebuilds its conditions and consequences. Conditions
 * come from a "conditions" value that may be one object or an array with nested arrays.
 * traverseConditions walks it recursively, turning each recognized key of each object into its own
 * Condition in one flat Conditions list and recording where nested arrays begin. Consequences come
 * from a "consequences" object whose devices and notifications keys each become a Consequence, and
 * device entries keep only UUID-shaped keys plus the raw object as payload.
 */
package com.dordavio.blueprint.devices.rules.nre.models;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;
import com.dordavio.blueprint.commons.utils.Patterns;
import com.dordavio.blueprint.devices.rules.nre.models.components.device.DevicesComponent;
import com.dordavio.blueprint.devices.rules.nre.models.components.notifications.NotificationsComponent;
import com.dordavio.blueprint.devices.rules.nre.models.components.notifications.PushNotificationComponent;
import com.dordavio.blueprint.devices.rules.nre.models.components.time.TimeComponent;
import com.dordavio.blueprint.devices.rules.nre.models.conditions.Condition;
import com.dordavio.blueprint.devices.rules.nre.models.conditions.Conditions;
import com.dordavio.blueprint.devices.rules.nre.models.consequences.Consequence;
import com.dordavio.blueprint.devices.rules.nre.models.consequences.Consequences;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import java8.util.stream.IntStreams;
import java8.util.stream.StreamSupport;

/**
 * Class used to help Gson convert a rule to json and from json.
 */
public class RuleTypeConverter implements JsonSerializer<Rule>, JsonDeserializer<Rule> {

    /**
     * The constant KEY_NAME.
     */
    private static final String KEY_NAME = "name";
    /**
     * The constant KEY_DESCRIPTION.
     */
    private static final String KEY_DESCRIPTION = "description";
    /**
     * The constant KEY_PRIORITY.
     */
    private static final String KEY_PRIORITY = "priority";
    /**
     * The constant KEY_UUID.
     */
    private static final String KEY_UUID = "uuid";
    /**
     * The constant KEY_ACTIVE.
     */
    private static final String KEY_ACTIVE = "active";
    /**
     * The constant KEY_CONDITIONS.
     */
    private static final String KEY_CONDITIONS = "conditions";
    /**
     * The constant KEY_CONSEQUENCES.
     */
    private static final String KEY_CONSEQUENCES = "consequences";
    /**
     * The constant KEY_TYPE.
     */
    private static final String KEY_TYPE = "type";
    /**
     * The constant KEY_DEVICES.
     */
    private static final String KEY_DEVICES = "devices";
    /**
     * The constant KEY_TIME.
     */
    private static final String KEY_TIME = "time";
    /**
     * The constant KEY_OPERATOR.
     */
    private static final String KEY_OPERATOR = "operator";
    /**
     * The constant KEY_NOTIFICATIONS.
     */
    private static final String KEY_NOTIFICATIONS = "notifications";
    /**
     * The constant KEY_PUSH_NOTIFICATION.
     */
    private static final String KEY_PUSH_NOTIFICATION = "push_notification";
    /**
     * The constant KEY_TITLE.
     */
    private static final String KEY_TITLE = "title";
    /**
     * The constant KEY_BODY.
     */
    private static final String KEY_BODY = "body";
    /**
     * The constant KEY_DAY.
     */
    private static final String KEY_DAY = "day";
    /**
     * The constant KEY_SPAN.
     */
    private static final String KEY_SPAN = "span";
    /**
     * The constant KEY_AT.
     */
    private static final String KEY_AT = "at";
    /**
     * The constant KEY_SUNRISE.
     */
    private static final String KEY_SUNRISE = "sunrise";
    /**
     * The constant KEY_SUNSET.
     */
    private static final String KEY_SUNSET = "sunset";

    @Override
    public Rule deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {

        Rule result = new Rule();
        // The input must be a JSON object, or this cast throws ClassCastException; "name",
        // "priority" and "consequences" must be present, while description, uuid, active and type
        // are optional.
        JsonObject jsonObject = (JsonObject) json;

        result.setName(jsonObject.get(KEY_NAME).getAsString());
        result.setDescription(jsonObject.has(KEY_DESCRIPTION) ? jsonObject.get(KEY_DESCRIPTION).getAsString() : null);
        result.setPriority(jsonObject.get(KEY_PRIORITY).getAsInt());
        // A present uuid must be a valid UUID string, or UUID.fromString throws
        // IllegalArgumentException.
        result.setUuid(jsonObject.has(KEY_UUID) ? UUID.fromString(jsonObject.get(KEY_UUID).getAsString()) : null);
        // A missing "active" key yields false.
        result.setActive(jsonObject.has(KEY_ACTIVE) && jsonObject.get(KEY_ACTIVE).getAsBoolean());
        result.setConditions(deserializeConditions(json.getAsJsonObject()));
        result.setConsequences(deserializeConsequences(json));
        // An absent type stays null, which Rule.getType reports as TYPE_RULE.
        result.setType(jsonObject.has(KEY_TYPE) ? jsonObject.get(KEY_TYPE).getAsString() : null);

        return result;
    }

    /**
     * Returns an empty Conditions when "conditions" is missing, JSON null or a primitive. A lone
     * object is wrapped in a one-element array so traverseConditions only ever walks arrays; for
     * example {"time": {...}} is handled as [{"time": {...}}].
     */
    private Conditions deserializeConditions(JsonObject ruleObject) {
        Conditions result = new Conditions();

        JsonElement conditionContainerToTraverse;
        if (ruleObject.get(KEY_CONDITIONS) instanceof JsonObject) {
            conditionContainerToTraverse = ruleObject.getAsJsonObject(KEY_CONDITIONS);
        } else if (ruleObject.get(KEY_CONDITIONS) instanceof JsonArray) {
            conditionContainerToTraverse = ruleObject.getAsJsonArray(KEY_CONDITIONS);
        } else {
            conditionContainerToTraverse = null;
        }

        if (conditionContainerToTraverse != null) {
            if (conditionContainerToTraverse instanceof JsonObject) {
                JsonArray array = new JsonArray();
                array.add(conditionContainerToTraverse);
                traverseConditions(result, array);
            } else {
                traverseConditions(result, conditionContainerToTraverse.getAsJsonArray());
            }

        }

        return result;
    }

    /**
     * Appends to one flat Conditions list: each key of an object element yields at most one
     * Condition, in the object's key order, and a nested array is walked recursively into the same
     * list. position trails the loop index by one, so while the element at index i is handled it
     * equals i - 1.
     */
    private void traverseConditions(Conditions conditions, JsonArray array) {
        int position = -1;
        for (JsonElement element : array) {
            if (element instanceof JsonObject) {
                for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                    // A fresh Condition is created for every key, but it is only added for the
                    // three recognized keys.
                    Condition condition = new Condition();
                    switch (entry.getKey()) {
                        case KEY_DEVICES:
                            DevicesComponent devicesComponent = new DevicesComponent();
                            List<UUID> deviceUuids = parseDeviceUuids(entry);
                            // A devices object with no UUID-shaped keys adds no condition at all.
                            if (deviceUuids != null && !deviceUuids.isEmpty()) {
                                devicesComponent.setDeviceUuids(parseDeviceUuids(entry));
                                // The payload keeps the whole devices object, including entries
                                // whose keys did not parse as UUIDs.
                                devicesComponent.setPayload(entry.getValue());
                                condition.setDevicesComponent(devicesComponent);
                                conditions.add(condition);
                            }
                            break;
                        case KEY_TIME:
                            condition.setTimeComponent(parseTimeComponents(entry));
                            conditions.add(condition);
                            break;
                        case KEY_OPERATOR:
                            // An operator name that Operator.byName does not know still adds a
                            // condition, with a null operator.
                            condition.setOperator(parseOperator(entry));
                            conditions.add(condition);
                            break;
                        default:
                            // Other keys are ignored.
                            break;
                    }
                }
            } else if (element instanceof JsonArray) {
                // Example: in [{...}, {...}, [...]] the inner array is at index 2, so position is
                // 1 and conditions.get(1) marks the transition before the inner conditions are
                // appended; an inner array at index 0 or 1 records no transition.
                if (position > 0) {
                    conditions.addTransitionToInnerArray(conditions.get(position));
                }

                traverseConditions(conditions, element.getAsJsonArray());
            }

            position++;
        }
    }

    /**
     * Works like the condition walk but over a single object with no nesting: devices and
     * notifications keys each add one Consequence, and any other key is skipped. node must be
     * non-null, or entrySet throws.
     */
    private void traverseConsequences(Consequences consequences, JsonObject node) {
        for (Map.Entry<String, JsonElement> entry : node.entrySet()) {
            Consequence consequence = new Consequence();
            switch (entry.getKey()) {
                case KEY_DEVICES:
                    DevicesComponent devicesComponent = new DevicesComponent();
                    List<UUID> deviceUuids = parseDeviceUuids(entry);
                    if (deviceUuids != null && !deviceUuids.isEmpty()) {
                        devicesComponent.setDeviceUuids(parseDeviceUuids(entry));
                        devicesComponent.setPayload(entry.getValue());
                        consequence.setDevicesComponent(devicesComponent);
                        consequences.add(consequence);
                    }
                    break;
                case KEY_NOTIFICATIONS:
                    NotificationsComponent notificationsComponent = new NotificationsComponent();

                    // The notifications value must be an object; without a push_notification key
                    // the consequence is still added, holding an empty NotificationsComponent.
                    JsonObject notifications = entry.getValue().getAsJsonObject();
                    if (notifications.has(KEY_PUSH_NOTIFICATION)) {
                        JsonObject pushNotification = notifications.get(KEY_PUSH_NOTIFICATION).getAsJsonObject();
                        PushNotificationComponent.Builder builder = new PushNotificationComponent.Builder();

                        // Title and body are set only when present and not JSON null; otherwise
                        // the builder keeps its own defaults.
                        if (pushNotification.has(KEY_TITLE) && !(pushNotification.get(KEY_TITLE) instanceof JsonNull)) {
                            builder.setTitle(pushNotification.get(KEY_TITLE).getAsString());
                        }

                        if (pushNotification.has(KEY_BODY) && !(pushNotification.get(KEY_BODY) instanceof JsonNull)) {
                            builder.setBody(pushNotification.get(KEY_BODY).getAsString());
                        }

                        notificationsComponent.add(builder.build());
                    }

                    consequence.setNotificationsComponent(notificationsComponent);
                    consequences.add(consequence);
                    break;
            }
        }
    }

    /**
     * The devices value must be a JSON object. Its keys are tested against Patterns.UUID, and
     * those with a match become UUIDs; the values are ignored here. Example: keys [a UUID string,
     * "all"] give a one-element list.
     */
    private List<UUID> parseDeviceUuids(Map.Entry<String, JsonElement> entry) {
        return StreamSupport.stream(entry.getValue().getAsJsonObject().entrySet())
                .map(Map.Entry::getKey)
                .filter(key -> !Patterns.findMatches(Patterns.UUID, key).isEmpty())
                .map(UUID::fromString)
                .collect(java8.util.stream.Collectors.toList());
    }

    /**
     * Each recognized key of the time object fills one part of the TimeComponent, and unknown keys
     * are skipped. day must be an array of integers, span an array of strings, at a string, and
     * sunrise or sunset an integer, which is stored with its flag set to true.
     */
    private TimeComponent parseTimeComponents(Map.Entry<String, JsonElement> entry) {
        TimeComponent result = new TimeComponent();
        Gson gson = new Gson();
        StreamSupport.stream(entry.getValue().getAsJsonObject().entrySet())
                .forEach(timeEntry -> {
                    switch (timeEntry.getKey()) {
                        case KEY_DAY:
                            result.setDays(IntStreams.of(gson.fromJson(timeEntry.getValue(), int[].class)).toArray());
                            break;
                        case KEY_SPAN:
                            // Example: a span of ["x", "y"] becomes a two-element String array in
                            // the same order.
                            String[] times = StreamSupport.stream(gson.<List<String>>fromJson(timeEntry.getValue().getAsJsonArray(), new TypeToken<List<String>>() {
                            }.getType()))
                                    .toArray(String[]::new);

                            result.setSpan(times);
                            break;
                        case KEY_AT:
                            result.setAt(timeEntry.getValue().getAsString());
                            break;
                        case KEY_SUNRISE:
                            result.setSunrise(true, timeEntry.getValue().getAsInt());
                            break;
                        case KEY_SUNSET:
                            result.setSunset(true, timeEntry.getValue().getAsInt());
                            break;
                    }
                });

        return result;
    }

    /**
     * Matches the string value exactly against AND, OR and NOT, and returns null for anything
     * else, including a different letter case.
     */
    private Operator parseOperator(Map.Entry<String, JsonElement> entry) {
        return Operator.byName(entry.getValue().getAsString());
    }

    private Consequences deserializeConsequences(JsonElement json) {
        Consequences result = new Consequences();
        JsonObject jsonObject = json.getAsJsonObject();
        // getAsJsonObject returns null when "consequences" is missing, so that key must be present
        // as an object for traverseConsequences to run.
        traverseConsequences(result, jsonObject.getAsJsonObject(KEY_CONSEQUENCES));
        return result;
    }

    @Override
    public JsonElement serialize(Rule src, Type typeOfSrc, JsonSerializationContext context) {
        // The output is whatever Rule.toJson builds, so changes there decide whether deserialize
        // can read it back.
        return src.toJson();
    }
}
