/*
 * Bottom sheet behavior that ignores direct user input. Both touch hooks return false,
 * onStartNestedScroll refuses every nested scroll, and the stop, pre-fling and pre-scroll hooks do
 * nothing. The sheet can still be moved through the inherited setState.
 */
package com.dordavio.blueprint.widget.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public class NoDragBottomSheetBehavior<V extends View> extends BottomSheetBehavior<V> {

    /**
     * The no-argument form lets code attach the behavior directly to
     * CoordinatorLayout.LayoutParams, as DeviceSetupBottomSheet does.
     */
    public NoDragBottomSheetBehavior() {
    }

    /**
     * CoordinatorLayout calls this form when the behavior is declared in layout XML.
     */
    public NoDragBottomSheetBehavior(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(final CoordinatorLayout parent, final V child, final MotionEvent event) {
        return false;
    }

    @Override
    public boolean onTouchEvent(final CoordinatorLayout parent, final V child, final MotionEvent event) {
        return false;
    }

    @Override
    public boolean onNestedPreFling(final CoordinatorLayout coordinatorLayout, final V child, final View target,
            final float velocityX, final float velocityY) {
        return false;
    }

    @Override
    public boolean onStartNestedScroll(final CoordinatorLayout parent, final V child, final View directTargetChild, final View target,
            final int nestedScrollAxes) {
        return false;
    }

    @Override
    public void onStopNestedScroll(final CoordinatorLayout coordinatorLayout, final V child, final View target) {
    }

    @Override
    public void onNestedPreScroll(final CoordinatorLayout coordinatorLayout, final V child, final View target, final int dx, final int dy,
            final int[] consumed) {
    }
}
