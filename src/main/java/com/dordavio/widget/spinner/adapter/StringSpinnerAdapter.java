/*
 * Spinner adapter for plain strings that renders each row as a TextView with 13sp text and the
 * stored typeface. The closed spinner view either mirrors the spinner's current selection
 * (wrap-content mode) or falls through to the base class, which calls getCustomView. Drop-down
 * rows are built here with the normal font colour and optional padding when
 * shouldHandleDropDownDifferent is on; otherwise the base class builds them through getCustomView
 * with the selected font colour. A custom layout resource must contain a TextView with id
 * android.R.id.text1.
 */
package com.dordavio.widget.spinner.adapter;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.List;

/**
 * A simple adapter class for basic spinners
 */

@SuppressWarnings("unused")
public class StringSpinnerAdapter extends SimpleSpinnerAdapter<String> {

    //region Lifecycle
    public StringSpinnerAdapter(Activity context, List<String> items) {
        super(context, items);
    }

    public StringSpinnerAdapter(Activity context, int resource, List<String> items) {
        super(context, resource, items);
    }
    //endregion

    //region Adapter
    @Override
    public String getItem(int position) {
        return super.getItem(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (shouldWrapContentToSelectedItem()) {
            // The position argument is replaced by the parent spinner's selected position, so the
            // closed view shows the chosen item; when the parent is not an AdapterView the
            // requested position is kept.
            position = parent instanceof AdapterView ? ((AdapterView) parent).getSelectedItemPosition() : position;
            // A recycled view is cast straight to TextView, which holds because this branch
            // inflates simple_spinner_item, a bare TextView.
            TextView textView = (convertView != null) ? (TextView) convertView :
                    (TextView) ((Activity) getContext()).getLayoutInflater().inflate(android.R.layout.simple_spinner_item, parent, false);

            textView.setText(getItem(position));
            textView.setTextSize(13);
            textView.setTextColor(getSelectedFontColor());
            textView.setTypeface(getTypeface());
            return textView;
        }

        // Without wrap-content, the base getView hands off to getCustomView below.
        return super.getView(position, convertView, parent);
    }

    @Override
    View getCustomView(int position, @Nullable View convertView, ViewGroup parent) {
        // -1 means no layout was passed to the constructor, so the platform drop-down item layout
        // is inflated instead.
        if (convertView == null)
            convertView = ((Activity) getContext()).getLayoutInflater().inflate(getCustomViewResource() == -1 ? android.R.layout.simple_spinner_dropdown_item : getCustomViewResource(), parent, false);

        TextView textView = (TextView) convertView.findViewById(android.R.id.text1);
        textView.setText(getItem(position));
        textView.setTextSize(13);
        // The closed view and the default drop-down rows both use the selected font colour; only
        // the custom drop-down path uses getFontColor.
        textView.setTextColor(getSelectedFontColor());
        textView.setTypeface(getTypeface());
        return convertView;
    }

    @Override
    public View getDropDownView(int position, @Nullable View convertView, ViewGroup parent) {
        if (shouldHandleDropDownDifferent()) {
            if (convertView == null)
                convertView = ((Activity) getContext()).getLayoutInflater().inflate(getCustomViewResource() == -1 ? android.R.layout.simple_spinner_dropdown_item : getCustomViewResource(), parent, false);

            // Each row is tagged with its string, so a listener can read the item from the view
            // itself.
            convertView.setTag(getItem(position));

            TextView textView = (TextView) convertView.findViewById(android.R.id.text1);
            textView.setText(getItem(position));
            textView.setTextSize(13);
            textView.setTextColor(getFontColor());
            textView.setTypeface(getTypeface());

            // Padding is applied only with a custom layout and ignored with the default one; a -1
            // entry takes the start padding, so {-1, 8, -1, 8} with a start padding of 16 becomes
            // 16, 8, 16, 8.
            if (getCustomViewResource() != -1) {
                int[] padding = getDropDownViewPadding();
                if (padding != null)
                    textView.setPadding(
                            padding[0] == -1 ? textView.getPaddingStart() : padding[0],
                            padding[1] == -1 ? textView.getPaddingStart() : padding[1],
                            padding[2] == -1 ? textView.getPaddingStart() : padding[2],
                            padding[3] == -1 ? textView.getPaddingStart() : padding[3]
                    );
            }

            return convertView;
        } else {
            return super.getDropDownView(position, convertView, parent);
        }
    }
    //endregion
}
