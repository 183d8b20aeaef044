/*
 * RxJava mapper that takes the Usage out of each GasAmrLiveDataEvent, so downstream consumers
 * receive plain Usage values.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.ui

import com.dordavio.blueprint.rewrite.mvi.usage.domain.Usage
import com.dordavio.blueprint.rewrite.mvi.usage.domain.eventbus.GasAmrLiveDataEvent
import io.reactivex.functions.Function

object UsageFragmentGasAmrLiveDataEventToUsage : Function<GasAmrLiveDataEvent, Usage> {
    override fun apply(it: GasAmrLiveDataEvent): Usage {
        return it.usage
    }
}
