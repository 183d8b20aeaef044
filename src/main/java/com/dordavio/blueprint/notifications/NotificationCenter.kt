/*
 * Keeps one customer's notification preferences in memory and in a JSON file cache, fetches them
 * from PowerCore when no usable cache exists, and sends setting changes back. Building the lazy
 * singleton starts the flow: the advertising identifier is read on a background scheduler, then
 * the cache is read, and only on a miss are the preferences requested from the server. Customer id
 * and device token live in the companion, so they are shared across instances, and the token is
 * not cleared by nuke. Updates need both values; a successful update rewrites the cache from the
 * in-memory preferences, and a failed one shows a toast on the main thread.
 */
package com.dordavio.blueprint.notifications

import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Toast

import androidx.core.util.Pair

import com.google.gson.Gson
import com.dordavio.blueprint.DordavioApp
import com.dordavio.blueprint.apiclient.internal.helpers.ResettableLazy
import com.dordavio.blueprint.apiclient.internal.helpers.ResettableLazyManager
import com.dordavio.blueprint.appstate.AppState
import com.dordavio.blueprint.commons.identification.IdentificationLoader
import com.dordavio.blueprint.commons.rx.schedulers.BackgroundScheduler
import com.dordavio.blueprint.domain.customer.settings.Setting
import com.dordavio.blueprint.domain.customer.settings.SettingUpdate
import com.dordavio.blueprint.domain.customer.settings.SettingsGroup
import com.dordavio.blueprint.domain.customer.settings.SettingsSection
import com.dordavio.blueprint.domain.customer.settings.notifications.NotificationPreferences
import com.dordavio.blueprint.domain.customer.settings.notifications.NotificationPreferencesUpdate
import com.dordavio.blueprint.domain.customer.settings.toUpdate
import com.dordavio.blueprint.files.FileWriter
import com.dordavio.blueprint.network.PowerCore
import com.dordavio.blueprint.widgetsnew.widget.preference.SwitchPreferenceCompat

import hu.akarnokd.rxjava.interop.RxJavaInterop

import java8.util.stream.StreamSupport

import kotlin.jvm.JvmStatic

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async

class NotificationCenter private constructor() {

    companion object {
        private const val LOG_TAG = "NotificationCenter"

        /**
         * Filled on first read of customerId and kept until nuke sets it back to null.
         */
        private var mCustomerId: Int? = null
        /**
         * Set only when the advertising identifier arrives; until then every update and fetch is
         * skipped.
         */
        private var mDeviceToken: String? = null

        private val rlm = ResettableLazyManager()

        /**
         * Lazily created singleton instance, reset through [nuke]
         */
        @JvmStatic
        val instance by ResettableLazy(rlm) { NotificationCenter() }

        /**
         * This method forces class initialization and early loading of the NotificationCenter
         * before it is utilized elsewhere in the application
         */
        @JvmStatic
        fun init() { instance }

        /**
         * Calls into NotificationCenter to send the cached preferences to PowerCore
         */
        @JvmStatic
        fun postCacheToPC() = instance.postCache()

        /**
         * Each entry whose Setting is non-null becomes one SettingUpdate of its id, key and
         * enabled flag; the map keys and the switch widgets are not read. For example, three
         * entries with one null Setting give two updates, in HashMap iteration order.
         */
        @JvmStatic
        fun getUpdatesForSettings(prefMap: HashMap<String, Pair<Setting, SwitchPreferenceCompat>>): List<SettingUpdate> {
            //iterate through prefMap and construct update object off of it
            return prefMap.entries
                    .asSequence()
                    .filter { it.value.first != null }
                    .map { it.value.first }
                    .map { SettingUpdate(it?.id ?: -1, it?.key, it?.isEnabled ?: true) }
                    .toList()
        }
    }

    /**
     * A null customer leaves the field null, so the lookup is tried again on the next read.
     */
    private val customerId: Int?
        get() {
            if (mCustomerId == null) {
                mCustomerId = DordavioApp.customer?.id
            }
            return mCustomerId
        }

    private val deviceToken: String?
        get() = mDeviceToken

    private val mLoader = IdentificationLoader(AppState.context)
    /**
     * True once preferences came from the cache or were saved; getPreferences skips the network
     * while it is set.
     */
    private var hasCache = false

    private val cacheFile = "notification_preferences.json"
    private val gson = Gson()
    var notificationPreferences: NotificationPreferences? = null
        private set

    /**
     * Construction alone starts the identifier, cache and fetch chain.
     */
    init {
        loadIdentifier()
    }

    /**
     * The order matters: getPreferences needs the token to be non-null and needs hasCache to
     * reflect the cache read just before it.
     */
    private fun loadIdentifier() {
        mLoader.advertisingIdentifier
                .subscribeOn(BackgroundScheduler.instance())
                .subscribe(
                        {
                            mDeviceToken = it
                            loadPreferencesFromCache()
                            getPreferences()
                        },
                        {
                            it.printStackTrace()
                        }
                )
    }

    /**
     * Resets lazy delegate, clears cache booleans to force reload
     */
    fun nuke() {
        // Together with the cleared flag and id, this makes the next access reload preferences and
        // look the customer up again.
        rlm.reset()
        hasCache = false

        mCustomerId = null
    }

