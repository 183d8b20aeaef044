/*
 * Swaps in the library's switch_widget layout for the compat switch preference and, on each bind,
 * gives the title and summary the graphik_regular font at 14 and 12 sp. When the bound layout
 * contains the switch view, SwitchCompatUtil recomputes its track tint from switch_enabled_track,
 * and its thumb tint, text color and text size are set.
 */
package com.dordavio.blueprint.widgetsnew.widget.preference;

import android.content.Context;
import android.content.res.ColorStateList;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceViewHolder;
import androidx.appcompat.widget.SwitchCompat;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dordavio.blueprint.commons.utils.SwitchCompatUtil;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;

public class SwitchPreferenceCompat extends androidx.preference.SwitchPreferenceCompat {
    public SwitchPreferenceCompat(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public SwitchPreferenceCompat(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public SwitchPreferenceCompat(Context context, AttributeSet attrs) {
        this(context, attrs, com.dordavio.widget.R.style.Preference, com.dordavio.widget.R.style.Preference);
    }

    public SwitchPreferenceCompat(Context context) {
        this(context, null);
    }

    private void init() {
        // Called from the four-argument constructor, which every other constructor reaches, so
        // each instance uses switch_widget.
        setWidgetLayoutResource(com.dordavio.widget.R.layout.switch_widget);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        TextView titleLabel = (TextView) holder.findViewById(android.R.id.title);
        titleLabel.setTypeface(TypefaceAdapter.getTypeface(getContext(), "graphik_regular.ttf"));
        titleLabel.setTextSize(14);
        TextView summaryLabel = (TextView) holder.findViewById(android.R.id.summary);
        summaryLabel.setTypeface(TypefaceAdapter.getTypeface(getContext(), "graphik_regular.ttf"));
        summaryLabel.setTextSize(12);
        // The switch is looked up by the androidx preference id, so switch_widget must use that id
        // for the styling below to run; otherwise the styling is silently skipped.
        SwitchCompat switchWidget = (SwitchCompat) holder.findViewById(androidx.preference.R.id.switchWidget);
        if (switchWidget != null)
            updateSwitchCompat(switchWidget);
    }

    private void updateSwitchCompat(SwitchCompat switchCompat) {
        // The track tint is built from switch_enabled_track by SwitchCompatUtil.
        SwitchCompatUtil.updateTrackColor(switchCompat, ContextCompat.getColor(getContext(), com.dordavio.widget.R.color.switch_enabled_track)
                , new float[]{0.1f, 1f, 1f});
        // A single-color list makes the thumb white in every state, checked or not.
        switchCompat.setThumbTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), android.R.color.white)));
        switchCompat.setTextColor(ContextCompat.getColor(getContext(), com.dordavio.widget.R.color.switch_text));
        switchCompat.setTextSize(12);
    }
}
