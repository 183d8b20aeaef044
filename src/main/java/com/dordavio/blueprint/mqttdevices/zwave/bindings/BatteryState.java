/*
 * Holds one battery reading as a raw level plus a low-warning flag, and converts the raw level on
 * each read. getLevel does that conversion, and hasBattery and shouldWarn both build on getLevel
 * rather than on the raw field. The object can pass through an Android Parcel, writing and reading
 * two ints in a fixed order.
 */
package com.dordavio.blueprint.mqttdevices.zwave.bindings;

import android.os.Parcel;
import android.os.Parcelable;

public class BatteryState implements Parcelable {
    private final int CRITICALLY_LOW = 0xFF;
    private final int EARLY_WARN = 30;
    private final int NO_LEVEL = 0;
    private final int NO_BATTERY_FOUND = -1;

    private int mBatteryLevel;
    private boolean mLowWarning;

    public BatteryState(int level, boolean isLow) {
        mBatteryLevel = level;
        mLowWarning = isLow;
    }

    /**
     * Reads the ints in the order writeToParcel writes them. A flag value of 1 means true and any
     * other value means false.
     */
    private BatteryState(Parcel in) {
        mBatteryLevel = in.readInt();
        mLowWarning = in.readInt() == 1;
    }

    /**
     * A raw 0 becomes NO_BATTERY_FOUND (-1) and a raw 0xFF (255) becomes 0. Any other raw value,
     * such as 45, is returned unchanged.
     */
    public int getLevel() {
        if (mBatteryLevel == NO_LEVEL) {
            return NO_BATTERY_FOUND;
        } else if (mBatteryLevel == CRITICALLY_LOW) {
            return NO_LEVEL;
        } else {
            return mBatteryLevel;
        }
    }

    public boolean hasBattery() {
        // This is false only when the raw level is 0, because that is the one case where the
        // converted level is -1.
        return getLevel() > NO_BATTERY_FOUND;
    }

    public boolean isCriticallyLow() {
        return mLowWarning;
    }

    public boolean shouldWarn() {
        // && binds before ||, so this warns when the converted level is between 0 and 30
        // inclusive, or when the flag is set. A raw 255 converts to 0 and warns. A raw 0 converts
        // to -1 and warns only through the flag.
        return getLevel() >= NO_LEVEL && getLevel() <= EARLY_WARN || isCriticallyLow();
    }

    @Override
    public String toString() {
        return "{" +
                "level=" + getLevel() +
                ", low warning=" + isCriticallyLow() +
                "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write the raw level, since the parcel constructor reads it back unconverted
        dest.writeInt(mBatteryLevel);
        // The flag goes after the level as 1 or 0, and the parcel constructor relies on that
        // order.
        dest.writeInt(isCriticallyLow() ? 1 : 0);
    }

    public static final Creator<BatteryState> CREATOR = new Creator<BatteryState>() {
        @Override
        public BatteryState createFromParcel(Parcel in) {
            return new BatteryState(in);
        }

        @Override
        public BatteryState[] newArray(int size) {
            return new BatteryState[size];
        }
    };

}
