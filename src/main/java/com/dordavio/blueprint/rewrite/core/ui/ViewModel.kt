/*
 * Holds one state value for an Android view model, replaced with updateState, and publishes each
 * new value to subscribers through a BehaviorRelay; stop and onCleared clear the shared
 * disposables.
 */
package com.dordavio.blueprint.rewrite.core.ui

import com.jakewharton.rxrelay2.BehaviorRelay
import com.dordavio.blueprint.rewrite.logi
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import kotlin.properties.Delegates

abstract class ViewModel<ViewState>(initalState: ViewState) : androidx.lifecycle.ViewModel() {

    companion object {
        private val TAG = ViewModel::class.java.name.toString()
    }

    var enableLogs = false
    val disposables = CompositeDisposable()

    internal val stateRelay = BehaviorRelay.create<ViewState>()

    /**
     * The delegate runs only when a value is assigned, so the relay stays empty and observers get
     * nothing until the first updateState.
     */
    private var state: ViewState by Delegates.observable(initalState) { _, _, newValue ->
        if (enableLogs) logi("state updated: $newValue")
        stateRelay.accept(newValue)
    }

    fun updateState(f: ViewState.() -> ViewState) {
        state = state.f()
    }

    fun currentState() = state
    fun observe(): Observable<ViewState> = stateRelay.hide()

    fun stop() {
        disposables.clear()
    }

    override fun onCleared() {
        stop()
    }
}
