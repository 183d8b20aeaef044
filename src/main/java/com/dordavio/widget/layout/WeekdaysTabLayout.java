/*
 * Styles a tab strip of weekday tabs: on every layout pass it turns off clipping on the strip and
 * on each tab, and sets the loaded typeface on the tabs' text views. Callers supply the tab list,
 * whose custom views must hold styledTabImageView and styledTabTextView, and then switch each
 * position between an active and an inactive look. The nested Days enum maps tab positions, short
 * labels and rule day ids to one another.
 */
package com.dordavio.widget.layout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dordavio.util.AlphaUtils;
import com.dordavio.widget.R;

import java.util.ArrayList;
import java.util.List;

public class WeekdaysTabLayout extends TabLayout {

    private Typeface mGraphikRegularTypeface;
    /**
     * Starts empty after init and is replaced wholesale by setTabList. setTabActive and
     * setTabInactive index it directly, so a position outside the list throws.
     */
    private List<TabLayout.Tab> mTabList;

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
        mGraphikRegularTypeface = AlphaUtils.loadTypeface(getContext(), "graphik_medium.ttf");
        mTabList = new ArrayList<>();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Relies on the first child being the strip that holds one ViewGroup per tab; turning off
        // clipping lets tab content draw outside its own bounds.
        final ViewGroup slidingTabStrip = (ViewGroup) getChildAt(0);
        slidingTabStrip.setClipToPadding(false);
        slidingTabStrip.setClipChildren(false);
        final int slidingTabStripChildCount = slidingTabStrip.getChildCount();

        for (int i = 0; i < slidingTabStripChildCount; i++) {
            ViewGroup tab = (ViewGroup) slidingTabStrip.getChildAt(i);
            tab.setClipToPadding(false);
            tab.setClipChildren(false);
            int iconTabChildCount = tab.getChildCount();
            for (int j = 0; j < iconTabChildCount; j++) {
                View tabChild = tab.getChildAt(j);
                // Only AppCompatTextView children are restyled, and this repeats on every layout
                // pass, so tabs added after the first layout are covered too.
                if (tabChild instanceof AppCompatTextView) {
                    ((TextView) tabChild).setTypeface(mGraphikRegularTypeface);
                }
            }
        }

    }

    public void setTabList(List<Tab> tabList) {
        mTabList = tabList;
    }

    public List<Tab> getTabList() {
        return mTabList;
    }

    public void setTabInactive(int position) {
        mTabList.get(position).getCustomView().findViewById(R.id.styledTabImageView).setBackground(
                ContextCompat.getDrawable(getContext(), R.drawable.ic_day_inactive_button));
        setDayLabel(position, Color.BLACK, 0.54f);
    }

    public void setTabActive(int position) {
        mTabList.get(position).getCustomView().findViewById(R.id.styledTabImageView).setBackground(
                ContextCompat.getDrawable(getContext(), R.drawable.ic_day_active_button));
        setDayLabel(position, Color.WHITE, 1f);
    }

    /**
     * dayId is a tab position mapped through lookupTabId, so position 6 gives SUN and the label
     * reads SUN; a position above 6 yields null and the getDay call throws.
     */
    private void setDayLabel(int dayId, int textColor, float alpha) {
        TextView day = (TextView) mTabList.get(dayId).getCustomView().findViewById(R.id.styledTabTextView);
        day.setText(Days.lookupTabId(dayId).getDay());
        day.setTextColor(textColor);
        day.setAlpha(alpha);
    }

    /**
     * Keeps two numberings: tab ids run from Monday 0 to Sunday 6, while rule day ids run Sunday
     * 0, Monday 1 through Saturday 6.
     */
    public enum Days {
        MON(1, "MON", 0, "Monday"),
        TUE(2, "TUE", 1, "Tuesday"),
        WED(3, "WED", 2, "Wednesday"),
        THU(4, "THU", 3, "Thursday"),
        FRI(5, "FRI", 4, "Friday"),
        SAT(6, "SAT", 5, "Saturday"),
        SUN(0, "SUN", 6, "Sunday");

        int mRuleDayId, mTabId;
        String mDay, mFullDayName;

        Days(int id, String day, int tabId, String fullDayName) {
            mRuleDayId = id;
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

        public static Days lookupTabId(int tabId) {
            for (Days day: values()) {
                if (day.getTabId() == tabId) {
                    return day;
                }
            }
            return null;
        }

        /**
         * Linear search over the seven values; an id outside 0 to 6 returns null.
         */
        public static Days lookupRuleDayId(int ruleDayId) {
            for (Days day: values()) {
                if (day.getRuleDayId() == ruleDayId) {
                    return day;
                }
            }
            return null;
        }

        /**
         * Matches the short label exactly and case-sensitively, so SUN returns 0 while Sun returns
         * -1.
         */
        public static int lookupRuleDayId(String dayId) {
            for (Days day: values()) {
                if (day.getDay().equals(dayId)) {
                    return day.getRuleDayId();
                }
            }
            return -1;
        }
    }

}
