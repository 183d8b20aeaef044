/*
 * Gathers the app's stored settings in the default SharedPreferences, the build-flavour checks,
 * and the teardown run when a session restarts or the user logs out. restartSession and logout
 * both enter onSessionKill. It disconnects MQTT, removes the keystore file and saved certificate,
 * and asks the server to drop this device's push token. Then, whether or not that call fails, it
 * runs teardownInstance. teardownInstance clears shortcuts, notifications, rules, files, caches,
 * the database and app state. It then clears preferences but keeps the API host, service network
 * id and enabled_filters, plus the home-zone preferences on a restart. The validate methods write
 * a preference only when its stored value differs.
 */
package com.dordavio.blueprint.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gms.common.api.Status;
import com.dordavio.blueprint.BuildConfig;
import com.dordavio.blueprint.DordavioApp;
import com.dordavio.blueprint.appstate.AppState;
import com.dordavio.blueprint.commons.rx.schedulers.BackgroundScheduler;
import com.dordavio.blueprint.cycles.JodaCycle;
import com.dordavio.blueprint.data.db.DatabaseManager;
import com.dordavio.blueprint.data.db.PwlyProvider;
import com.dordavio.blueprint.devices.rules.nre.models.RulesManager;
import com.dordavio.blueprint.discoveryparent.fences.RxGeofenceManager;
import com.dordavio.blueprint.domain.customer.Passthrough;
import com.dordavio.blueprint.domain.customer.PassthroughCache;
import com.dordavio.blueprint.domain.customer.DordavioCustomer;
import com.dordavio.blueprint.domain.customer.DordavioCustomerCache;
import com.dordavio.blueprint.domain.customer.Site;
import com.dordavio.blueprint.domain.customer.features.ChannelManager;
import com.dordavio.blueprint.files.File;
import com.dordavio.blueprint.files.FileWriter;
import com.dordavio.blueprint.mqtt.messaging.MqttManager;
import com.dordavio.blueprint.mqttdevices.device.groups.GroupManager;
import com.dordavio.blueprint.network.PowerCore;
import com.dordavio.blueprint.notifications.NotificationCenter;
import com.dordavio.blueprint.security.CertificateOperations;
import com.dordavio.blueprint.stats.StatTracker;

import io.reactivex.Single;

