/*
 * An RxJava 1 Action1 error callback that prints each Throwable's stack trace.
 */
package com.dordavio.blueprint

import rx.functions.Action1

object HomeActivityOnResumeRxErrorPrinter : Action1<Throwable> {
    override fun call(throwable: Throwable) {
        throwable.printStackTrace()
    }
}
