/*
 * Base type for schedule list rows, with view type constants and parcelable support.
 */
package com.dordavio.blueprint.devices.rules.scheduling.adapters.items;

import android.os.Parcelable;

public abstract class Item implements Parcelable {

    public final static int ADD_SETTING = 0;
    public final static int COMFORT_SETTING = 1;

    abstract boolean isAdd();
    abstract int getType();
}
