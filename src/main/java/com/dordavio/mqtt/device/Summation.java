/*
 * Gson-mapped value summed over a span given by start and end epoch milliseconds; the epoch
 * getters return the raw numbers, while the date getters build Joda DateTime objects in DateUtils'
 * time zone on every call.
 */
package com.dordavio.mqtt.device;

import com.google.gson.annotations.SerializedName;
import com.dordavio.commonbits.util.DateUtils;

import org.joda.time.DateTime;

public class Summation {
    @SerializedName("end")
    private final long end;
    @SerializedName("start")
    private final long start;
    @SerializedName("value")
    private final double value;

    public Summation(long start, long end, double value) {
        this.start = start;
        this.end = end;
        this.value = value;
    }

    public long getStartEpoch() {
        return this.start;
    }

    public DateTime getStartDate() {
        return new DateTime(this.start, DateUtils.getTimeZone());
    }

    public long getEndEpoch() {
        return this.end;
    }

    public DateTime getEndDate() {
        return new DateTime(this.end, DateUtils.getTimeZone());
    }

    public double getValue() {
        return this.value;
    }

    @Override
    public String toString() {
        // Formats as [start - end :: value] using the zone-adjusted dates rather than the raw
        // epoch numbers.
        return "[" + getStartDate() + " - " + getEndDate() + " :: " + getValue() + "]";
    }
}
