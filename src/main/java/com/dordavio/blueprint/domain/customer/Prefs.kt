package com.dordavio.blueprint.domain.customer

import android.content.Context
import android.content.SharedPreferences
import com.dordavio.blueprint.util.SettingsHelper

/**
 * The home-zone settings, kept in the app's settings under "hz_" keys; a value never set reads null
 * (or false, or an empty set).
 */
class Prefs(context: Context) {
    private val preferences: SharedPreferences = SettingsHelper.getPreferences(context)

    var latitude: String?
        get() = preferences.getString("hz_latitude", null)
        set(value) = preferences.edit().putString("hz_latitude", value).apply()

    var longitude: String?
        get() = preferences.getString("hz_longitude", null)
        set(value) = preferences.edit().putString("hz_longitude", value).apply()

    var radius: Double?
        get() = preferences.getString("hz_radius", null)?.toDoubleOrNull()
        set(value) = preferences.edit().putString("hz_radius", value?.toString()).apply()

    var zoom: Float?
        get() = preferences.getString("hz_zoom", null)?.toFloatOrNull()
        set(value) = preferences.edit().putString("hz_zoom", value?.toString()).apply()

    var homeZoneEnabled: Boolean
        get() = preferences.getBoolean("hz_enabled", false)
        set(value) = preferences.edit().putBoolean("hz_enabled", value).apply()

    var homeZoneNotify: Boolean
        get() = preferences.getBoolean("hz_notify", false)
        set(value) = preferences.edit().putBoolean("hz_notify", value).apply()

    /**
     * Occupancy transitions that failed to reach the server, as "id|type|time".
     */
    var failedTransitions: MutableSet<String>
        get() = preferences.getStringSet("hz_failed_transitions", null)?.toMutableSet() ?: mutableSetOf()
        set(value) = preferences.edit().putStringSet("hz_failed_transitions", value).apply()
}
