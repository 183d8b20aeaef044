package com.dordavio.blueprint.mqttdevices.device;

import com.google.gson.annotations.SerializedName;
import com.dordavio.blueprint.commons.utils.DateUtil;

import org.joda.time.DateTime;

/**
 * Contains the information about a particular Summation value during a specific timeframe.
 **/
public class Summation {
    /** Timestamp of the start of the timeframe. */
    @SerializedName("start")
    private final long start;
    /**
     * End of the timeframe in epoch milliseconds. Nothing here requires end to be at or after
     * start.
     */
    @SerializedName("end")
    private final long end;
    /** The summation value during the above ({@link #start} - {@link #end}) timeframe. */
    @SerializedName("value")
    private final double value;

    /**
     * Both bounds are epoch milliseconds; the value is a primitive double, so it can never be
     * null.
     */
    public Summation(final long start, final long end, final double value) {
        this.start = start;
        this.end = end;
        this.value = value;
    }

    public long getStartEpoch() {
        return start;
    }

    /**
     * This converts to the current time zone on every call; getStartEpoch returns the raw instant
     * unchanged.
     */
    public DateTime getStartDate() {
        return new DateTime(start, DateUtil.getCurrentTimeZone());
    }

    public long getEndEpoch() {
        return end;
    }

    public DateTime getEndDate() {
        return new DateTime(end, DateUtil.getCurrentTimeZone());
    }

    public double getValue() {
        return value;
    }

    @Override
    public String toString() {
        // This produces text such as "[<start> - <end> :: 2.0]", with both dates in the current
        // zone.
        return "["
                + getStartDate()
                + " - "
                + getEndDate()
                + " :: "
                + getValue()
                + "]";
    }

}
