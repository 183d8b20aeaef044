/*
 * Replaces the divider drawable of the library's DividerItemDecoration with a flat colour whose
 * intrinsic size is one pixel, and remembers that colour for getColor.
 */
package com.dordavio.blueprint.widgetsnew.recyclerview.decoration;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;

/**
 * A one pixel divider between the items of a list, in the colour that is set.
 */
public class DividerItemDecoration extends androidx.recyclerview.widget.DividerItemDecoration {

    /**
     * Stays 0 when the two-argument constructor is used, while the library's default divider is
     * drawn.
     */
    @ColorInt
    private int mColor;

    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }

    public DividerItemDecoration(Context context, int orientation, @ColorInt int color) {
        this(context, orientation);
        setColor(color);
    }

    @ColorInt
    public int getColor() {
        return mColor;
    }

    public void setColor(@ColorInt int color) {
        mColor = color;
        Drawable divider = new ColorDrawable(color) {
            // The library sizes the divider from the intrinsic height (vertical lists) or width
            // (horizontal); a plain ColorDrawable reports none.
            @Override
            public int getIntrinsicHeight() {
                return 1;
            }

            @Override
            public int getIntrinsicWidth() {
                return 1;
            }
        };
        setDrawable(divider);
    }
}
