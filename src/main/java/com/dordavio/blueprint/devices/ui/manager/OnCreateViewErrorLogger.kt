/*
 * An RxJava 1 error action that prints the throwable's stack trace and nothing more.
 */
package com.dordavio.blueprint.devices.ui.manager

import rx.functions.Action1

internal object OnCreateViewErrorLogger : Action1<Throwable> {
    override fun call(throwable: Throwable) {
        throwable.printStackTrace()
    }
}
