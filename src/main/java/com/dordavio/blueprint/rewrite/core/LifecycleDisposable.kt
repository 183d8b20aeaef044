/*
 * Forwards all Disposable calls to the wrapped subscription and disposes it on ON_PAUSE. The
 * observer is never removed, so later pauses hit the isDisposed check.
 */
package com.dordavio.blueprint.rewrite.core

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import io.reactivex.disposables.Disposable

/**
 * Unsubscribes a subscription when Paused.
 */
internal class LifecycleDisposable(disposable: Disposable) :
    LifecycleObserver,
    Disposable by disposable {
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        if (!isDisposed) {
            dispose()
        }
    }
}
