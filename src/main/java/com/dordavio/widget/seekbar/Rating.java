package com.dordavio.widget.seekbar;

/**
 * Rating data class used to help with drawing ratings on the SeekBar and assessing what flag color
 * to use.
 */
public class Rating {
    // The max value of the usage for a given rating
    int mCap;
    // The string name of the rating
    String mName;
    // The color id associated with a rating
    int mColorResourceId;

    /**
     * Construct a new rating
     *
     * @param name The string name of the rating
     * @param cap The max value for a usage rating
     * @param colorResourceId A color resource id associated with a rating
     */
    public Rating(String name, int cap, int colorResourceId) {
        mName = name;
        mCap = cap;
        mColorResourceId = colorResourceId;
    }

    public String getName() {
        return mName;
    }

    /**
     * Caps use the same units as usage; the seek bar divides them by 1000 for its labels.
     */
    public int getCap() {
        return mCap;
    }

    public int getColorId() {
        return mColorResourceId;
    }
}
