/*
 * Wraps each group request in an RxJava Single that, per subscription, builds an MqttCommand for a
 * topic from MqttTopics, attaches response and error listeners, then calls transact. JSON
 * responses become Group objects or a status flag, and successful results are written into the
 * GroupManager singleton cache so later lookups by name or UUID see them. Error callbacks become a
 * Throwable carrying the JSON text, message or numeric code. For create, delete and membership
 * changes, one specific error code and description cause a local-only cache change when Nucleus
 * reports no groups API support, while the Single still fails.
 */
package com.dordavio.blueprint.mqttdevices.device.groups;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.dordavio.blueprint.mqtt.messaging.MqttCommand;
import com.dordavio.blueprint.mqtt.messaging.MqttTopics;
import com.dordavio.blueprint.mqtt.nucleus.Nucleus;

import java.lang.reflect.Type;
import java.util.List;
import java.util.UUID;

import java8.util.stream.StreamSupport;

import org.json.JSONObject;

import rx.Single;

public class GroupCalls {
    /**
     * The description must equal this text exactly and the code must equal UUID_V4_ERROR_CODE
     * before the local fallback in createGroup, deleteGroup or the member methods runs.
     */
    private static final String UUID_V4_ERROR = "uuid_v4_pattern.test is not a function";
    private static final int UUID_V4_ERROR_CODE = 100;

    /**
     * Requests every group; the response's "result" member is deserialized as a list of Group and
     * replaces the whole GroupManager cache before the list is emitted, so groups that were only
     * cached locally are dropped.
     */
    public static Single<List<Group>> getGroups() {
        final Gson gson = new Gson();
        // Single.create runs this body on each subscription, so every subscriber sends its own
        // request.
        return Single.create(subscriber -> {
            String topic = MqttTopics.Request.GetGroups.deriveUrl(null);
            new MqttCommand(topic).onResponse(new MqttCommand.CommandResponseListener() {
                // Raw payloads are ignored; among the shown listeners only the JSON variant emits
                // a value.
                @Override
                public void onResponse(String topic, byte[] payload) {

                }

                @Override
                public void onResponse(String topic, JSONObject tree) {
                    // The org.json tree is serialized and re-parsed with Gson so the "result"
                    // array can be mapped onto Group fields through their SerializedName keys.
                    JsonElement g = new JsonParser().parse(tree.toString());
                    Type type = new TypeToken<List<Group>>() {
                    }.getType();
                    JsonObject groups = (JsonObject) g;
                    List<Group> res = gson.fromJson(groups.get("result").toString(), type);
                    GroupManager.sharedManager().setGroups(res);
                    subscriber.onSuccess(res);
                }
            }).onError(new MqttCommand.CommandErrorListener() {
                // Each error form becomes a plain Throwable whose message is the JSON text, the
                // message string, or the byte code as decimal text, so code 5 becomes "5".
                @Override
                public void onError(String topic, JSONObject tree) {
                    subscriber.onError(new Throwable(tree.toString()));
                }

                @Override
                public void onError(String topic, String message) {
                    subscriber.onError(new Throwable(message));
                }

                @Override
                public void onError(String topic, byte errorCode) {
                    subscriber.onError(new Throwable(String.valueOf(errorCode)));
                }
            }).transact(topic);
        });
    }

    /**
     * Fetches one group by UUID; unlike getGroups, the whole response object rather than a
     * "result" member is mapped to a Group, and the cache is left untouched.
     */
    public static Single<Group> getGroup(UUID groupUuid) {
        final Gson gson = new Gson();
        return Single.create(subscriber -> {
            String topic = MqttTopics.Request.GetGroup.deriveUrl(groupUuid);
            new MqttCommand(topic).onResponse(new MqttCommand.CommandResponseListener() {
                @Override
                public void onResponse(String topic, byte[] payload) {

                }

                @Override
                public void onResponse(String topic, JSONObject tree) {
                    JsonElement g = new JsonParser().parse(tree.toString());
                    Type type = new TypeToken<Group>() {
                    }.getType();
                    JsonObject groups = (JsonObject) g;
                    Group res1 = gson.fromJson(groups.toString(), type);
                    subscriber.onSuccess(res1);
                }
            }).onError(new MqttCommand.CommandErrorListener() {
                @Override
                public void onError(String topic, JSONObject tree) {
                    subscriber.onError(new Throwable(tree.toString()));
                }

                @Override
                public void onError(String topic, String message) {
                    subscriber.onError(new Throwable(message));
                }

                @Override
                public void onError(String topic, byte errorCode) {
                    subscriber.onError(new Throwable(String.valueOf(errorCode)));
                }
            }).transact(topic);
        });
    }

