/*
 * Publishes each Usage on RxBus wrapped in a HeartBeatEvent. The same Usage type also travels as
 * GasAmrLiveDataEvent, so the wrapper tells them apart.
 */
package com.dordavio.blueprint

import com.dordavio.blueprint.rewrite.core.RxBus
import com.dordavio.blueprint.rewrite.mvi.usage.domain.Usage
import com.dordavio.blueprint.rewrite.mvi.usage.domain.eventbus.HeartBeatEvent
import io.reactivex.functions.Consumer

object HomeActivityFetchInstantaneousDemandPublisher : Consumer<Usage> {
    override fun accept(usage: Usage) {
        RxBus.publish(HeartBeatEvent(usage))
    }
}
