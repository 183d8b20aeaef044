/*
 * Runs the screen where a customer picks a reason for downgrading a subscription, may accept
 * terms, and confirms. onCreate builds the interactor, a shared CompositeDisposable and the
 * presenter, attaches this activity as its view, then reads the subscription and reason list from
 * the intent extras. Clicks are sent to the presenter, which answers through the view callbacks
 * below. The subscription field set in setupUi is what the confirm button later sends. The
 * disposable is shared with the presenter and disposed in onDestroy.
 */
package com.dordavio.blueprint.subscription.activities.downgrade.view

import android.app.Activity
import android.content.Intent
import android.databinding.DataBindingUtil
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.AppCompatCheckedTextView
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout

import com.dteenergy.insight.R
import com.dordavio.analytics.AnalyticsTracker
import com.dordavio.analytics.events.AnalyticsEvents
import com.dordavio.blueprint.AppResourceIds
import com.dordavio.blueprint.CustomerAwareActivity
import com.dordavio.blueprint.databinding.ActivitySubscriptionDowngradeRationaleBinding
import com.dordavio.blueprint.network.exception.EmvRejection
import com.dordavio.blueprint.subscription.activities.downgrade.interactor.SubscriptionDowngradeRationaleInteractor
import com.dordavio.blueprint.subscription.activities.downgrade.presenter.SubscriptionDowngradeRationalePresenter
import com.dordavio.blueprint.subscription.util.SubscriptionUiUtils
import com.dordavio.blueprint.subscription.views.RationaleAdapter
import com.dordavio.blueprint.subscription.views.items.DowngradeRationaleItem
import com.dordavio.commonbits.util.KeyboardUtils
import com.dordavio.network.models.access.CustomerSubscription
import com.dordavio.blueprint.widgetsnew.recyclerview.decoration.DividerItemDecoration
import com.dordavio.blueprint.widgetsnew.widget.view.IndeterminateProgressImageView
import io.reactivex.disposables.CompositeDisposable

class SubscriptionDowngradeRationaleActivity : CustomerAwareActivity(), SubscriptionDowngradeRationaleView {

