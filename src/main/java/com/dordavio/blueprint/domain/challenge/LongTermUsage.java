/*
 * Holds one week's total usage with its week start date, as read by Gson. Unlike Usage, the date
 * stays a raw string and is never parsed here.
 */
package com.dordavio.blueprint.domain.challenge;

import com.google.gson.annotations.SerializedName;

public class LongTermUsage {

    @SerializedName("WeekStartDate") private final String weekStartDate;
    @SerializedName("TotalUnit") private final double total;


    private LongTermUsage(String weekStartDate, double total) {
        this.weekStartDate = weekStartDate;
        this.total = total;
    }


    public String getWeekStartDate() {
        return weekStartDate;
    }


    public double getTotal() {
        return total;
    }

}
