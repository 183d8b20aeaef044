/*
 * One user-facing on/off setting, read from and written to JSON by Gson. The JSON key "value" maps
 * to `enabled` and "subTitle" to `subtitle`. `enabled` is the only field that can change after
 * construction, through `setEnabled`. Being Serializable lets it travel inside the serializable
 * settings tree.
 */
package com.dordavio.blueprint.domain.customer.settings;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Setting implements Serializable{

    @SerializedName("id")
    private final int id;

    @SerializedName("key")
    private final String key;

    @SerializedName("title")
    private final String title;

    @SerializedName("subTitle")
    private final String subtitle;

    @SerializedName("value")
    private boolean enabled;

    public Setting(int id, String key, String title, String subtitle, boolean enabled) {
        this.title = title;
        this.key = key;
        this.id = id;
        this.subtitle = subtitle;
        this.enabled = enabled;
    }

    public int getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Changes only the local copy; sending it onward is done elsewhere, for example through a
     * SettingUpdate.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
