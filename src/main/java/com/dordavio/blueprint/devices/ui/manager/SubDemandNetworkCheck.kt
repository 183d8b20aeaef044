/*
 * A Func1 predicate over demand pairs that ignores the pair and passes only while the phone has
 * network access, checked on each call through the app-wide context.
 */
package com.dordavio.blueprint.devices.ui.manager

import androidx.core.util.Pair
import com.dordavio.blueprint.appstate.AppState
import com.dordavio.blueprint.commons.utils.NetworkUtil
import rx.functions.Func1

internal object SubDemandNetworkCheck : Func1<Pair<Long, Double>, Boolean> {
    override fun call(notUsed: Pair<Long, Double>?): Boolean {
        return NetworkUtil.isNetworkAvailable(AppState.context)
    }
}
