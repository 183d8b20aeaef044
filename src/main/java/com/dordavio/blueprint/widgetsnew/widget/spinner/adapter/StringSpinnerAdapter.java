/*
 * Renders a list of strings in a spinner as TextViews styled from the base adapter's settings:
 * text size 13, its typeface, and the selected font color in the closed view. getView either
 * defers to the base class, which routes to getCustomView, or, when wrap-to-selected is on, always
 * draws the spinner's selected item. getDropDownView uses its own rendering only when the
 * drop-down flag is set. All inflation casts the context to Activity, so an Activity context is
 * required.
 */
package com.dordavio.blueprint.widgetsnew.widget.spinner.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.List;

/**
 * SimpleSpinnerAdapter implementation to take Strings
 */
public class StringSpinnerAdapter extends SimpleSpinnerAdapter<String> {

    /**
     * The base class stores -1 as the custom resource here, so the layouts below fall back to the
     * platform drop-down item.
     */
    public StringSpinnerAdapter(Context context, List<String> objects) {
        super(context, objects);
    }

    public StringSpinnerAdapter(Context context, int resource, List<String> objects) {
        super(context, resource, objects);
    }


    @Override
    public String getItem(int position) {
        return super.getItem(position);
    }

    /**
     * When wrapping content to the selected item, always shows the spinner's currently selected
     * item.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The requested position is replaced by the parent's selected one, so the closed view
        // always shows the selection; for example, a request for position 3 while item 1 is
        // selected draws item 1's text.
        if ( shouldWrapContentToSelectedItem() ) {
            if (parent instanceof AdapterView) {
                position = ((AdapterView) parent).getSelectedItemPosition();
            }
            TextView view;
            if (convertView != null) {
                // A recycled view is assumed to be the TextView inflated below, since
                // simple_spinner_item's root is a TextView.
                view = (TextView) convertView;
            } else {
                view = (TextView)((Activity) getContext()).getLayoutInflater()
                        .inflate(android.R.layout.simple_spinner_item, parent, false);
            }

            view.setText(getItem(position));
            view.setTextSize(13f);
            view.setTextColor(getSelectedFontColor());
            view.setTypeface(getTypeface());

            return view;
        }

        // The base getView calls getCustomView, so with wrapping off each position draws its own
        // item.
        return super.getView(position, convertView, parent);
    }

    @Override
    View getCustomView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Whatever layout is used must contain a TextView with id android.R.id.text1, or the
            // lookup below returns null.
            convertView = ((Activity) getContext()).getLayoutInflater()
                    .inflate(getCustomViewResource() == -1 ? android.R.layout.simple_spinner_dropdown_item : getCustomViewResource(), parent, false);
        }

        TextView item = (TextView) convertView.findViewById(android.R.id.text1);
        item.setText(getItem(position));


        item.setTextSize(13f);
        // The closed view uses the selected font color, while custom drop-down rows use the plain
        // font color.
        item.setTextColor(getSelectedFontColor());
        item.setTypeface(getTypeface());


        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        if (shouldHandleDropDownDifferent()) {
            if (convertView == null) {
                convertView = ((Activity) getContext()).getLayoutInflater()
                        .inflate(getCustomViewResource() == -1 ? android.R.layout.simple_spinner_dropdown_item : getCustomViewResource(), parent, false);
            }

            // The row's content description is set to the item text for accessibility services.
            convertView.setContentDescription(getItem(position));

            TextView item = (TextView) convertView.findViewById(android.R.id.text1);
            item.setText(getItem(position));

            item.setTextSize(13f);
            item.setTextColor(getFontColor());
            item.setTypeface(getTypeface());

            // Padding is applied only with a caller-supplied layout. The array needs at least four
            // entries in start, top, end, bottom order; for example, {16, -1, 16, -1} sets 16 px
            // on both sides and keeps the current top and bottom.
            if ( getCustomViewResource() != -1) {
                int[] padding = getDropDownViewPadding();
                if (padding != null) {
                    // -1 keeps the current padding on that side
                    item.setPadding(padding[0] == -1 ? item.getPaddingStart() : padding[0],
                            padding[1] == -1 ? item.getPaddingTop() : padding[1],
                            padding[2] == -1 ? item.getPaddingEnd() : padding[2],
                            padding[3] == -1 ? item.getPaddingBottom() : padding[3]);
                }
            }


            return convertView;
        }

        // With the flag off, the base class returns getCustomView, so drop-down rows look like the
        // closed view.
        return super.getDropDownView(position, convertView, parent);
    }
}
