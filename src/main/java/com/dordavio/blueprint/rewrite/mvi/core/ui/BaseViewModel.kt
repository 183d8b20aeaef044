/*
 * Holds screen state in a replaying relay and passes incoming actions through a subject that
 * subclasses subscribe to. updateState writes the state property, whose observer pushes each value
 * to the relay, so observe() gives a new subscriber the latest state first. Subscriptions added to
 * disposables end in onCleared.
 */
package com.dordavio.blueprint.rewrite.mvi.core.ui

import androidx.lifecycle.ViewModel
import com.jakewharton.rxrelay2.BehaviorRelay
import com.dordavio.blueprint.rewrite.getTAG
import com.dordavio.blueprint.rewrite.mvi.core.Action
import com.dordavio.blueprint.rewrite.mvi.core.State
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject
import kotlin.properties.Delegates
import timber.log.Timber

abstract class BaseViewModel<A: Action, S: State>(initialState: S) : ViewModel() {

    protected abstract val initialState: S

    protected val disposables = CompositeDisposable()
    /**
     * Actions are not replayed, so any action dispatched before a subclass subscribes is dropped.
     */
    protected val actions = PublishSubject.create<A>()

    /**
     * Seeded from the constructor argument, not from the abstract initialState property.
     */
    private val stateRelay: BehaviorRelay<S> = BehaviorRelay.createDefault(initialState)
    /**
     * The relay starts with the initial state and then receives every assignment; equal
     * states are pushed again.
     */
    private var state: S by Delegates.observable(initialState) { _, _, newValue -> stateRelay.accept(newValue) }

    fun observe(): Observable<S> {
        return stateRelay.hide()
    }

    fun currentState(): S {
        return state
    }

    fun updateState(newState: S) {
        Timber.tag(getTAG()).i("Updating state: $newState")
        state = newState
    }

    fun dispatch(action: A) {
        Timber.tag(getTAG()).i("Received action: $action")
        actions.onNext(action)
    }

    override fun onCleared() {
        disposables.clear()
    }
}
