/*
 * Turns Rx actions, callables and Kotlin lambdas into Completables, as companion-object extensions
 * marked @JvmStatic so Java calls them statically with the receiver first.
 */
package com.dordavio.blueprint.appstate.internal.rx

import java.util.concurrent.Callable
import kotlin.jvm.JvmStatic
import kotlin.jvm.functions.Function0
import rx.Completable
import rx.functions.Action0
import rx.functions.Func1

// EXTENSION FUNCTIONS EXPOSED TO JAVA AS STATIC METHODS //

class Extensions {
    companion object {
        @JvmStatic fun Action0.toCompletable() : Completable = Completable.fromAction(this)
        @JvmStatic fun Callable<*>.toCompletable() : Completable = Completable.fromCallable(this)
        @JvmStatic fun Function0<*>.toCompletable() : Completable = Completable.fromCallable { this() }
        /**
         * The Func1 is invoked with null as its argument.
         */
        @JvmStatic fun Func1<*, *>.toCompletable() : Completable = Completable.fromCallable({ (this as Func1<Any?, *>).call(null) })
    }
}
