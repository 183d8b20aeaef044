/*
 * Drives the downgrade rationale screen: it keeps the chosen reason, any free-form text and the
 * terms acceptance flag, and turns them into view updates and a plan change. Text changes on the
 * bound layout flow through onFreeformFilled into assertDowngradeEnabled, which enables the
 * confirm button only when a reason is set and terms are accepted. onRationaleProvided builds the
 * reason text and, depending on the subscription's useNewDowngradeFlow, either hands off to
 * confirmDowngrade or calls the interactor. In the interactor path it reports success or failure
 * to the view and tracks stats.
 */
package com.dordavio.blueprint.subscription.activities.downgrade.rationale.presenter

import android.app.Activity
import android.app.AlertDialog
import android.text.Editable
import com.dordavio.blueprint.R
import com.dordavio.blueprint.apiclient.models.access.CustomerSubscription
import com.dordavio.blueprint.databinding.ActivitySubscriptionDowngradeRationaleBinding
import com.dordavio.blueprint.extensions.buttonsToSpec
import com.dordavio.blueprint.extensions.confirmDowngrade
import com.dordavio.blueprint.extensions.eventTag
import com.dordavio.blueprint.extensions.launchHelpCenter
import com.dordavio.blueprint.extensions.present
import com.dordavio.blueprint.extensions.visible
import com.dordavio.blueprint.mvp.presenter.BasePresenter
import com.dordavio.blueprint.network.exception.EmvRejection
import com.dordavio.blueprint.stats.StatTracker
import com.dordavio.blueprint.subscription.activities.downgrade.rationale.interactor.SubscriptionDowngradeRationaleInteractor
import com.dordavio.blueprint.subscription.activities.downgrade.rationale.view.SubscriptionDowngradeRationaleActivity
import com.dordavio.blueprint.subscription.activities.downgrade.rationale.view.SubscriptionDowngradeRationaleView
import com.dordavio.blueprint.subscription.views.items.DowngradeRationaleItem
import com.dordavio.blueprint.support.chat.presenter.NoOpTextWatcherImpl

import io.reactivex.disposables.CompositeDisposable

