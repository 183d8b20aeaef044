/*
 * Sums vertical scroll only in the direction that would flip the controls and fires onHide or
 * onShow once the sum passes 20 pixels, then restarts the count.
 */
package com.dordavio.blueprint.widgetsnew.recyclerview.scroll;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Calls onHide() when the list has scrolled down far enough, onShow() when it scrolls back up.
 */
public abstract class HidingScrollListener extends RecyclerView.OnScrollListener {

    private static final int HIDE_THRESHOLD = 20;

    private int mScrolledDistance = 0;
    private boolean mControlsVisible = true;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Checked before dy is added, so the callback comes one event late: dy 15 then 10 sums to
        // 25, and the third event hides.
        if (mScrolledDistance > HIDE_THRESHOLD && mControlsVisible) {
            onHide();
            mControlsVisible = false;
            mScrolledDistance = 0;
        } else if (mScrolledDistance < -HIDE_THRESHOLD && !mControlsVisible) {
            onShow();
            mControlsVisible = true;
            mScrolledDistance = 0;
        }
        if ((mControlsVisible && dy > 0) || (!mControlsVisible && dy < 0)) {
            mScrolledDistance += dy;
        }
    }

    public abstract void onHide();

    public abstract void onShow();
}
