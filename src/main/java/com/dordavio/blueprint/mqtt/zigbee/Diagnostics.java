/*
 * Builds a ZigBee diagnostics record from a JSON object: link-quality figures, a MAC address, an
 * install code and a network state. The constructor passes the root object to parseOutBits, which
 * reads the nested "link_stats" object and the top-level fields and fills in defaults for absent
 * counters. The values are then exposed through getters, and toString renders them as a bracketed
 * list.
 */
package com.dordavio.blueprint.mqtt.zigbee;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.dordavio.blueprint.mqtt.model.InstallCode;
import com.dordavio.blueprint.mqtt.model.MacAddress;

public class Diagnostics
{
    /*
     * We hold the same values as the JSON.  We flatten out the "link_stats" object.
     */

    @SerializedName("mac_address")
    private MacAddress macAddress;
    @SerializedName("install_code")
    private InstallCode installCode;
    @SerializedName("network_state")
    private NetworkState networkState;
    // 255 is used when no value is present
    @SerializedName("lastRSSI")
    private int lastRssi;
    @SerializedName("averageRSSI")
    private int averageRssi;

    @SerializedName("lastLQI")
    private int lastLQI;

    @SerializedName("averageLQI")
    private int averageLQI;

    public Diagnostics(JsonObject root){
        parseOutBits(root);
    }

    private void parseOutBits(JsonObject root){

        // getAsJsonObject yields null when "link_stats" is absent, and then nothing is set at all.
        // The ints keep their Java default of 0 rather than 255, and the address, install code and
        // state stay null.
        JsonObject linkStats = root.getAsJsonObject("link_stats");
        if (linkStats != null){
            // A missing RSSI key falls back to 255, the no-value marker, while a missing LQI key
            // falls back to 0.
            setAverageRssi((linkStats.has("averageRSSI")?linkStats.get("averageRSSI").getAsInt():255));
            setLastRssi((linkStats.has("lastRSSI")?linkStats.get("lastRSSI").getAsInt():255));
            setAverageLQI((linkStats.has("averageLQI")?linkStats.get("averageLQI").getAsInt():0));
            setLastLQI((linkStats.has("lastLQI")?linkStats.get("lastLQI").getAsInt():0));

            // These fields are read only when "link_stats" exists. In that case "mac_address" and
            // "install_code" must be present, because root.get returns null for a missing key and
            // calling getAsString on it throws NullPointerException.
            setMacAddress(root.get("mac_address").getAsString());
            setInstallCode(root.get("install_code").getAsString());

            // An absent "network_state" becomes -1, which byVal maps to UNINITIALIZED.
            setNetworkState((root.has("network_state")?root.get("network_state").getAsInt():-1));
        }


    }
    public int getLastRssi(){return lastRssi;}
    private void setLastRssi(int lastRssi){this.lastRssi = lastRssi;}

    public int getAverageRssi(){return averageRssi;}
    public void setAverageRssi(int averageRssi){this.averageRssi = averageRssi;}

    public int getLastLQI(){return lastLQI;}
    private void setLastLQI(int lastLQI){this.lastLQI = lastLQI;}

    public int getAverageLQI(){return averageLQI;}
    public void setAverageLQI(int averageLQI){this.averageLQI = averageLQI;}

    public MacAddress getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = new MacAddress(macAddress);
    }

    public InstallCode getInstallCode() {
        return installCode;
    }

    public void setInstallCode(String installCode) {
        this.installCode = new InstallCode(installCode);
    }

    public NetworkState getNetworkState(){
        return networkState;
    }

    /**
     * Ids with no matching constant also resolve to UNINITIALIZED.
     */
    public void setNetworkState(int netStateVal){
        this.networkState = NetworkState.byVal(netStateVal);
    }

    @Override
    public String toString(){
        // Every entry, including the last, ends with a comma before the closing bracket. The
        // address, install code and state entries are left out while null, e.g.
        // "Diagnostics:[{last RSSI (dBm)=255},{average RSSI (dBm)=255},{last LQI=0},{average
        // LQI=0},]".
        StringBuilder sb = new StringBuilder();
        sb.append("Diagnostics:[");
        sb.append("{");
        sb.append("last RSSI (dBm)=");
        sb.append(lastRssi);
        sb.append("}");
        sb.append(",");

        sb.append("{");
        sb.append("average RSSI (dBm)=");
        sb.append(averageRssi);
        sb.append("}");
        sb.append(",");

        sb.append("{");
        sb.append("last LQI=");
        sb.append(lastLQI);
        sb.append("}");
        sb.append(",");

        sb.append("{");
        sb.append("average LQI=");
        sb.append(averageLQI);
        sb.append("}");
        sb.append(",");

        if (macAddress!=null){
            sb.append("{");
            sb.append("mac address=");
            sb.append(macAddress.formatted());
            sb.append("}");
            sb.append(",");
        }
        if (installCode!=null){
            sb.append("{");
            sb.append("installcode=");
            sb.append((installCode.formatted()));
            sb.append("}");
            sb.append(",");
        }
        if (networkState!=null){
            sb.append("{");
            sb.append("network state=");
            sb.append((networkState));
            sb.append("}");
            sb.append(",");
        }

        sb.append("]");
        return sb.toString();
    }
}
