package com.dordavio.blueprint.devices.rules.nre.actions;

import com.dordavio.blueprint.mqttdevices.device.Device;

/**
 * Row model for ActionConditionSelectionAdapter: an icon (-1 for none) and a title, with either the
 * type of condition or action it opens or the device it stands for.
 */
public class ActionConditionSelectionItem {

    private int iconResource;
    private String title;
    private int type;
    private Device device;

    public ActionConditionSelectionItem(int iconResource, String title, int type) {
        this.iconResource = iconResource;
        this.title = title;
        this.type = type;
    }

    public ActionConditionSelectionItem(int iconResource, String title, Device device) {
        this.iconResource = iconResource;
        this.title = title;
        this.device = device;
    }

    public int getIconResource() {
        return iconResource;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public Device getDevice() {
        return device;
    }
}
