/*
 * Tracks which screen of the EB setup instructions is showing. Callers push a Step into
 * stepObservable, and each one is copied into the view state on the main thread.
 * observeViewStateChanges must be called before anything is pushed, because a PublishSubject drops
 * values that arrive before a subscriber exists.
 */
package com.dordavio.blueprint.rewrite.bluetooth.ui

import com.dordavio.blueprint.rewrite.core.domain.RemoteError
import com.dordavio.blueprint.rewrite.core.ui.ViewModel

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.subjects.PublishSubject

class EBSetupInstructionsViewModel :
    ViewModel<EBSetupInstructionsViewModel.ViewState>(ViewState()) {

    sealed class Step {
        object GetStarted : Step()
        object FindGoodSpot : Step()
        object PowerUp : Step()
        object PairIdle : Step()
        object PairLoading : Step()
        object PairSuccess : Step()
        class PairError(val remoteError: RemoteError) : Step()
    }

    data class ViewState(val step: Step = Step.GetStarted)

    val stepObservable: PublishSubject<Step> = PublishSubject.create()

    fun observeViewStateChanges() {
        /**
         * GetStarted is replayed on subscribe, so the state is reset to the first step even if it
         * was changed earlier.
         */
        stepObservable.startWith(Step.GetStarted)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { step ->
                updateState { copy(step = step) }
            }.addTo(disposables)
    }
}
