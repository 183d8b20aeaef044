package com.dordavio.blueprint.domain.usage;

import com.google.gson.annotations.SerializedName;

import org.joda.time.DateTime;

/**
 * One usage sample as parsed from JSON: "d" holds the epoch time in seconds and "u" the total
 * usage for that time frame.
 */
public class HistoricalUsageData {

    /**
     * The EPOCH time for the given usage data
     */
    @SerializedName("d")
    protected final long  epoch;

    /**
     * The total usage for that EPOCH time frame
     */
    @SerializedName("u")
    protected final double totalUnit;

    public HistoricalUsageData(long epoch, double totalUnit) {
        this.epoch = epoch;
        this.totalUnit = totalUnit;
    }

    /** Returns the epoch time in milliseconds, or the start of the following day when getEndOfDay is set */
    public long getEpochMillis(boolean getEndOfDay) {
        // The stored epoch is in seconds, so it is scaled to milliseconds; e.g. 1,000 s gives
        // 1,000,000 ms, in the default time zone.
        DateTime dateTime = new DateTime(epoch * 1000);
        // The end of the day is the start of the next day, so end-exclusive ranges cover the whole
        // day.
        if (getEndOfDay) {
            dateTime = dateTime.plusDays(1).withTimeAtStartOfDay();
        }
        return dateTime.getMillis();
    }

    public double getTotalUnit() {
        return totalUnit;
    }
}