    /**
     * The name check runs once when this method is called, not at subscription, against the cache
     * only and case-insensitively: with "Kitchen" cached, createGroup("kitchen", ...) returns a
     * failed Single without sending anything.
     */
    public static Single<Group> createGroup(String name, List<UUID> members) {
        final Group existing = GroupManager.sharedManager().getGroupByName(name);
        if (existing != null) {
            return Single.error(new Throwable("Group already exists by this name(" + name + ")"));
        }

        return Single.create(subscriber -> {
            final String topic = MqttTopics.Request.CreateGroup.deriveUrl(null);
            MqttCommand command = new MqttCommand(topic);
            command.param("name", name);
            // Members go out as an array of UUID strings; the members list is streamed directly,
            // so it must not be null.
            command.param("membership", StreamSupport.stream(members).map(UUID::toString).toArray(String[]::new));
            command.onResponse(new MqttCommand.CommandResponseListener() {
                @Override
                public void onResponse(String topic, byte[] payload) {

                }

                @Override
                public void onResponse(String topic, JSONObject tree) {
                    // Only the new group's "uuid" is read from the reply, while the name and
                    // members come from the arguments; addGroup skips the insert if the cache
                    // already holds that UUID or name.
                    final UUID uuid = UUID.fromString((String) tree.opt("uuid"));
                    Group group = new Group(uuid);
                    group.setName(name);
                    group.setMembers(members);
                    GroupManager.sharedManager().addGroup(group);
                    subscriber.onSuccess(group);
                }
            });
            command.onError(new MqttCommand.CommandErrorListener() {
                @Override
                public void onError(String topic, JSONObject tree) {
                    // optInt and optString return the given defaults when a field is absent, so a
                    // reply without error_code yields -1 and never matches the fallback.
                    int errorCode = tree.optInt("error_code", -1);
                    String description = tree.optString("description", "");
                    // on this known UUIDv4 error without groups API support, apply the change locally
                    if (errorCode == UUID_V4_ERROR_CODE && description.equals(UUID_V4_ERROR)) {
                        // Without groups API support the group is kept locally under a random
                        // UUID, yet the Single still fails below, so a caller that sees the error
                        // may still find the group in the cache.
                        if (!Nucleus.hasGroupsApiSupport()) {
                            Group group = new Group(UUID.randomUUID());
                            group.setName(name);
                            group.setMembers(members);
                            GroupManager.sharedManager().addGroup(group);
                        }
                    }

                    subscriber.onError(new Throwable(tree.toString()));
                }

                @Override
                public void onError(String topic, String message) {
                    subscriber.onError(new Throwable(message));
                }

                @Override
                public void onError(String topic, byte errorCode) {
                    subscriber.onError(new Throwable(String.valueOf(errorCode)));
                }
            });
            // transact is called only after both params and both listeners have been attached to
            // the command.
            command.transact(topic);
        });
    }

