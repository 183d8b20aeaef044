/*
 * A Func1 filter over (online status, flag) pairs that passes a pair only when its flag is false;
 * the status is never read.
 */
package com.dordavio.blueprint.devices.ui.manager

import androidx.core.util.Pair
import com.dordavio.blueprint.mqtt.energybridge.OnlineStatus
import rx.functions.Func1

internal object OfflinePairFilter : Func1<Pair<OnlineStatus, Boolean>, Boolean> {
    override fun call(pair: Pair<OnlineStatus, Boolean>): Boolean = pair.second == false
}
