/*
 * Pairs a MAC address with an install code, both wrapped from strings in the constructor and final
 * afterwards. The class is Serializable, and its Gson names are "mac" and "install_code".
 */
package com.dordavio.blueprint.mqtt.zigbee;

import com.google.gson.annotations.SerializedName;
import com.dordavio.blueprint.mqtt.model.InstallCode;
import com.dordavio.blueprint.mqtt.model.MacAddress;

import java.io.Serializable;

public class Provisioning implements Serializable{
    @SerializedName("mac")
    private final MacAddress macAddress;
    @SerializedName("install_code")
    private final InstallCode installCode;

    public Provisioning(String mac, String code){
        macAddress = new MacAddress(mac);
        installCode = new InstallCode(code);

    }
    public MacAddress getMacAddress(){return macAddress;}

    public InstallCode getInstallCode(){return installCode;}

    @Override
    public String toString(){
        // Uses the formatted forms of both values, giving "Provisioning: {mac=...,install=...}".
        StringBuilder sb = new StringBuilder();
        sb.append("Provisioning: ");
        sb.append("{mac=");
        sb.append(macAddress.formatted());
        sb.append(",install=");
        sb.append(installCode.formatted());
        sb.append("}");

        return sb.toString();
    }
}
