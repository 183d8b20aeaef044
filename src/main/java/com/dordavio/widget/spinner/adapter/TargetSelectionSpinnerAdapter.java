/*
 * Spinner adapter for TargetOption items that shows each option's label field. The closed view
 * comes from getCustomView at full opacity in the selected font colour, while drop-down rows are
 * drawn at 0.54 alpha. When showSelectedItem is on, the row whose position equals the index given
 * to setSelection gets a marker character and a space before its label. Both views inflate the
 * platform drop-down item layout and load the typeface through AlphaUtils on each bind rather than
 * using the stored typeface.
 */
package com.dordavio.widget.spinner.adapter;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dordavio.commonbits.model.TargetOption;
import com.dordavio.util.AlphaUtils;

import java.util.List;

@SuppressWarnings("unused")
public class TargetSelectionSpinnerAdapter extends SimpleSpinnerAdapter<TargetOption> {
    private final String LOG_TAG = TargetSelectionSpinnerAdapter.class.getSimpleName();

    //region Lifecycle
    public TargetSelectionSpinnerAdapter(Activity context, List<TargetOption> items) {
        super(context, items);
    }

    @Override
    public TargetOption getItem(int position) {
        return super.getItem(position);
    }
    //endregion

    //region Adapter
    @Override
    View getCustomView(int position, @Nullable View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = ((Activity) getContext()).getLayoutInflater().inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);

        TextView textView = (TextView) convertView.findViewById(android.R.id.text1);
        textView.setText(getItem(position).label);
        textView.setTextSize(13);
        textView.setTypeface(AlphaUtils.loadTypeface(getContext(), "graphik_regular.ttf"));
        // Alpha is set explicitly so the closed view is fully opaque, unlike the drop-down rows at
        // 0.54.
        textView.setAlpha(1f);
        textView.setTextColor(getSelectedFontColor());
        return convertView;
    }

    @Override
    public View getDropDownView(int position, @Nullable View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = ((Activity) getContext()).getLayoutInflater().inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);

        // Tracks whether the marked label was already written, so the plain label is set only for
        // the other rows; every row's text is rewritten because convertView may be recycled.
        boolean isSelectedItem = false;

        TextView textView = (TextView) convertView.findViewById(android.R.id.text1);
        if (shouldShowSelectedItem()) {
            if (getSelectedIndex() != -1) {
                if (getSelectedIndex() == position) {
                    isSelectedItem = true;
                    textView.setText("\u2022".concat(" ").concat(getItem(position).label));
                }
            } else {
                // A -1 index means setSelection was never called; then no row is marked and the
                // problem is only logged.
                Log.e(LOG_TAG, "Selected index not set");
            }
        }

        if (!isSelectedItem)
            textView.setText(getItem(position).label);

        // The tag holds the label text, not the TargetOption itself.
        convertView.setTag(getItem(position).label);
        textView.setTextSize(13);
        textView.setTypeface(AlphaUtils.loadTypeface(getContext(), "graphik_regular.ttf"));
        textView.setAlpha(0.54f);
        return convertView;
    }
    //endregion
}
