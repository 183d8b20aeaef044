/*
 * Holds three ratings, good, fair and high, and maps a usage value to one of them by comparing it
 * with the caps. Either constructor can be used, and the list form requires exactly three entries
 * in that order.
 */
package com.dordavio.blueprint.widget.seekbar;

import java.util.List;

public class ComparisonRatings {

    private Rating mGood;
    private Rating mFair;
    private Rating mHigh;

    public ComparisonRatings(Rating good, Rating fair, Rating high) {
        mGood = good;
        mFair = fair;
        mHigh = high;
    }

    public ComparisonRatings(List<Rating> ratingList) {

        if (ratingList == null) {
            throw new NullPointerException("ComparisonRatings must be initialized with a non-null List of Rating's");
        }

        if (ratingList.size() != 3) {
            throw new RuntimeException("ComparisonRatings must be initialized with exactly three Rating's");
        }

        mGood = ratingList.get(0);
        mFair = ratingList.get(1);
        mHigh = ratingList.get(2);
    }

    public Rating getGood() {
        return mGood;
    }

    public Rating getFair() {
        return mFair;
    }

    public Rating getHigh() {
        return mHigh;
    }

    /**
     * Each cap is an inclusive upper bound. With a good cap of 100 and a fair cap of 300, 100 maps
     * to good, 101 to fair and 301 to high. The high cap isn't checked, so larger values stay
     * high.
     */
    public Rating getRatingForValue(int value) {

        if (value > mFair.getCap()) {
            return mHigh;
        } else if (value > mGood.getCap()) {
            return mFair;
        } else {
            return mGood;
        }
    }

    /**
     * Same thresholds for fractional values, so 100.5 maps to fair when the good cap is 100.
     */
    public Rating getRatingForValue(double value) {

        if (value > mFair.getCap()) {
            return mHigh;
        } else if (value > mGood.getCap()) {
            return mFair;
        } else {
            return mGood;
        }
    }
}
