/*
 * A TabLayout that restyles its generated tab labels after each layout pass and switches each day
 * tab between an active and an inactive look. onLayout treats the first child as the strip of tab
 * views, turns off clipping on it and on each tab, and sets one preloaded typeface on their
 * AppCompatTextView labels. The callers supply a list of tabs through setTabList. setTabActive and
 * setTabInactive index that list to reach a tab's custom view, swap the image background, and then
 * call setDayLabel. setDayLabel uses the same index to pick the day's short name from Days.
 */
package com.dordavio.blueprint.widgetsnew.widget.layout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.google.android.material.tabs.TabLayout;
import com.dordavio.blueprint.R;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;

import java.util.ArrayList;
import java.util.List;

public class WeekdaysTabLayout extends TabLayout {

    private Typeface mGraphikRegularTypeface;
    private List<Tab> mTabList;

    public WeekdaysTabLayout(Context context) {
        super(context);
        init();
    }

    public WeekdaysTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WeekdaysTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Loaded once per instance so that each onLayout pass reuses the same typeface instead of
        // loading it again.
        mGraphikRegularTypeface = TypefaceAdapter.getTypeface(getContext(), "graphik_medium.ttf");
        mTabList = new ArrayList<>();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Assumes child 0 is the ViewGroup that holds one view per tab; the cast fails if it is
        // not.
        ViewGroup slidingTabStrip = (ViewGroup) getChildAt(0);

        // Disable clipping on the tab strip and each tab, and apply the typeface to the tab labels
        slidingTabStrip.setClipToPadding(false);
        slidingTabStrip.setClipChildren(false);

        // Runs on every layout pass, so tabs added after the first pass also get the typeface.
        for (int i = 0, count = slidingTabStrip.getChildCount(); i < count; i++) {
            ViewGroup tab = (ViewGroup)slidingTabStrip.getChildAt(i);
            tab.setClipToPadding(false);
            tab.setClipChildren(false);
            for (int j = 0, cnt = tab.getChildCount(); j < cnt; j++) {
                View tabChildAt = tab.getChildAt(j);
                // Only AppCompatTextView children are restyled; any other child of the tab is left
                // as it is.
                if (tabChildAt instanceof AppCompatTextView) {
                    ((TextView)tabChildAt).setTypeface(mGraphikRegularTypeface);
                }
            }
        }
    }

    /**
     * Keeps the caller's list reference. One index selects both the list entry and the day name,
     * so list position 0 is labelled MON and position 6 is labelled SUN.
     */
    public void setTabList(List<Tab> tabList) {
        mTabList = tabList;
    }

    public List<Tab> getTabList() {
        return mTabList;
    }

    /**
     * The index must lie within the list, and that tab needs a custom view containing
     * styledTabImageView. An inactive label shows black text at 0.54 alpha.
     */
    public void setTabInactive(int tabIndex) {
        mTabList.get(tabIndex).getCustomView().findViewById(R.id.styledTabImageView).setBackground(ContextCompat.getDrawable(getContext(), R.drawable.ic_day_inactive_button));
        setDayLabel(tabIndex, Color.BLACK, 0.54f);
    }

    public void setTabActive(int tabIndex) {
        mTabList.get(tabIndex).getCustomView().findViewById(R.id.styledTabImageView).setBackground(ContextCompat.getDrawable(getContext(), R.drawable.ic_day_active_button));
        setDayLabel(tabIndex, Color.WHITE, 1.0f);
    }

    private void setDayLabel(int tabIndex, int color, float alpha) {
        TextView tabTextView = (TextView) mTabList.get(tabIndex).getCustomView().findViewById(R.id.styledTabTextView);
        // lookupTabId returns null for an index outside 0 to 6, so getDay would throw there. For
        // example, index 2 resolves to WED and sets the text "WED".
        String dayName = Days.lookupTabId(tabIndex).getDay();

        tabTextView.setText(dayName);
        tabTextView.setTextColor(color);
        tabTextView.setAlpha(alpha);
    }

    /**
     * Each day has two numberings: tab ids run 0 to 6 starting at Monday, and rule day ids put
     * Sunday at 0. SUN has tab id 6 and rule day id 0, while MON has tab id 0 and rule day id 1.
     */
    public enum Days {
        MON(1, "MON", 0, "Monday"),
        TUE(2, "TUE", 1, "Tuesday"),
        WED(3, "WED", 2, "Wednesday"),
        THU(4, "THU", 3, "Thursday"),
        FRI(5, "FRI", 4, "Friday"),
        SAT(6, "SAT", 5, "Saturday"),
        SUN(0, "SUN", 6, "Sunday");

        int mRuleDayId;
        int mTabId;
        String mDay;
        String mFullDayName;

        Days(final int ruleDayId, final String day, final int tabId, final String fullDayName) {
            mRuleDayId = ruleDayId;
            mDay = day;
            mTabId = tabId;
            mFullDayName = fullDayName;
        }

        public String getDay() {
            return mDay;
        }

        public int getTabId() {
            return mTabId;
        }

        public int getRuleDayId() {
            return mRuleDayId;
        }

        public String getFullDayName() {
            return mFullDayName;
        }

        /**
         * Linear scan over the seven values; returns null when no day has the given tab id.
         */
        public static Days lookupTabId(final int tabId) {
            for (final Days days : Days.values()) {
                if (days.getTabId() == tabId) {
                    return days;
                }
            }
            return null;
        }

        /**
         * Returns null when no day matches, for example for a rule day id of 7.
         */
        public static Days lookupRuleDayId(final int ruleDayId) {
            for (final Days days : Days.values()) {
                if (days.getRuleDayId() == ruleDayId) {
                    return days;
                }
            }
            return null;
        }

        /**
         * The String overload matches the short name case-sensitively and returns -1 when nothing
         * matches. "MON" gives 1, but "Mon" gives -1.
         */
        public static int lookupRuleDayId(final String day) {
            for (final Days days : Days.values()) {
                if (days.getDay().equals(day)) {
                    return days.getRuleDayId();
                }
            }
            return -1;
        }
    }
}
