/*
 * Wraps each Usage in a GasAmrLiveDataEvent before publishing it to RxBus, so bus subscribers can
 * tell gas live data apart from other Usage events.
 */
package com.dordavio.blueprint

import com.dordavio.blueprint.rewrite.core.RxBus
import com.dordavio.blueprint.rewrite.mvi.usage.domain.Usage
import com.dordavio.blueprint.rewrite.mvi.usage.domain.eventbus.GasAmrLiveDataEvent
import io.reactivex.functions.Consumer

object HomeActivityFetchGasAmrLiveDataPublisher : Consumer<Usage> {
    override fun accept(usage: Usage) {
        RxBus.publish(GasAmrLiveDataEvent(usage))
    }
}
