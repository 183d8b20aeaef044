package com.dordavio.blueprint.web.bce;

import static com.dordavio.blueprint.tools.SignedInStandIn.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dordavio.blueprint.HomeActivity;
import com.dordavio.blueprint.R;
import com.dordavio.blueprint.domain.Section;
import com.dordavio.blueprint.network.PowerCore;
import com.dordavio.blueprint.tools.SectionContainerActivity;
import com.dordavio.blueprint.tools.SignedInStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContextExtKt;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Map;

/**
 * The challenges section, with the new challenges switched on for pat.doe's plan, loads the
 * challenges page of the customer's site from the API's host with the sign-in token; in the page,
 * an app link goes to the home screen once, a mail link opens the mail app, and other links stay in
 * the page.
 */
@RunWith(RobolectricTestRunner.class)
public class BceWebViewFragmentTest {

    private SignedInStandIn api;

    @After
    public void tearDown() {
        api.server.stop();
        GlobalContextExtKt.stopKoin();
    }

    /**
     * Every request is a main-frame GET with a gesture, no redirect and no headers; only the URL
     * varies between calls.
     */
    private static WebResourceRequest link(String url) {
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return true; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    @Test
    public void loadsTheChallengesPageAndRoutesItsLinks() throws Exception {
        api = new SignedInStandIn(db -> { });
        SectionContainerActivity activity = Robolectric.buildActivity(SectionContainerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SectionContainerActivity.class)
                        .putExtra(SectionContainerActivity.EXTRA_SECTION, Section.CHALLENGES.getInternalValue()))
                .setup().visible().get();
        idleUntil(() -> activity.findViewById(R.id.webview) != null
                && shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl() != null);
        // The section resolves to BceWebViewFragment, which is the fragment visible in the
        // container.
        assertTrue(activity.findVisibleFragment() instanceof BceWebViewFragment);

        WebView page = activity.findViewById(R.id.webview);
        assertEquals("http://127.0.0.1:" + api.server.port() + "/17/1001/2001", shadowOf(page).getLastLoadedUrl());
        // The sign-in token is sent as an additional HTTP header on the load, not in the URL.
        assertEquals(PowerCore.apiClient().getAuthToken(), shadowOf(page).getLastAdditionalHttpHeaders().get("Authorization"));

        WebViewClient client = shadowOf(page).getWebViewClient();
        // true: the app handles the link and the web view does not load it.
        assertTrue(client.shouldOverrideUrlLoading(page, link("pwly-blueprint://settings")));
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("pwly-blueprint://settings", home.getDataString());
        // The same link again is still claimed by the client, but the null below shows that no
        // second activity starts.
        assertTrue(client.shouldOverrideUrlLoading(page, link("pwly-blueprint://settings")));
        assertNull("the same link twice in a row goes once", shadowOf(activity).getNextStartedActivity());

        // The mailto address becomes the first entry of the EXTRA_EMAIL array in the intent that
        // is started.
        assertTrue(client.shouldOverrideUrlLoading(page, link("mailto:support@service.example?subject=Challenges")));
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals("support@service.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        // false: a same-host link is left to the web view to load inside the page.
        assertFalse(client.shouldOverrideUrlLoading(page, link("http://127.0.0.1:" + api.server.port() + "/17/1001/2001/week")));
    }
}
