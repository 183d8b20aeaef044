/*
 * Provides WebViewClient subclasses built on one redirect-aware base. RedirectWebViewClient loads
 * every intercepted navigation in the same WebView. It calls onPageReallyFinished only for a load
 * that a redirect did not cut short. The subclasses either act in that hook, running a script on
 * the stored WebView, or inspect intercepted URLs. The purchase client launches a scheme URL, and
 * the ecobee client pulls a code from a redirect and reports token results through a callback.
 */
package com.dordavio.blueprint.web.clients;

import android.accounts.Account;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.JsonElement;
import com.dordavio.blueprint.DordavioApp;
import com.dordavio.blueprint.R;
import com.dordavio.blueprint.appstate.AppState;
import com.dordavio.blueprint.commons.logger.Log;
import com.dordavio.blueprint.domain.PwlyUriSchemeHelper;
import com.dordavio.blueprint.domain.customer.Passthrough;
import com.dordavio.blueprint.domain.customer.PassthroughCache;
import com.dordavio.blueprint.network.NetworkFeatureConfigWrapper;
import com.dordavio.blueprint.network.PowerCore;
import com.dordavio.blueprint.security.EncoderOperations;
import com.dordavio.blueprint.util.AccountManagerHelper;
import com.dordavio.blueprint.util.SettingsHelper;

import java.util.Locale;

public class WebViewClients {

    /**
     * Tracks redirects with two flags so that subclasses get one finish notification per real page
     * load instead of one per hop.
     */
    public static class RedirectWebViewClient extends WebViewClient {

        /**
         * Becomes true only when a finish is passed on to the hook, and is cleared on every page
         * start and every intercepted navigation.
         */
        private boolean loadingFinished = false;
        /**
         * Set when a navigation is intercepted before the current load has finished, and consumed
         * by the next onPageFinished.
         */
        private boolean redirect = false;
        protected Context context;
        /**
         * Package-private, so subclasses run their scripts on this stored WebView rather than on
         * the view handed to each callback.
         */
        WebView webView;

        protected RedirectWebViewClient(Context context, WebView webView) {
            this.context = context;
            this.webView = webView;
        }

        /**
         * Example trace: onPageStarted clears loadingFinished, then a server redirect arrives
         * before the finish, so redirect becomes true. The first onPageFinished only clears
         * redirect, and the second one reaches the hook.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            //if this webview was redirected, mark it so the finished callback is skipped for it
            if(!loadingFinished) {
                redirect = true;
            }
            loadingFinished = false;
            // URLs for which PwlyUriSchemeHelper.isPwly is true are not loaded here, and the true
            // returned below keeps the WebView from loading them itself.
            if(!PwlyUriSchemeHelper.isPwly(request.getUrl())) {
                view.loadUrl(request.getUrl().toString());
            }
            // Always true, so the WebView never navigates on its own, and every non-pwly page goes
            // through the loadUrl above.
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            loadingFinished = false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // A finish that follows a redirect is swallowed, and clearing the flag lets the
            // following finish through.
            if(!redirect){
                loadingFinished = true;
                onPageReallyFinished(view, url);
            }else{
                redirect = false;
            }
        }

        /**
         * Does nothing by default; subclasses override it to act once the final page has loaded.
         */
        @SuppressWarnings("EmptyMethod")
        protected void onPageReallyFinished(WebView view, String url) {

        }

    }

    /**
     * eb purchase only needs to respond to the pwly scheme with the purchased host
     */
    public static class EbPurchaseClient extends RedirectWebViewClient {

        protected EbPurchaseClient(Context context, WebView webView) {
            super(context, webView);
        }

        @SuppressWarnings("deprecation")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            if (request != null) {
                // The super call runs first, so a non-pwly URL is already loading in the view
                // before the scheme and host check happens.
                return shouldReallyOverrideUrlLoading(request.getUrl(), super.shouldOverrideUrlLoading(view, request));
            } else {
                return super.shouldOverrideUrlLoading(view, request);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url != null) {
                // RedirectWebViewClient does not override this String variant, so super here is
                // the WebViewClient default.
                return shouldReallyOverrideUrlLoading(Uri.parse(url), super.shouldOverrideUrlLoading(view, url));
            } else {
                return super.shouldOverrideUrlLoading(view, url);
            }
        }

