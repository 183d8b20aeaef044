/*
 * Holds a customer site's challenge summary as read by Gson: total points, completed count, fuel
 * flags and the list of ChallengeWrapper entries for the site.
 */
package com.dordavio.blueprint.domain.challenge;

import com.google.gson.annotations.SerializedName;
import com.dordavio.blueprint.commons.usage.FuelType;

import java.util.List;

public class Challenges {

    @SerializedName("CustomerSiteID") private final int customerSiteId;
    @SerializedName("Points") private final int points;
    @SerializedName("ChallengesCompletedCount") private final int completedChallengesCount;
    @SerializedName("FuelFlags") private final int fuelFlags;
    @SerializedName("SiteChallenges") private final List<ChallengeWrapper> siteChallenges;


    /**
     * The constructor is private, so instances come from Gson, which fills the final fields by
     * reflection.
     */
    private Challenges(int customerSiteId, int points, int completedChallengesCount,
                       int fuelFlags, List<ChallengeWrapper> siteChallenges) {
        this.customerSiteId = customerSiteId;
        this.points = points;
        this.completedChallengesCount = completedChallengesCount;
        this.fuelFlags = fuelFlags;
        this.siteChallenges = siteChallenges;
    }


    public int getCustomerSiteId() {
        return customerSiteId;
    }


    public int getPoints() {
        return points;
    }


    public int getCompletedChallengesCount() {
        return completedChallengesCount;
    }


    public int getFuelFlags() {
        return fuelFlags;
    }


    /**
     * Passes the whole flag value to FuelType.lookup, so the result depends on how FuelType maps
     * that combined integer.
     */
    public FuelType getFuelTypeFromFlags() {
        return FuelType.lookup(fuelFlags);
    }


    /**
     * Returns the stored list itself rather than a copy, so any change a caller makes is seen by
     * every other holder of this object.
     */
    public List<ChallengeWrapper> getSiteChallenges() {
        return siteChallenges;
    }

}
