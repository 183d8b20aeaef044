/*
 * Wraps each group operation (list, fetch, create, delete, add member, remove member, update) as
 * an RxJava Single that builds and sends one request through MqttRequestBuilder per subscription
 * and emits once from its listener callbacks. Successful replies also update the shared
 * GroupManager cache: getGroups refills it wholesale, and the other calls patch it entry by entry.
 * createGroup and the UUID overloads read that cache before any request is made. For create,
 * delete and the member edits, a JSON error reply that matches one specific code and description
 * pair, with the fallback flag off, still applies the local cache change while the Single emits
 * the error.
 */
package com.dordavio.mqtt.device.groups;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.dordavio.mqtt.request.MqttRequestBuilder;
import com.dordavio.mqtt.request.MqttRequestBuilder.ErrorListener;
import com.dordavio.mqtt.request.MqttRequestBuilder.ResponseListener;
import com.dordavio.mqtt.config.FeatureFlags;

import java.lang.reflect.Type;
import java.util.List;
import java.util.UUID;

import java8.util.stream.StreamSupport;

import org.json.JSONObject;

import rx.Single;

import static com.dordavio.mqtt.request.MqttUrls.Endpoint.AddMemberToGroup;
import static com.dordavio.mqtt.request.MqttUrls.Endpoint.CreateGroup;
import static com.dordavio.mqtt.request.MqttUrls.Endpoint.DeleteGroup;
import static com.dordavio.mqtt.request.MqttUrls.Endpoint.GetGroup;
import static com.dordavio.mqtt.request.MqttUrls.Endpoint.GetGroups;
import static com.dordavio.mqtt.request.MqttUrls.Endpoint.RemoveMemberFromGroup;
import static com.dordavio.mqtt.request.MqttUrls.Endpoint.UpdateGroup;

public class GroupCalls {
    /**
     * Error code and description pair that the JSON error handlers of create, delete, add-member
     * and remove-member match together; both must match exactly, and the lookups default to -1 and
     * an empty string when the fields are absent.
     */
    private static final int UUID_V4_ERROR_CODE = 100;
    private static final String UUID_V4_ERROR = "uuid_v4_pattern.test is not a function";

    public static Single<List<Group>> getGroups() {
        final Gson gson = new Gson();
        // The body runs once per subscription, building and sending a fresh request, so nothing is
        // sent until the Single is subscribed and resubscribing repeats the call.
        return Single.create(subscriber -> {
            // The list endpoint takes no group id, so null is passed to deriveUrl.
            final String getGroupsUrl = GetGroups.deriveUrl(null);
            final MqttRequestBuilder rb = new MqttRequestBuilder(getGroupsUrl);
            rb.setResponseListener(new ResponseListener() {
                @Override
                public void onResponse(String url, JSONObject response) {
                    final JsonParser jsonParser = new JsonParser();
                    // The org.json reply is re-serialised and parsed with Gson so a typed list can
                    // be read; the cast assumes the body is a JSON object.
                    final JsonObject jsonObject = (JsonObject) jsonParser.parse(response.toString());
                    final Type getGroupsType = new TypeToken<List<Group>>() {
                    }.getType();
                    // Only the "result" member holds the group array, e.g.
                    // {"result":[{...},{...}]} yields a two-element list.
                    final List<Group> groups = gson.fromJson(jsonObject.get("result").toString(), getGroupsType);
                    // The fetched list replaces the whole cache, so later local lookups see
                    // exactly what the server last returned.
                    GroupManager.sharedManager().setGroups(groups);
                    subscriber.onSuccess(groups);
                }

                @Override
                public void onResponse(String url, byte[] response) {

                }
            });
            rb.setErrorListener(new ErrorListener() {
                @Override
                public void onError(String url, JSONObject response) {
                    // Each error overload wraps its payload's text in a plain Throwable, so
                    // callers get the server body as the message rather than a typed exception.
                    subscriber.onError(new Throwable(response.toString()));
                }

                @Override
                public void onError(String url, byte response) {
                    subscriber.onError(new Throwable(String.valueOf(response)));
                }

                @Override
                public void onError(String url, String response) {
                    subscriber.onError(new Throwable(response));
                }
            });
            rb.send(getGroupsUrl);
        });
    }

