/*
 * Immutable payload for changing one setting. It is serialized by Gson with the same "id", "key"
 * and "value" names as Setting, so `enabled` is sent as "value".
 */
package com.dordavio.blueprint.domain.customer.settings;

import com.google.gson.annotations.SerializedName;

public class SettingUpdate {

    @SerializedName("id")
    private final int id;

    @SerializedName("key")
    private final String key;

    @SerializedName("value")
    private final boolean enabled;

    public SettingUpdate(final int id, final String key, final boolean enabled) {
        this.id = id;
        this.key = key;
        this.enabled = enabled;
    }

    public int getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public String toString() {
        // Multi-line text for logging, one field per line.
        return "setting:{id=" + id + ",\n" +
                "key="     + key + ",\n" +
                "enabled=" + enabled + "}";
    }
}
