/*
 * Error consumer for the tooltip event stream. It logs the message, or the stack frames when the
 * message is null.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.ui

import com.dordavio.blueprint.commons.logger.Log
import io.reactivex.functions.Consumer

object UsageFragmentTooltipEventErrorLogger : Consumer<Throwable>{
    override fun accept(error: Throwable) {
        Log.e("Usage Fragment: TooltipEvent", error.message ?: error.stackTrace.contentToString())
    }
}