    /**
     * Nullable, and handed to the presenter again on every resume rather than once in onCreate.
     */
    private var binding: ActivitySubscriptionDowngradeRationaleBinding? = null
    private lateinit var presenter: SubscriptionDowngradeRationalePresenter
    private lateinit var interactor: SubscriptionDowngradeRationaleInteractor
    /**
     * Created before the presenter, which receives it; disposing it in onDestroy ends any
     * subscriptions added to it.
     */
    private lateinit var disposable: CompositeDisposable
    /**
     * May stay null when the extras hold no subscription; confirm then passes null to the
     * presenter.
     */
    private var subscription: CustomerSubscription? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_subscription_downgrade_rationale)
        interactor = SubscriptionDowngradeRationaleInteractor()
        disposable = CompositeDisposable()
        presenter = SubscriptionDowngradeRationalePresenter(interactor, disposable)
        presenter.attachView(this)
        // With no intent or no extras, args is null and setupUi falls back to an empty reason list
        // and a null subscription.
        val args = intent?.extras?.let {
            SubscriptionUiUtils.parseArgs(it)
        }
        setupUi(args)
    }

    private fun setupUi(args: Pair<CustomerSubscription?, List<DowngradeRationaleItem>>?) {
        subscription = args?.first
        val reasons = args?.second ?: arrayListOf()
        val list = findViewById<RecyclerView>(AppResourceIds.ViewIds.reason_list)
        // The adapter gets the presenter, so a tapped reason reaches the presenter and comes back
        // through onRationaleSelected.
        val adapter = RationaleAdapter(reasons, presenter, list)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter

        val divider = DividerItemDecoration(this, LinearLayoutManager.VERTICAL)
        divider.setColor(SubscriptionUiUtils.getColor(this, R.color.grey6))
        list.addItemDecoration(divider)

        // The button starts disabled; only onEnableConfirmationButtonChanged turns it back on.
        SubscriptionUiUtils.setEnabled(findViewById<AppCompatButton>(AppResourceIds.ViewIds.confirm_downgrade), false)

        findViewById<AppCompatButton>(AppResourceIds.ViewIds.confirm_downgrade).setOnClickListener {
            presenter.confirmDowngrade(subscription)
        }

        findViewById<AppCompatImageView>(AppResourceIds.ViewIds.up_navigation).setOnClickListener {
            presenter.onNavigateUp()
        }

        // Elvis binds tighter than ==, so this compares (rate ?: "") with "Free". A rate of "Free"
        // hides the text, while a null rate compares unequal and leaves it visible.
        findViewById<AppCompatTextView>(AppResourceIds.ViewIds.applied_to_bill).visibility = if (subscription?.rate ?: "" == "Free") View.INVISIBLE else View.VISIBLE

        if (subscription?.trialAvailable ?: false) {
            findViewById<AppCompatTextView>(AppResourceIds.ViewIds.applied_to_bill).text = "Free for ${subscription?.trialDays} days, then ${subscription?.rate} applied to your monthly utility bill."
        } else {
            findViewById<AppCompatTextView>(AppResourceIds.ViewIds.applied_to_bill).text = "Applied to your monthly utility bill."
        }

        // The terms row appears only when acceptance is required and a URL exists. Both other
        // paths set acceptance to true at once and hide the row.
        if (subscription?.requiresTermsAcceptance ?: false) {
            if (subscription?.termsAndConditionsUrl != null) {
                findViewById<LinearLayout>(AppResourceIds.ViewIds.tandc_parent).setOnClickListener {
                    // Both the row and the checkbox ask for the opposite of the current checked
                    // state. The checkbox itself is only updated later, in
                    // onTermsAcceptanceChanged.
                    presenter.setTermsAccepted(!findViewById<AppCompatCheckedTextView>(AppResourceIds.ViewIds.tandc).isChecked)
                }
                findViewById<AppCompatCheckedTextView>(AppResourceIds.ViewIds.tandc).setOnClickListener {
                    presenter.setTermsAccepted(!findViewById<AppCompatCheckedTextView>(AppResourceIds.ViewIds.tandc).isChecked)
                }
                val cb = findViewById<AppCompatCheckedTextView>(AppResourceIds.ViewIds.tandc)
                // Tapping the link part of the label flips acceptance and also asks the presenter
                // to open the terms.
                SubscriptionUiUtils.setClickableText(cb, "I agree to the", "Terms & Conditions") {
                    presenter.setTermsAccepted(!cb.isChecked)
                    presenter.requestTerms(subscription)
                }
                SubscriptionUiUtils.show(findViewById<LinearLayout>(AppResourceIds.ViewIds.tandc_parent))
            } else {
                presenter.setTermsAccepted(true)
                SubscriptionUiUtils.hide(findViewById<LinearLayout>(AppResourceIds.ViewIds.tandc_parent))
            }
        } else {
            presenter.setTermsAccepted(true)
            SubscriptionUiUtils.hide(findViewById<LinearLayout>(AppResourceIds.ViewIds.tandc_parent))
        }
    }

    override fun onResume() {
        super.onResume()
        // Re-attaching on each resume gives the presenter the current binding after the activity
        // returns to the foreground.
        presenter.attachBinding(binding)

        // ENTER is sent on every resume and EXIT on every pause, so the two stay paired.
        AnalyticsTracker.getInstance().page(getPageName())
                .event(AnalyticsEvents.EventType.PAGE_VIEW)
                .action(AnalyticsEvents.EventAction.ENTER)
                .interactive(true)
                .timestamp(System.currentTimeMillis())
                .send()
    }

    override fun onPause() {
        super.onPause()

        // Pairs with the ENTER event sent in onResume. Unlike that event, this one carries no
        // timestamp.
        AnalyticsTracker.getInstance().page(getPageName())
                .event(AnalyticsEvents.EventType.PAGE_VIEW)
                .action(AnalyticsEvents.EventAction.EXIT)
                .interactive(true)
                .send()
    }

    override fun onDestroy() {
        // Disposed before super.onDestroy, so work tied to the disposable stops while the activity
        // is still being torn down.
        disposable.dispose()
        super.onDestroy()
    }

    /**
     * A null subscription only hides the progress and the activity stays open. Otherwise the next
     * screen starts with FLAG_ACTIVITY_FORWARD_RESULT, so its result goes to whoever started this
     * activity, and this one finishes.
     */
    override fun onConfirmation(subscription: CustomerSubscription?) {
        hideProgress()
        subscription?.let {
            val intent = SubscriptionUiUtils.buildIntent(this)
            intent.flags = SubscriptionUiUtils.addFlags(intent.flags, Intent.FLAG_ACTIVITY_FORWARD_RESULT)
            startActivity(intent)
            finish()
        }
    }

    /**
     * Only an EmvRejection gets its own handling. Any other throwable, or a null one, goes to the
     * generic failure path.
     */
    override fun onConfirmationFail(throwable: Throwable?) {
        hideProgress()
        throwable?.let {
            if (it is EmvRejection) {
                presenter.handleEmvRejection(this, it)
            } else {
                presenter.handleConfirmationFailure(this)
            }
        } ?: presenter.handleConfirmationFailure(this)
    }

    /**
     * Keeps the checkbox in step with the presenter's state, then asks the presenter to recompute
     * so the button state can follow.
     */
    override fun onTermsAcceptanceChanged(accepted: Boolean) {
        val cb = findViewById<AppCompatCheckedTextView>(AppResourceIds.ViewIds.tandc)
        cb.isChecked = accepted
        presenter.refreshState()
    }

    /**
     * The terms string is parsed as a URI and handed to whichever app handles ACTION_VIEW for it.
     */
    override fun onShowTermsRequested(terms: String) {
        val termsIntent = Intent(Intent.ACTION_VIEW)
        termsIntent.data = Uri.parse(terms)
        startActivity(termsIntent)
    }

    /**
     * Going up reports RESULT_CANCELED, unlike onConfirmation, which forwards the next screen's
     * result.
     */
    override fun navigateUp() {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    /**
     * A freeform reason reveals its input area. Any other reason collapses that area and dismisses
     * the keyboard, then the presenter recomputes.
     */
    override fun onRationaleSelected(reason: DowngradeRationaleItem) {
        if (reason is DowngradeRationaleItem.FreeformRationale) {
            SubscriptionUiUtils.show(findViewById<LinearLayout>(AppResourceIds.ViewIds.rationale_freeform_parent))
        } else {
            SubscriptionUiUtils.collapse(findViewById<LinearLayout>(AppResourceIds.ViewIds.rationale_freeform_parent))
            KeyboardUtils.hideKeyboard(this)
        }
        presenter.refreshState()
    }

    /**
     * Swaps the confirm button for a running spinner so the button cannot be pressed again
     * meanwhile. hideProgress reverses this, and both result callbacks call it first.
     */
    override fun showProgress() {
        SubscriptionUiUtils.hide(findViewById<AppCompatButton>(AppResourceIds.ViewIds.confirm_downgrade))
        SubscriptionUiUtils.show(findViewById<IndeterminateProgressImageView>(AppResourceIds.ViewIds.progress))
        findViewById<IndeterminateProgressImageView>(AppResourceIds.ViewIds.progress).start()
    }

    override fun hideProgress() {
        SubscriptionUiUtils.show(findViewById<AppCompatButton>(AppResourceIds.ViewIds.confirm_downgrade))
        SubscriptionUiUtils.collapse(findViewById<IndeterminateProgressImageView>(AppResourceIds.ViewIds.progress))
        findViewById<IndeterminateProgressImageView>(AppResourceIds.ViewIds.progress).stop()
    }

    override fun onEnableConfirmationButtonChanged(enabled: Boolean) {
        SubscriptionUiUtils.setEnabled(findViewById<AppCompatButton>(AppResourceIds.ViewIds.confirm_downgrade), enabled)
    }

    companion object
}
