/*
 * Finishes updateCurrentUsage on the main thread. It starts a fresh read of the earliest record
 * times, saves the update time and the demand-rate flag, then reloads usage for the current
 * requests and cost setting.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.ui.mvrx

import com.airbnb.mvrx.withState
import com.dordavio.blueprint.appstate.AppState
import com.dordavio.blueprint.rewrite.core.ui.NonVolatileSharedPreferences
import io.reactivex.functions.Consumer

internal class UsageSavedConsumer(private val model: BrainStemUsageViewModel) : Consumer<Boolean> {
    override fun accept(b: Boolean) {
        model.getEarliestUsageRecordTimes()

        NonVolatileSharedPreferences().addLastUpdatedToSharedPrefs(AppState.context).apply {
            NonVolatileSharedPreferences().storeHasDemandRate(AppState.context, b)
            withState(model) {
                // currentRequests and showCost must both be Success; !! throws otherwise.
                model.getUsage(it.currentRequests()!!, it.showCost()!!)
            }
        }
    }
}
