/*
 * Holds three usage bands (good, fair, high) and sorts a value into one by comparing it with the
 * good and fair caps. The seek bar uses them for colours and axis labels.
 */
package com.dordavio.widget.seekbar;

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

    /**
     * The list must hold exactly three ratings, in good, fair, high order. A null list or any
     * other size throws.
     */
    public ComparisonRatings(List<Rating> ratings) {
        if (ratings == null) {
            throw new NullPointerException("ComparisonRatings must be initialized with a non-null List of Rating's");
        }
        if (ratings.size() != 3) {
            throw new RuntimeException("ComparisonRatings must be initialized with exactly three Rating's");
        }
        mGood = ratings.get(0);
        mFair = ratings.get(1);
        mHigh = ratings.get(2);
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
     * A value equal to a cap falls into the lower band. With a good cap of 50 and a fair cap of
     * 100, 50 is good, 51 is fair and 101 is high. The high cap is never checked.
     */
    public Rating getRatingForValue(int value) {
        if (value > mFair.getCap()) {
            return mHigh;
        } else if (value > mGood.getCap()){
            return mFair;
        } else {
            return mGood;
        }
    }

    /**
     * Same thresholds as the int overload, for fractional values such as 50.5, which rates fair.
     */
    public Rating getRatingForValue(double value) {
        if (value > mFair.getCap()) {
            return mHigh;
        } else if (value > mGood.getCap()){
            return mFair;
        } else {
            return mGood;
        }
    }
}
