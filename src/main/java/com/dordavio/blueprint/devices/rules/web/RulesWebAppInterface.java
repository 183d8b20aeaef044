/*
 * Bridge object whose three annotated methods the web page calls. Each one logs its message under
 * the RULES tag and, only if a listener has been set, forwards it to the matching callback.
 */
package com.dordavio.blueprint.devices.rules.web;

import android.util.Log;
import android.webkit.JavascriptInterface;

@Deprecated
public class RulesWebAppInterface {

    /**
     * Null until setOnRulesResultListener is called; while null, page calls are only logged.
     */
    private OnRulesResultListener mListener;

    public void setOnRulesResultListener(OnRulesResultListener listener) {
        this.mListener = listener;
    }

    @JavascriptInterface
    public void export(String rule) {
        Log.d("RULES", "rule: " + rule);
        if(mListener != null) {
            mListener.onRuleReturned(rule);
        }
    }

    @JavascriptInterface
    public void error(String message) {
        Log.d("RULES", "error: "+ message);
        if(mListener != null) {
            mListener.onErrorOccurred(message);
        }
    }

    @JavascriptInterface
    public void toast(String message) {
        Log.d("RULES", "toast: "+ message);
        if(mListener != null) {
            mListener.onToastRequested(message);
        }
    }

    public interface OnRulesResultListener {

        void onRuleReturned(String rule);

        void onErrorOccurred(String message);

        void onToastRequested(String message);

    }


}
