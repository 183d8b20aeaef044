package com.dordavio.blueprint.devices.ui.groups;

/**
 * A row of the group management list: a group header (type 0) or a device in a group. The name is
 * the group's or the device's, and a header's name can be changed by renaming the group.
 */
public abstract class Item {

    private String name;

    Item(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    abstract int getType();

    abstract boolean isHeader();
}