        /**
         * The match needs both the scheme and the host to equal the string resources. A URL with
         * the right scheme but another host falls through to the result passed in.
         */
        private boolean shouldReallyOverrideUrlLoading(Uri uri, boolean result) {
            //scheme check
            if (uri.getScheme() != null && uri.getScheme().equals(context.getString(R.string.pwly_uri_scheme))) {
                //host check
                if (uri.getHost() != null && uri.getHost().equals(context.getString(R.string.eb_purchased_uri_host))) {
                    //now we can launch purchased
                    PwlyUriSchemeHelper.launchPwlyUri(AppState.context, uri);
                    //we handle this url
                    return true;
                }
            }
            // For anything other than the purchased host, the caller's result from the base class
            // is returned unchanged.
            return result;
        }

    }

    /**
     * OutageMapClient runs a script with the customer's ZipCode once the page is done loading
     */
    public static class OutageMapClient extends RedirectWebViewClient {

        protected OutageMapClient(Context context, WebView webView) {
            super(context, webView);
        }

        @Override
        protected void onPageReallyFinished(WebView view, String url) {
            super.onPageReallyFinished(view, url);

            // With no current customer the cache is looked up with -1.
            int customerId = -1;
            if (DordavioApp.getCustomer() != null) {
                customerId = DordavioApp.getCustomer().getId();
            }

            // When nothing is cached for this customer id, no script is run.
            Passthrough passthrough = PassthroughCache.getInstance().get(customerId);
            if (passthrough != null) {
                // create JS script with the ZipCode value
                String script = String.format(Locale.US, "", passthrough.getZipCode());
                // Passing null as the callback discards whatever value the script returns.
                webView.evaluateJavascript(script, null);
            }
        }
    }

    /**
     * BillPayClient sets the Email and Password values in the "signin" form in the BillPay web page
     */
    public static class BillPayClient extends RedirectWebViewClient {

        protected BillPayClient(Context context, WebView webView) {
            super(context, webView);
        }

        @Override
        protected void onPageReallyFinished(WebView view, String url) {
            super.onPageReallyFinished(view, url);

            // only the BillPay site's own pages get the credentials
            String billPayUrl = NetworkFeatureConfigWrapper.getBillPayUrl();
            // The host is null when no bill-pay URL is configured, and the null check below then
            // skips filling.
            String billPayHost = billPayUrl != null ? Uri.parse(billPayUrl).getHost() : null;
            // The host comparison ignores case, so a page at the configured host written in
            // different letter case still gets the form filled.
            if (billPayHost == null || url == null || !billPayHost.equalsIgnoreCase(Uri.parse(url).getHost())) {
                return;
            }

            Account selectedAccount = AccountManagerHelper.getSelectedAccount(context);

            String userName;
            // The user name comes from the stored preference, decoded, when one exists. Otherwise
            // it is the selected account's name, and "user" when neither is present.
            if (SettingsHelper.getPreferences(context).getString("bill_pay_user", null) != null) {
                userName = EncoderOperations.decodeToString(SettingsHelper.getPreferences(context).getString("bill_pay_user", "").getBytes());
            }
            else if (selectedAccount != null) {
                userName = selectedAccount.name;
            }
            else {
                userName = "user";
            }
            String password;
            // The stored preference, decoded, takes precedence over the account manager's
            // password.
            if (SettingsHelper.getPreferences(context).getString("bill_pay_password", null) != null) {
                password = EncoderOperations.decodeToString(SettingsHelper.getPreferences(context).getString("bill_pay_password", "").getBytes());
            }
            else {
                password = AccountManagerHelper.getAccountPassword(context);
            }

            // create JS script that sets the Email and Password values in the "signin" form on the BillPay web page
            // and clicks the sign-in button
            final String script = String.format(Locale.US,
                    "javascript:" +
                            "document.getElementById(\"input-Email\").value=\"%s\";" +
                            "javascript:" +
                            "document.getElementById(\"input-Password\").value=\"%s\";" +
                            "javascript:" +
                            "document.getElementById(\"signinAndReloadUnified\").click();"
                    , escapeJs(userName), escapeJs(password) );

            // The script fills both fields and then clicks the sign-in element, so the page
            // submits without user input.
            webView.evaluateJavascript(script, null);
        }

        // escapes a value for use inside a double-quoted JS string literal
        private static String escapeJs(String value) {
            if (value == null) {
                return null;
            }
            // Backslashes must be escaped first, or the backslashes added before quotes would be
            // doubled again. For example, a"b\c becomes a\"b\\c.
            return value.replace("\\", "\\\\")
                    .replace("\"", "\\\"")
                    .replace("\n", "\\n")
                    .replace("\r", "\\r");
        }
    }

    /**
     * Captures the ecobee authorisation code and requests the ecobee tokens
     **/
    public static class EcobeeOuathWebViewClient extends RedirectWebViewClient {

        /**
         * May be null, and every call on it below is guarded.
         */
        OnTokensReceivedCallback tcb;

        public EcobeeOuathWebViewClient(Context context, WebView webView, OnTokensReceivedCallback tcb) {
            super(context, webView);
            this.tcb = tcb;
        }

        @SuppressWarnings("deprecation")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The URL is percent-decoded before parsing, so a redirectPath nested inside it can be
            // read as a query parameter.
            return shouldOverrideUrlLoading(Uri.parse(Uri.decode(url)));
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return shouldOverrideUrlLoading(Uri.parse(Uri.decode(request.getUrl().toString())));
        }

        /**
         * Reads the code or the error from the URI held in the redirectPath parameter, not from
         * the outer URL.
         */
        private boolean shouldOverrideUrlLoading(Uri uri) {
            Log.i("Ecobee", "shouldOverrideUrlLoading() URL : " + uri);

            // Without redirectPath no callback fires, and only the return value below matters.
            if (uri.getQueryParameter("redirectPath") != null) {
                Uri redirectUri = Uri.parse(uri.getQueryParameter("redirectPath"));

                String oauthCode = extractOauthCode(redirectUri);
                String error = extractError(redirectUri);

                // An error outranks a code. If "error" is present but "error_description" is
                // missing, extractError gives null and the code branch is tried instead.
                if (error != null) {
                    Log.e("Ecobee", error);
                    if (tcb != null) {
                        tcb.onAccessDenied(new Throwable(error));
                    }
                }
                else if (oauthCode != null) {
                    requestEcobeeTokens(oauthCode);
                }
                else {
                    Log.i("Ecobee", "unable to parse oauth code");
                    if (tcb != null) {
                        tcb.onTokenParseFailed();
                    }
                }
            }
            // The return value does not depend on the branch above: it is true only when the
            // decoded URL contains the fixed redirect address, so other pages keep loading
            // normally.
            return uri.toString().contains("https://auth-appredirects.example/ecobee");
        }

        private String extractOauthCode(Uri uri) {
            if (uri.getQueryParameter("code") != null) {
                return uri.getQueryParameter("code");
            } else {
                return null;
            }
        }

        private String extractError(Uri uri) {
            if (uri.getQueryParameter("error") != null) {
                // For example, error=access_denied&error_description=Denied yields "Denied", while
                // the error name itself is never returned.
                return uri.getQueryParameter("error_description");
            } else {
                return null;
            }
        }

        @SuppressLint("CheckResult")
        private void requestEcobeeTokens(String code) {
            // The result arrives asynchronously, so onTokensReceived or onTokenRequestFailed is
            // called after shouldOverrideUrlLoading has returned.
            PowerCore.apiClient().getEcobeeTokens(code).subscribe(jsonElement -> {
                if (jsonElement != null) {
                    Log.d("Ecobee", "handleEcobeeOauth: tokens received");
                    if (tcb != null) {
                        tcb.onTokensReceived(jsonElement);
                    }
                }
                else {
                    Log.d("Ecobee", "handleEcobeeOauth: tokens received -> " + jsonElement);
                    if (tcb != null) {
                        // A null response is reported through the same failure path as a network
                        // error.
                        Throwable throwable = new Throwable("Response was null");
                        tcb.onTokenRequestFailed(throwable);
                    }
                }
            }, throwable -> {
                throwable.printStackTrace();
                if (tcb != null) {
                    tcb.onTokenRequestFailed(throwable);
                }
            });
        }

        /**
         * Each handled redirect ends in one of these four calls: access denied, a parse failure,
         * tokens received, or a failed request.
         */
        public interface OnTokensReceivedCallback {

            void onTokenParseFailed();
            void onTokensReceived(JsonElement jsonElement);
            void onTokenRequestFailed(Throwable throwable);
            void onAccessDenied(Throwable throwable);
        }
    }

}
