package com.dordavio.blueprint.util;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.dordavio.blueprint.R;
import com.dordavio.blueprint.tools.gcm.notification.EventType;
import com.dordavio.blueprint.util.customtabs.CustomTabActivityHelper;
import com.dordavio.blueprint.util.customtabs.CustomTabsHelper;
import com.dordavio.blueprint.util.customtabs.WebViewFallback;

import java.util.Locale;

/**
 * Google Play Services utility helper.
 */
public class GmsHelper {
    /**
     * Log tag.
     */
    private static final String LOG_TAG = GmsHelper.class.getSimpleName();

    /**
     * Request code for the Play Services error dialog.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    /**
     * Checks whether Google Play Services are available, showing an error dialog if the problem is resolvable.
     *
     * @param activity The Activity context.
     */
    public static boolean hasPlayServices(Activity activity) {
        // Returns false for any result other than SUCCESS, whether or not a dialog is shown. A
        // dialog appears only for user-resolvable errors, and its outcome reaches the activity
        // under request code 9000.
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();

        // Check to see if the GMS are present
        int resultCode = googleApiAvailability.isGooglePlayServicesAvailable(activity);

        if (resultCode != ConnectionResult.SUCCESS) {

            if (googleApiAvailability.isUserResolvableError(resultCode)) {

                // Display an error dialog to try to solve the issue
                googleApiAvailability.getErrorDialog(activity, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST)
                        .show();
            } else {
                Log.i(LOG_TAG, "This device is not supported.");
            }

            return false;
        }

        return true;
    }

    /**
     * Checks whether Google Play Services are available.
     *
     * @param context The Application context.
     */
    public static boolean hasPlayServices(Context context) {
        // Shows no UI, so the application context works here.
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();

        // Check to see if the GMS are present
        int resultCode = googleApiAvailability.isGooglePlayServicesAvailable(context);

        return resultCode == ConnectionResult.SUCCESS;
    }

    /**
     * Opens the Play Store listing of the given app.
     *
     * @param activity The Activity context.
     * @param packageName App package name.
     * @param request Request ID.
     */
    public static void openPlayStoreListing(Activity activity, String packageName, int request) {
        // Both lookup formats receive the package name as their only argument. Locale.US keeps the
        // formatting independent of the device locale. ActivityNotFoundException means no
        // installed app handles the store link, so the browser URL is used instead.
        try {
            // Try to load the app store
            activity.startActivityForResult(
                    new Intent(Intent.ACTION_VIEW, Uri.parse(String.format(Locale.US, activity.getString(R.string.google_play_store_app_lookup), packageName))),
                    request
            );
        } catch (ActivityNotFoundException e) {
            // Open Google Play in a custom tab, falling back to a web view
            CustomTabActivityHelper.openCustomTab(
                    activity,
                    CustomTabsHelper.createCustomTabIntent(activity, true),
                    Uri.parse(String.format(Locale.US, activity.getString(R.string.google_play_store_browser_app_lookup), packageName)),
                    new WebViewFallback()
            );
        }
    }

    /**
     * Launches the specified application or sends user to Play Store to download the application.
     *
     * @param activity The Activity context.
     * @param packageName Installed app package name.
     * @param request Request ID.
     */
    public static void openAppOrListing(Activity activity, String packageName, int request) {
        // The request code is passed through to whichever activity is started, so the caller's
        // onActivityResult receives it either way.
        if (isAppInstalled(activity, packageName)) {
            launchApp(activity, packageName, request);
        } else {
            openPlayStoreListing(activity, packageName, request);
        }
    }

    public static boolean isAppInstalled(Activity activity, String packageName) {
        try {
            // Flags 0 asks for no extra data. Only NameNotFoundException is treated as not
            // installed.
            activity.getPackageManager().getApplicationInfo(packageName, 0);

            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static void launchApp(Activity activity, String packageName, int request) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);

        if (intent == null) {
            openPlayStoreListing(activity, packageName, request);
            return;
        }

        activity.startActivityForResult(intent, request);
    }

    /**
     * The channel id is taken to be the event type's description. Below O, without a
     * NotificationManager, or with no channel of that id, the app-wide settings page opens.
     */
    public static void launchNotificationSettingsForType(Context context, EventType eventType) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (manager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            launchNotificationSettingsForChannel(context, manager.getNotificationChannel(eventType.getDescription()));
        } else {
            launchNotificationSettingsForChannel(context, null);
        }
    }

    public static void launchNotificationSettings(Context context) {
        launchNotificationSettingsForChannel(context, null);
    }

    public static void launchNotificationSettingsForChannel(Context context, NotificationChannel channel) {
        Intent intent = new Intent();

        // Greater than N_MR1 is the same as O and above. Only there do the Settings package and
        // channel extras exist. On API 21 to 25 the same action is sent with literal extra names
        // instead. Below 21, the app details screen opens.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            intent.setAction(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());

            if (channel != null) {
                // Without a channel, the app-level notification page opens.
                intent.putExtra(Settings.EXTRA_CHANNEL_ID, channel.getId());
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            intent.setAction(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra("app_package", context.getPackageName());
            intent.putExtra("app_uid", context.getApplicationInfo().uid);
        } else {
            intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);

            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse("package:" + context.getPackageName()));
        }

        context.startActivity(intent);
    }

    /**
     * Uses the same channel lookup as launchNotificationSettingsForType, so both agree on which
     * channel an event type maps to.
     */
    public static boolean areNotificationsEnabledForType(Context context, EventType eventType) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (manager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return areNotificationsEnabled(context, manager.getNotificationChannel(eventType.getDescription()));
        } else {
            return areNotificationsEnabled(context, null);
        }
    }

    /**
     * A channel counts only while app-level notifications are on, and it is off when its
     * importance is IMPORTANCE_NONE. With a null channel, or below O, the app-level setting alone
     * decides.
     */
    public static boolean areNotificationsEnabled(Context context, NotificationChannel channel) {
        if (channel != null && NotificationManagerCompat.from(context).areNotificationsEnabled() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return channel.getImportance() != NotificationManager.IMPORTANCE_NONE;
        } else {
            return NotificationManagerCompat.from(context).areNotificationsEnabled();
        }
    }
}