class SubscriptionDowngradeRationalePresenter(interactor: SubscriptionDowngradeRationaleInteractor, disposable: CompositeDisposable? = null)
    : BasePresenter<SubscriptionDowngradeRationaleView, SubscriptionDowngradeRationaleInteractor>(interactor, disposable), SubscriptionDowngradeRationalePresenterImpl {

    /**
     * Null until onReasonChanged runs; while null the confirm button stays disabled and no reason
     * text or event is produced.
     */
    private var reason: DowngradeRationaleItem? = null
    private var freeform: String? = null
    private var binding: ActivitySubscriptionDowngradeRationaleBinding? = null

    /**
     * Starts false, so assertDowngradeEnabled disables the button until
     * onTermsAcceptanceChanged(true) is received.
     */
    private var termsAccepted: Boolean = false

    override fun onOtherSelected() {
        binding?.rationaleFreeformParent?.visible()
    }

    /**
     * Each call adds another text listener to the freeform field; a null binding stores null and
     * adds nothing.
     */
    override fun bind(binding: ActivitySubscriptionDowngradeRationaleBinding?) {
        this.binding = binding

        binding?.rationaleFreeform?.addTextChangedListener(object : NoOpTextWatcherImpl() {
            override fun afterTextChanged(s: Editable?) = onFreeformFilled(s?.toString())
        })
    }

    /**
     * Maps the reason to a stat event name, e.g. TooExpensive gives "downgrade_cost"; null when no
     * reason is chosen.
     */
    val eventForReason: String?
        get() = reason?.let {
            when (it) {
                is DowngradeRationaleItem.TooExpensive -> "downgrade_cost"
                is DowngradeRationaleItem.Broken -> "downgrade_technical"
                is DowngradeRationaleItem.Other -> "downgrade_other"
            }
        }

    /**
     * Stores the latest text whatever the reason is, but it is only used when the reason is Other.
     */
    override fun onFreeformFilled(reasoning: String?) {
        freeform = reasoning
        assertDowngradeEnabled()
    }

    /**
     * Does not recompute the confirm button; that happens only in assertDowngradeEnabled.
     */
    override fun onReasonChanged(reason: DowngradeRationaleItem) {
        this.reason = reason
        view?.onRationaleSelected(reason)
    }

    /**
     * Does nothing for a null subscription. The text is the item's own text for TooExpensive or
     * Broken, the freeform text for Other (with "Other" as fallback when nothing was typed), and
     * null when no reason is set.
     */
    override fun onRationaleProvided(subscription: CustomerSubscription?) {
        val text = reason?.let {
            when (it) {
                is DowngradeRationaleItem.TooExpensive -> it.text
                is DowngradeRationaleItem.Broken -> it.text
                is DowngradeRationaleItem.Other -> freeform ?: "Other"
            }
        }

        subscription?.run {
            if (useNewDowngradeFlow) {
                confirmDowngrade(view as SubscriptionDowngradeRationaleActivity, reason, text)
            } else {
                interactor?.let {
                    // The subscription is added to compositeDisposable so it can be disposed along
                    // with the presenter; nothing is sent when the interactor is null.
                    compositeDisposable?.add(it.changePlans(this, text)
                            .subscribe({
                                StatTracker.track(eventTag, "confirm_subscription")
                                // Goes through track, which is skipped when the view gives no
                                // stats event tag.
                                eventForReason?.apply(::track)
                                view?.onConfirmation(this)
                            }, { e ->
                                view?.onConfirmationFail(e)
                            }))
                }
            }
        }
    }

    /**
     * Only Broken reacts; the tap is always tracked, but the help center opens only when the view
     * is an Activity.
     */
    override fun onSaveAttempt(reason: DowngradeRationaleItem) {
        when (reason) {
            is DowngradeRationaleItem.Broken -> {
                track("help_center_button")

                (view as? Activity)?.launchHelpCenter()
            }
            else -> {}
        }
    }

    override fun goBack() {
        view?.navigateUp()
    }


    override fun whoops(activity: Activity) {
        val builder = AlertDialog.Builder(activity, R.style.AppTheme_Dialog_Alert)
        builder.setTitle("Whoops, something went wrong. Please try again!")
        builder.setMessage("We were unable to process your request. Please try again.")
        builder.setPositiveButton("Okay", null)
        val alert = builder.create()
        alert.show()
        // Called after show() because AlertDialog buttons exist only once the dialog is shown.
        alert.buttonsToSpec()
    }

    override fun rejectByEmv(activity: Activity, rejection: EmvRejection) {
        rejection.present(activity)
    }

    /**
     * Nothing is requested when the subscription or its terms URL is null.
     */
    override fun showTermsFor(subscription: CustomerSubscription?) {
        subscription?.termsAndConditionsUrl?.let {
            view?.onShowTermsRequested(it)
        }
    }

    /**
     * Only stores the flag and updates the view; the button state changes on the next
     * assertDowngradeEnabled call.
     */
    override fun onTermsAcceptanceChanged(accepted: Boolean) {
        termsAccepted = accepted
        view?.onTermsAcceptanceChanged(accepted)
    }

    /**
     * Every current reason type leads to the same check, so the result depends only on whether a
     * reason is set and on termsAccepted.
     */
    override fun assertDowngradeEnabled() {
        reason?.let {
            when (it) {
                is DowngradeRationaleItem.TooExpensive,
                is DowngradeRationaleItem.Broken,
                is DowngradeRationaleItem.Other ->
                    if (termsAccepted) enableDowngrade() else disableDowngrade()
            }
        } ?: disableDowngrade()
    }

    private fun enableDowngrade() {
        view?.onEnableConfirmationButtonChanged(true)
    }

    private fun disableDowngrade() {
        view?.onEnableConfirmationButtonChanged(false)
    }

    /**
     * Uses the view's stats event tag and does nothing when the view or its tag is null.
     */
    fun track(type: String) {
        view?.getStatsEventTag()?.let {
            StatTracker.track(it, type)
        }
    }
}
