/*
 * The fallback used when no browser supports Custom Tabs: it starts WebViewActivity with the link
 * passed as a string extra.
 */
package com.dordavio.blueprint.util.customtabs;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.dordavio.blueprint.web.WebViewActivity;

/**
 * Opens the page in the app's own WebView screen.
 */
public class WebViewFallback implements CustomTabActivityHelper.CustomTabFallback {
    @Override
    public void openUri(Activity activity, Uri uri) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra(WebViewActivity.EXTRA_URL, uri.toString());
        activity.startActivity(intent);
    }
}
