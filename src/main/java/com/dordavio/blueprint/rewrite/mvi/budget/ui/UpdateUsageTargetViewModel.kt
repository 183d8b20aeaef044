/*
 * Turns UpdateUsageTarget actions into view states. Each action runs the update use case on the io
 * scheduler and emits a loading change before a loaded change. The reducer folds these changes
 * through scan, starting from initialState, and updateState receives each distinct non-idle
 * result. The subscription is kept in the disposables inherited from BaseViewModel.
 */
package com.dordavio.blueprint.rewrite.mvi.budget.ui

import com.dordavio.blueprint.rewrite.mvi.budget.UpdateBudgetUseCase
import com.dordavio.blueprint.rewrite.mvi.budget.ui.UpdateUsageTargetViewAction.UpdateUsageTarget
import com.dordavio.blueprint.rewrite.mvi.budget.ui.UpdateUsageTargetViewChange.UpdateUsageTargetLoaded
import com.dordavio.blueprint.rewrite.mvi.budget.ui.UpdateUsageTargetViewChange.UpdateUsageTargetLoading
import com.dordavio.blueprint.rewrite.mvi.core.Outcome
import com.dordavio.blueprint.rewrite.mvi.core.ui.BaseViewModel
import com.dordavio.blueprint.rewrite.tloge

import io.reactivex.rxkotlin.plusAssign
import io.reactivex.schedulers.Schedulers

class UpdateUsageTargetViewModel(
  override val initialState: UpdateUsageTargetViewState,
  private val updateUsageTargetUseCase: UpdateBudgetUseCase
) : BaseViewModel<UpdateUsageTargetViewAction, UpdateUsageTargetViewState>(initialState) {

  private fun bindActions() {
    // switchMap disposes the previous update when a new action arrives, so only the latest
    // target's result reaches the state. Fail outcomes and stream errors both become Loaded(null),
    // so a failed update never ends the chain.
    val updateUsageTarget =
      actions.ofType(UpdateUsageTarget::class.java)
        .switchMap { updateAction ->
          updateUsageTargetUseCase.execute(updateAction.usageTarget)
            .map<UpdateUsageTargetViewChange> { result ->
              when (result) {
                is Outcome.Success -> UpdateUsageTargetLoaded(result.data)
                is Outcome.Fail -> UpdateUsageTargetLoaded(null)
              }
            }
            .subscribeOn(Schedulers.io())
            .toObservable()
            .onErrorReturn { UpdateUsageTargetLoaded(null) }
            .startWith(UpdateUsageTargetLoading)
        }

    // scan first emits initialState itself, and the filter drops it when idle is true.
    // distinctUntilChanged then skips any state equal to the previous one by data-class equality.
    disposables += updateUsageTarget.scan(initialState, reducer).filter { it.idle.not() }
      .distinctUntilChanged()
      .subscribe({ state -> updateState(state) }, { it.tloge() })
  }

  /**
   * Loading clears any earlier loaded target, and Loaded stores the result, which is null on
   * failure. Both set idle to false, so every reduced state passes the filter.
   */
  private val reducer: (UpdateUsageTargetViewState, UpdateUsageTargetViewChange) -> UpdateUsageTargetViewState =
    { previousState, vc ->
      when (vc) {
        is UpdateUsageTargetLoading ->
          previousState.copy(
            idle = false,
            updateUsageTargetLoading = true,
            updateUsageTargetLoaded = null
          )
        is UpdateUsageTargetLoaded ->
          previousState.copy(
            idle = false,
            updateUsageTargetLoading = false,
            updateUsageTargetLoaded = vc.UsageTarget
          )
      }
    }

  // Runs after the reducer is initialized, since bindActions uses it
  init {
    bindActions()
  }
}
