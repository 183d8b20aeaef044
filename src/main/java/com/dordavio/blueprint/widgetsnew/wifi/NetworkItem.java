package com.dordavio.blueprint.widgetsnew.wifi;

/**
 * A row of the Wi-Fi network list: a network (type 0) or one of the rows after the networks
 * (other types), which carry no network.
 */
public class NetworkItem {

    private final AccessPoint accessPoint;
    private final int type;

    public NetworkItem(AccessPoint accessPoint, int type) {
        this.accessPoint = accessPoint;
        this.type = type;
    }

    public AccessPoint getAccessPoint() {
        return accessPoint;
    }

    public int getType() {
        return type;
    }
}
