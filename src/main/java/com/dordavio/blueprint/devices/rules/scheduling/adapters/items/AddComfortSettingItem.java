/*
 * Marker row for the "add new comfort setting" entry. It carries no data, so it writes nothing to
 * a parcel and reads nothing back. Its type constant selects the add layout in the adapter.
 */
package com.dordavio.blueprint.devices.rules.scheduling.adapters.items;

import android.os.Parcel;

public class AddComfortSettingItem extends Item {

    public AddComfortSettingItem() {
        //noop
    }

    /**
     * The parcel is ignored because writeToParcel writes nothing.
     */
    private AddComfortSettingItem(Parcel in) {
        this();
    }

    @Override
    int getType() {
        return Item.ADD_SETTING;
    }

    @Override
    boolean isAdd() {
        return true;
    }

    @SuppressWarnings("unused")
    public static final Creator<AddComfortSettingItem> CREATOR = new Creator<AddComfortSettingItem>() {
        @Override
        public AddComfortSettingItem createFromParcel(Parcel in) {
            return new AddComfortSettingItem(in);
        }

        @Override
        public AddComfortSettingItem[] newArray(int size) {
            return new AddComfortSettingItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        //noop
    }

}
