/*
 * Builds the app's Custom Tab intent and picks the installed browser that should serve it.
 * getPackageNameToUse resolves a sample http link to learn the default handler. It then checks
 * every handler of that link for a Custom Tabs service, preferring the default and otherwise
 * taking the first match in PackageManager's order.
 */
package com.dordavio.blueprint.util.customtabs;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsService;
import androidx.core.content.ContextCompat;

import com.dordavio.blueprint.R;

import java.util.List;

public class CustomTabsHelper {

    /**
     * A Custom Tab in the app's colours, with the app's back arrow when homeAsUp.
     */
    public static CustomTabsIntent createCustomTabIntent(Context context, boolean homeAsUp) {
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder()
                .setToolbarColor(ContextCompat.getColor(context, R.color.primary))
                .setShowTitle(true);
        if (homeAsUp) {
            builder.setCloseButtonIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.back_arrow_material_light));
        }
        return builder.build();
    }

    /**
     * The package of a browser that handles web links and supports Custom Tabs, the default browser
     * first; null when there is none.
     */
    public static String getPackageNameToUse(Context context) {
        PackageManager pm = context.getPackageManager();
        // A generic web address, so the query finds apps that open web links in general.
        Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.example.com"));
        ResolveInfo defaultInfo = pm.resolveActivity(viewIntent, 0);
        // Null when nothing resolves, and then the loop never returns early.
        String defaultPackage = defaultInfo != null && defaultInfo.activityInfo != null ? defaultInfo.activityInfo.packageName : null;
        List<ResolveInfo> handlers = pm.queryIntentActivities(viewIntent, 0);
        String found = null;
        for (ResolveInfo info : handlers) {
            Intent serviceIntent = new Intent(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION);
            serviceIntent.setPackage(info.activityInfo.packageName);
            // A handler counts only if it also offers a service for the Custom Tabs connection
            // action.
            if (pm.resolveService(serviceIntent, 0) != null) {
                // Example: with handlers A (no service), B and C, and C as the default, this
                // returns C; with no matching default it returns B.
                if (info.activityInfo.packageName.equals(defaultPackage)) return defaultPackage;
                if (found == null) found = info.activityInfo.packageName;
            }
        }
        return found;
    }
}
