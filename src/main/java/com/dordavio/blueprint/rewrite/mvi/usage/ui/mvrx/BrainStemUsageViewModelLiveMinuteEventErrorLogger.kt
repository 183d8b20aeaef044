package com.dordavio.blueprint.rewrite.mvi.usage.ui.mvrx

import android.util.Log
import io.reactivex.functions.Consumer

/**
 * Logs errors from the live minute summation events.
 */
internal object BrainStemUsageViewModelLiveMinuteEventErrorLogger : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        // Falls back to the stack trace when the throwable has no message.
        Log.e("BrainstemUsageViewModel: Live Minute Event", t.message
            ?: t.stackTrace.contentToString())
    }
}
