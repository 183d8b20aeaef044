/*
 * An RxJava 2 error consumer that swallows every throwable without logging or rethrowing it.
 */
package com.dordavio.blueprint.devices.ui.manager

import io.reactivex.functions.Consumer

internal object IgnoreErrorConsumer : Consumer<Throwable> {
    override fun accept(throwable: Throwable?) {
        // no-op
    }
}
