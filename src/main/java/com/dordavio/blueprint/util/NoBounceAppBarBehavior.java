/*
 * Keeps an app bar from moving under a fling that the user interrupts with a touch. A non-touch
 * nested pre-scroll marks a fling in progress, and a touch intercepted while it runs sets a block.
 * While blocked, the pre-scroll and scroll callbacks are not passed to the base behavior, so the
 * app bar ignores the rest of the fling. Stopping the nested scroll clears both flags, so the next
 * gesture starts unblocked.
 */
package com.dordavio.blueprint.util;

import android.content.Context;
import com.google.android.material.appbar.AppBarLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class NoBounceAppBarBehavior extends AppBarLayout.Behavior {

    /**
     * scrollBlocked can only become true while nonTouchScrolling is already true, and both flags
     * last only until the nested scroll stops.
     */
    private boolean nonTouchScrolling, scrollBlocked;

    public NoBounceAppBarBehavior() {
        nonTouchScrolling = false;
        scrollBlocked = false;
    }

    public NoBounceAppBarBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        nonTouchScrolling = false;
        scrollBlocked = false;
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, AppBarLayout child, MotionEvent ev){
        return handleInterceptTouch(parent, child, ev);
    }

    public boolean handleInterceptTouch(CoordinatorLayout parent, AppBarLayout child, MotionEvent ev){
        // a touch during a non-touch scroll blocks nested scrolling until the scroll stops
        if(nonTouchScrolling) scrollBlocked = true;
        return super.onInterceptTouchEvent(parent, child, ev);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout parent, AppBarLayout child, View target, int dx, int dy, int[] consumed, int type){
        if(type == ViewCompat.TYPE_NON_TOUCH) nonTouchScrolling = true;
        if(!scrollBlocked){
            super.onNestedPreScroll(parent, child, target, dx, dy, consumed, type);
        }
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout appBarLayout, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type){
        if(!scrollBlocked){
            super.onNestedScroll(coordinatorLayout, appBarLayout, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
        }
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout appBarLayout, View target, int type){
        super.onStopNestedScroll(coordinatorLayout, appBarLayout, target, type);
        // Both flags are reset after the base call, so one interrupted fling never blocks a later
        // scroll.
        nonTouchScrolling = false;
        scrollBlocked = false;
    }

}
