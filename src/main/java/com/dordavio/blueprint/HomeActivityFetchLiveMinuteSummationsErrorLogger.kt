/*
 * An RxJava error Consumer for the live minute summations fetch that sends each Throwable to
 * tloge.
 */
package com.dordavio.blueprint

import com.dordavio.blueprint.rewrite.tloge
import io.reactivex.functions.Consumer

object HomeActivityFetchLiveMinuteSummationsErrorLogger : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        throwable.tloge()
    }
}
