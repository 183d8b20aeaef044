/*
 * Lists what Z-Wave setup pages can ask of their host beyond the general setup callbacks: reading
 * and replacing the device item, its display details, the event tag suffix, and a flow switch.
 */
package com.dordavio.blueprint.setup.device.zwave;

import com.dordavio.blueprint.devices.ui.manager.items.DeviceItem;
import com.dordavio.blueprint.setup.device.DeviceSetupCallbacks;

import java.util.UUID;

public interface ZwaveCallbacks extends DeviceSetupCallbacks {
    void setDeviceUuid(UUID deviceUuid);
    Integer getDeviceIcon();
    DeviceItem getDeviceItem();
    void setDeviceItem(DeviceItem deviceItem);
    String getDeviceName();
    String getDeviceType();
    String getDeviceSetupUrl();

    String getEventTagSuffix();

    void switchFlow();
}
