package com.dordavio.blueprint.mqttdevices.device;

import com.google.gson.annotations.SerializedName;
import com.dordavio.blueprint.commons.utils.DateUtil;

import org.joda.time.DateTime;

/**
 * Contains the information about a particular Odometer value at a specific timeframe.
 **/
public class OdometerReading {
    /** Timestamp when this value was received. */
    @SerializedName("timestamp")
    private final long timestamp;
    /** Any associated kWh energy usage of the odometer at the above ({@link #timestamp}) timeframe. */
    @SerializedName("kwh")
    private final Double kWh;

    /**
     * The timestamp is epoch milliseconds, as Joda's DateTime(long, zone) expects. kWh is a boxed
     * Double and may be null.
     */
    public OdometerReading(final long timestamp, final Double kWh) {
        this.timestamp = timestamp;
        this.kWh = kWh;
    }

    /**
     * Gets the {@link #timestamp} as a {@link DateTime} in the current time zone.
     * @return The date this Odometer value was received.
     */
    public DateTime getDate() {
        // A new DateTime is built on each call, so the zone is read at call time, not at
        // construction.
        return new DateTime(timestamp, DateUtil.getCurrentTimeZone());
    }

    /**
     * Gets the associated value (kWh) for this instance.
     * @return the associated value (kWh) for this instance.
     */
    public Double getValue() {
        return kWh;
    }

    @Override
    public String toString() {
        // This produces text such as "[<date>:: 1.5 kWh]"; a null reading prints "null kWh".
        return "["
                + getDate()
                + ":: "
                + getValue()
                + " kWh"
                + "]";
    }

}