    public static Single<Group> getGroup(final UUID uuid) {
        final Gson gson = new Gson();
        return Single.create(subscriber -> {
            final String getGroupUrl = GetGroup.deriveUrl(uuid);
            final MqttRequestBuilder rb = new MqttRequestBuilder(getGroupUrl);
            rb.setResponseListener(new ResponseListener() {
                @Override
                public void onResponse(String url, JSONObject response) {
                    final JsonParser jsonParser = new JsonParser();
                    final JsonObject jsonObject = (JsonObject) jsonParser.parse(response.toString());
                    final Type getGroupType = new TypeToken<Group>() {
                    }.getType();
                    // Unlike getGroups, the whole reply object is the group, and the result is not
                    // written into the cache.
                    final Group group = gson.fromJson(jsonObject.toString(), getGroupType);
                    subscriber.onSuccess(group);
                }

                @Override
                public void onResponse(String url, byte[] response) {

                }
            });
            rb.setErrorListener(new ErrorListener() {
                @Override
                public void onError(String url, JSONObject response) {
                    subscriber.onError(new Throwable(response.toString()));
                }

                @Override
                public void onError(String url, byte response) {
                    subscriber.onError(new Throwable(String.valueOf(response)));
                }

                @Override
                public void onError(String url, String response) {
                    subscriber.onError(new Throwable(response));
                }
            });
            rb.send(getGroupUrl);
        });
    }

    public static Single<Group> createGroup(final String name, final List<UUID> members) {
        // The name clash check runs against the local cache only and ignores case, e.g. a cached
        // "Kitchen" makes createGroup("kitchen") fail at once with no request; with no cache
        // loaded the check passes.
        if (GroupManager.sharedManager().getGroupByName(name) != null) {
            return Single.error(new Throwable("Group already exists by this name(" + name + ")"));
        }

        return Single.create(subscriber -> {
            final String createGroupUrl = CreateGroup.deriveUrl(null);
            final MqttRequestBuilder rb = new MqttRequestBuilder(createGroupUrl);
            rb.addParameter("name", name);
            // Members are sent as an array of UUID strings, so an empty list sends an empty array.
            rb.addParameter("membership", StreamSupport.stream(members)
                    .map(UUID::toString)
                    .toArray(String[]::new));

            rb.setResponseListener(new ResponseListener() {
                @Override
                public void onResponse(String url, JSONObject response) {
                    // Only the new uuid is taken from the reply; name and members come from the
                    // arguments, so the cached group mirrors what was requested. The cast assumes
                    // "uuid" holds a string.
                    final UUID uuid = UUID.fromString((String) response.opt("uuid"));
                    final Group group = new Group(uuid);
                    group.setName(name);
                    group.setMembers(members);

                    // addGroup skips the insert when a group with the same uuid, or a name equal
                    // ignoring case, is already cached.
                    GroupManager.sharedManager().addGroup(group);
                    subscriber.onSuccess(group);
                }

                @Override
                public void onResponse(String url, byte[] response) {

                }
            });

            rb.setErrorListener(new MqttRequestBuilder.ErrorListener() {
                @Override
                public void onError(String url, JSONObject response) {
                    final int errorCode = response.optInt("error_code", -1);
                    final String desc = response.optString("description", "");
                    // For this one error pair with the fallback flag off, the group is still
                    // cached locally under a random UUID. The caller receives the error below in
                    // either case.
                    if (errorCode == UUID_V4_ERROR_CODE && desc.equals(UUID_V4_ERROR)
                            && !FeatureFlags.isUuidFallbackEnabled()) {
                        final Group group;
                        group = new Group(UUID.randomUUID());
                        group.setName(name);
                        group.setMembers(members);

                        GroupManager.sharedManager().addGroup(group);
                    }

                    subscriber.onError(new Throwable(response.toString()));
                }

                @Override
                public void onError(String url, byte response) {
                    subscriber.onError(new Throwable(String.valueOf(response)));
                }

                @Override
                public void onError(String url, String response) {
                    subscriber.onError(new Throwable(response));
                }
            });

            rb.send(createGroupUrl);
        });
    }

