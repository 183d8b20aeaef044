/*
 * Reads and writes a fixed set of flags and one timestamp string in a single private
 * SharedPreferences file named by NON_VOLATILE_PREFS_TITLE. Every method reaches that file through
 * getPreferences with the caller's Context, so the class holds no state of its own and any
 * instance sees the same values. Writers call apply, which updates the in-memory copy at once and
 * writes to disk in the background, so a getter called afterwards in the same process returns the
 * new value. Getters return false when a key is missing, except getTouEnabled, which returns true,
 * and the last-updated stamp, which falls back to 24 months before now.
 */
package com.dordavio.blueprint.rewrite.core.ui

import android.content.Context
import android.content.SharedPreferences
import com.dordavio.blueprint.rewrite.core.toUsageDateFormat
import org.joda.time.DateTime

class NonVolatileSharedPreferences {
    /**
     * These strings are the keys stored on the device, so renaming one leaves the value already
     * saved under the old name unread.
     */
    companion object {
        const val NON_VOLATILE_PREFS_TITLE = "non_volatile_shared_preferences"
        const val HAS_DEMAND_RATE = "has_demand_rate"
        const val HISTORICAL_NEGATIVE = "historical_negative"
        const val HISTORICAL_NONE_NULL = "historical_none_null"
        const val BILL_TAB_WEATHER_ERROR = "bill_tab_weather_error"
        const val KWH_TO_COST_MESSAGE = "kwh_to_cost_message"
        const val CCF_TO_COST_MESSAGE = "ccf_to_cost_message"
        const val NEW_UI_WELCOME_MESSAGE = "new_ui_welcome_message"
        const val LAST_UPDATED = "last_updated"
        const val COST_ENABLED = "cost_enabled"
        const val TOU_ENABLED = "tou_enabled"
        const val TOOL_TIP_DIAL_SHOWN = "tool_tip_dial_shown"
        const val TOOL_TIP_TOGGLE_SHOWN = "tool_tip_toggle_shown"
        const val TOOL_TIP_BOTTOMSHEET_SHOWN = "tool_tip_bottomsheet_shown"
        const val TOOL_TIP_PERIOD_SHOWN = "tool_tip_period_shown"
        const val TOOL_TIP_WEATHER_SHOWN = "tool_tip_weather_shown"
    }

    /**
     * All accessors open the file through this method so they share one name and mode;
     * MODE_PRIVATE limits access to this app.
     */
    fun getPreferences(context: Context): SharedPreferences {
        return context.getSharedPreferences(NON_VOLATILE_PREFS_TITLE, Context.MODE_PRIVATE)
    }

    fun storeWelcomeMessageViewed(context: Context) {
        val editor = getPreferences(context).edit()
        editor.putBoolean(NEW_UI_WELCOME_MESSAGE, true)
        editor.apply()
    }

    fun storeBillTabWeatherErrorViewed(context: Context) {
        val editor = getPreferences(context).edit()
        editor.putBoolean(BILL_TAB_WEATHER_ERROR, true)
        editor.apply()
    }

    fun getBillTabErrorViewed(context: Context): Boolean {
        return getPreferences(context).getBoolean(BILL_TAB_WEATHER_ERROR, false)
    }

    fun getCostEnabled(context: Context): Boolean {
        return getPreferences(context).getBoolean(COST_ENABLED, false)
    }

    fun saveCostEnabled(context: Context, enabled: Boolean) {
        val editor = getPreferences(context).edit()
        editor.putBoolean(COST_ENABLED, enabled)
        editor.apply()
    }

    /**
     * Any string is accepted as the key, so this writes a boolean entry anywhere in the same file,
     * but resetToolTips clears only the five TOOL_TIP_ keys.
     */
    fun storeTooltipShown(context: Context, key: String, value: Boolean) {
        val editor = getPreferences(context).edit()
        editor.putBoolean(key, value)
            .apply()

        editor.apply()
    }

    fun getToolTipShown(context: Context, key: String): Boolean {
        return getPreferences(context).getBoolean(key, false)
    }

