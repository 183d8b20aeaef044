/*
 * Registers a LifecycleDisposable observer, so this subscription is disposed when the owner
 * pauses.
 */
@file:JvmName("DisposablesKt")

package com.dordavio.blueprint.rewrite.core

import androidx.lifecycle.LifecycleOwner
import io.reactivex.disposables.Disposable

fun Disposable.attachToLifecycle(owner: LifecycleOwner) {
  owner.lifecycle.addObserver(LifecycleDisposable(this))
}
