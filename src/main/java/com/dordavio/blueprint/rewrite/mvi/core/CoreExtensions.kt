package com.dordavio.blueprint.rewrite.mvi.core

import androidx.lifecycle.LifecycleOwner

import com.dordavio.blueprint.rewrite.core.attachToLifecycle
import com.dordavio.blueprint.rewrite.mvi.core.ui.BaseViewModel

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

fun <A : Action, S : State>
    LifecycleOwner.observeViewModel(viewModel: BaseViewModel<A, S>, onSuccess: (S) -> Unit, onError: (Throwable) -> Unit) {
    // The upstream is subscribed on the IO scheduler; onSuccess and onError always run on the main
    // thread.
    viewModel.observe()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(onSuccess, onError)
        .attachToLifecycle(this)
}

/** true becomes 1, false becomes 0. */
fun Boolean.toLong(): Long = toInt().toLong()

/** Truncates to Int first, so only the low 32 bits decide; non-zero is true. */
fun Long.toBoolean(): Boolean = this.toInt().toBoolean()

fun Double.roundToClosest(increment: Double): Double {
    val remainder = this % increment

    // With increment 0.5, 7.3 becomes 7.5, but 7.25 becomes 7.0 because an exact half rounds down;
    // negative inputs round toward zero.
    return (if (remainder > increment / 2) this + increment else this) - remainder
}

/**
 * @return true if the Int is not zero
 */
fun Int.toBoolean(): Boolean = if (this == 0) false else true

fun Boolean.toInt(): Int = if (this) 1 else 0
