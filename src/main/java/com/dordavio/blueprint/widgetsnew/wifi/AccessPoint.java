package com.dordavio.blueprint.widgetsnew.wifi;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;

/**
 * A Wi-Fi network to offer: its name, its security (SECURITY_NONE, _WEP, _PSK, _EAP) and its
 * signal strength (dBm).
 */
public class AccessPoint {

    public static final int SECURITY_NONE = 0;
    public static final int SECURITY_WEP = 1;
    public static final int SECURITY_PSK = 2;
    public static final int SECURITY_EAP = 3;

    private final String ssid;
    private final int security;
    private final int rssi;

    /** A network that the user entered; it is not in sight, so its signal is the weakest. */
    public AccessPoint(Context context, WifiConfiguration config) {
        ssid = config.SSID;
        if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK)) {
            security = SECURITY_PSK;
        } else if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP)) {
            security = SECURITY_EAP;
        } else {
            security = config.wepKeys[0] != null ? SECURITY_WEP : SECURITY_NONE;
        }
        rssi = Integer.MIN_VALUE;
    }

    public AccessPoint(Context context, ScanResult result) {
        ssid = result.SSID;
        String capabilities = result.capabilities == null ? "" : result.capabilities;
        if (capabilities.contains("WEP")) {
            security = SECURITY_WEP;
        } else if (capabilities.contains("PSK")) {
            security = SECURITY_PSK;
        } else if (capabilities.contains("EAP")) {
            security = SECURITY_EAP;
        } else {
            security = SECURITY_NONE;
        }
        rssi = result.level;
    }

    public String getSsid() {
        return ssid;
    }

    public int getSecurity() {
        return security;
    }

    public int getRssi() {
        return rssi;
    }
}
