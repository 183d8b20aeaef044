/*
 * Builds the device-token payload from values read once from AppState at construction; Gson writes
 * the fields under the CustomerID, PlatformID, DeviceToken and Token keys.
 */
package com.dordavio.blueprint.domain.customer;

import com.google.gson.annotations.SerializedName;
import com.dordavio.blueprint.appstate.AppState;

/**
 * <h1>Add/update device token</h1>
 */
public class DeviceTokenUpdate {

    @SerializedName("CustomerID")
    private final int customerId;

    @SerializedName("PlatformID")
    private final int platformId;

    @SerializedName("DeviceToken")
    private final String deviceToken;

    @SerializedName("Token")
    private final String token;

    public DeviceTokenUpdate() {
        customerId = AppState.getLookupData().getCustomerId();
        platformId = 2;
        // The DeviceToken key is filled from AppState.advertisingId, and Token from
        // AppState.deviceToken.
        deviceToken = AppState.advertisingId;
        token = AppState.deviceToken;
    }
}
