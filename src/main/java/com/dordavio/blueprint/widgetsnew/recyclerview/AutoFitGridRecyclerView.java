/*
 * Builds a grid RecyclerView whose column count comes from an optional columnWidth XML attribute
 * and the screen width. Every constructor passes its attributes to init. init reads the attribute,
 * works out the span count and installs the grid layout manager once.
 */
package com.dordavio.blueprint.widgetsnew.recyclerview;

import android.content.Context;
import android.content.res.TypedArray;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * RecyclerView implementation that automatically dynamically fills a full-width
 * RecyclerView
 */
public class AutoFitGridRecyclerView extends RecyclerView {

    /**
     * -1 means no column width was given, so init leaves the grid at a single span.
     */
    private int columnWidth = -1;
    private GridLayoutManager manager;

    public AutoFitGridRecyclerView(Context context) {
        super(context);
        init(context, null);
    }

    public AutoFitGridRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public AutoFitGridRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attributeSet) {
        if (attributeSet != null) {
            int[] attrsArray = {
                    android.R.attr.columnWidth
            };
            TypedArray array = context.obtainStyledAttributes(attributeSet, attrsArray);
            columnWidth = array.getDimensionPixelSize(0, -1);
            array.recycle();
        }
        manager = new GridLayoutManager(context, 1);
        if (columnWidth > 0) {
            // The count uses the whole display width, not this view's width, and never falls below
            // two: a 1080 px screen with 300 px columns gives 1080 / 300 = 3 spans, while 600 px
            // columns give 1, raised to 2.
            int spanCount = Math.max(2, context.getResources().getDisplayMetrics().widthPixels / columnWidth);
            manager.setSpanCount(spanCount);
        }
        setLayoutManager(manager);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // The span count is fixed in init, and measuring does not change it.
        super.onMeasure(widthSpec, heightSpec);
    }

}
