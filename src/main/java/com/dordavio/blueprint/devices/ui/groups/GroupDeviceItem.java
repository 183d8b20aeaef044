/*
 * Device row item with type 1, named after the device when it is made; icon and group name are
 * read from the wrapped device each time they are asked for.
 */
package com.dordavio.blueprint.devices.ui.groups;

import android.content.Context;

import com.dordavio.blueprint.mqttdevices.device.Device;

public class GroupDeviceItem extends Item {
    private Device device;

    public GroupDeviceItem(Device device) {
        super(device.getName());
        this.device = device;
    }

    @Override
    int getType() {
        return 1;
    }

    @Override
    boolean isHeader() {
        return false;
    }

    public int getIcon(Context context) {
        return device.getDeviceIcon(context);
    }

    public String getGroupName() {
        return device.getGroupName();
    }

    public Device getDevice() {
        return device;
    }
}
