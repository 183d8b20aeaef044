/*
 * Gives a preference category's title the medium typeface each time it is bound, leaving the rest
 * to the base class. The shorter constructors chain down to the four-argument one, and the
 * two-argument one passes the PreferenceCategory style as both default attribute and default
 * resource.
 */
package com.dordavio.blueprint.widgetsnew.widget.preference;

import android.content.Context;
import androidx.preference.PreferenceViewHolder;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dordavio.blueprint.prettyprint.TypefaceAdapter;

/**
 * Preference category whose title uses the medium typeface.
 */
public class PreferenceCategory extends androidx.preference.PreferenceCategory {
    public PreferenceCategory(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public PreferenceCategory(Context context, AttributeSet attrs, int defStyleAttr) {
        // A zero defStyleRes adds no fallback style beyond defStyleAttr.
        this(context, attrs, defStyleAttr, 0);
    }

    public PreferenceCategory(Context context, AttributeSet attrs) {
        this(context, attrs, com.dordavio.widget.R.style.PreferenceCategory, com.dordavio.widget.R.style.PreferenceCategory);
    }

    public PreferenceCategory(Context context) {
        // With null attributes, every value comes from the PreferenceCategory style.
        this(context, null);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // The cast assumes the layout's title view is a TextView.
        TextView title = (TextView) holder.findViewById(android.R.id.title);
        // Applied on every bind because holders are recycled. The title view must be present.
        TypefaceAdapter.setFont(title, "graphik_medium.ttf");
    }
}
