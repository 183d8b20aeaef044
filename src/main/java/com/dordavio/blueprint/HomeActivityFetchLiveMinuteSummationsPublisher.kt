package com.dordavio.blueprint

import com.dordavio.blueprint.appstate.AppState
import com.dordavio.blueprint.rewrite.core.RxBus
import com.dordavio.blueprint.rewrite.mvi.usage.data.LiveMinuteSummationUsage
import com.dordavio.blueprint.rewrite.mvi.usage.domain.eventbus.LiveMinuteSummationEvent
import io.reactivex.functions.Consumer

object HomeActivityFetchLiveMinuteSummationsPublisher : Consumer<LiveMinuteSummationUsage> {
    override fun accept(liveMinuteSummationUsage: LiveMinuteSummationUsage) {
        // When wholeHomeThingElectric is null, the summation is dropped without any
        // error, because converting it needs that value.
        AppState.wholeHomeThingElectric?.let { wholeHomeThingElectric ->
            RxBus.publish(LiveMinuteSummationEvent(liveMinuteSummationUsage.toDomainUsage(wholeHomeThingElectric)))
        }
    }
}