    fun storeKwHToCostMessageShown(context: Context) {
        val editor = getPreferences(context).edit()
        editor.putBoolean(KWH_TO_COST_MESSAGE, true)
        editor.apply()
    }

    fun storeCCFtoCostMessageShown(context: Context) {
        val editor = getPreferences(context).edit()
        editor.putBoolean(CCF_TO_COST_MESSAGE, true)
        editor.apply()
    }

    /**
     * Each key gets its own edit and apply, and afterwards getToolTipShown returns false for these
     * keys, the same as on a fresh install.
     */
    fun resetToolTips(context: Context) {
        storeTooltipShown(context, TOOL_TIP_DIAL_SHOWN, false)
        storeTooltipShown(context, TOOL_TIP_TOGGLE_SHOWN, false)
        storeTooltipShown(context, TOOL_TIP_BOTTOMSHEET_SHOWN, false)
        storeTooltipShown(context, TOOL_TIP_PERIOD_SHOWN, false)
        storeTooltipShown(context, TOOL_TIP_WEATHER_SHOWN, false)
    }

    fun getCCFtoCostMessageShown(context: Context): Boolean {
        return getPreferences(context).getBoolean(CCF_TO_COST_MESSAGE, false)
    }

    fun getKwHToCostMessageShown(context: Context): Boolean {
        return getPreferences(context).getBoolean(KWH_TO_COST_MESSAGE, false)
    }

    fun getHasNewUiWelcomeMessageBeenViewed(context: Context): Boolean {
        return getPreferences(context).getBoolean(NEW_UI_WELCOME_MESSAGE, false)
    }

    /**
     * The value is stored under HISTORICAL_NONE_NULL and read back by getAnyHistoricalDataNotNull.
     */
    fun storeHasAnyHistoricalData(context: Context, hasAnyDataStored: Boolean) {
        val editor = getPreferences(context).edit()
        editor.putBoolean(HISTORICAL_NONE_NULL, hasAnyDataStored)
        editor.apply()
    }

    fun getAnyHistoricalDataNotNull(context: Context): Boolean {
        return getPreferences(context).getBoolean(HISTORICAL_NONE_NULL, false)
    }

    fun storeHasAnyNegativeDailyData(context: Context, hasAnyDailyNegativeData: Boolean) {
        val editor = getPreferences(context).edit()
        editor.putBoolean(HISTORICAL_NEGATIVE, hasAnyDailyNegativeData)
        editor.apply()
    }

    fun storeHasDemandRate(context: Context, hasDemandRate: Boolean) {
        val editor = getPreferences(context).edit()
        editor.putBoolean(HAS_DEMAND_RATE, hasDemandRate)
        editor.apply()
    }

    fun getHasDemandRate(context: Context): Boolean {
        return getPreferences(context).getBoolean(HAS_DEMAND_RATE, false)
    }

    fun getAnyNegativeDailyData(context: Context): Boolean {
        return getPreferences(context).getBoolean(HISTORICAL_NEGATIVE, false)
    }

    fun storeTouEnabled(context: Context, touEnabled: Boolean) {
        val editor = getPreferences(context).edit()
        editor.putBoolean(TOU_ENABLED, touEnabled)
        editor.apply()
    }

    /**
     * A missing key defaults to true here, unlike the other flags, so time-of-use counts as on
     * until storeTouEnabled writes false.
     */
    fun getTouEnabled(context: Context): Boolean {
        return getPreferences(context).getBoolean(TOU_ENABLED, true)
    }

    fun addLastUpdatedToSharedPrefs(context: Context) {
        val editor = getPreferences(context).edit()
        // The time is stored as text produced by toUsageDateFormat, so readers get the formatted
        // string and not a DateTime.
        editor.putString(LAST_UPDATED, DateTime.now().toUsageDateFormat())
        editor.apply()
    }

    /**
     * If addLastUpdatedToSharedPrefs has never run, the default is computed again on each call as
     * now minus 24 months, formatted the same way, so it moves with the clock.
     */
    fun getLastUpdatedFromSharedPrefs(context: Context): String? {
        return getPreferences(context)
            .getString(
                LAST_UPDATED,
                DateTime.now().minusMonths(24).toUsageDateFormat()
            )
    }
}
