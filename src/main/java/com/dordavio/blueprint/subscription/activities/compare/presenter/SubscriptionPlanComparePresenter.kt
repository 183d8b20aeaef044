/*
 * Presenter for the plan comparison screen that turns view requests into terms display, plan
 * confirmation, back navigation and error dialogs. Upgrades call the interactor's changePlans and
 * keep the subscription in the presenter's composite disposable. On success it tracks stats and
 * tells the view to confirm, and on error it hands the exception to the view. Downgrades never
 * reach the interactor and show a rationale instead.
 */
package com.dordavio.blueprint.subscription.activities.compare.presenter

import android.app.Activity
import android.app.AlertDialog

import com.dordavio.blueprint.R
import com.dordavio.blueprint.apiclient.models.access.CustomerSubscription
import com.dordavio.blueprint.extensions.buttonsToSpec
import com.dordavio.blueprint.extensions.eventTag
import com.dordavio.blueprint.extensions.present
import com.dordavio.blueprint.extensions.showDowngradeRationale
import com.dordavio.blueprint.mvp.presenter.BasePresenter
import com.dordavio.blueprint.network.exception.EmvRejection
import com.dordavio.blueprint.stats.StatTracker
import com.dordavio.blueprint.subscription.activities.compare.interactor.SubscriptionPlanCompareInteractor
import com.dordavio.blueprint.subscription.activities.compare.view.SubscriptionPlanCompareActivity
import com.dordavio.blueprint.subscription.activities.compare.view.SubscriptionPlanCompareView

import io.reactivex.disposables.CompositeDisposable

class SubscriptionPlanComparePresenter(interactor: SubscriptionPlanCompareInteractor, disposable: CompositeDisposable? = null) : BasePresenter<SubscriptionPlanCompareView, SubscriptionPlanCompareInteractor>(interactor, disposable), SubscriptionPlanComparePresenterImpl {


    override fun showTermsFor(subscription: CustomerSubscription?) {
        // Does nothing when either the plan or its terms URL is missing.
        if (subscription == null || subscription.termsAndConditionsUrl == null) return
        view?.onShowTermsRequested(subscription.termsAndConditionsUrl)
    }

    override fun onConfirmPlan(subscription: CustomerSubscription?, upgrade: Boolean) {
        // The downgrade path needs the attached view to be a SubscriptionPlanCompareActivity,
        // because the cast throws for any other view, including null.
        if (!upgrade) {
            if (subscription != null)
                subscription.showDowngradeRationale(view as SubscriptionPlanCompareActivity)
            return
        }
        if (subscription != null) {
            view?.showProgress()
            // If either the interactor or the composite disposable is null, the safe calls skip
            // the whole expression, so no request is made.
            getInteractor()?.let { interactor ->
                getCompositeDisposable()?.add(
                        interactor.changePlans(subscription).subscribe(
                                { channel ->
                                    StatTracker.track(subscription.eventTag, "confirm_subscription")
                                    // The second "upgrade" event is tracked only when the view
                                    // supplies an event tag.
                                    view?.getEventTag()?.let {
                                        StatTracker.track(it, "upgrade")
                                    }
                                    view?.onConfirmation(subscription)
                                },
                                { exception -> view?.onConfirmationFail(exception) }
                        )
                )
            }
        }
    }

    override fun goBack() {
        view?.navigateUp()
    }

    override fun whoops(activity: Activity) {
        // Builds a generic error dialog with a single button that only dismisses it.
        val builder = AlertDialog.Builder(activity, R.style.AppTheme_Dialog_Alert)
        builder.setTitle("Whoops, something went wrong. Please try again!")
        builder.setMessage("We were unable to process your request. Please try again.")
        builder.setPositiveButton("Okay", null)
        val dialog = builder.create()
        dialog.show()
        // This runs after show(), because an AlertDialog creates its buttons only once it is
        // shown.
        dialog.buttonsToSpec()
    }

    /**
     * Display of the rejection is left entirely to its present extension.
     */
    override fun rejectByEmv(activity: Activity, rejection: EmvRejection) {
        rejection.present(activity)
    }
}
