package com.dordavio.blueprint.widgetsnew.widget.spinner.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.dordavio.blueprint.prettyprint.TypefaceAdapter;

import java.util.List;

/**
 * Adapter to be used in {@link android.widget.Spinner} to make it easy to populate.
 * This should be extended and {@link #getCustomView(int, View, ViewGroup)} should be overridden
 * instead of {@link #getView(int, View, ViewGroup)}
 */
abstract class SimpleSpinnerAdapter<T> extends ArrayAdapter<T> {
    /**
     * -1 means no custom layout was given; subclasses then inflate
     * android.R.layout.simple_spinner_dropdown_item.
     */
    private int mViewResource;

    private int mFontColor;
    private Typeface mTypeface;

    private boolean mWrapContent;
    private boolean mShouldHandleDropDownDifferent;
    private boolean mShowSelectedItem;
    private int mSelectedFontColor;
    private int mSelectedIndex;

    /**
     * Read as start, top, end, bottom. It needs at least four entries, and -1 in an entry keeps
     * that side's current padding.
     */
    private int[] mDropDownViewPadding;

    SimpleSpinnerAdapter(Context context, int resource, List<T> objects) {
        super(context, resource, objects);
        init(resource);
    }

    SimpleSpinnerAdapter(Context context, List<T> objects) {
        super(context, android.R.layout.simple_spinner_dropdown_item, objects);
        // -1 marks "no custom resource" even though the superclass was given the platform
        // drop-down layout.
        init(-1);
    }


    private void init(int resource) {
        mViewResource = resource;
        // -1 means no selection has been recorded. TargetSelectionSpinnerAdapter logs an error if
        // bullet marking is on while it is still -1.
        mSelectedIndex = -1;

        mSelectedFontColor = Color.BLACK;
        mFontColor = Color.BLACK;
        // Each adapter instance loads its own default typeface; setTypeface replaces it.
        mTypeface = TypefaceAdapter.getTypeface(getContext(), "graphik_regular.ttf");
    }


    public int getCustomViewResource() {
        return mViewResource;
    }

    public void setDropDownViewPadding(int[] padding) {
        mDropDownViewPadding = padding;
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

    public void setFontColor(int color) {
        mFontColor = color;
    }

    public int getFontColor() {
        return mFontColor;
    }

    public void setSelectedFontColor(int color) {
        mSelectedFontColor = color;
    }

    public int getSelectedFontColor() {
        return mSelectedFontColor;
    }

    public void setShouldHandleDropDownDifferent(boolean shouldHandleDropDownDifferent) {
        mShouldHandleDropDownDifferent = shouldHandleDropDownDifferent;
    }

    public boolean shouldHandleDropDownDifferent() {
        return mShouldHandleDropDownDifferent;
    }

    public void setWrapContentToSelectedItem(boolean wrap) {
        mWrapContent = wrap;
    }

    public boolean shouldWrapContentToSelectedItem() {
        return mWrapContent;
    }

    /**
     * Marks the item as selected by prepending the item name with a bullet point.
     *
     * !!!This only works with {@link TargetSelectionSpinnerAdapter}
     * !!!This needs to be reviewed on how to do this in a better way.
     *
     * @param shouldShow if it should show the select item
     */
    public void setShowSelectedItem(boolean shouldShow) {
        mShowSelectedItem = shouldShow;
    }

    public boolean shouldShowSelectedItem() {
        return mShowSelectedItem;
    }

    /**
     * Only stores the index. It neither moves a spinner nor refreshes rows already shown.
     */
    public void setSelection(int position) {
        mSelectedIndex = position;
    }

    public int getSelectedIndex() {
        return mSelectedIndex;
    }


    /**
     * Both the closed view and the drop-down rows go through getCustomView, so they share one
     * layout unless a subclass overrides either method.
     */
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    /**
     * Return or Modify the custom converted view to be populated with any type T.
     */
    abstract View getCustomView(int position, View convertView, ViewGroup parent);
}
