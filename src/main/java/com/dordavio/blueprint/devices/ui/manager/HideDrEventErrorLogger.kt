/*
 * An RxJava 2 error consumer that prints the throwable's stack trace and does nothing else.
 */
package com.dordavio.blueprint.devices.ui.manager

import io.reactivex.functions.Consumer

internal object HideDrEventErrorLogger : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        throwable.printStackTrace()
    }
}
