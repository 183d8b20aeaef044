package com.dordavio.blueprint.architecture

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dordavio.blueprint.util.Tuple2

abstract class BaseStatefulViewModel<T> : ViewModel() {
    abstract val state: MutableLiveData<Event<T>>

    // Current state without consuming the event, or a freshly generated one
    fun peekState(): T = state.value?.peek() ?: generateState()

    /**
     * Fallback for peekState while state holds no event; it may run repeatedly.
     */
    abstract fun generateState(): T
    abstract fun informOfError(errors: Tuple2<out Throwable, String>)
}
