/*
 * Base ArrayAdapter for spinners that sends both the closed view and the drop-down rows through
 * one abstract getCustomView, so a subclass builds a row in one place. It holds styling and
 * selection state (layout resource, padding, typeface, normal and selected font colours,
 * wrap-content and show-selected flags, selected index), and subclasses read it back through the
 * getters when they bind rows. Both constructors go through init, which sets the defaults: black
 * colours, no selection (-1) and a typeface loaded through AlphaUtils. The adapter does not follow
 * spinner selection itself, so callers must push it in with setSelection.
 */
package com.dordavio.widget.spinner.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.ColorInt;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.dordavio.util.AlphaUtils;

import java.util.List;

/**
 * A simple abstract base class to beef up the default spinner adapter class
 */

@SuppressWarnings("unused")
abstract class SimpleSpinnerAdapter<T> extends ArrayAdapter<T> {

    /**
     * Layout used for rows, or -1 when the list-only constructor was used; subclasses check for -1
     * and fall back to the platform drop-down item layout.
     */
    private int mViewResource;
    /**
     * Four padding values that StringSpinnerAdapter reads in the order left, top, right, bottom,
     * replacing any -1 entry with the text view's start padding.
     */
    private int[] mDropDownViewPadding;

    private Typeface mTypeface;
    private int mFontColor;
    private int mSelectedFontColor;
    private boolean mShouldHandleDropDownDifferent;

    // this is for when you want the view to resize to the item
    // that is selected from the drop down list
    private boolean mWrapContent;

    /**
     * Index last passed to setSelection; -1 means none was set, and TargetSelectionSpinnerAdapter
     * logs that as an error when marking the selected row.
     */
    private int mSelectedIndex;
    private boolean mShowSelectedItem;


    //region Lifecycle
    SimpleSpinnerAdapter(Activity context, int itemViewResource, List<T> items) {
        super(context, itemViewResource, items);
        init(itemViewResource);
    }

    SimpleSpinnerAdapter(Activity context, List<T> items) {
        // ArrayAdapter gets simple_spinner_dropdown_item, but -1 is recorded as the custom
        // resource so subclasses can tell that no layout was supplied.
        super(context, android.R.layout.simple_spinner_dropdown_item, items);
        init(-1);
    }

    private void init(int viewResource) {
        mViewResource = viewResource;
        mSelectedIndex = -1;

        mSelectedFontColor = Color.BLACK;
        mFontColor = Color.BLACK;
        // The default typeface is loaded once here, and setTypeface replaces it.
        mTypeface = AlphaUtils.loadTypeface(getContext(), "graphik_regular.ttf");
    }
    //endregion

    //region Getters/Setters
    @LayoutRes
    public int getCustomViewResource() {
        return mViewResource;
    }

    public void setDropDownViewPadding(int[] dropDownViewPadding) {
        mDropDownViewPadding = dropDownViewPadding;
    }

    public int[] getDropDownViewPadding() {
        return mDropDownViewPadding;
    }

    public void setTypeface(Typeface typeface) {
        mTypeface = typeface;
    }

    public Typeface getTypeface() {
        return mTypeface;
    }

    public void setFontColor(@ColorInt int fontColor) { mFontColor = fontColor; }

    @ColorInt
    public int getFontColor() { return mFontColor; }

    public void setSelectedFontColor(@ColorInt int selectedFontColor) { mSelectedFontColor = selectedFontColor; }

    @ColorInt
    public int getSelectedFontColor() {
        return mSelectedFontColor;
    }

    public void setShouldHandleDropDownDifferent(boolean shouldHandleDropDownDifferent) {
        mShouldHandleDropDownDifferent = shouldHandleDropDownDifferent;
    }

    public boolean shouldHandleDropDownDifferent() {
        return mShouldHandleDropDownDifferent;
    }

    public void setWrapContentToSelectedItem(boolean wrapContentToSelectedItem) { mWrapContent = wrapContentToSelectedItem;}

    public boolean shouldWrapContentToSelectedItem() { return mWrapContent; }

    public void setShowSelectedItem(boolean showSelectedItem) { mShowSelectedItem = showSelectedItem; }

    public boolean shouldShowSelectedItem() { return mShowSelectedItem; }

    /**
     * Only stores the index; it neither changes the spinner nor notifies observers, so rows
     * already drawn keep their old marking until they are bound again.
     */
    public void setSelection(int index) {
        mSelectedIndex = index;
    }

    public int getSelectedIndex() {
        return mSelectedIndex;
    }
    //endregion

    //region Adapter
    @Override
    public View getDropDownView(int position, @Nullable View convertView, ViewGroup parent) {
        // Drop-down rows and the closed view share getCustomView unless a subclass overrides one
        // of these two methods, as both concrete adapters do.
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }
    //endregion

    abstract View getCustomView(int position, @Nullable View convertView, ViewGroup parent);
}
