/*
 * Builds SectionContainerActivity under Robolectric from an intent that holds a section's internal
 * value and an extras bundle, then reads the address its web view loaded from the shadow WebView.
 * Most checks go through webViewOf, which idles until the web view exists and has loaded a URL.
 * Tests that need customer data start a SignedInStandIn server and stop it in a finally block,
 * because tearDown only stops Koin. Expected addresses combine the local server's host and port,
 * the API client's auth token and ids from the seeded data.
 */
package com.dordavio.blueprint.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.appstate.AppState;
import com.dordavio.blueprint.domain.Section;
import com.dordavio.blueprint.extensions.SubscriptionExtensionsKt;
import com.dordavio.blueprint.network.PowerCore;
import com.dordavio.blueprint.web.WebViewFragment;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContextExtKt;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A web section opened with an address shows that page in the section's web view, under the
 * section's toolbar title; the customer's web sections load their pages for pat.doe's site; an
 * unknown section closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SectionContainerActivityTest {

    /** The app starts its dependency container on every start; each test ends it. */
    @After
    public void tearDown() {
        // Servers are not stopped here; each test that starts one stops it itself.
        GlobalContextExtKt.stopKoin();
    }

    /**
     * Every section screen gets skipLru, the section's internal value and the extras bundle, so a
     * section with no extras still receives an empty bundle.
     */
    private static Intent sectionIntent(int section, Bundle extras) {
        return new Intent(RuntimeEnvironment.getApplication(), SectionContainerActivity.class)
                .putExtra("skipLru", true)
                .putExtra(SectionContainerActivity.EXTRA_SECTION, section)
                .putExtra(SectionContainerActivity.EXTRAS, extras);
    }

    @Test
    public void webContentSectionLoadsTheGivenAddress() {
        Bundle extras = new Bundle();
        // This section takes its address and title from the extras rather than from the section
        // itself.
        extras.putString(SectionContainerActivity.EXTRA_URL, "http://localhost:8080/articles/7");
        extras.putString(SectionContainerActivity.EXTRA_TITLE, "Article");
        SectionContainerActivity activity = Robolectric.buildActivity(SectionContainerActivity.class,
                sectionIntent(Section.WEBVIEW_CONTENT.getInternalValue(), extras)).setup().get();
        // Idling runs the posted fragment work before the visible fragment is looked up.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.findVisibleFragment() instanceof WebViewFragment);
        WebView webView = activity.findViewById(R.id.webview);
        // getLastLoadedUrl records the last address passed to loadUrl; no page is actually
        // fetched.
        assertEquals("http://localhost:8080/articles/7", shadowOf(webView).getLastLoadedUrl());
    }

    /** The page that a section shows once its web view has loaded. */
    private static String pageOf(Section section) {
        // Uses an empty extras bundle, so the page comes only from the section and any customer
        // data.
        return shadowOf(webViewOf(sectionIntent(section.getInternalValue(), new Bundle()))).getLastLoadedUrl();
    }

    /** The web view of the section that an intent opens, once it has loaded its page. */
    private static WebView webViewOf(Intent intent) {
        SectionContainerActivity activity = Robolectric.buildActivity(SectionContainerActivity.class, intent)
                .setup().visible().get();
        // Polls because the fragment and its load can come after setup returns; callers compare
        // the first address recorded.
        SignedInStandIn.idleUntil(() -> activity.findViewById(R.id.webview) != null
                && shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl() != null);
        return activity.findViewById(R.id.webview);
    }

    @Test
    public void eachWebSectionLoadsTheCustomersPage() throws Exception {
        SignedInStandIn api = new SignedInStandIn(db -> { });
        try {
            // Awaited before any section opens, so this call has completed when the pages are
            // built.
            SignedInStandIn.await(PowerCore.apiClient().getServiceNetwork());
            String host = "http://127.0.0.1:" + api.server.port();
            String token = PowerCore.apiClient().getAuthToken();
            // Only the FAQ page uses a fixed host with the token as a query parameter; the others
            // use the local server's host, and each orders the ids its own way, for example home
            // profile puts 2001 before 1001.
            assertEquals("https://account.service.example/faq/17/1001/2001?token=" + token, pageOf(Section.UTILITY_FAQ));
            assertEquals(host + "/17/1001/refer-a-friend", pageOf(Section.REFERRALS));
            assertEquals(host + "/17/1001/2001", pageOf(Section.GREEN_POWER_ENROLLMENT));
            assertEquals(host + "/homeprofile/17/2001/1001", pageOf(Section.HOME_PROFILE));
            // Only the prefix is compared, because the tempUnits value follows it.
            assertTrue(pageOf(Section.COACHING_FEED).startsWith(host + "/coaching/17/2001?token=" + token + "&tempUnits="));
        } finally {
            api.server.stop();
        }
    }

    @Test
    public void fixedWebSectionsLoadTheirPages() {
        // No server runs in this test, so these pages depend on the section alone.
        assertEquals("https://www.utility.example/wps/wcm/connect/web/login", pageOf(Section.BILL_PAY));
        assertEquals("http://www.utility-a.example/map/outage.html", pageOf(Section.OUTAGE_MAP));
        assertEquals("https://dordavio.typeform.com/to/Z5IGrY", pageOf(Section.USER_SURVEY));
        assertEquals("https://dordavio.typeform.com/to/QfGwf3", pageOf(Section.USAGE_USER_SURVEY));
    }

    /** Back in a web section goes back in its page first, then closes the screen. */
    @Test
    public void backGoesBackInThePageThenClosesTheScreen() {
        SectionContainerActivity activity = Robolectric.buildActivity(SectionContainerActivity.class,
                sectionIntent(Section.BILL_PAY.getInternalValue(), new Bundle())).setup().visible().get();
        SignedInStandIn.idleUntil(() -> activity.findViewById(R.id.webview) != null
                && shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl() != null);
        WebView page = activity.findViewById(R.id.webview);
        // the history that the page's load and a link in it leave
        shadowOf(page).pushEntryToHistory(shadowOf(page).getLastLoadedUrl());
        shadowOf(page).pushEntryToHistory("https://www.utility.example/wps/wcm/connect/web/bills");

        activity.onBackPressed();
        // The first back press calls goBack once and leaves the screen open; the second, with no
        // back step asserted, finishes it.
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /**
     * The shop and the bridge store are the current plan's store pages for the site, sent with the
     * customer's token; a plan's "learn more" opens its page under the plan's name.
     */
    @Test
    public void thePlansPagesLoadForTheSite() throws Exception {
        // Gives the first subscription, which the test later looks up by the name Basic, its
        // store, bridge store and learn-more addresses.
        SignedInStandIn api = new SignedInStandIn(db -> {
            JsonObject basic = db.getAsJsonArray("accounts").get(0).getAsJsonObject().getAsJsonArray("Sites").get(0)
                    .getAsJsonObject().getAsJsonArray("Subscriptions").get(0).getAsJsonObject();
            basic.addProperty("storeFrontUrl", "http://localhost:8080/store");
            basic.addProperty("ebStoreFrontUrl", "http://localhost:8080/bridge");
            basic.addProperty("learnMoreUrl", "http://localhost:8080/plans/basic");
        });
        try {
            WebView shop = webViewOf(sectionIntent(Section.SHOP.getInternalValue(), new Bundle()));
            // The shop appends customerSiteId=2001 and hasBridge=0 to the store address, and sends
            // the auth token as an Authorization header and the client's user-agent suffix.
            assertEquals("http://localhost:8080/store?customerSiteId=2001&hasBridge=0", shadowOf(shop).getLastLoadedUrl());
            assertEquals(PowerCore.apiClient().getAuthToken(), shadowOf(shop).getLastAdditionalHttpHeaders().get("Authorization"));
            assertTrue(shop.getSettings().getUserAgentString().endsWith(PowerCore.apiClient().getUserAgentAppend()));
            // The bridge store gets the same two query parameters on its own address.
            assertEquals("http://localhost:8080/bridge?customerSiteId=2001&hasBridge=0", pageOf(Section.EB_PURCHASE));

            // learnMore starts an activity instead of loading a page, so the test builds that
            // started intent into its own section screen.
            SubscriptionExtensionsKt.learnMore(AppState.subscriptionByName("Basic"), RuntimeEnvironment.getApplication());
            Intent learnMore = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals("http://localhost:8080/plans/basic", shadowOf(webViewOf(learnMore)).getLastLoadedUrl());
        } finally {
            api.server.stop();
        }
    }

    @Test
    public void unknownSectionClosesTheScreen() {
        SectionContainerActivity activity = Robolectric.buildActivity(SectionContainerActivity.class,
                sectionIntent(-42, new Bundle())).setup().get();
        // -42 matches no section, and the activity finishes during setup.
        assertTrue(activity.isFinishing());
    }
}
