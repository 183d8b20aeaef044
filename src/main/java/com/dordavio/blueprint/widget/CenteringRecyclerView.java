package com.dordavio.blueprint.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A horizontal or vertical list that can scroll a given item to its middle.
 */
public class CenteringRecyclerView extends RecyclerView {

    public CenteringRecyclerView(Context context) {
        super(context);
    }

    public CenteringRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CenteringRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Scrolls so that the item at position stands in the middle of the list; a position out of
     * the list (such as -1 for an item not found) does nothing.
     */
    public void center(int position) {
        LayoutManager manager = getLayoutManager();
        if (position < 0 || getAdapter() == null || position >= getAdapter().getItemCount()
                || !(manager instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager linear = (LinearLayoutManager) manager;
        boolean horizontal = linear.getOrientation() == HORIZONTAL;
        View child = linear.findViewByPosition(position);
        if (child == null) {
            linear.scrollToPosition(position);
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    if (linear.findViewByPosition(position) != null) {
                        center(position);
                    }
                }
            });
            return;
        }
        int size = horizontal ? getWidth() : getHeight();
        int childSize = child == null ? 0 : (horizontal ? child.getWidth() : child.getHeight());
        linear.scrollToPositionWithOffset(position, (size - childSize) / 2);
    }
}
