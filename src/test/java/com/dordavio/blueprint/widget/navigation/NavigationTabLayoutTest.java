/*
 * Builds the tab layout straight from the application context and inspects it through its
 * children: each tab is one child view, and the second child inside a tab is its badge text. The
 * tests check selection with setCurrentItem and isSelected, and badges with setNotification and
 * handleDrNotification. The order of calls in the badge test matters: the demand-response flag is
 * raised before a "0" notification and cleared after it.
 */
package com.dordavio.blueprint.widget.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/**
 * The home tab bar: one item a tab, the selected one marked; a badge shows a notification's text and
 * goes with an empty one or when a demand-response event is cleared; a position with no tab throws.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NavigationTabLayoutTest {

    /**
     * A field initialiser, so JUnit 4 builds a fresh, empty layout for every test method and tabs
     * added in one test never reach another.
     */
    private final NavigationTabLayout tabs = new NavigationTabLayout(RuntimeEnvironment.getApplication());

    /**
     * Index 1 inside the tab's group is the badge text view; a different tab item layout would
     * make these casts fail.
     */
    private TextView badge(int position) {
        return (TextView) ((ViewGroup) tabs.getChildAt(position)).getChildAt(1);
    }

    @Test
    public void selectingATabMarksItCurrent() {
        tabs.addNavigationTabs(Arrays.asList(NavigationTab.ELEC_USAGE, NavigationTab.DEVICES, NavigationTab.MENU));
        assertEquals(3, tabs.getChildCount());
        assertTrue(tabs.hasTab(NavigationTab.MENU));
        assertFalse(tabs.hasTab(NavigationTab.GAS_USAGE));

        // Position 2 is the third tab added, MENU, so both the current tab and the selected child
        // should move there.
        tabs.setCurrentItem(2, false);
        assertEquals(NavigationTab.MENU, tabs.getCurrentTab());
        assertTrue(tabs.getChildAt(2).isSelected());
        assertFalse(tabs.getChildAt(0).isSelected());
    }

    @Test
    public void badgesShowAndClear() {
        tabs.addNavigationTabs(Arrays.asList(NavigationTab.ELEC_USAGE, NavigationTab.DEVICES));
        tabs.setNotification("3", 1);
        assertEquals(View.VISIBLE, badge(1).getVisibility());
        assertEquals("3", badge(1).getText().toString());
        // An empty text hides the badge entirely (GONE) rather than showing an empty bubble.
        tabs.setNotification("", 1);
        assertEquals(View.GONE, badge(1).getVisibility());

        // The flag is raised, a "0" count arrives while it is up, and then the flag is cleared;
        // the badge must end hidden after that sequence.
        tabs.handleDrNotification(1, true);
        tabs.setNotification("0", 1);
        tabs.handleDrNotification(1, false);
        assertEquals(View.GONE, badge(1).getVisibility());
    }

    @Test(expected = IndexOutOfBoundsException.class)
    public void aPositionWithNoTabThrows() {
        tabs.addNavigationTabs(Arrays.asList(NavigationTab.ELEC_USAGE));
        // Only position 0 exists, so position 4 must throw rather than be ignored.
        tabs.setNotification("1", 4);
    }
}
