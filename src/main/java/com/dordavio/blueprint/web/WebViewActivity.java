/*
 * Displays one web page in a WebView, taking its address from the EXTRA_URL intent extra and also
 * showing that address as the toolbar title. JavaScript is enabled, and the toolbar's back arrow
 * finishes the activity.
 */
package com.dordavio.blueprint.web;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.content.ContextCompat;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.widgetsnew.widget.Toolbar;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

public class WebViewActivity extends RxAppCompatActivity {

    /**
     * Intent extra key under which callers put the page address before starting this activity.
     */
    public static final String EXTRA_URL = "extra.url";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        //Get the url from intent
        String urlString = getIntent().getStringExtra(EXTRA_URL);

        WebView webView = (WebView) findViewById(R.id.webview);
        // Without a WebViewClient, clicked links would be handed to an external browser. The
        // default client keeps navigation inside this view.
        webView.setWebViewClient(new WebViewClient());
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        Toolbar toolbar = (Toolbar) findViewById(com.dteenergy.insight.R.id.toolbar);
        toolbar.setTitle(urlString);
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.app_bar_title));
        toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.primary));
        toolbar.setNavigationIcon(R.drawable.back_arrow_material_light);
        toolbar.setNavigationOnClickListener(v -> finish());
        // The page loads only after the toolbar is configured, using the same address string that
        // was set as the title.
        webView.loadUrl(urlString);
    }
}
