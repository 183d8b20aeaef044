package com.dordavio.blueprint.commons.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) return false;
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Signal level for a received signal strength in dBm: -1 for no signal (none known, 0, or below
     * -100 dBm), 0 for poor, 1 to 3 for usable to strong.
     */
    public static int getSignalLevelForRssi(Integer rssi) {
        if (rssi == null || rssi == 0 || rssi < -100) return -1;
        if (rssi < -85) return 0;
        if (rssi < -75) return 1;
        if (rssi < -65) return 2;
        return 3;
    }
}