    public static Single<Boolean> deleteGroup(final UUID uuid) {
        return Single.create(subscriber -> {
            final String deleteGroupUrl = DeleteGroup.deriveUrl(uuid);
            final MqttRequestBuilder rb = new MqttRequestBuilder(deleteGroupUrl);
            // The listener setters return the builder, so both listeners and send are chained on
            // rb in one expression.
            rb.setResponseListener(new ResponseListener() {
                @Override
                public void onResponse(String url, JSONObject response) {
                    // Status 0 means deleted. optInt returns 0 when "status" is absent, so a reply
                    // without it counts as success. Any other status emits false as a value, not
                    // as an error.
                    final int error = response.optInt("status");
                    if (error == 0) {
                        subscriber.onSuccess(true);
                        // The cache entry is removed only on status 0, and only after onSuccess
                        // returns.
                        GroupManager.sharedManager().removeGroup(uuid);
                    } else {
                        subscriber.onSuccess(false);
                    }
                }

                @Override
                public void onResponse(String url, byte[] response) {

                }
            }).setErrorListener(new ErrorListener() {
                @Override
                public void onError(String url, JSONObject response) {
                    final int errorCode = response.optInt("error_code", -1);
                    final String desc = response.optString("description", "");
                    // Same error pair as in createGroup: with the flag off, the cached group is
                    // dropped anyway, and the error is still emitted.
                    if (errorCode == UUID_V4_ERROR_CODE && desc.equals(UUID_V4_ERROR)
                            && !FeatureFlags.isUuidFallbackEnabled()) {
                        GroupManager.sharedManager().removeGroup(uuid);
                    }

                    subscriber.onError(new Throwable(response.toString()));
                }

                @Override
                public void onError(String url, byte response) {
                    subscriber.onError(new Throwable(String.valueOf(response)));
                }

                @Override
                public void onError(String url, String response) {
                    subscriber.onError(new Throwable(response));
                }
            }).send(deleteGroupUrl);
        });
    }

    public static Single<Boolean> addMemberToGroup(final UUID member, final Group group) {
        if (group == null) {
            // A null group short-circuits to false with no request; the UUID overload relies on
            // this when the group is not cached.
            return Single.just(false);
        }
        return Single.create(subscriber -> {
            // The URL comes from the group's uuid, and the member travels as the "member"
            // parameter.
            final String addMemberUrl = AddMemberToGroup.deriveUrl(group.getUuid());
            final MqttRequestBuilder rb = new MqttRequestBuilder(addMemberUrl);
            rb.addParameter("member", member.toString());
            rb.setResponseListener(new ResponseListener() {
                @Override
                public void onResponse(String url, JSONObject response) {
                    final int error = response.optInt("status");
                    if (error == 0) {
                        subscriber.onSuccess(true);
                        // On status 0 the member is added to the passed Group object after the
                        // subscriber gets true; any other status emits false and leaves the group
                        // unchanged.
                        group.addMember(member);

                    } else {
                        subscriber.onSuccess(false);
                    }
                }

                @Override
                public void onResponse(String url, byte[] response) {

                }
            });
            rb.setErrorListener(new MqttRequestBuilder.ErrorListener() {
                @Override
                public void onError(String url, JSONObject response) {
                    final int errorCode = response.optInt("error_code", -1);
                    final String desc = response.optString("description", "");
                    // Same fallback rule: with the flag off, the member is added locally despite
                    // the error.
                    if (errorCode == UUID_V4_ERROR_CODE && desc.equals(UUID_V4_ERROR)
                            && !FeatureFlags.isUuidFallbackEnabled()) {
                        group.addMember(member);
                    }

                    subscriber.onError(new Throwable(response.toString()));
                }

                @Override
                public void onError(String url, byte response) {
                    subscriber.onError(new Throwable(String.valueOf(response)));
                }

                @Override
                public void onError(String url, String response) {
                    subscriber.onError(new Throwable(response));
                }
            });
            rb.send(addMemberUrl);
        });
    }

