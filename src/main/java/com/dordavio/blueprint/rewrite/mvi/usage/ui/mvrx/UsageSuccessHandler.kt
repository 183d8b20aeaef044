/*
 * Handles a successful current-usage update by logging it and, on the first success only,
 * resetting the current requests to the view model's default day requests.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.ui.mvrx

import android.util.Log
import com.airbnb.mvrx.Success
import com.dordavio.blueprint.rewrite.getTAG
import io.reactivex.functions.Function

internal class UsageSuccessHandler(private val outer: CurrentUsageUpdater) : Function<Array<Any>, Unit> {
    /**
     * The response values are not read, because only the success signal matters here.
     */
    override fun apply(response: Array<Any>) {
        Log.i(outer.viewModel.getTAG(), "Updating current usage: Success")
        outer.viewModel.setState {
            if (!hasNavigated) {
                // The two defaults fill the first two properties of CurrentRequests by position.
                // If currentRequests holds no value, the state is left unchanged and hasNavigated
                // stays false, so a later success tries again.
                copy(
                    currentRequests = Success(currentRequests()?.copy(
                        outer.viewModel.defaultDayPeriodRequest(),
                        outer.viewModel.defaultDayBarGraphRequest()
                    ) ?: return@setState copy()),
                    hasNavigated = true
                )
            } else {
                copy()
            }
        }
    }
}
