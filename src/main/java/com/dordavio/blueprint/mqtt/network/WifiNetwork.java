/*
 * Value holder for one scanned Wi-Fi network: its SSID, signal strength and security option names,
 * all set once at construction.
 */
package com.dordavio.blueprint.mqtt.network;

public class WifiNetwork {
    private final String ssid;
    private final int rssi;
    private final String[] securityOptions;

    public WifiNetwork (String ssid, int rssi, String[] securityOptions) {
        this.ssid = ssid;
        this.rssi = rssi;
        this.securityOptions = securityOptions;
    }

    public String getSsid() {
        return ssid;
    }

    public int getRssi () {
        return rssi;
    }

    /**
     * Returns the array given to the constructor itself, not a copy.
     */
    public String[] getSecurityOptions() {
        return securityOptions;
    }
}
