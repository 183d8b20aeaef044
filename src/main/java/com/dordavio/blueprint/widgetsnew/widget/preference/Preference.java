/*
 * Extends the base preference so its title and summary use the graphik_regular font, fixed sizes
 * and optional colors read from the Preference styleable at construction. Each bind remembers the
 * holder and tags its item view with this preference. The two color setters use that tag to
 * restyle the row only while the holder still shows this preference.
 */
package com.dordavio.blueprint.widgetsnew.widget.preference;

import android.content.Context;
import android.content.res.TypedArray;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceViewHolder;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dordavio.blueprint.prettyprint.TypefaceAdapter;

public class Preference extends androidx.preference.Preference {
    private PreferenceViewHolder holder;
    /**
     * Holds the styled title color, or Integer.MIN_VALUE when the attribute is absent;
     * summaryTextColor uses the same sentinel.
     */
    private int titleTextColor;
    private int summaryTextColor;

    public Preference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray a = context.obtainStyledAttributes(attrs, com.dordavio.widget.R.styleable.Preference, defStyleAttr, defStyleRes);
        titleTextColor = a.getColor(com.dordavio.widget.R.styleable.Preference_prefTitleTextColor, Integer.MIN_VALUE);
        summaryTextColor = a.getColor(com.dordavio.widget.R.styleable.Preference_prefSummaryTextColor, Integer.MIN_VALUE);
        a.recycle();
    }

    public Preference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public Preference(Context context, AttributeSet attrs) {
        this(context, attrs, com.dordavio.widget.R.style.Preference, com.dordavio.widget.R.style.Preference);
    }

    public Preference(Context context) {
        this(context, null);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        this.holder = holder;
        // The tag records which preference the recycled row currently shows, so the setters below
        // can tell whether holder still belongs to this one.
        holder.itemView.setTag(this);
        TextView titleLabel = (TextView) holder.findViewById(android.R.id.title);
        titleLabel.setTypeface(TypefaceAdapter.getTypeface(getContext(), "graphik_regular.ttf"));
        // The switch_text color is applied first as the default and is replaced below only when a
        // title color was styled.
        titleLabel.setTextColor(ContextCompat.getColor(getContext(), com.dordavio.widget.R.color.switch_text));
        titleLabel.setTextSize(14);
        if (titleTextColor != Integer.MIN_VALUE) {
            titleLabel.setTextColor(titleTextColor);
        }
        TextView summaryLabel = (TextView) holder.findViewById(android.R.id.summary);
        summaryLabel.setTypeface(TypefaceAdapter.getTypeface(getContext(), "graphik_regular.ttf"));
        summaryLabel.setTextSize(12);
        if (summaryTextColor != Integer.MIN_VALUE) {
            summaryLabel.setTextColor(summaryTextColor);
        }
    }

    public void setTitleTextColor(int color) {
        // Changes only the live view and does not store the color, so the next onBindViewHolder
        // restores the styled or default color. Nothing happens before the first bind or once the
        // holder has been rebound to another preference.
        if (holder != null && holder.itemView.getTag() == this) {
            TextView titleLabel = (TextView) holder.findViewById(android.R.id.title);
            if (titleLabel != null) {
                titleLabel.setTextColor(color);
            }
        }
    }

    public void setSummaryTextColor(int color) {
        if (holder != null && holder.itemView.getTag() == this) {
            TextView summaryLabel = (TextView) holder.findViewById(android.R.id.summary);
            if (summaryLabel != null) {
                summaryLabel.setTextColor(color);
            }
        }
    }
}
