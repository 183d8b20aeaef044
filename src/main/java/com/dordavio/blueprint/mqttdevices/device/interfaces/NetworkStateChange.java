/*
 * Callbacks for network-wide events. The device list and a single added device arrive as
 * JSONObjects, a removal arrives as a UUID, and authorizations arrive as a JSONArray.
 */
package com.dordavio.blueprint.mqttdevices.device.interfaces;

import com.dordavio.blueprint.mqttdevices.device.NetworkState;

import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public interface NetworkStateChange {
    /**
     * Deprecated, so compilers warn wherever onNetworkStateChanged is implemented or called.
     */
    @Deprecated
    void onNetworkStateChanged(NetworkState state);

    void onDeviceAdded(JSONObject device);
    void onDeviceRemoved(UUID deviceId);
    void onEcobeeAuthorized(JSONArray authorizations);
    /**
     * The revocation callback takes no arguments.
     */
    void onEcobeeRevoked();
    void onDeviceListRequest(JSONObject deviceList);
}
