/*
 * A Func1 predicate that ignores its argument and returns true for every input.
 */
package com.dordavio.blueprint.devices.ui.manager

import rx.functions.Func1

internal object CanUpdateDevicesAlwaysTrue : Func1<Any, Boolean> {
    override fun call(notUsed: Any?): Boolean = true
}