    /**
     * Emits true only when the reply's status is 0 and false for any other status; org.json's
     * optInt returns 0 for a missing field, so a reply without status also counts as success and
     * evicts the group.
     */
    public static Single<Boolean> deleteGroup(UUID groupUUID) {
        return Single.create(subscriber -> {
            String topic = MqttTopics.Request.DeleteGroup.deriveUrl(groupUUID);
            new MqttCommand(topic).onResponse(new MqttCommand.CommandResponseListener() {
                @Override
                public void onResponse(String topic, byte[] payload) {

                }

                @Override
                public void onResponse(String topic, JSONObject tree) {
                    int status = tree.optInt("status");
                    if (status == 0) {
                        // The group is removed from the cache before the subscriber is told.
                        GroupManager.sharedManager().removeGroup(groupUUID);
                        subscriber.onSuccess(true);
                    } else {
                        subscriber.onSuccess(false);
                    }
                }
            }).onError(new MqttCommand.CommandErrorListener() {
                @Override
                public void onError(String topic, JSONObject tree) {
                    int errorCode = tree.optInt("error_code", -1);
                    String description = tree.optString("description", "");
                    // on this known UUIDv4 error without groups API support, apply the change locally
                    if (errorCode == UUID_V4_ERROR_CODE && description.equals(UUID_V4_ERROR)) {
                        if (!Nucleus.hasGroupsApiSupport()) {
                            // Only the cache entry is dropped here; the Single still signals an
                            // error afterwards.
                            GroupManager.sharedManager().removeGroup(groupUUID);
                        }
                    }

                    subscriber.onError(new Throwable(tree.toString()));
                }

                @Override
                public void onError(String topic, String message) {
                    subscriber.onError(new Throwable(message));
                }

                @Override
                public void onError(String topic, byte errorCode) {
                    subscriber.onError(new Throwable(String.valueOf(errorCode)));
                }
            }).transact(topic);
        });
    }

    /**
     * A null group yields Single.just(false) at once, with no request sent. On success the Group
     * passed in is changed directly, so when it came from GroupManager the cached object itself
     * gains the member.
     */
    public static Single<Boolean> addMemberToGroup(UUID memberUUID, Group group) {

        if (group == null) {
            return Single.just(false);
        }

        return Single.create(subscriber -> {
            String topic = MqttTopics.Request.AddMemberToGroup.deriveUrl(group.getUuid());
            MqttCommand command = new MqttCommand(topic);
            // Only the one member UUID is sent; the group is identified by the topic derived from
            // its UUID.
            command.param("member", memberUUID.toString());
            command.onResponse(new MqttCommand.CommandResponseListener() {
                @Override
                public void onResponse(String topic, byte[] payload) {

                }

                @Override
                public void onResponse(String topic, JSONObject tree) {
                    int status = tree.optInt("status");
                    // Status 0, which is also what a missing status reads as, adds the member
                    // locally; addMember does not check for duplicates, so repeating a successful
                    // call lists the UUID twice.
                    if (status == 0) {
                        group.addMember(memberUUID);
                        subscriber.onSuccess(true);
                    } else {
                        subscriber.onSuccess(false);
                    }
                }
            });
            command.onError(new MqttCommand.CommandErrorListener() {
                @Override
                public void onError(String topic, JSONObject tree) {
                    int errorCode = tree.optInt("error_code", -1);
                    String description = tree.optString("description", "");
                    // on this known UUIDv4 error without groups API support, apply the change locally
                    if (errorCode == UUID_V4_ERROR_CODE && description.equals(UUID_V4_ERROR)) {
                        if (!Nucleus.hasGroupsApiSupport()) {
                            // Local-only change for the known error without groups API support;
                            // the Single still ends in error.
                            group.addMember(memberUUID);
                        }
                    }
                    subscriber.onError(new Throwable(tree.toString()));
                }

                @Override
                public void onError(String topic, String message) {
                    subscriber.onError(new Throwable(message));
                }

                @Override
                public void onError(String topic, byte errorCode) {
                    subscriber.onError(new Throwable(String.valueOf(errorCode)));
                }
            });
            command.transact(topic);
        });
    }

    /**
     * Looks the group up in the cache first; an unknown or null UUID, or a cache that was never
     * filled, gives Single.just(false) with no request.
     */
    public static Single<Boolean> addMemberToGroup(UUID memberUUID, UUID groupUUID) {
        return addMemberToGroup(memberUUID, GroupManager.sharedManager().getGroupByUuid(groupUUID));
    }

