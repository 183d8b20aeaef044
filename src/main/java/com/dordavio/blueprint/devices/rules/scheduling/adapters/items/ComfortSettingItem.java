/*
 * Holds one scheduled comfort setting: an id, name, cool and heat temperatures, a time string, an
 * optional UUID and an active flag. Instances are made with the Builder, which turns active on by
 * default, or rebuilt from a parcel. The item is both Parcelable and Serializable. Value equality
 * over all fields is what the adapter uses to tell whether a recycled row still shows the same
 * setting.
 */
package com.dordavio.blueprint.devices.rules.scheduling.adapters.items;

import android.os.Parcel;

import java.io.Serializable;
import java.util.UUID;

@SuppressWarnings({"unused", "WeakerAccess"})
public class ComfortSettingItem extends Item implements Serializable {

    private int id;
    private String name;
    private double coolTemp;
    private double heatTemp;
    private String time;
    private UUID uuid;
    private boolean active;

    // Compares all seven fields, with null-safe checks on name, time and uuid. Temperatures use
    // exact double equality, so 21.0 and 21.000001 differ.
    @Override
    public boolean equals(Object o) {
        if (o instanceof ComfortSettingItem) {
            final ComfortSettingItem that = (ComfortSettingItem) o;
            return  (id == that.getId() &&
                    (name == null ? that.getName() == null : name.equals(that.getName())) &&
                    coolTemp == that.getCoolTemp() &&
                    heatTemp == that.getHeatTemp() &&
                    (time == null ? that.getTime() == null : time.equals(that.getTime())) &&
                    (uuid == null ? that.getUuid() == null : uuid.equals(that.getUuid())) &&
                    active == that.getActive());
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        int result = id;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (time != null ? time.hashCode() : 0);
        result = 31 * result + (uuid != null ? uuid.hashCode() : 0);
        result = 31 * result + (active ? 1 : 0);
        return result;
    }

    // Runs through the id-only constructor and then copies the remaining builder fields.
    private ComfortSettingItem(Builder builder) {
        this(builder.id);
        name = builder.name;
        coolTemp = builder.coolTemp;
        heatTemp = builder.heatTemp;
        time = builder.time;
        uuid = builder.uuid;
        active = builder.active;
    }

    private ComfortSettingItem(int id) {
        this.id = id;
    }

    // Reads fields in exactly the order writeToParcel writes them; changing one side without the
    // other misreads every field that follows. A null or empty UUID string becomes a null uuid.
    private ComfortSettingItem(Parcel in) {
        id = in.readInt();
        name = in.readString();
        coolTemp = in.readDouble();
        heatTemp = in.readDouble();
        time = in.readString();

        final String uuidString = in.readString();
        if (uuidString != null && uuidString.length() > 0) {
            uuid = UUID.fromString(uuidString);
        } else {
            uuid = null;
        }
        // Any non-zero int restores true, matching the 1 or 0 written by writeToParcel.
        active = in.readInt() != 0;
    }

    @Override
    int getType() {
        return Item.COMFORT_SETTING;
    }

    @Override
    boolean isAdd() {
        return false;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getCoolTemp() {
        return coolTemp;
    }

    public void setCoolTemp(double coolTemp) {
        this.coolTemp = coolTemp;
    }

    public double getHeatTemp() {
        return heatTemp;
    }

    public void setHeatTemp(double heatTemp) {
        this.heatTemp = heatTemp;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public UUID getUuid() {
        return uuid;
    }

    public void setUuid(UUID uuid) {
        this.uuid = uuid;
    }

    public boolean getActive() {
        return active;
    }

    public void setActive(boolean isActive) {
        active = isActive;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeDouble(coolTemp);
        dest.writeDouble(heatTemp);
        dest.writeString(time);

        // A null uuid is written as a null string, which the parcel constructor maps back to null.
        if (uuid != null) {
            dest.writeString(uuid.toString());
        } else {
            dest.writeString(null);
        }
        dest.writeInt(active ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static class Builder {

        private int id;
        private String name;
        private double coolTemp;
        private double heatTemp;
        private String time;
        private UUID uuid;
        /**
         * Items built without calling active(...) are active.
         */
        private boolean active = true; // On by default

        public Builder id(int id) {
            this.id = id;
            return this;
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder coolTemp(double coolTemp) {
            this.coolTemp = coolTemp;
            return this;
        }

        public Builder heatTemp(double heatTemp) {
            this.heatTemp = heatTemp;
            return this;
        }

        public Builder time(String time) {
            this.time = time;
            return this;
        }

        public Builder uuid(UUID uuid) {
            this.uuid = uuid;
            return this;
        }

        public Builder active(boolean isActive) {
            this.active = isActive;
            return this;
        }

        public ComfortSettingItem build() {
            return new ComfortSettingItem(this);
        }
    }

    @SuppressWarnings({"unused"
    })
    public static final Creator<ComfortSettingItem> CREATOR = new Creator<ComfortSettingItem>() {
        @Override
        public ComfortSettingItem createFromParcel(Parcel in) {
            return new ComfortSettingItem(in);
        }

        @Override
        public ComfortSettingItem[] newArray(int size) {
            return new ComfortSettingItem[size];
        }
    };
}
