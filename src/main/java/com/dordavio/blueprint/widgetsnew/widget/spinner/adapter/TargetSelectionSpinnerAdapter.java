/*
 * Shows TargetSelection items by their targetName in the platform drop-down layout, drawing the
 * closed view at full opacity in the selected font color and drop-down rows dimmed to 0.54 alpha.
 * When show-selected-item is on, the drop-down row whose position equals the index passed to
 * setSelection gets a bullet prefix. The caller must keep that index in sync with the spinner.
 * While it is still -1, every row logs an error and shows its plain name.
 */
package com.dordavio.blueprint.widgetsnew.widget.spinner.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dordavio.blueprint.commons.usage.TargetSelection;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;

import java.util.List;

/**
 * SimpleSpinnerAdapter implementation to set {@link com.dordavio.blueprint.commons.usage.TargetSelection} data.
 */
public class TargetSelectionSpinnerAdapter extends SimpleSpinnerAdapter<TargetSelection> {
    private final String LOG_TAG = TargetSelectionSpinnerAdapter.class.getSimpleName();

    /**
     * The Activity parameter satisfies the Activity cast used when inflating rows.
     */
    public TargetSelectionSpinnerAdapter(Activity activity, List<TargetSelection> list) {
        super(activity, list);
    }

    @Override
    public TargetSelection getItem(int position) {
        return super.getItem(position);
    }

    @Override
    View getCustomView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = ((Activity) getContext()).getLayoutInflater()
                    .inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
        }

        TextView item = (TextView) convertView.findViewById(android.R.id.text1);
        item.setText(getItem(position).targetName);


        item.setTextSize(13f);
        // The typeface is loaded on every bind rather than read from getTypeface, so setTypeface
        // does not affect these views.
        item.setTypeface(TypefaceAdapter.getTypeface(getContext(), "graphik_regular.ttf"));
        item.setAlpha(1f);
        item.setTextColor(getSelectedFontColor());

        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = ((Activity) getContext()).getLayoutInflater()
                    .inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
        }

        TextView item = (TextView) convertView.findViewById(android.R.id.text1);

        // Records whether the bullet text was set, so every path sets the text and a recycled row
        // that showed the bullet is reset.
        boolean showedSelectedItem = false;
        if (shouldShowSelectedItem()) {

            if ( getSelectedIndex() != -1 ) {
                if (getSelectedIndex() == position) {
                    // For example, with selected index 2 and targetName "Home", row 2 reads "•
                    // Home".
                    item.setText(String.valueOf('\u2022').concat(" ").concat(getItem(position).targetName));
                    showedSelectedItem = true;
                }
            } else {
                Log.e(LOG_TAG,"Selected index not set");
            }
        }

        if (!showedSelectedItem) {
            item.setText(getItem(position).targetName);
        }

        // The content description is always the plain name, without the bullet.
        convertView.setContentDescription(getItem(position).targetName);

        item.setTextSize(13f);
        item.setTypeface(TypefaceAdapter.getTypeface(getContext(), "graphik_regular.ttf"));
        // Drop-down rows are dimmed, unlike the closed view, which getCustomView sets to full
        // opacity.
        item.setAlpha(0.54f);

        return convertView;
    }
}
