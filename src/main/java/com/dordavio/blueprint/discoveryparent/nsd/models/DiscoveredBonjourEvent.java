/*
 * Wraps one discovered Bonjour event and collects what later calls learn about that device: its
 * identity, MAC address, install code and network state, each null until set. The manager creates
 * it from an ADDED event and sets the identity and provisioning data on it. getIp and getPort give
 * the address used for further HTTP calls to the device.
 */
package com.dordavio.blueprint.discoveryparent.nsd.models;

import com.dordavio.blueprint.discoveryparent.discovery.models.ZigbeeNetworkState;
import com.dordavio.blueprint.mqtt.model.InstallCode;
import com.dordavio.blueprint.mqtt.model.MacAddress;

import java.net.Inet6Address;

import rxbonjour.model.BonjourEvent;

public class DiscoveredBonjourEvent {


    private InstallCode installCode;
    private MacAddress macAddress;
    private BonjourEvent event;
    private Identity identity;
    private ZigbeeNetworkState zigbeeNetworkState;


    public DiscoveredBonjourEvent(BonjourEvent bonjourEvent) {
        this.event = bonjourEvent;
    }


    /**
     * Fixed port, the same one checkIdentity contacts.
     */
    public String getPort() {
        return "8888";
    }

    public String getIp() {
        String ip = event.getService().getHost().toString().substring(1);
        if (event.getService().getHost() instanceof Inet6Address) {
            return "[" + ip + "]";
        }
        return ip;
    }

    public String getName() {
        return event.getService().getName();
    }



    public void setMacAddress(MacAddress macAddress) {
        this.macAddress = macAddress;
    }

    public MacAddress getMacAddress() {
        return macAddress;
    }

    public void setInstallCode(InstallCode installCode) {
        this.installCode = installCode;
    }

    public InstallCode getInstallCode() {
        return installCode;
    }





    public Identity getIdentity() {
        return identity;
    }

    public void setIdentity(Identity identity) {
        this.identity = identity;
    }




    public ZigbeeNetworkState getZigbeeNetworkState() {
        return zigbeeNetworkState;
    }

    public void setZigbeeNetworkState(ZigbeeNetworkState zigbeeNetworkState) {
        this.zigbeeNetworkState = zigbeeNetworkState;
    }


    public BonjourEvent getEvent() {
        return event;
    }

    public void setEvent(BonjourEvent event) {
        this.event = event;
    }
}
