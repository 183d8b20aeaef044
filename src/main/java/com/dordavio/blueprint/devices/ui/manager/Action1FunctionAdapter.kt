/*
 * An internal Action1 that hands each value to the wrapped function and discards whatever it
 * returns.
 */
package com.dordavio.blueprint.devices.ui.manager

import rx.functions.Action1

internal class Action1FunctionAdapter(private val function: (Any?) -> Any) : Action1<Any?> {
    override fun call(p0: Any?) {
        function.invoke(p0)
    }
}
