/*
 * Reads Android system properties by running the getprop command and scanning its output, and also
 * wraps a few Build fields and a launcher-intent start. getProperty is the only method that spawns
 * a process, and the Lineage helpers build on it with a null default.
 */
package com.dordavio.blueprint.commons.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SystemUtil  {

    public static String getProperty(String key, String defaultValue) {
        //Regex pattern to parse the Android Configuration System properties.
        //It is the output of the "getprop" command
        Pattern pattern = Pattern.compile("\\[(.+)\\]: \\[(.+)\\]");

        // Held outside the try so the finally block can release both, including after an early
        // return.
        Process process = null;
        BufferedReader result = null;
        try {
            //Launch the "getprop" command.
            process = Runtime.getRuntime().exec("getprop");

            //read the output line by line
            result = new BufferedReader(new InputStreamReader(process.getInputStream()));

            String line;
            while ((line = result.readLine()) != null) {
                //Parse the line with our pattern
                Matcher matcher = pattern.matcher(line);
                // Both groups need at least one character, so a property with an empty value never
                // matches and yields defaultValue.
                if (matcher.find()) {
                    //We found a property, return its value if it is the requested key
                    MatchResult matches = matcher.toMatchResult();
                    // The first line whose key matches exactly is returned.
                    if(matches.group(1).equals(key)) {
                        return matches.group(2);
                    }
                }
            }

            //close the result stream
            result.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (result != null) {
                try {
                    result.close();
                } catch (IOException ignored) {
                }
            }
            if (process != null) {
                process.destroy();
            }
        }

        // Any exception, and any key that is not found, falls through to defaultValue.
        return defaultValue;
    }

    public static boolean isRunningLineage() {
        // True only when the property exists with a non-empty value.
        return getLineageDisplayVersion() != null;
    }

    public static String getLineageDisplayVersion() {
        return SystemUtil.getProperty("ro.lineage.display.version", null);
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getBuildDisplayId() {
        return Build.DISPLAY;
    }

    public static int getPlatformVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static boolean openApplication(final Context context, final String packageName) {
        final PackageManager packageManager = context.getPackageManager();
        try {
            // Null when the package is missing or has no launcher activity, which yields false.
            final Intent launchIntent = packageManager.getLaunchIntentForPackage(packageName);
            if(launchIntent != null) {
                launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                context.startActivity(launchIntent);
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            // A failure to start the activity also yields false.
            return false;
        }
    }
}
