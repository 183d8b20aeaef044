/*
 * Opens the challenges section in a container activity against a signed-in server and checks what
 * it renders. The test fixes the app clock and edits the server's seed data so that two stored
 * challenges fall in this week and the previous one. It waits for ChallengesFragment, then for the
 * level text that corresponds to 120 points, then for this week's challenge title in the pager.
 * Finally it follows the survey button into the web screen. tearDown undoes the server, Koin and
 * the clock so that later tests start clean.
 */
package com.dordavio.blueprint.challenges;

import static com.dordavio.blueprint.tools.SignedInStandIn.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.commons.utils.DateUtil;
import com.dordavio.blueprint.domain.Section;
import com.dordavio.blueprint.rewards.RewardsWrapper;
import com.dordavio.blueprint.tools.SectionContainerActivity;
import com.dordavio.blueprint.tools.SignedInStandIn;
import com.dordavio.blueprint.web.WebViewActivity;
import com.google.gson.JsonArray;

import org.joda.time.DateTimeUtils;
import org.joda.time.DateTimeZone;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContextExtKt;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The challenges section shows the stand-in's challenges of this week and the customer's level
 * from the points that the server gives.
 */
@RunWith(RobolectricTestRunner.class)
public class ChallengesFragmentTest {

    /**
     * Assigned inside the test, after the clock is fixed, because the seed callback reads the week
     * start; tearDown dereferences it.
     */
    private SignedInStandIn api;

    @After
    public void tearDown() {
        api.server.stop();
        GlobalContextExtKt.stopKoin();
        // Puts the shared clock back on system time; without this, later tests would keep the
        // fixed instant.
        DateTimeUtils.setCurrentMillisSystem();
    }

    /**
     * Depth-first walk that appends the text of every TextView below view, in child order.
     */
    private static void texts(View view, List<String> into) {
        if (view instanceof TextView) into.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), into);
    }

    @Test
    public void thisWeeksChallengeAndTheLevelShow() throws Exception {
        // a Thursday, through the app's own clock: the week does not turn during the test
        DateTimeUtils.setCurrentMillisFixed(new org.joda.time.DateTime(2026, 12, 10, 15, 0, DateTimeZone.UTC).getMillis());
        api = new SignedInStandIn(db -> {
            // the plans' older challenges screen, not the web one
            for (String plan : db.getAsJsonObject("channels").keySet())
                db.getAsJsonObject("channels").getAsJsonObject(plan).addProperty("NewChallenges", false);
            // the stored challenges moved to this week and the last, as the server's would be
            JsonArray challenges = db.getAsJsonArray("accounts").get(0).getAsJsonObject().getAsJsonArray("Sites")
                    .get(0).getAsJsonObject().getAsJsonArray("Challenges");
            // i = 0 is the current week and i = 1 the previous one. Each challenge starts an hour
            // after its week's start and ends six days later, so the fixed Thursday afternoon lies
            // inside the first.
            for (int i = 0; i < 2; i++) {
                org.joda.time.DateTime start = DateUtil.getWeekStart().minusWeeks(i).plusHours(1);
                // The pattern has no zone offset, so the times are written as local wall-clock
                // values.
                challenges.get(i).getAsJsonObject().getAsJsonObject("Challenge").addProperty("Start", start.toString("yyyy-MM-dd'T'HH:mm:ss"));
                challenges.get(i).getAsJsonObject().getAsJsonObject("Challenge").addProperty("End", start.plusDays(6).toString("yyyy-MM-dd'T'HH:mm:ss"));
            }
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SectionContainerActivity.class)
                .putExtra(SectionContainerActivity.EXTRA_SECTION, Section.CHALLENGES.getInternalValue());
        SectionContainerActivity activity = Robolectric.buildActivity(SectionContainerActivity.class, intent).setup().visible().get();
        // The fragment is attached after setup returns, so the test polls for it.
        idleUntil(() -> activity.findVisibleFragment() != null);
        assertTrue(String.valueOf(activity.findVisibleFragment()), activity.findVisibleFragment() instanceof ChallengesFragment);

        TextView level = activity.findViewById(R.id.level);
        // The expected text is built from the app's own format string and RewardsWrapper's level
        // for 120 points, the points that the server is expected to report.
        String expected = String.format(activity.getString(R.string.challenges_level), RewardsWrapper.getLevelForPoints(120));
        idleUntil(() -> expected.equals(level.getText().toString()));
        assertEquals(expected, level.getText().toString());

        List<String> shown = new ArrayList<>();
        idleUntil(() -> {
            // Cleared on each poll so that texts from an earlier pass cannot satisfy the check.
            shown.clear();
            View pager = activity.findViewById(R.id.page_view);
            // Measuring and laying out the pager by hand at 1080 by 2000 on each poll lets it
            // build its page views before the texts are collected.
            pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
            pager.layout(0, 0, 1080, 2000);
            texts(pager, shown);
            return shown.contains("Lower your evening use");
        });
        assertTrue(shown.toString(), shown.contains("Lower your evening use"));

        // the survey opens in the app's web screen
        activity.findViewById(R.id.textSurveyCTA).performClick();
        // The click only records the started intent, so the test builds WebViewActivity from that
        // intent itself to read the URL that the WebView was asked to load.
        Intent survey = shadowOf(activity).getNextStartedActivity();
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, survey).setup().get();
        assertEquals("https://feedback-survey.example/to/survey", shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
