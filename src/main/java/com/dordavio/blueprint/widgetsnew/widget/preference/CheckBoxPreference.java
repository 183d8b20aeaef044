/*
 * Replaces the stock check box preference's widget with the library's checkbox_widget layout. On
 * each bind, it gives the row's title and summary the graphik_regular font at 14 and 12 sp.
 */
package com.dordavio.blueprint.widgetsnew.widget.preference;

import android.content.Context;
import androidx.preference.PreferenceViewHolder;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dordavio.blueprint.prettyprint.TypefaceAdapter;

public class CheckBoxPreference extends androidx.preference.CheckBoxPreference {
    public CheckBoxPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public CheckBoxPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public CheckBoxPreference(Context context, AttributeSet attrs) {
        // Passes the library's Preference style resource as both the default-attribute and the
        // default-style-resource argument, then chains to the four-argument constructor.
        this(context, attrs, com.dordavio.widget.R.style.Preference, com.dordavio.widget.R.style.Preference);
    }

    public CheckBoxPreference(Context context) {
        this(context, null);
    }

    private void init() {
        setWidgetLayoutResource(com.dordavio.widget.R.layout.checkbox_widget);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // The bound layout must contain android.R.id.title and android.R.id.summary views; if
        // either is missing, findViewById returns null and the setTypeface call throws.
        TextView titleLabel = (TextView) holder.findViewById(android.R.id.title);
        titleLabel.setTypeface(TypefaceAdapter.getTypeface(getContext(), "graphik_regular.ttf"));
        titleLabel.setTextSize(14);
        TextView summaryLabel = (TextView) holder.findViewById(android.R.id.summary);
        summaryLabel.setTypeface(TypefaceAdapter.getTypeface(getContext(), "graphik_regular.ttf"));
        summaryLabel.setTextSize(12);
    }
}