import java.util.HashSet;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class SettingsHelper {


    private static final String TAG = SettingsHelper.class.getSimpleName();
    /**
     * These string values are the keys stored on disk; changing one orphans whatever existing
     * installs saved under the old key.
     */
    public static final String LAST_DR_ID = "last_dr_start_epoch";
    public static final String BLE_TAP_ENABLED = "ble_tap_enabled";
    public static final String DR_CARD_ID = "dr_card_id";
    public static final String DR_CARD_ID_LIST = "dr_card_id_list";
    public static final String INCLUDE_QA_AUTOFILL = "include_qa_autofill";
    public static final String WELCOME_MESSAGE_SHOWN = "welcome_message_shown";
    public static final String NOTIFICATIONS_CHANNEL_UPDATED = "nuked";
    public static final String SEMI_EXPANDED_RATIO = "semi_expanded_ratio";
    public static final String SHOWN_API_HACK_NOTICE = "yes_i_hacked_min_sdk";
    public static final String TRACKED_DEMAND_BADGE_ENABLED = "tracked_demand_badge_enabled";
    public static final String SHOW_COST_DIALOG_SHOWN = "show_cost_dialog_shown";
    public static final String GCM_TOKEN_SENT = "gcmTokenSent";
    public static final String HIDE_CHALLENGES_SURVEY = "hide__challenges_survey";
    private static final String API_ANALYTICS_ENV_PREF = "api_analytics_env";
    private static final String MQTT_BROKER_ENV = "mqtt_broker_env";

    public static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * ratio is unboxed, so a null Float throws NullPointerException.
     */
    public static void setRatio(Context context, Float ratio) {
        SharedPreferences preferences = getPreferences(context);
        preferences.edit().putFloat(SEMI_EXPANDED_RATIO, ratio).apply();
    }

    public static float getRatio(Context context) {
        SharedPreferences preferences = getPreferences(context);
        // Returns 0f until setRatio has stored a value.
        return preferences.getFloat(SEMI_EXPANDED_RATIO, 0f);
    }

    public static boolean getHideChallengesSurvey(Context context) {
        SharedPreferences preferences = getPreferences(context);
        return preferences.getBoolean(HIDE_CHALLENGES_SURVEY, false);
    }

    /**
     * Single.create defers the write until subscription, so nothing is stored if no one
     * subscribes. apply updates memory at once and writes to disk in the background, so success is
     * emitted before the disk write ends; the two DR methods below work the same way.
     */
    public static Single<Boolean> storeDRAlertShown(String drId, Context context) {
        return Single.create(singleEmitter -> {
            SharedPreferences preferences = getPreferences(context);
            preferences.edit().putString(LAST_DR_ID, drId).apply();
            singleEmitter.onSuccess(true);
        });
    }

    public static Single<Boolean> storeDRGotItCard(String drId, Context context) {
        return Single.create(singleEmitter -> {
            SharedPreferences preferences = getPreferences(context);
            preferences.edit().putString(DR_CARD_ID, drId).apply();
            singleEmitter.onSuccess(true);
        });
    }

    /**
     * The set replaces whatever set was stored under DR_CARD_ID_LIST; earlier IDs are not merged
     * in.
     */
    public static Single<Boolean> storeDRGotItIDs(HashSet<String> drIds, Context context) {
        return Single.create(singleEmitter -> {
            SharedPreferences preferences = getPreferences(context);
            preferences.edit().putStringSet(DR_CARD_ID_LIST, drIds).apply();
            singleEmitter.onSuccess(true);
        });
    }

    public static boolean showQaAutofill(Context context) {
        SharedPreferences preferences = getPreferences(context);
        return preferences.getBoolean(INCLUDE_QA_AUTOFILL, false);
    }

    public static void saveMqttEnvironment(final Context context, String environment) {
        SharedPreferences preferences = getPreferences(context);
        preferences.edit().putString(MQTT_BROKER_ENV, environment).apply();
    }

    /**
     * A value saved by saveMqttEnvironment wins; otherwise the default broker host depends on
     * isPentest.
     */
    public static String getMqttEnvironment(final Context context) {
        SharedPreferences preferences = getPreferences(context);
        if (preferences.getString(MQTT_BROKER_ENV, null) != null) {
            return preferences.getString(MQTT_BROKER_ENV, null);
        }

        if (isPentest()) {
            return "mqtt-pentest.iot-vendor.example";
        }
        return "mqtt.iot-vendor.example";
    }

    //demo build, or the API host is a debugging host
    public static boolean isDemo() {
        // The build-type literal here is release, so the result rests on whether the API client's
        // host name contains debugging.
        return "release".toLowerCase().equals("demo") || PowerCore.apiClient().getHostName().contains("debugging");
    }

    public static boolean isRelease() {
        return "release".toLowerCase().equals("release");
    }

    public static boolean isPentest() {
        return "com.example.utilityapp".toLowerCase().contains("pentest");
    }

    public static boolean isMainline() {
        return "com.example.utilityapp".toLowerCase().contains("mainline");
    }

    public static boolean isBlu3print() {
        return false;
    }

    public static boolean isDogfood() {
        return "release".toLowerCase().equals("dogfood");
    }

    public static boolean isDebug() {
        return "release".toLowerCase().equals("debug");
    }

    public static boolean isLeak() {
        return "release".toLowerCase().equals("leak");
    }

    /**
     * The checks run in this order and the first match decides. A mock release, pentest, demo or
     * release build hides development features, a mainline package shows them, and anything else
     * hides them.
     */
    public static boolean shouldShowDevelopmentFeatures() {

        if (BuildConfig.MOCK_RELEASE) {
            return false;
        }

        if (isPentest()) {
            return false;
        }

        if (isDemo()) {
            return false;
        }

        if (isRelease()) {
            return false;
        }

        if (isMainline()) {
            return true;
        }


        return false;
    }

    /**
     * Linear search over the current customer's sites, skipping null entries. Returns null when no
     * customer is loaded, the customer has no site list, or no site has this id.
     */
    public static Site getCurrentSiteFromId(final int siteId) {
        final DordavioCustomer customer = DordavioApp.getCustomer();
        if (customer != null) {
            final List<Site> sites = customer.getSites();
            if (sites != null) {
                for (final Site site : sites) {
                    if (site != null && site.getId() == siteId) {
                        return site;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Stores the customer under its id, then emits what the cache returns for that id. A null
     * customer emits one null item.
     */
    public static Observable<DordavioCustomer> cacheCurrentCustomer(DordavioCustomer customer) {
        if (customer != null) {
            DordavioCustomerCache cache = DordavioCustomerCache.getInstance();
            cache.put(customer.getId(), customer);
            return Observable.just(cache.get(customer.getId()));
        } else {
            return Observable.just(null);
        }
    }

    public static rx.Single<Boolean> restartSession(final Activity activity) {
        return onSessionKill(activity, false);
    }

    public static rx.Single<Boolean> logout(final Activity activity) {
        return onSessionKill(activity, true);
    }

    /**
     * With fullLogout true, this also logs out the provider, removes the selected account and
     * clears all preferences; with false, the home-zone preferences are kept. The MQTT, keystore,
     * certificate and geofence steps run as soon as this is called. The clearing inside
     * teardownInstance's flatMap waits until the returned Single is subscribed.
     */
    private static rx.Single<Boolean> onSessionKill(final Activity activity, final boolean fullLogout) {
        MqttManager.sharedManager().disconnect(true);

        // deleteFile just returns false when the file is absent, and that result is ignored.
        activity.deleteFile("pwly_keystore");

        // delete saved certificate
        try {
            // A failure is only logged, so teardown still goes ahead.
            CertificateOperations.removeSavedCertificate(activity, DordavioApp.getSelectedAccount(), DordavioApp.getSiteId());
        } catch (Exception e) {
            Log.i("Settings Helper", "Failed to remove cert");
        }

        // Clearing geofences is fire and forget; the returned Single does not wait for it.
        if (SettingsHelper.shouldShowDevelopmentFeatures()) {
            RxGeofenceManager.getInstance(activity)
                    .clearGeofences()
                    .subscribeOn(BackgroundScheduler.instance())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Status>() {
                                   @Override
                                   public void call(Status status) {
                                       //removed geofences
                                   }
                               }, new Action1<Throwable>() {
                                   @Override
                                   public void call(Throwable error) {
                                       //error removing geofences
                                       error.printStackTrace();
                                   }
                               }
                    );
        }

        if (DordavioApp.getCustomer() != null) {
            final int accountId = DordavioApp.getCustomer().getId();
            final String advertisingId = AppState.advertisingId;
            // With Play services the stored device token is sent for deletion; without them, null
            // is sent in its place. Both branches print any error and resume with null, so
            // teardown runs whether or not the server call succeeds.
            if (GmsHelper.hasPlayServices(activity)) {
                final String deviceToken = AppState.deviceToken;
                return PowerCore.apiClient().notifications().deleteDeviceToken(accountId, advertisingId, deviceToken)
                        .toSingle()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnError(throwable -> {
                            throwable.printStackTrace();
                        })
                        .onErrorResumeNext(thr -> rx.Single.just(null))
                        .flatMap(v -> teardownInstance(activity, fullLogout));
            } else {
                return PowerCore.apiClient().notifications().deleteDeviceToken(accountId, advertisingId, null)
                        .toSingle()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnError(throwable -> {
                            throwable.printStackTrace();
                        })
                        .onErrorResumeNext(thr -> rx.Single.just(null))
                        .flatMap(v -> teardownInstance(activity, fullLogout));
            }
        }
        // With no customer loaded there is no account id for the server call, so teardown starts
        // directly.
        return teardownInstance(activity, fullLogout);
    }

    private static rx.Single<Boolean> teardownInstance(final Activity activity, final boolean fullLogout) {
        // the usage database that a full logout empties, opened here too when no customer was fetched
        DatabaseManager.init(activity.getApplicationContext());
        // Only a full logout waits for PwlyProvider.logOut before clearing; a restart starts from
        // a ready value.
        return (fullLogout ? PwlyProvider.logOut() : rx.Single.just(true))
                .flatMap(empty -> {
            LauncherUtil.removeDeviceShortcuts();
            NotificationCenter.getInstance().nuke();
            RulesManager.getInstance().setRules(null, "rule");
            RulesManager.getInstance().setRules(null, "smart_action");
            RulesManager.getInstance().setRules(null, "smart_notification");
            FileWriter.delete(File.DEVICE_LIST.getName());
            FileWriter.delete(File.AUTHORIZED_ACCOUNTS.getName());
            GroupManager.sharedManager().setGroups(null);
            DordavioCustomerCache.getInstance().evictAll();
            DordavioCustomerCache.nuke();
            DatabaseManager.teardown();
            AppState.evict();
            JodaCycle.evict(fullLogout);
            SharedPreferences preferences = SettingsHelper.getPreferences(activity);
            SharedPreferences.Editor editor = preferences.edit();
            preferences.getAll();

            // Host, service network id and enabled_filters are read before the clear below so they
            // survive both kinds of teardown; an unset enabled_filters comes back as 0.
            String hostname = PowerCore.apiClient().getHostName();
            int serviceNetworkId = PowerCore.apiClient().getServiceNetworkId();
            int flags = preferences.getInt("enabled_filters", 0);

            if (!fullLogout) {
                // Home-zone entries are read before clear(). On commit an editor applies clear()
                // first, whatever the call order, so the entries restored below survive it.
                List<Map.Entry<String, ?>> homeZoneData = Passthrough.getHomeZonePrefs();
                editor.clear();

                for (Map.Entry<String, ?> entry : homeZoneData) {
                    // apply is false, so the single apply further down writes the clear, the
                    // restores and the filters together.
                    restorePreference(editor, entry, false);
                }

            } else {
                StatTracker.track("app", "logout");
                Boolean result = AccountManagerHelper.removeSelectedAccount(activity, activity);
                Log.d(TAG, "logout: " + result);
                editor.clear();
                PassthroughCache.getInstance().evictAll();

                // The API client's host and network id are written back below, after this logout,
                // so the next session uses the same server.
                PowerCore.apiClient().logout();
                RxGeofenceManager.nuke();
                AppState.setCustomerId(null);
            }

            editor.putInt("enabled_filters", flags);
            editor.apply();

            PowerCore.apiClient().setHostName(hostname);
            PowerCore.apiClient().setServiceNetworkId(serviceNetworkId);

            if (DordavioApp.getEnergyBridge() != null) {
                DordavioApp.getEnergyBridge().destroy();
            }

            AppState.setChannel(null);
            ChannelManager.getInstance().clear();

            // The Single completes with null, not with a Boolean value.
            return rx.Single.just(null);
        });
    }

    /**
     * Writes only when the stored int differs, with -1 as the default for a missing key. Storing
     * -1 under an absent key writes nothing, and reads using a -1 default still see -1. apply runs
     * even when nothing changed.
     */
    public static void validateAndUpdatePreference(String key, int value) {
        SharedPreferences sharedPreferences = SettingsHelper.getPreferences(AppState.context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        int intValue = sharedPreferences.getInt(key, -1);
        if (intValue != value) {
            editor.putInt(key, value);
        }

        editor.apply();
    }

    public static void validateAndUpdatePreference(String key, String value) {
        SharedPreferences sharedPreferences = SettingsHelper.getPreferences(AppState.context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        String intValue = sharedPreferences.getString(key, "");
        // A null value never equals the stored string, so it goes to putString, which removes the
        // key.
        if (!intValue.equals(value)) {
            editor.putString(key, value);
        }

        editor.apply();
    }

    public static void validateAndUpdatePreference(String key, boolean value) {
        SharedPreferences sharedPreferences = SettingsHelper.getPreferences(AppState.context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        boolean boolValue = sharedPreferences.getBoolean(key, false);
        if (boolValue != value) {
            editor.putBoolean(key, value);
        }

        editor.apply();
    }

    public static void validateAndUpdatePreference(String key, Double value) {
        SharedPreferences sharedPreferences = SettingsHelper.getPreferences(AppState.context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Doubles are kept as strings. A stored string that is not a number makes parseDouble
        // throw NumberFormatException, and a null value throws on unboxing. For example, a stored
        // 2.5 and a value of 2.5 compare equal, so nothing is written.
        double doubleValue = Double.parseDouble(sharedPreferences.getString(key, "-1"));
        if (doubleValue != value) {
            editor.putString(key, String.valueOf(value));
        }

        editor.apply();
    }

    public static void validateAndUpdatePreference(String key, Long value) {
        SharedPreferences sharedPreferences = SettingsHelper.getPreferences(AppState.context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // value is unboxed for the comparison, so null throws NullPointerException.
        long longValue = sharedPreferences.getLong(key, -1);
        if (longValue != value) {
            editor.putLong(key, value);
        }

        editor.apply();
    }

    /**
     * Only ever raises the stored long. With 5 stored, a value of 3 leaves 5 and a value of 7
     * writes 7. A missing key reads as -1, so any value from 0 up is written.
     */
    public static void validateAndAssertPreferenceNewer(String key, Long value) {
        SharedPreferences sharedPreferences = SettingsHelper.getPreferences(AppState.context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        long longValue = sharedPreferences.getLong(key, -1);
        if (longValue < value) {
            editor.putLong(key, value);
        }

        editor.apply();
    }

    /**
     * Copies one saved entry back by its runtime type. Only String, Float and Boolean are handled,
     * so int, long and string-set entries are dropped. With apply false, committing is left to the
     * caller.
     */
    private static void restorePreference(SharedPreferences.Editor editor, Map.Entry<String, ?> entry, boolean apply) {
        if (entry.getValue() instanceof String) {
            editor.putString(entry.getKey(), (String) entry.getValue());
        } else if (entry.getValue() instanceof Float) {
            editor.putFloat(entry.getKey(), (Float) entry.getValue());
        } else if (entry.getValue() instanceof Boolean) {
            editor.putBoolean(entry.getKey(), (Boolean) entry.getValue());
        }

        if (apply) {
            editor.apply();
        }
    }
}
