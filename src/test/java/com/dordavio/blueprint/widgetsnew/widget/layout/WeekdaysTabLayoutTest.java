package com.dordavio.blueprint.widgetsnew.widget.layout;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Color;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.widgetsnew.widget.layout.WeekdaysTabLayout.Days;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The schedule editor's day tabs: the layout gives the strip its seven days, Monday first; a rule's
 * day (Sunday = 0) finds its tab (Sunday last), which shows its day in white, the others faded black.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WeekdaysTabLayoutTest {

    @Test
    public void aRulesDayMarksItsTabActive() {
        WeekdaysTabLayout days = LayoutInflater.from(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme))
                .inflate(R.layout.activity_edit_schedule, null).findViewById(R.id.tab_layout_days);
        assertEquals(7, days.getTabCount());

        // as the schedule editor sets its tabs up
        days.setTabList(new ArrayList<>());
        int sunday = Days.lookupRuleDayId(Days.lookupRuleDayId("SUN")).getTabId();
        for (int i = 0; i < days.getTabCount(); i++) {
            days.getTabList().add(days.getTabAt(i).setCustomView(R.layout.day_of_week_tab_inactive));
            if (i == sunday) days.setTabActive(i); else days.setTabInactive(i);
        }
        TextView sun = days.getTabAt(6).getCustomView().findViewById(R.id.styledTabTextView);
        TextView mon = days.getTabAt(0).getCustomView().findViewById(R.id.styledTabTextView);
        assertEquals("SUN", sun.getText().toString());
        assertEquals(Color.WHITE, sun.getCurrentTextColor());
        assertEquals("MON", mon.getText().toString());
        assertEquals(Color.BLACK, mon.getCurrentTextColor());
        assertEquals(0.54f, mon.getAlpha(), 0.001f);
    }
}
