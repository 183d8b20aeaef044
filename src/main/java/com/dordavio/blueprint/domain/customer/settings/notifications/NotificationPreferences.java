/*
 * Holds one customer's notification settings as Gson maps them: a customer id, a device token, and
 * a list of settings groups under the JSON key "settings".
 */
package com.dordavio.blueprint.domain.customer.settings.notifications;

import com.google.gson.annotations.SerializedName;
import com.dordavio.blueprint.domain.customer.settings.SettingsGroup;

import java.util.List;

/**
 * Data Transfer Object holding a customer's notification preferences.
 */

public class NotificationPreferences {

    @SerializedName("customerId")
    private final int customerId;
    @SerializedName("deviceToken")
    private final String deviceToken;
    @SerializedName("settings")
    private final List<SettingsGroup> groups;

    public NotificationPreferences(int customerId, String deviceToken, List<SettingsGroup> groups) {
        this.customerId = customerId;
        this.deviceToken = deviceToken;
        // The list is stored as given rather than copied, so later changes the caller makes to it
        // show through getSections.
        this.groups = groups;
    }

    public int getCustomerId() {
        return customerId;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public List<SettingsGroup> getSections() {
        return groups;
    }
}