    /**
     * Mirrors addMemberToGroup: a null group gives false with no request, and status 0 removes the
     * first matching UUID from the passed Group, which does nothing if that group has no member
     * list.
     */
    public static Single<Boolean> removeMemberFromGroup(UUID memberUUID, Group group) {

        if (group == null) {
            return Single.just(false);
        }

        return Single.create(subscriber -> {
            String topic = MqttTopics.Request.RemoveMemberFromGroup.deriveUrl(group.getUuid());
            MqttCommand command = new MqttCommand(topic);
            command.param("member", memberUUID.toString());
            command.onResponse(new MqttCommand.CommandResponseListener() {
                @Override
                public void onResponse(String topic, byte[] payload) {

                }

                @Override
                public void onResponse(String topic, JSONObject tree) {
                    int status = tree.optInt("status");
                    if (status == 0) {
                        group.removeMember(memberUUID);
                        subscriber.onSuccess(true);
                    } else {
                        subscriber.onSuccess(false);
                    }
                }
            });
            command.onError(new MqttCommand.CommandErrorListener() {
                @Override
                public void onError(String topic, JSONObject tree) {
                    int errorCode = tree.optInt("error_code", -1);
                    String description = tree.optString("description", "");
                    // on this known UUIDv4 error without groups API support, apply the change locally
                    if (errorCode == UUID_V4_ERROR_CODE && description.equals(UUID_V4_ERROR)) {
                        if (!Nucleus.hasGroupsApiSupport()) {
                            group.removeMember(memberUUID);
                        }
                    }

                    subscriber.onError(new Throwable(tree.toString()));
                }

                @Override
                public void onError(String topic, String message) {
                    subscriber.onError(new Throwable(message));
                }

                @Override
                public void onError(String topic, byte errorCode) {
                    subscriber.onError(new Throwable(String.valueOf(errorCode)));
                }
            });
            command.transact(topic);
        });
    }

    /**
     * Uses the same cache lookup as the add overload, so a group UUID that is not cached yields
     * false.
     */
    public static Single<Boolean> removeMemberFromGroup(UUID memberUUID, UUID groupUuid) {
        return removeMemberFromGroup(memberUUID, GroupManager.sharedManager().getGroupByUuid(groupUuid));
    }

    /**
     * Sends the group's current name and its full membership list. A null group or a null member
     * list returns Single.just(null), which in RxJava 1 emits null as the value instead of
     * failing.
     */
    public static Single<Group> updateGroup(Group group) {
        if (group == null || group.getMembers() == null) {
            return Single.just(null);
        }

        return Single.create(subscriber -> {
            final Gson gson = new Gson();
            String topic = MqttTopics.Request.UpdateGroup.deriveUrl(group.getUuid());
            MqttCommand command = new MqttCommand(topic);
            command.param("name", group.getName());
            command.param("membership", StreamSupport.stream(group.getMembers()).map(UUID::toString).toArray(String[]::new));
            command.onResponse(new MqttCommand.CommandResponseListener() {
                @Override
                public void onResponse(String topic, byte[] payload) {

                }

                @Override
                public void onResponse(String topic, JSONObject tree) {
                    JsonElement g = new JsonParser().parse(tree.toString());
                    Type type = new TypeToken<Group>() {
                    }.getType();
                    // The cast holds because the text being parsed came from a JSONObject.
                    JsonObject groups = (JsonObject) g;
                    Group res1 = gson.fromJson(groups.toString(), type);
                    // The parsed Group replaces the cached entry with the same UUID; if no such
                    // entry exists, or the cache is null, GroupManager leaves its list unchanged
                    // while the Single still emits the parsed group.
                    GroupManager.sharedManager().updateGroup(res1);
                    subscriber.onSuccess(res1);
                }
            });
            command.onError(new MqttCommand.CommandErrorListener() {
                @Override
                public void onError(String topic, JSONObject tree) {
                    // This method has no local fallback for the known UUID error; every error form
                    // just fails the Single.
                    subscriber.onError(new Throwable(tree.toString()));
                }

                @Override
                public void onError(String topic, String message) {
                    subscriber.onError(new Throwable(message));
                }

                @Override
                public void onError(String topic, byte errorCode) {
                    subscriber.onError(new Throwable(String.valueOf(errorCode)));
                }
            });
            command.transact(topic);
        });
    }

}