    public static Single<Boolean> addMemberToGroup(final UUID member, final UUID group) {
        // Resolves the group from the cache by uuid. An unknown uuid or an empty cache gives null,
        // which the overload turns into false without a request.
        return addMemberToGroup(member, GroupManager.sharedManager().getGroupByUuid(group));
    }

    public static Single<Boolean> removeMemberFromGroup(final UUID member, final Group group) {
        if (group == null) {
            return Single.just(false);
        }
        return Single.create(subscriber -> {
            final String removeMemberUrl = RemoveMemberFromGroup.deriveUrl(group.getUuid());
            final MqttRequestBuilder rb = new MqttRequestBuilder(removeMemberUrl);
            rb.addParameter("member", member.toString());
            rb.setResponseListener(new ResponseListener() {
                @Override
                public void onResponse(String url, JSONObject response) {
                    final int error = response.optInt("status");
                    if (error == 0) {
                        subscriber.onSuccess(true);
                        // Mirrors the add path: the member leaves the passed Group only after a
                        // status-0 reply.
                        group.removeMember(member);

                    } else {
                        subscriber.onSuccess(false);
                    }
                }

                @Override
                public void onResponse(String url, byte[] response) {

                }
            });
            rb.setErrorListener(new ErrorListener() {
                @Override
                public void onError(String url, JSONObject response) {
                    final int errorCode = response.optInt("error_code", -1);
                    final String desc = response.optString("description", "");
                    if (errorCode == UUID_V4_ERROR_CODE && desc.equals(UUID_V4_ERROR)
                            && !FeatureFlags.isUuidFallbackEnabled()) {
                        group.removeMember(member);
                    }

                    subscriber.onError(new Throwable(response.toString()));
                }

                @Override
                public void onError(String url, byte response) {
                    subscriber.onError(new Throwable(String.valueOf(response)));
                }

                @Override
                public void onError(String url, String response) {
                    subscriber.onError(new Throwable(response));
                }
            });
            rb.send(removeMemberUrl);
        });
    }

    public static Single<Boolean> removeMemberFromGroup(final UUID member, final UUID group) {
        // Same cache lookup as the add overload, so an uncached group yields false.
        return removeMemberFromGroup(member, GroupManager.sharedManager().getGroupByUuid(group));
    }

    public static Single<Group> updateGroup(final Group group) {
        // A missing group or a null member list emits null as the value rather than an error, and
        // no request is sent.
        if (group == null || group.getMembers() == null) {
            return Single.just(null);
        }
        return Single.create(subscriber -> {
            final Gson gson = new Gson();
            final String updateGroupUrl = UpdateGroup.deriveUrl(group.getUuid());
            final MqttRequestBuilder rb = new MqttRequestBuilder(updateGroupUrl);
            rb.addParameter("name", group.getName());
            // The full current name and member list are sent each time, not just the changes.
            rb.addParameter("membership", StreamSupport.stream(group.getMembers())
                    .map(UUID::toString)
                    .toArray(String[]::new));
            rb.setResponseListener(new ResponseListener() {
                @Override
                public void onResponse(String url, JSONObject response) {
                    final JsonParser jsonParser = new JsonParser();
                    final JsonObject jsonObject = (JsonObject) jsonParser.parse(response.toString());
                    final Type updateGroupType = new TypeToken<Group>() {
                    }.getType();
                    // The reply is read as the complete updated group, as in getGroup.
                    final Group updatedGroup = gson.fromJson(jsonObject.toString(), updateGroupType);
                    // The manager swaps in the reply only where a cached group has the same uuid;
                    // a group missing from the cache is not added.
                    GroupManager.sharedManager().updateGroup(updatedGroup);
                    subscriber.onSuccess(updatedGroup);
                }

                @Override
                public void onResponse(String url, byte[] response) {

                }
            });
            rb.setErrorListener(new ErrorListener() {
                @Override
                public void onError(String url, JSONObject response) {
                    subscriber.onError(new Throwable(response.toString()));
                }

                @Override
                public void onError(String url, byte response) {
                    subscriber.onError(new Throwable(String.valueOf(response)));
                }

                @Override
                public void onError(String url, String response) {
                    subscriber.onError(new Throwable(response));
                }
            });
            rb.send(updateGroupUrl);
        });
    }
}
