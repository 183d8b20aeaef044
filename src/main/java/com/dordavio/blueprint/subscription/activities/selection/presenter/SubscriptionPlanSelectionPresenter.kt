/*
 * Tracks the plan the user picks against currentSubscription, tells the view which case applies,
 * and sends spot saving, video playback and return cancellation to the interactor. setPlanSelected
 * stores selectedSubscription, which learnMore, continueForward and the spot-save success handler
 * later read. The dialog methods, apart from whoops, cast the view to AppCompatActivity, so the
 * attached view must be one.
 */
package com.dordavio.blueprint.subscription.activities.selection.presenter

import android.app.Activity
import android.app.AlertDialog

import androidx.appcompat.app.AppCompatActivity

import com.dordavio.blueprint.R
import com.dordavio.blueprint.apiclient.models.access.CustomerSubscription
import com.dordavio.blueprint.extensions.buttonsToSpec
import com.dordavio.blueprint.extensions.formattedStrings
import com.dordavio.blueprint.extensions.learnMore
import com.dordavio.blueprint.extensions.requiresReturn
import com.dordavio.blueprint.mvp.presenter.BasePresenter
import com.dordavio.blueprint.subscription.activities.selection.interactor.SubscriptionPlanSelectionInteractor
import com.dordavio.blueprint.subscription.activities.selection.view.SubscriptionPlanSelectionView

import io.reactivex.disposables.CompositeDisposable

class SubscriptionPlanSelectionPresenter(interactor: SubscriptionPlanSelectionInteractor,
                                         compositeDisposable: CompositeDisposable? = null) : BasePresenter<SubscriptionPlanSelectionView, SubscriptionPlanSelectionInteractor>(interactor, compositeDisposable), SubscriptionPlanSelectionPresenterImpl {

    /**
     * Set by the caller before selection; while null, setPlanSelected stores the pick but sends
     * the view no callback, and the return-cancel dialog title shows "null".
     */
    var currentSubscription: CustomerSubscription? = null
    private var selectedSubscription: CustomerSubscription? = null

    override fun goBack() {
        view?.navigateUp()
    }

    override fun setPlanSelected(subscription: CustomerSubscription?) {
        if (subscription != null) {
            // Stored even when currentSubscription is null, so continueForward and learnMore still
            // act on it.
            selectedSubscription = subscription

            if (subscription != null && currentSubscription != null) {
                with(currentSubscription!!) {
                    // The same id counts as the current plan before futureFeature is checked, so a
                    // current plan never reaches futureFeatureInterest.
                    if (this.id == subscription.id) {
                        view?.currentPlanSelected()
                    } else if (subscription.futureFeature) {
                        view?.futureFeatureInterest(subscription)
                    } else {
                        view?.planChangeInterest(subscription)
                    }

                    // True for any different plan, and for the same plan only when requiresReturn;
                    // for example, the same id with requiresReturn false gives false.
                    view?.onComparisonRequirementsMet(this.id != subscription.id || subscription.requiresReturn)
                }
            }
        }
    }

    override fun learnMoreAboutPlanOption(subscription: CustomerSubscription?, optionId: Int?) {
        if (subscription != null) {
            // Takes the first option whose sortOrder equals optionId; a null optionId matches
            // nothing, so no dialog appears.
            subscription.options?.firstOrNull { optionId != null && it.sortOrder == optionId }?.let {
                with(view as AppCompatActivity) {
                    val builder = AlertDialog.Builder(this, R.style.AppTheme_Dialog_Alert)
                    builder.setTitle(it.name)
                    builder.setMessage(it.description)

                    builder.setPositiveButton("Got It", null)

                    val dialog = builder.create()
                    dialog.show()
                    dialog.buttonsToSpec()
                }
            }
        }
    }

    override fun learnMore() {
        selectedSubscription?.let {
            // Does nothing when no plan has been selected yet.
            it.learnMore(view as AppCompatActivity)
        }
    }

    override fun loadVideoFor(subscription: CustomerSubscription?) {
        if (subscription != null) {
            // A missing learnMoreUrl is passed as an empty string; videoContainer is null when no
            // view is attached.
            interactor?.onVideoPlay(view?.videoContainer(), subscription.learnMoreUrl ?: "")
        }
    }

    override fun continueForward() {
        selectedSubscription?.let {
            // Does nothing until setPlanSelected has received a non-null plan.
            view?.planChangeRequested(it)
        }
    }

    override fun initiateReturnCancellation() {
        with(view as AppCompatActivity) {
            val builder = AlertDialog.Builder(this, R.style.AppTheme_Dialog_Alert)

            // The title is built from the current plan's name, not the selected one.
            builder.setTitle(formattedStrings[R.string.cancel_return_dialog_title](currentSubscription?.name.toString()))
            builder.setMessage(R.string.cancel_return_dialog_msg)
            builder.setNegativeButton(R.string.nevermind, null)

            // Set up the buttons
            builder.setPositiveButton(R.string.cancel_return) { dialog, which ->
                continueReturn()
                // continueReturn runs first and shows progress before the dialog closes.
                dialog.dismiss()
            }

            val dialog = builder.create()
            dialog.show()
            dialog.buttonsToSpec()
        }
    }

    override fun initiateSpotSave(subscription: CustomerSubscription) {
        // When compositeDisposable is null, the whole add call, including saveMySpot and
        // subscribe, is skipped, so only the progress indicator appears.
        view?.showProgress()
        interactor?.let { interactor ->
            compositeDisposable?.add(interactor.saveMySpot(subscription)
                    .subscribe(
                            { success ->
                                view?.onSpotSaved()
                                // Marks selectedSubscription, which may differ from the argument,
                                // after the view is notified.
                                selectedSubscription?.status = CustomerSubscription.Status.SaveMySpot()
                            },
                            {
                                // On failure the selection's status is left unchanged.
                                view?.onSpotSavedFailed()
                            }
                    ))
        }
    }

    override fun continueReturn() {
        view?.showProgress()
        interactor?.cancelReturn {
            // The interactor's callback value is passed straight to the view.
            view?.onReturnCancelAttempt(it)
        }
    }

    override fun whoops(activity: Activity) {
        // Built on the given activity rather than the view, so no cast is needed.
        val builder = AlertDialog.Builder(activity, R.style.AppTheme_Dialog_Alert)

        builder.setTitle("Whoops, something went wrong. Please try again!")
        builder.setMessage("We were unable to process your request. Please try again.")

        builder.setPositiveButton("Okay", null)

        val dialog = builder.create()
        dialog.show()
        dialog.buttonsToSpec()
    }

}
