/*
 * Gson-mapped energy reading pairing an epoch-millisecond timestamp with a kWh amount; getDate
 * builds a Joda DateTime in DateUtils' time zone on each call, and toString prints both.
 */
package com.dordavio.mqtt.device;

import com.google.gson.annotations.SerializedName;
import com.dordavio.commonbits.util.DateUtils;

import org.joda.time.DateTime;

public class OdometerReading {
    @SerializedName("kwh")
    private final Double kWh;
    @SerializedName("timestamp")
    private final long timestamp;

    public OdometerReading(long timestamp, Double kWh) {
        this.timestamp = timestamp;
        this.kWh = kWh;
    }

    public DateTime getDate() {
        return new DateTime(this.timestamp, DateUtils.getTimeZone());
    }

    /**
     * kWh is a boxed Double, so this returns null when the value was absent.
     */
    public Double getValue() {
        return this.kWh;
    }

    @Override
    public String toString() {
        return "[" + getDate() + ":: " + getValue() + " kWh]";
    }
}
