/*
 * RxJava mapper that unwraps each HeartBeatEvent to its Usage, so heartbeat streams can feed
 * consumers that expect Usage.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.ui

import com.dordavio.blueprint.rewrite.mvi.usage.domain.Usage
import com.dordavio.blueprint.rewrite.mvi.usage.domain.eventbus.HeartBeatEvent
import io.reactivex.functions.Function

object UsageFragmentHeartBeatEventToUsage : Function<HeartBeatEvent, Usage> {
    override fun apply(it: HeartBeatEvent): Usage {
        return it.usage
    }
}
