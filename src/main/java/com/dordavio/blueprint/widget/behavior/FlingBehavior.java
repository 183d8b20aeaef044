/*
 * Adjusts AppBarLayout flings that come from a nested scrolling child. onNestedPreScroll records
 * the direction of the latest scroll in isPositive. onNestedFling then forces the fling velocity
 * into that same direction. It passes a consumed flag that is true only when the target is a
 * RecyclerView whose first laid-out child is past adapter position 3.
 */
package com.dordavio.blueprint.widget.behavior;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

public final class FlingBehavior extends AppBarLayout.Behavior {

    /**
     * True when the last pre-scroll had a positive dy. A dy of 0 sets it false.
     */
    private boolean isPositive;

    @Override
    public boolean onNestedFling(
            final CoordinatorLayout coordinatorLayout,
            final AppBarLayout child,
            final View target,
            final float velocityX,
            final float velocityY,
            final boolean consumed) {

        float velocity = velocityY;
        // Example: after a pre-scroll with dy = 12, isPositive is true, so a velocityY of -800
        // becomes 800. A velocity of exactly 0 is left unchanged.
        if ((velocity > 0.0F && !isPositive) || (velocity < 0.0F && isPositive)) {
            velocity = velocity * -1;
        }
        boolean consume = false;
        if (target instanceof RecyclerView) {
            final RecyclerView recyclerView = (RecyclerView) target;
            final View firstChild = recyclerView.getChildAt(0);
            final int childAdapterPosition = recyclerView.getChildAdapterPosition(firstChild);
            consume = childAdapterPosition > 3;
        }
        return super.onNestedFling(coordinatorLayout, child, target, velocityX, velocity, consume);
    }

    @Override
    public void onNestedPreScroll(
            final CoordinatorLayout coordinatorLayout,
            final AppBarLayout child,
            final View target,
            final int dx,
            final int dy,
            final int[] consumed) {

        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);

        isPositive = dy > 0;
    }
}
