package com.dordavio.blueprint.web;

import static com.dordavio.blueprint.tools.SignedInStandIn.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dordavio.blueprint.HomeActivity;
import com.dordavio.blueprint.R;
import com.dordavio.blueprint.domain.Section;
import com.dordavio.blueprint.extensions.ExtensionsKtKt;
import com.dordavio.blueprint.security.EncoderOperations;
import com.dordavio.blueprint.tools.SectionContainerActivity;
import com.dordavio.blueprint.tools.SignedInStandIn;
import com.dordavio.blueprint.util.SettingsHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContextExtKt;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Bill pay, once its page has finished, signs in with the bill-pay user saved in the advanced
 * settings and, with no saved password, the password of pat.doe's account; the
 * bridge store's "purchased" link opens the app's purchased flow on the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewFragmentTest {

    private SignedInStandIn api;

    @After
    public void tearDown() {
        api.server.stop();
        GlobalContextExtKt.stopKoin();
    }

    /** The web view of the section that an intent opens, once it has loaded its page. */
    private static WebView pageOf(Intent intent) {
        // visible() attaches the window, so the section's fragment is laid out and its web view
        // can be found.
        SectionContainerActivity activity = Robolectric.buildActivity(SectionContainerActivity.class, intent)
                .setup().visible().get();
        // The web view and its first load can come after setup returns, so both are polled for.
        idleUntil(() -> activity.findViewById(R.id.webview) != null
                && shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl() != null);
        return activity.findViewById(R.id.webview);
    }

    @Test
    public void billPaySignsInAndTheBridgeStoreHandsOnItsPurchasedLink() throws Exception {
        // Seed edit: the first site's first subscription gets ebStoreFrontUrl, the base of the
        // store URL checked below.
        api = new SignedInStandIn(db -> db.getAsJsonArray("accounts").get(0).getAsJsonObject().getAsJsonArray("Sites")
                .get(0).getAsJsonObject().getAsJsonArray("Subscriptions").get(0).getAsJsonObject()
                .addProperty("ebStoreFrontUrl", "http://localhost:8080/bridge"));
        Application app = RuntimeEnvironment.getApplication();
        // The user is saved in its encoded form, and commit writes it before the page opens; the
        // quote inside it checks that the script escapes it.
        SettingsHelper.getPreferences(app).edit()
                .putString("bill_pay_user", EncoderOperations.encodeToString("pay\"er@example.com".getBytes())).commit();

        // as the "More" tab opens it
        WebView billPay = pageOf(new Intent(app, SectionContainerActivity.class)
                .putExtra("section", Section.BILL_PAY.getInternalValue()));
        // Robolectric's WebView loads nothing, so the page-finished callback is called by hand
        // with the URL the section loaded.
        shadowOf(billPay).getWebViewClient().onPageFinished(billPay, shadowOf(billPay).getLastLoadedUrl());
        String script = shadowOf(billPay).getLastEvaluatedJavascript();
        // In the Java literal, \\\" yields \" in the script, so the expected text is the email
        // with its quote escaped inside the JavaScript string.
        assertTrue(script, script.contains("document.getElementById(\"input-Email\").value=\"pay\\\"er@example.com\";"));
        assertTrue(script, script.contains("document.getElementById(\"input-Password\").value=\"Sunny-Day-42\";"));

        // ebPurchase builds the intent that opens the store section.
        WebView store = pageOf(ExtensionsKtKt.ebPurchase(app));
        // The store URL is the seeded storefront URL plus the customerSiteId and hasBridge query
        // parameters.
        assertEquals("http://localhost:8080/bridge?customerSiteId=2001&hasBridge=0", shadowOf(store).getLastLoadedUrl());
        WebViewClient client = shadowOf(store).getWebViewClient();
        // Returning true means the client handled the link and the web view does not load it.
        assertTrue(client.shouldOverrideUrlLoading(store, "pwly-blueprint://eb-purchased"));
        Intent purchased = shadowOf(app).getNextStartedActivity();
        assertEquals("pwly-blueprint://eb-purchased", purchased.getDataString());
        // Resolving the started intent by its data lands on HomeActivity, so the manifest routes
        // this scheme there.
        assertEquals(HomeActivity.class.getName(),
                app.getPackageManager().resolveActivity(purchased, 0).activityInfo.name);
    }

    @Test
    public void billPayFillsInNoSignInOnAnotherSite() throws Exception {
        api = new SignedInStandIn(db -> { });
        Application app = RuntimeEnvironment.getApplication();
        WebView billPay = pageOf(new Intent(app, SectionContainerActivity.class)
                .putExtra("section", Section.BILL_PAY.getInternalValue()));
        // a link on the bill pay page leads to another site, loaded in the same web view
        shadowOf(billPay).getWebViewClient().onPageFinished(billPay, "https://elsewhere.example/news");
        // Null means no script was evaluated at all for the foreign page.
        assertNull(shadowOf(billPay).getLastEvaluatedJavascript());
    }
}
