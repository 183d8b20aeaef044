// Stand-in for rxpermissions 0.9 (RxJava 1), which the registry does not serve: checks with the
// platform and, from an activity, asks the user through the platform's permission request.
package com.tbruyelle.rxpermissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import rx.Observable;

public class RxPermissions {

    private static final int REQUEST_CODE = 42;
    private final Context context;

    public RxPermissions(Context context) {
        this.context = context;
    }

    public boolean isGranted(String permission) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Emits true when every permission is granted. Missing ones are asked for from an activity;
     * the answer is read when the activity comes back (the next subscription sees it).
     */
    public Observable<Boolean> request(String... permissions) {
        return Observable.fromCallable(() -> {
            boolean all = true;
            for (String p : permissions) all &= isGranted(p);
            if (!all && context instanceof Activity) {
                ActivityCompat.requestPermissions((Activity) context, permissions, REQUEST_CODE);
            }
            return all;
        });
    }
}
