/*
 * Group header item with type 0 holding the group name and the device list by reference; the
 * adapter gives it the very list object stored in its map.
 */
package com.dordavio.blueprint.devices.ui.groups;

import com.dordavio.blueprint.mqttdevices.device.Device;

import java.util.List;

public class GroupHeaderItem extends Item {
    private List<Device> devices;

    public GroupHeaderItem(String name, List<Device> devices) {
        super(name);
        this.devices = devices;
    }

    @Override
    int getType() {
        return 0;
    }

    @Override
    boolean isHeader() {
        return true;
    }

    public List<Device> getDevices() {
        return devices;
    }

    public void updateDevices(List<Device> devices) {
        this.devices = devices;
    }
}
