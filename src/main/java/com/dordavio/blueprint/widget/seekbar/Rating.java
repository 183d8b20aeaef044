/*
 * Holds one named usage band: a cap, used as the band's upper boundary and axis position, and a
 * colour resource id for its paints.
 */
package com.dordavio.blueprint.widget.seekbar;

public class Rating {
    String mName;
    int mCap;
    int mColorResourceId;

    public Rating(String name, int cap, int colorResourceId) {
        mName = name;
        mCap = cap;
        mColorResourceId = colorResourceId;
    }

    public String getName() {
        return mName;
    }

    public int getCap() {
        return mCap;
    }

    public int getColorId() {
        return mColorResourceId;
    }
}
