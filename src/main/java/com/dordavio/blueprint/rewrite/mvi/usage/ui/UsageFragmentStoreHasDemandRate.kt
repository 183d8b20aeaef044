/*
 * Consumer that saves each emitted has-demand-rate flag into non-volatile shared preferences, then
 * logs the value at info level.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.ui

import com.dordavio.blueprint.appstate.AppState
import com.dordavio.blueprint.commons.logger.Log
import com.dordavio.blueprint.rewrite.core.ui.NonVolatileSharedPreferences
import io.reactivex.functions.Consumer

object UsageFragmentStoreHasDemandRate : Consumer<Boolean>{
    override fun accept(hasDemandRate: Boolean) {
        // A new preferences helper is created for every value, and it uses the app-wide AppState
        // context.
        NonVolatileSharedPreferences().storeHasDemandRate(AppState.context, hasDemandRate)
        Log.i("Has Demand Rate:::", hasDemandRate.toString())
    }
}
