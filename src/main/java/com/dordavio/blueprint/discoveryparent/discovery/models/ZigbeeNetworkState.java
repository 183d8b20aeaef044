/*
 * Read-only snapshot of a Zigbee network status: a numeric state plus joined, joining and scanning
 * flags. Gson can fill it through the SerializedName keys, and the public constructor reads the
 * same four keys from an org.json object. The getters and toString expose the values.
 */
package com.dordavio.blueprint.discoveryparent.discovery.models;

import com.google.gson.annotations.SerializedName;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ZigbeeNetworkState {

    @SerializedName("networkState")
    private int networkState;

    @SerializedName("isJoined")
    private boolean joined;

    @SerializedName("isJoining")
    private boolean joining;

    @SerializedName("scanning")
    private boolean scanning;

    private ZigbeeNetworkState(int networkState, boolean joined, boolean joining, boolean scanning){
        this.networkState = networkState;
        this.joined = joined;
        this.joining = joining;
        this.scanning = scanning;
    }

    public ZigbeeNetworkState(JSONObject object){

        // On a missing or mistyped key parsing stops there and the constructor throws
        // IllegalArgumentException.
        try {
            this.networkState = object.getInt("networkState");
            this.joined = object.getBoolean("isJoined");
            this.joining = object.getBoolean("isJoining");
            this.scanning = object.getBoolean("scanning");
        } catch (JSONException e) {
            // Wrapping the checked JSONException lets callers build the object without a try
            // block, and the cause still names the failing key.
            throw new IllegalArgumentException("Invalid ZigbeeNetworkState payload", e);
        }

    }

    public int getNetworkState() {
        return networkState;
    }

    public boolean isJoined() {
        return joined;
    }

    public boolean isJoining() {
        return joining;
    }

    public boolean isScanning() {
        return scanning;
    }

    @Override
    public String toString() {
        // Locale.UK fixes how networkState is formatted, whatever the device locale.
        return String.format(Locale.UK,"{networkState=%d, isJoined=%s, isJoining=%s, scanning=%s", getNetworkState(), isJoined(), isJoining(), isScanning());
    }
}
