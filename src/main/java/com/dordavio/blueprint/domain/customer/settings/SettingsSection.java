/*
 * A titled list of Settings, filled by Gson from the "sectionTitle" and "settings" keys. The
 * no-argument constructor lets Gson instantiate it.
 */
package com.dordavio.blueprint.domain.customer.settings;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SettingsSection implements Serializable{

    @SerializedName("sectionTitle")
    private String sectionTitle;

    @SerializedName("settings")
    private List<Setting> settings;

    public SettingsSection() {

    }

    /**
     * Leaves `settings` null, and SettingsGroup streams or sizes that list without a null check.
     */
    public SettingsSection(String sectionTitle) {
        this.sectionTitle = sectionTitle;
    }

    public SettingsSection(String sectionTitle, List<Setting> settings) {
        this.sectionTitle = sectionTitle;
        this.settings = settings;
    }

    public String getSectionTitle() {
        return sectionTitle;
    }

    public List<Setting> getSettings() {
        return settings;
    }

}
