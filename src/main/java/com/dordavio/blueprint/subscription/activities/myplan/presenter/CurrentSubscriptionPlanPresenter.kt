/*
 * Handles the current plan screen's two actions through the attached view. learnMore passes the
 * view's current plan to an extension along with the app context. manage records a stats event and
 * then opens plan selection, but only when the view is an Activity. Both do nothing when no view
 * is attached.
 */
package com.dordavio.blueprint.subscription.activities.myplan.presenter

import android.app.Activity

import com.dordavio.blueprint.appstate.AppState
import com.dordavio.blueprint.extensions.launchPlanSelection
import com.dordavio.blueprint.extensions.learnMore
import com.dordavio.blueprint.mvp.presenter.BasePresenter
import com.dordavio.blueprint.stats.StatTracker
import com.dordavio.blueprint.subscription.activities.myplan.interactor.CurrentSubscriptionPlanInteractor
import com.dordavio.blueprint.subscription.activities.myplan.view.CurrentSubscriptionPlanView

import io.reactivex.disposables.CompositeDisposable

class CurrentSubscriptionPlanPresenter(interactor: CurrentSubscriptionPlanInteractor, disposable: CompositeDisposable? = null) :
        BasePresenter<CurrentSubscriptionPlanView, CurrentSubscriptionPlanInteractor>(interactor, disposable),
        CurrentSubscriptionPlanPresenterImpl {

    override fun learnMore() {
        view?.currentPlan?.learnMore(AppState.context)
    }

    override fun manage() {
        view?.statsEventTag?.let { cat -> StatTracker.track(cat, "plan_management") }

        // Copied into a local so the smart cast to Activity holds for the call that follows.
        val view = view
        if (view is Activity) view.launchPlanSelection()
    }
}
