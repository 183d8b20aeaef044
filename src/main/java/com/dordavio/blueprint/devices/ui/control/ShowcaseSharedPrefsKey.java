/*
 * Pairs each constant with a string key and returns that key from toString, so a constant can be
 * used wherever its key text is needed.
 */
package com.dordavio.blueprint.devices.ui.control;

public enum ShowcaseSharedPrefsKey {
    LIGHT_KEY("has_showcased_light"),
    SWITCH_KEY("has_showcased_switch"),
    PLUG_KEY("has_showcased_plug"),
    THERMOSTAT_KEY("has_showcased_tstat"),
    SENSOR_KEY("has_showcased_sensor"),
    CLAMP_KEY("has_showcased_clamp"),
    UUID("most_recently_added_uuid");

    private String showcaseDeviceKey;

    ShowcaseSharedPrefsKey(String showcaseDeviceKey) {
        this.showcaseDeviceKey = showcaseDeviceKey;
    }

    @Override
    public String toString() {
        return showcaseDeviceKey;
    }
}
