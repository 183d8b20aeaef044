/*
 * Carries a batch of setting updates for one customer and device, which Gson serializes with the
 * id under "CustomerID" and the updates under "settings". It also renders itself as a multi-line
 * string.
 */
package com.dordavio.blueprint.domain.customer.settings.notifications;

import com.google.gson.annotations.SerializedName;
import com.dordavio.blueprint.domain.customer.settings.SettingUpdate;

import java.util.List;

import java8.util.stream.StreamSupport;

/**
 * Data Transfer Object holding updates to a customer's PN preferences.
 */
public class NotificationPreferencesUpdate {

    /**
     * Gson matches keys case-sensitively, so this id travels as "CustomerID", unlike the
     * "customerId" key in NotificationPreferences.
     */
    @SerializedName("CustomerID")
    private final int customerId;
    @SerializedName("deviceToken")
    private final String deviceToken;
    @SerializedName("settings")
    private final List<SettingUpdate> updates;

    public NotificationPreferencesUpdate(int customerId, String deviceToken, List<SettingUpdate> updates) {
        this.customerId = customerId;
        this.deviceToken = deviceToken;
        this.updates = updates;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("pref update{");
        sb.append("customerId=").append(customerId).append(",\n");
        sb.append("deviceToken=").append(deviceToken).append(",\n");
        // A null list is skipped; otherwise each update's toString is appended with a trailing
        // comma and newline. For example, id 7, token "t" and one update U give "pref
        // update{customerId=7,\ndeviceToken=t,\nU,\n}".
        if (updates != null) {
            StreamSupport.stream(updates).forEach(u -> {
                sb.append(u.toString()).append(",\n");
            });
        }
        sb.append("}");
        return sb.toString();
    }
}
