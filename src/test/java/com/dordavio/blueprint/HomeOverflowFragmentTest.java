/*
 * Starts the local API server with five plan feature flags switched on, signs in through the
 * shared helpers of HomeActivityTest, opens the More tab and checks its customer header, its site
 * sheet and the screen that every row starts. setUp has to run before the sign-in, because
 * startApiServer writes the server's address into the preferences the app reads. Each row's
 * started intent is consumed as soon as it is read, so no intent is left over for the next row's
 * check.
 */
package com.dordavio.blueprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dordavio.blueprint.domain.Section;
import com.dordavio.blueprint.projectcards.ProjectCardActivity;
import com.dordavio.blueprint.settings.SettingsActivity;
import com.dordavio.blueprint.subscription.activities.selection.view.SubscriptionPlanSelectionActivity;
import com.dordavio.blueprint.tools.homezone.view.HomeZoneActivity;
import com.dordavio.blueprint.tools.SectionContainerActivity;
import com.dordavio.blueprint.widget.navigation.NavigationTab;
import com.dordavio.blueprint.widget.navigation.NavigationTabLayout;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import apiserver.ApiServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContextExtKt;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The "More" tab of pat.doe (two sites; the features behind its rows switched on in this run's copy of
 * the API stand-in's data; its rules row needs a bridge): the customer header, the site sheet, and each row opening its screen.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeOverflowFragmentTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        // The change runs on the parsed data before it is written to this run's copy, so the flags
        // set below are what the server serves for the Basic channel. The extra rows checked at
        // the end rely on these flags.
        server = HomeActivityTest.startApiServer(db -> {
            JsonObject basic = db.getAsJsonObject("channels").getAsJsonObject("Basic");
            for (String feature : Arrays.asList("CustomerReferrals", "BillPay", "HomeProfile", "MIGreenPower", "OccupancyDetection"))
                basic.addProperty(feature, true);
        });
    }

    @After
    public void tearDown() {
        // A fresh server on a free port is started for each test, so the previous one is stopped
        // here.
        server.stop();
        // Clears the global Koin context, so the next test's app can start its own.
        GlobalContextExtKt.stopKoin();
    }

    @Test
    public void theHeaderTheSiteSheetAndEachRowOpenItsScreen() throws Exception {
        // Returns only once a HomeActivity is showing, and fails the test otherwise.
        HomeActivity home = HomeActivityTest.signIn();
        NavigationTabLayout tabs = home.findViewById(R.id.tabs);
        tabs.getChildAt(NavigationTab.MENU.getPosition()).performClick();
        // Lets the tab's fragment transaction commit before findVisibleFragment looks for the
        // visible fragment.
        shadowOf(Looper.getMainLooper()).idle();
        HomeOverflowFragment more = (HomeOverflowFragment) home.findVisibleFragment();
        assertEquals("Pat Doe", ((TextView) more.getView().findViewById(R.id.name)).getText().toString());
        // Only the start is compared, so the test fixes the street line and not the rest of the
        // address text.
        assertTrue(((TextView) more.getView().findViewById(R.id.address)).getText().toString().startsWith("12 Elm Street"));

        // two sites: the header opens the sheet with both addresses
        more.getView().findViewById(R.id.customer_info).performClick();
        // The click shows the sheet through the main looper, so the looper is idled before the
        // latest dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        BottomSheetDialog sheet = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        RecyclerView sites = sheet.findViewById(R.id.recyclerView);
        // Two items: the data's first site and the copy that startApiServer adds with
        // CustomerSiteID 2003.
        assertEquals(2, sites.getAdapter().getItemCount());
        // The sheet is dismissed, so the row clicks below go to the fragment and not to an open
        // dialog.
        sheet.dismiss();

        ViewGroup rows = more.getView().findViewById(R.id.settings);
        List<String> opened = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            rows.getChildAt(i).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // getNextStartedActivity also removes the intent, so each iteration sees only the
            // screen its own row started.
            Intent next = shadowOf(home).getNextStartedActivity();
            assertNotNull("row " + i + " opens a screen", next);
            String screen = next.getComponent().getClassName();
            // The key is the class name, with ":" and the looked-up Section added when the intent
            // carries a "section" int. For example, the referrals row gives the
            // SectionContainerActivity name followed by ":" and Section.REFERRALS.
            opened.add(next.hasExtra("section") ? screen + ":" + Section.lookup(next.getIntExtra("section", -1)) : screen);
        }
        // List equality checks the row count, ten here, and their order, so an added, missing or
        // moved row fails the test.
        assertEquals(Arrays.asList(
                SubscriptionPlanSelectionActivity.class.getName(),
                SectionContainerActivity.class.getName() + ":" + Section.UTILITY_FAQ,
                SectionContainerActivity.class.getName() + ":" + Section.REFERRALS,
                SectionContainerActivity.class.getName() + ":" + Section.BILL_PAY,
                // tips and challenges, which the bar has no room for
                ProjectCardActivity.class.getName(),
                SectionContainerActivity.class.getName() + ":" + Section.CHALLENGES,
                SectionContainerActivity.class.getName() + ":" + Section.HOME_PROFILE,
                SectionContainerActivity.class.getName() + ":" + Section.GREEN_POWER_ENROLLMENT,
                HomeZoneActivity.class.getName(),
                SettingsActivity.class.getName()), opened);
    }
}
