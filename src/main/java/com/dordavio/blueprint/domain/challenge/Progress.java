/*
 * Carries a customer's usage for a challenge: the totals for this week, last week and the year-ago
 * week, the readings behind them, and a progress value. ChallengeWrapper.calculateTargetValues
 * replaces progressValue with thisWeekTotalUnit for the two percent logic types. The value callers
 * see therefore depends on whether that method has run.
 */
package com.dordavio.blueprint.domain.challenge;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

public class Progress {

    @SerializedName("thisWeekTotalUnit") private final double thisWeekTotalUnit;
    @SerializedName("lastWeekTotalUnit") private final double lastWeekTotalUnit;
    @SerializedName("yearAgoWeekTotalUnit") private final double yearAgoWeekTotalUnit;
    @SerializedName("thisWeekUsage") private final List<Usage> thisWeekUsage;
    @SerializedName("lastWeekUsage") private final List<Usage> lastWeekUsage;
    @SerializedName("yearAgoWeekUsage") private final LongTermUsage yearAgoWeekUsage;
    @SerializedName("ProgressValue") private double progressValue;

    
    /**
     * Takes the totals and the progress value as ints and widens them into double fields, so
     * fractional values arrive only through Gson.
     */
    public Progress(int thisWeekTotalUnit, int lastWeekTotalUnit, int yearAgoWeekTotalUnit,
                    List<Usage> thisWeekUsage, List<Usage> lastWeekUsage,
                    LongTermUsage yearAgoWeekUsage, int progressValue) {
    	
        this.thisWeekTotalUnit = thisWeekTotalUnit;
        this.lastWeekTotalUnit = lastWeekTotalUnit;
        this.yearAgoWeekTotalUnit = yearAgoWeekTotalUnit;
        this.thisWeekUsage = thisWeekUsage;
        this.lastWeekUsage = lastWeekUsage;
        this.yearAgoWeekUsage = yearAgoWeekUsage;
        this.progressValue = progressValue;
    }


    public double getThisWeekTotalUnit() {
        return thisWeekTotalUnit;
    }


    public double getLastWeekTotalUnit() {
        return lastWeekTotalUnit;
    }


    public double getYearAgoWeekTotalUnit() {
        return yearAgoWeekTotalUnit;
    }


    /**
     * Returns null when the JSON had no such list. Otherwise it returns a read-only view that
     * throws UnsupportedOperationException on modification but still reflects the backing list.
     */
    public List<Usage> getThisWeekUsage() {

        if (thisWeekUsage == null) {

            return null;
        }

        return Collections.unmodifiableList(thisWeekUsage);
    }


    public List<Usage> getLastWeekUsage() {

        if (lastWeekUsage == null) {

            return null;
        }

        return Collections.unmodifiableList(lastWeekUsage);
    }


    public LongTermUsage getYearAgoWeekUsage() {

        if (yearAgoWeekUsage == null) {

            return null;
        }

        return yearAgoWeekUsage;
    }


    public double getProgressValue() {
        return progressValue;
    }


    /**
     * Protected so that only classes in this package, such as ChallengeWrapper, and subclasses can
     * change the value.
     */
    protected void setProgressValue(double progressValue) {
        this.progressValue = progressValue;
    }
}
