/*
 * ViewPager whose touch handlers always return false, so a user can't swipe between pages and
 * pages change only from code such as setCurrentItem.
 */
package com.dordavio.blueprint.widgetsnew.widget;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager subclass that does not support swiping.
 */
public class NonSwipeableViewPager extends ViewPager {
    /**
     * Only stored and returned here; this class never reads it, and callers decide what it means.
     */
    @SuppressWarnings({"UnusedDeclaration"})
    private boolean mUpdateUiOnPageChange;

    public NonSwipeableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NonSwipeableViewPager(Context context) {
        super(context);
    }

    public void setUpdateUiOnPageChange(boolean updateUi){
        mUpdateUiOnPageChange = updateUi;
    }

    public boolean shouldUpdateUiOnPageChange(){
        return mUpdateUiOnPageChange;
    }

    /**
     * Returning false leaves touches with the child views instead of letting the pager take over a
     * drag.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
