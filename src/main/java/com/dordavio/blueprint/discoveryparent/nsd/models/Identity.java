/*
 * Holds the uuid string Gson reads from the identity JSON; getUuid parses it into a UUID on every
 * call.
 */
package com.dordavio.blueprint.discoveryparent.nsd.models;

import com.google.gson.annotations.SerializedName;

import java.util.UUID;

public class Identity {

    @SerializedName("uuid")
    private final String uuid;

    private Identity(String uuid) {
        this.uuid = uuid;
    }

    public UUID getUuid() {
        return UUID.fromString(uuid);
    }
}
