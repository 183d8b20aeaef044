// Stand-in for Firebase Crashlytics (a crash-reporting service that is not rebuilt): the members the app
// calls. Nothing is uploaded; logs, keys and recorded exceptions go to the Android log and are kept in
// memory for the running process.
package com.google.firebase.crashlytics;

import android.util.Log;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FirebaseCrashlytics {
    private static final String TAG = "Crashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private final Map<String, String> keys = new LinkedHashMap<>();
    private final List<Throwable> recorded = new ArrayList<>();

    @NonNull
    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void log(@NonNull String message) {
        Log.i(TAG, message);
    }

    public synchronized void recordException(@NonNull Throwable throwable) {
        recorded.add(throwable);
        Log.w(TAG, "non-fatal " + keys, throwable);
    }

    public void setUserId(@NonNull String identifier) {
        setCustomKey("user", identifier);
    }

    public synchronized void setCustomKey(@NonNull String key, @NonNull String value) {
        keys.put(key, value);
    }

    public void setCustomKey(@NonNull String key, boolean value) {
        setCustomKey(key, Boolean.toString(value));
    }

    public void setCustomKey(@NonNull String key, int value) {
        setCustomKey(key, Integer.toString(value));
    }

    public void setCustomKey(@NonNull String key, long value) {
        setCustomKey(key, Long.toString(value));
    }

    public void setCustomKey(@NonNull String key, double value) {
        setCustomKey(key, Double.toString(value));
    }
}
