/*
 * Wraps a Kotlin function as an RxJava 1 Action1, passing each value on and dropping the
 * function's result.
 */
package com.dordavio.blueprint.devices.ui.manager

import rx.functions.Action1

class Action1Adapter(private val function: (Any?) -> Any) : Action1<Any?> {
    override fun call(p0: Any?) {
        function.invoke(p0)
    }
}
