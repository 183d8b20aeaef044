/*
 * Records the start time of the first usage entry as the app-wide default daily request start.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.ui.mvrx

import com.dordavio.blueprint.appstate.AppState
import com.dordavio.blueprint.rewrite.core.toDateTime
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainUsage
import io.reactivex.functions.Consumer

internal object StoreDailyStartTime : Consumer<List<DomainUsage>> {
    override fun accept(it: List<DomainUsage>?) {
        // A null or empty list leaves the previously stored start time in place.
        if (!it.isNullOrEmpty()) {
            AppState.defaultDailyRequestStartTime = it.first().startTime.toDateTime()
        }
    }
}
