package com.dordavio.blueprint.devices.rules.nre.adapters;

import com.dordavio.blueprint.mqttdevices.device.Device;

/**
 * Row model for AddRuleDeviceListAdapter. type 0 is a header (title only), 1 a device (icon, name,
 * the device, checked and available states) and 2 a footer. Device rows start available and
 * unchecked; an icon of -1 means none.
 */
public class DeviceListItem {

    private int type;
    private int imageResource = -1;
    private String title;
    private Device device;
    private boolean checked;
    private boolean available = true;

    public DeviceListItem(int type) {
        this.type = type;
    }

    public DeviceListItem(int type, String title) {
        this.type = type;
        this.title = title;
    }

    public DeviceListItem(int type, int imageResource, String title, Device device) {
        this.type = type;
        this.imageResource = imageResource;
        this.title = title;
        this.device = device;
    }

    public int getType() {
        return type;
    }

    public int getImageResource() {
        return imageResource;
    }

    public String getTitle() {
        return title;
    }

    public Device getDevice() {
        return device;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }
}
