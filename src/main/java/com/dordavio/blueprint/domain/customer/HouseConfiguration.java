/*
 * Immutable record of a customer's house configuration, read and written through Gson under the
 * JSON keys shown on each field. Instances come from Gson, from the copy constructor, or from the
 * private newHouseConfiguration defaults. With a Gson set to skip fields lacking @Expose, only
 * wall, customerId, type, roof, door and trim are included, and the configuration ID, level and
 * canUpdate are left out.
 */
package com.dordavio.blueprint.domain.customer;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HouseConfiguration {
    @SerializedName("CustomerHouseConfigurationID")
    private final int customerHouseConfigurationID;

    @Expose
    @SerializedName("Wall")
    private final int wall;

    @Expose
    @SerializedName("customerId")
    private final int customerId;

    @SerializedName("Level")
    private final int level;

    @Expose
    @SerializedName("Type")
    private final int type;

    @Expose
    @SerializedName("Roof")
    private final int roof;

    @Expose
    @SerializedName("Door")
    private final int door;

    @Expose
    @SerializedName("Trim")
    private final int trim;

    @SerializedName("CanUpdate")
    private final boolean canUpdate;

    private HouseConfiguration(boolean canUpdate, int customerHouseConfigurationID, int customerId, int level, int type, int roof, int door, int trim, int wall) {
        this.canUpdate = canUpdate;
        this.customerHouseConfigurationID = customerHouseConfigurationID;
        this.customerId = customerId;
        this.level = level;
        this.type = type;
        this.roof = roof;
        this.door = door;
        this.trim = trim;
        this.wall = wall;
    }

    private static HouseConfiguration newHouseConfiguration(int customerId) {
        // Defaults for a new configuration: updatable, configuration id 0, type -1 and every other
        // part 0.
        return new HouseConfiguration(true, 0, customerId, 0, -1, 0, 0, 0, 0);
    }

    public HouseConfiguration(HouseConfiguration configuration) {
        // Rejects null explicitly with a message rather than failing on the first field read; all
        // nine fields, exposed or not, are copied.
        if (configuration == null) {
            throw new NullPointerException("cannot copy a null configuration");
        }
        this.customerHouseConfigurationID = configuration.customerHouseConfigurationID;
        this.wall = configuration.wall;
        this.customerId = configuration.customerId;
        this.level = configuration.level;
        this.type = configuration.type;
        this.roof = configuration.roof;
        this.door = configuration.door;
        this.trim = configuration.trim;
        this.canUpdate = configuration.canUpdate;
    }

    public boolean isCanUpdate() {
        return canUpdate;
    }

    public int getCustomerHouseConfigurationID() {
        return customerHouseConfigurationID;
    }

    public int getCustomerId() {
        return customerId;
    }

    public int getDoor() {
        return door;
    }

    public int getLevel() {
        return level;
    }

    public int getRoof() {
        return roof;
    }

    public int getTrim() {
        return trim;
    }

    public int getType() {
        return type;
    }

    public int getWall() {
        return wall;
    }
}
