/*
 * Network-level callbacks for device list replies, additions, removals and Ecobee authorization or
 * revocation.
 */
package com.dordavio.mqtt.device.interfaces;

import com.dordavio.mqtt.device.NetworkState;

import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public interface NetworkStateChange {
    void onDeviceListRequest(JSONObject deviceList);

    /**
     * Removals identify the device only by UUID, while additions pass the whole JSONObject.
     */
    void onDeviceRemoved(UUID nodeId);

    void onDeviceAdded(JSONObject device);

    void onEcobeeAuthorized(JSONArray params);

    void onEcobeeRevoked();

    @Deprecated
    void onNetworkStateChanged(NetworkState state);
}
