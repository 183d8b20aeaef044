/*
 * Top-level Completable converters, compiled into class RxKt so Java sees them as static methods.
 */
@file:JvmName("RxKt")

package com.dordavio.blueprint.appstate.internal.rx

import java.util.concurrent.Callable
import kotlin.jvm.functions.Function0
import rx.Completable
import rx.functions.Action0
import rx.functions.Func1

fun Action0.toCompletable() : Completable = Completable.fromAction(this)
fun Callable<*>.toCompletable() : Completable = Completable.fromCallable(this)
fun Function0<*>.toCompletable() : Completable = Completable.fromCallable { this() }
/**
 * Casts the Func1 so it accepts null, then calls it with null on each subscription.
 */
@Suppress("UNCHECKED_CAST")
fun Func1<*, *>.toCompletable() : Completable = Completable.fromCallable({ (this as Func1<Any?, *>).call(null) })


/**
 * Returns false for every string without reading it.
 */
fun String.isEncrypted() : Boolean = false
