/*
 * Holds one Wi-Fi connection report, built either from a JSON object of connection fields or from
 * a bare state string. The nested WpaState enum maps state strings to numeric codes and readable
 * descriptions; the JSON constructor resolves the "wpa_state" field through it, and toString
 * prints that description. Fields are set only in the constructors and read back through getters.
 */
package com.dordavio.blueprint.mqtt.energybridge;

import java.util.UUID;

import org.json.JSONObject;

public class WifiStatus {

    public enum WpaState {
        WPA_DISCONNECTED(0, "DISCONNECTED", "Disconnected"),
        WPA_INTERFACE_DISABLED(1, "INTERFACE_DISABLED", "Interface disabled"),
        WPA_INACTIVE(2, "INACTIVE", "Inactive"),
        WPA_SCANNING(3, "SCANNING", "Connecting"),
        WPA_AUTHENTICATING(4, "AUTHENTICATING", "Authenticating"),
        WPA_ASSOCIATING(5, "ASSOCIATING", "Associating"),
        WPA_ASSOCIATED(6, "ASSOCIATED", "Associated"),
        WPA_4WAY_HANDSHAKE(7, "4WAY_HANDSHAKE", "4-Way handshake"),
        WPA_GROUP_HANDSHAKE(8, "GROUP_HANDSHAKE", "Group handshake"),
        WPA_COMPLETED(9, "COMPLETED", "Connected"),
        WPA_ERROR_CONNECTING(99, "ERROR_CONNECTING", "Error connecting to Wi-Fi network");

        private int value;
        private String state;
        private String desc;

        WpaState(int value, String state, String desc) {
            this.value = value;
            this.state = state;
            this.desc = desc;
        }

        /**
         * Exact, case-sensitive match on the state string, e.g. "COMPLETED" gives WPA_COMPLETED;
         * anything else, including null or "completed", returns null.
         */
        public static WpaState lookup(String state) {
            for (WpaState s : WpaState.values()) {
                if (s.getStateString().equals(state)) {
                    return s;
                }
            }
            return null;
        }

        public int getValue() { return this.value; }

        public String getStateString() { return this.state; }

        public String getDescription() { return this.desc; }
    }

        /**
         * Null-safe for wpaState and uuid, printing "null" when either is absent.
         */
        @Override
        public String toString() {
            return "WifiStatus {" + "\n" +
                    "\t bssid=" + bssid + "\n" +
                    "\t freq=" + freq + "\n" +
                    "\t ssid=" + ssid + "\n" +
                    "\t id=" + id + "\n" +
                    "\t mode=" + mode + "\n" +
                    "\t pairwise_cipher=" + pairwiseCipher + "\n" +
                    "\t group_cipher=" + groupCipher + "\n" +
                    "\t key_mgmt=" + keyMgmt + "\n" +
                    "\t wpa_state=" + (wpaState != null ? wpaState.getDescription() : null) + "\n" +
                    "\t address=" + macAddress + "\n" +
                    "\t uuid=" + (uuid != null ? uuid.toString() : null) + "\n" +
                    '}';
        }

    private String bssid;
    private String freq;
    private String ssid;
    private int id;
    private String mode;
    private String pairwiseCipher;
    private String groupCipher;
    private String keyMgmt;
    private WpaState wpaState;
    private String macAddress;
    private UUID uuid;

    /**
     * Absent string keys become null rather than an empty string, and an absent id becomes -1.
     */
    public WifiStatus(JSONObject json) {
        bssid = json.optString("bssid", null);
        freq = json.optString("freq", null);
        ssid = json.optString("ssid", null);
        id = json.optInt("id", -1);
        mode = json.optString("mode", null);
        pairwiseCipher = json.optString("pairwise_cipher", null);
        groupCipher = json.optString("group_cipher", null);
        keyMgmt = json.optString("key_mgmt", null);
        // A missing wpa_state passes a fallback that matches no state string, so wpaState ends up
        // null, the same as for an unknown value.
        wpaState = WpaState.lookup(json.optString("wpa_state", ""));
        macAddress = json.optString("address", null);
        // Present but malformed uuid text makes UUID.fromString throw IllegalArgumentException,
        // aborting construction.
        uuid = json.has("uuid") ? UUID.fromString(json.optString("uuid")) : null;
    }

    /**
     * Sets only wpaState; every other field keeps its Java default, so getId returns 0 here, not
     * the -1 the JSON constructor uses for a missing id.
     */
    public WifiStatus(String state) {
        wpaState = WpaState.lookup(state);
    }

    public String getBssid() {
        return bssid;
    }

    public String getFreq() {
        return freq;
    }

    public String getSsid() {
        return ssid;
    }

    public int getId() {
        return id;
    }

    public String getMode() {
        return mode;
    }

    public String getPairwiseCipher() {
        return pairwiseCipher;
    }

    public String getGroupCipher() {
        return groupCipher;
    }

    public String getKeyMgmt() {
        return keyMgmt;
    }

    public WpaState getWpaState() {
        return wpaState;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public UUID getUuid() {
        return uuid;
    }
}
