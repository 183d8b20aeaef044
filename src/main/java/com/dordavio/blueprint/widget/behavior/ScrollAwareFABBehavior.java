/*
 * Hides a FloatingActionButton while nested content scrolls down and shows it again when the
 * content scrolls up. onStartNestedScroll opts into vertical scrolls. onNestedScroll then reacts
 * to the sign of the vertical distance the content consumed.
 */
package com.dordavio.blueprint.widget.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class ScrollAwareFABBehavior extends FloatingActionButton.Behavior {

    public ScrollAwareFABBehavior(final Context context, final AttributeSet attrs) {
    }

    @Override
    public boolean onStartNestedScroll(
            final CoordinatorLayout coordinatorLayout,
            final FloatingActionButton child,
            final View directTargetChild,
            final View target,
            final int nestedScrollAxes,
            final int type) {

        // Accepts only when the axes equal SCROLL_AXIS_VERTICAL exactly. Any other mask is left to
        // the base behavior.
        return nestedScrollAxes == ViewGroup.SCROLL_AXIS_VERTICAL ||
                super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes, type);
    }

    @Override
    public void onNestedScroll(
            final CoordinatorLayout coordinatorLayout,
            final FloatingActionButton child,
            final View target,
            final int dxConsumed,
            final int dyConsumed,
            final int dxUnconsumed,
            final int dyUnconsumed,
            int type) {

        super.onNestedScroll(coordinatorLayout, child, target,
                dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);

        // The visibility checks keep a hide from being requested on a button that is already
        // hidden, and a show on one that is already visible.
        if (dyConsumed > 0 && child.getVisibility() == View.VISIBLE) {
            child.hide(new FloatingActionButton.OnVisibilityChangedListener() {
                @Override
                public void onHidden(final FloatingActionButton fab) {
                    super.onHidden(fab);
                    // hide() leaves the button GONE, and CoordinatorLayout skips GONE children
                    // when it dispatches nested scrolls. Switching the button to INVISIBLE keeps
                    // this behavior receiving the upward scroll that shows it again.
                    fab.setVisibility(View.INVISIBLE);
                }
            });
        } else if (dyConsumed < 0 && child.getVisibility() != View.VISIBLE) {
            child.show();
        }
    }
}
