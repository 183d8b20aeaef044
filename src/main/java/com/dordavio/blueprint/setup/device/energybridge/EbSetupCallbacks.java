/*
 * Lists what an energy bridge setup host exposes to its pages, on top of the device setup
 * callbacks: the pager and an editable page list; the Zigbee install code, MAC address and
 * provisioning; the bridge record with its certificate and private key; its IP address and port; a
 * bind-request flag; BLE and network service discovery hooks; and MQTT connection state. Pages
 * share setup progress by writing these values through the setters and reading them back on later
 * pages.
 */
package com.dordavio.blueprint.setup.device.energybridge;

import com.dordavio.blueprint.devices.model.energybridge.EnergyBridge;
import com.dordavio.blueprint.discoveryparent.ble.RxBleDiscoveryManager;
import com.dordavio.blueprint.discoveryparent.discovery.models.ZigbeeNetworkState;
import com.dordavio.blueprint.discoveryparent.nsd.RxNsdDiscoveryManager;
import com.dordavio.blueprint.mqtt.model.InstallCode;
import com.dordavio.blueprint.mqtt.model.MacAddress;
import com.dordavio.blueprint.mqtt.zigbee.Provisioning;
import com.dordavio.blueprint.setup.device.DeviceSetupCallbacks;
import com.dordavio.blueprint.setup.pages.Page;
import com.dordavio.blueprint.widgetsnew.widget.NonSwipeableViewPager;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.List;

/**
 * Callbacks to use during the EB setup process.
 */
public interface EbSetupCallbacks extends DeviceSetupCallbacks {

    NonSwipeableViewPager getViewPager();

    void setZigbeeInstallCode(InstallCode data);

    void setZigbeeMacAddress(MacAddress data);

    Provisioning getZigbeeProvisioning();

    EnergyBridge getEnergyBridge();

    void setEnergyBridge(EnergyBridge eb);

    X509Certificate getCertificate();

    void setCertificate(X509Certificate certificate);

    PrivateKey getPrivateKey();

    void setPrivateKey(PrivateKey key);

    List<Page> getPageList();

    String getIpAddress();

    void setIpAddress(String address);

    /**
     * The port is held as a String, like the IP address, not as a number.
     */
    String getPort();

    void setPort(String port);

    boolean isBindRequestInFlight();

    void setBindRequestInFlight(boolean bindRequestInFlight);

    RxBleDiscoveryManager.ReasonForConnection getReasonForConnection();

    /**
     * Takes the reason for connecting together with the page the flow should continue from.
     */
    void swapFlow(RxBleDiscoveryManager.ReasonForConnection reason, Page mContinuePage);

    // MQTT stuff

    void setupMqttConnection();

    boolean isEbConnected();

    void setEbConnected(boolean ebConnected);


    void setZigbeeNetworkState(ZigbeeNetworkState data);

    ZigbeeNetworkState getZigbeeNetworkState();

    boolean wasResetSuggested();

    RxNsdDiscoveryManager getNsdDiscoverManager();

    /**
     * addPage inserts at an index and removePage removes by page, so a page index read before
     * either call can point at a different page afterward.
     */
    void addPage(int index, Page p);

    void removePage(Page p);
}
