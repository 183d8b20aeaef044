/*
 * An RxJava 1 error action that only prints the throwable's stack trace.
 */
package com.dordavio.blueprint.devices.ui.manager

import rx.functions.Action1

internal object OptInErrorLogger : Action1<Throwable> {
    override fun call(throwable: Throwable) {
        throwable.printStackTrace()
    }
}
