/*
 * Logs AMR sync status stream errors. It falls back to the stack frames when the error has no
 * message.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.ui

import com.dordavio.blueprint.commons.logger.Log
import io.reactivex.functions.Consumer

object UsageFragmentOnResume14 : Consumer<Throwable>{
    override fun accept(error: Throwable) {
        Log.e("Usage Fragment: AMR Sync Status", error.message ?: error.stackTrace.contentToString())
    }
}
