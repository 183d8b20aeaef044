/*
 * A Func1 predicate that ignores its argument and, on each call, returns whether the phone has
 * network access, checked through the app-wide context.
 */
package com.dordavio.blueprint.devices.ui.manager

import com.dordavio.blueprint.appstate.AppState
import com.dordavio.blueprint.commons.utils.NetworkUtil
import rx.functions.Func1

internal object CanUpdateDevicesNetworkCheck : Func1<Any, Boolean> {
    override fun call(notUsed: Any?): Boolean {
        return NetworkUtil.isNetworkAvailable(AppState.context)
    }
}
