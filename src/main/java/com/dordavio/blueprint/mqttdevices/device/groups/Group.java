/*
 * Plain model of a named set of member UUIDs, filled either by Gson through the SerializedName
 * keys or by the setters and member methods. The membership list may stay null until setMembers or
 * addMember runs, and the methods below handle that null differently.
 */
package com.dordavio.blueprint.mqttdevices.device.groups;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

public class Group {

    @SerializedName("uuid")
    private UUID uuid;
    @SerializedName("name")
    private String name;
    @SerializedName("membership")
    private List<UUID> membership;

    public Group(UUID uuid) {
        this.uuid = uuid;
    }

    public Group() {
    }

    public UUID getUuid() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<UUID> getMembers() {
        return membership;
    }

    /**
     * Converts each member to its UUID string and expects the membership list to have been set.
     */
    public String[] getMembersList() {
        return StreamSupport.stream(membership).map(UUID::toString).toArray(String[]::new);
    }

    public void setMembers(List<UUID> uuids) {
        membership = uuids;
    }

    /**
     * Creates the list on first use; a UUID already present is appended again, not merged.
     */
    public void addMember(UUID uuid) {
        if (getMembers() == null) {
            membership = new ArrayList<>();
        }
        membership.add(uuid);
    }

    /**
     * Removes the first equal UUID, and does nothing while the list is null.
     */
    public void removeMember(UUID uuid) {
        if (getMembers() != null) {
            membership.remove(uuid);
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Produces for example group: {name:Hall,uuid:<uuid>,members:[<a>,<b>]}, or ends with
        // members:null} when no list is set.
        sb.append("group: {");
        sb.append("name:");
        sb.append(name);
        sb.append(",");
        sb.append("uuid:");
        sb.append(uuid);
        sb.append(",");
        if (membership == null) {
            sb.append("members:null");
            sb.append("}");
        } else {
            sb.append(StreamSupport.stream(membership)
                    .map(uuid1 -> uuid1 != null ? uuid1.toString() : null)
                    .collect(Collectors.joining(",", "members:[", "]}")));
        }
        return sb.toString();
    }

}
