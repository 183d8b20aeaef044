/*
 * Lets page JavaScript report analytics events as JSON strings, parses them with Gson and passes
 * each event that has both a tag and a type to the registered listener.
 */
package com.dordavio.blueprint.web.hooks

import android.util.Log
import android.webkit.JavascriptInterface

import com.google.gson.Gson

class AnalyticsWebHook {

    private var mListener: OnTrackingEvent? = null

    fun setOnTrackingEventListener(listener: OnTrackingEvent) {
        mListener = listener
    }

    /**
     * Callable from page scripts once this object is added as a JavaScript interface; such calls
     * run on a WebView background thread, not the UI thread.
     */
    @JavascriptInterface
    fun track(eventString: String) {
        val event = Gson().fromJson(eventString, HookedEvent::class.java)
        Log.d("AnalyticsWebHook", "event: ${event.tag}|${event.type}")
        // Events missing either field are logged but never delivered.
        event.tag?.let { tag ->
            event.type?.let { type ->
                mListener?.onEvent(WebAnalyticEvent(type, tag))
            }
        }
    }

    interface OnTrackingEvent {
        fun onEvent(event: WebAnalyticEvent)
    }

}
