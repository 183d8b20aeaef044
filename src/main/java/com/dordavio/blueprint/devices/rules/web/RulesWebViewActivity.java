/*
 * Hosts the rules web editor in a WebView and passes the page's result back to the caller.
 * onCreate reads the base address, device list and optional rule from the launching intent, adds
 * the devices and rule as query parameters, wires the JavaScript bridge and progress handling,
 * then loads the page. The page ends the screen by calling export, which returns RESULT_OK with
 * the rule under EXTRA_RULE, or error, which shows a toast and returns RESULT_CANCELED; the
 * toolbar back arrow also cancels. A progress bar shows while a page loads.
 */
package com.dordavio.blueprint.devices.rules.web;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.dordavio.blueprint.CustomerAwareActivity;
import com.dordavio.blueprint.R;

@Deprecated
public class RulesWebViewActivity extends CustomerAwareActivity {

    public static final String EXTRA_URL         = "extra.url";
    public static final String EXTRA_DEVICE_LIST = "extra.devices";
    public static final String EXTRA_RULE        = "extra.rule";

    private final String  LOG_TAG      = RulesWebViewActivity.class.getSimpleName();
    private final static String PARAM_UUID   = "uuid";
    private final static String PARAM_DEVICES= "devices";
    private final static String PARAM_RULE   = "rule";

    private WebView mWebView;
    private ProgressBar mProgress;


    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_webview);

        mProgress = findViewById(com.dteenergy.insight.R.id.progressBar);

        String url             = getIntent().getStringExtra(EXTRA_URL);
        String rule            = getIntent().getStringExtra(EXTRA_RULE);
        String deviceList      = getIntent().getStringExtra(EXTRA_DEVICE_LIST);

        JsonParser parser = new JsonParser();
        // The device list extra must hold a JSON array string, as buildWebAppIntent supplies; it
        // is parsed here and turned back into text as a query parameter.
        JsonArray  array = parser.parse(deviceList).getAsJsonArray();

        // A rule extra means the caller is editing an existing rule.
        String title = rule != null ? "Edit Rule" : "Create New Rule";
        final Uri returnUri = buildUrl(url, array, rule);
        setupToolbar(title);
        setupWebView();
        setupWebViewClient();
        setupWebChromeClient();

        Log.d(LOG_TAG, "url=" + returnUri.toString());

        // The page loads last, after the bridge and clients are set up. An interface added with
        // addJavascriptInterface is only visible to pages loaded afterwards, and the progress
        // callbacks must already be in place for the first load.
        mWebView.loadUrl(returnUri.toString());
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(Activity.RESULT_CANCELED);
    }

    /**
     * Uri.Builder percent-encodes each value, so the JSON device array and rule text pass through
     * the query intact. A null devices array or rule leaves that parameter out.
     */
    private Uri buildUrl(String baseUrl, JsonArray devices, String ruleToEdit) {
        Uri.Builder builder = Uri.parse(baseUrl).buildUpon();

        if(devices != null) {
            builder.appendQueryParameter(PARAM_DEVICES, devices.toString());
        }
        if(ruleToEdit != null) {
            builder.appendQueryParameter(PARAM_RULE, ruleToEdit);
        }

        return builder.build();
    }


    private void setupToolbar(String title) {
        Toolbar toolbar = findViewById(com.dteenergy.insight.R.id.toolbar);
        toolbar.setTitle(title);
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.app_bar_title));
        toolbar.setSubtitleTextColor(ContextCompat.getColor(this, R.color.app_bar_title));
        toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.primary));
        toolbar.setNavigationIcon(R.drawable.back_arrow_material_light);
        // The back arrow cancels without returning a rule.
        toolbar.setNavigationOnClickListener(view -> {
            setResult(RESULT_CANCELED);
            finish();
        });
    }

    private void setupWebView() {
        mWebView = findViewById(R.id.webview);
        mWebView.getSettings().setJavaScriptEnabled(true);

        RulesWebAppInterface r = new RulesWebAppInterface();
        r.setOnRulesResultListener(new RulesWebAppInterface.OnRulesResultListener() {

            @Override
            public void onRuleReturned(String rule) {
                // Finishes with RESULT_OK and the page's rule string under EXTRA_RULE, the same
                // key the launching intent used.
                Intent intent = new Intent();
                Bundle b = new Bundle();
                b.putString(EXTRA_RULE, rule);
                intent.putExtras(b);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }

            @Override
            public void onErrorOccurred(String message) {
                Toast.makeText(RulesWebViewActivity.this, message,
                        Toast.LENGTH_SHORT).show();
                setResult(Activity.RESULT_CANCELED);
                finish();
            }

            // Only informs the user; the editor stays open.
            @Override
            public void onToastRequested(String message) {
                Toast.makeText(RulesWebViewActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });

        // Page scripts reach the bridge under the global name rules, for example
        // rules.export(json).
        mWebView.addJavascriptInterface(r, "rules");
    }

    private void setupWebChromeClient() {
        WebChromeClient chromeClient = new WebChromeClient() {


            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                // Shows the bar while progress is below 100 and hides it at 100. The page
                // callbacks below also toggle the same bar, so either path can change it.
                if(newProgress < 100 && mProgress.getVisibility() != View.VISIBLE) {
                    mProgress.setVisibility(View.VISIBLE);
                }
                if(newProgress == 100) {
                    mProgress.setVisibility(View.GONE);
                }
            }
        };
        mWebView.setWebChromeClient(chromeClient);
    }

    private void setupWebViewClient() {

        WebViewClient client = new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                mProgress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mProgress.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Any reported load error also hides the bar.
                mProgress.setVisibility(View.GONE);
            }
        };

        mWebView.setWebViewClient(client);
    }
}