    private fun savePreferencesToCache() {
        if (notificationPreferences != null) {
            // The flag is set before the file write completes, and write errors are dropped by
            // onErrorComplete.
            hasCache = true
            val data = gson.toJson(notificationPreferences)
            RxJavaInterop.toV2Completable(FileWriter.saveData(cacheFile, data))
                    .onErrorComplete()
                    .subscribe()
        }
    }

    private fun loadPreferencesFromCache() {
        val data = FileWriter.getDataAsString(cacheFile)
        Log.d(LOG_TAG, "cached data=$data")
        // If nothing is parsed, prefs is null and the in-memory preferences stay as they were.
        val prefs = gson.fromJson(data, NotificationPreferences::class.java)
        // A cache saved for another customer is left unused, so that customer's preferences are
        // fetched instead.
        if (prefs != null && (customerId == null || prefs.customerId == customerId)) {
            // When no customer id is known yet, any cached file is accepted.
            hasCache = true
            notificationPreferences = prefs
        }
    }

    /**
     * If no cache exists, loads the preferences from PowerCore.
     */
    private fun getPreferences() {
        if (hasCache) {
            return
        }

        // Without a customer there is no request and hasCache stays false, so a later call can
        // still fetch.
        val id = customerId ?: return
        val notifications = PowerCore.apiClient().notifications()!!
        notifications.getNotificationPreferences(id, deviceToken!!)
                .subscribeOn(BackgroundScheduler.instance())
                .subscribe(
                        {
                            notificationPreferences = it
                            // Each section's order is set to its index in the server list, so
                            // three sections get 0, 1 and 2.
                            for (i in 0 until notificationPreferences!!.sections.size) {
                                notificationPreferences!!.sections[i].order = i
                            }
                            Log.d(LOG_TAG, "getPreferences: prefs=" + it.toString())
                            savePreferencesToCache()
                        },
                        { t -> t.printStackTrace() }
                )
    }

    /**
     * Walks sections in list order and returns the first grouping section holding a setting with
     * the same id, or null if none does; the preferences must already be loaded.
     */
    private fun getSectionForSetting(setting: SettingUpdate): SettingsSection? {
        for (groupings in notificationPreferences!!.sections) {
            val section = StreamSupport.stream(groupings.groupings)
                    .filter { it.section != null }
                    .map { it.section }
                    .filter { StreamSupport.stream(it!!.settings)
                            .filter { it.id == setting.id }
                            .findFirst()
                            .orElse(null) != null
                    }
                    .findFirst()
                    .orElse(null)
            if (section != null) {
                return section
            }
        }
        return null
    }

    fun updatePreferences(prefMap: HashMap<String, Pair<Setting, SwitchPreferenceCompat>>) {
        // Both guards return silently, so nothing is sent before the identifier has loaded.
        if (customerId == null || deviceToken == null) {
            return
        }

        // One update object carries every setting from the map in a single request.
        val preferences = NotificationPreferencesUpdate(customerId!!, deviceToken, getUpdatesForSettings(prefMap))

        updatePreferences(preferences)
    }

    /**
     * Sends an update for a single setting
     */
    fun updatePreferences(setting: Setting) {
        if (customerId == null || deviceToken == null) {
            return
        }

        // Wraps the single setting in a one-element list so it uses the same request path as the
        // map version.
        val preferences = NotificationPreferencesUpdate(
                customerId!!,
                deviceToken,
                listOf(SettingUpdate(setting.id, setting.key, setting.isEnabled))
        )

        updatePreferences(preferences)
    }

    /**
     * Sends the update to PowerCore and caches the preferences on success
     *
     * @param preferences Object representing the mapping between settings and preference values
     */
    private fun updatePreferences(preferences: NotificationPreferencesUpdate) {
        Log.d(LOG_TAG, "savePreferences: $preferences")
        // Both public overloads and postCache end here.
        val notifications = PowerCore.apiClient().notifications()!!
        notifications.updateNotificationPreferences(preferences)
                .subscribeOn(BackgroundScheduler.instance())
                .subscribe(
                        {
                            // Saves the current in-memory preferences, not the update object sent.
                            savePreferencesToCache()
                            Log.d(LOG_TAG, "savePreferences: success")
                        },
                        {
                            // The callback runs off the main thread, so the toast is posted to the
                            // main looper.
                            Handler(Looper.getMainLooper()).post {
                                Toast.makeText(AppState.context, "Failure saving notification preferences. Try again later.", Toast.LENGTH_SHORT).show()
                            }
                            Log.d(LOG_TAG, "savePreferences: failure")
                            it.printStackTrace()
                        }
                )
    }

    /**
     * Matches section titles exactly and returns the first match or null; it requires preferences
     * to be loaded.
     */
    fun getSettingsGroupByName(name: String?): SettingsGroup? {
        return StreamSupport.stream(notificationPreferences!!.sections)
                .filter { it.title == name }
                .findFirst()
                .orElse(null)
    }

    /**
     * Sends the cached preferences to PowerCore
     */
    fun postCache() {
        // Sends only when preferences, customer id and token are all present; otherwise the call
        // does nothing.
        notificationPreferences?.let { prefs ->
            Log.d(LOG_TAG, "Notification preferences loaded from cache")

            customerId?.let { id ->
                deviceToken?.let { token ->
                    GlobalScope.async {
                        val update = prefs.toUpdate(id, token)
                        updatePreferences(update)
                    }
                }
            }
        }
    }

}
