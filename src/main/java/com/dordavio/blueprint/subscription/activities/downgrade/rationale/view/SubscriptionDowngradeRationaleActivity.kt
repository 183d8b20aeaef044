/*
 * Screen where a customer picks a reason before moving to a lower plan. onCreate binds the target
 * plan from the intent extras and the current plan from AppState into the layout, builds the
 * presenter with its own interactor and CompositeDisposable, attaches this activity as its view,
 * then wires the reason list, terms checkbox and buttons. Taps are forwarded to the presenter, and
 * the view methods below update the checkbox, the confirm button, the progress indicator and the
 * success or failure display. The screen ends with RESULT_OK once the success overlay is
 * dismissed, or RESULT_CANCELED when the user backs out.
 */
package com.dordavio.blueprint.subscription.activities.downgrade.rationale.view

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import com.dordavio.blueprint.CustomerAwareActivity
import com.dordavio.blueprint.R
import com.dordavio.blueprint.apiclient.models.access.CustomerSubscription
import com.dordavio.blueprint.appstate.AppState
import com.dordavio.blueprint.databinding.ActivitySubscriptionDowngradeRationaleBinding
import com.dordavio.blueprint.devices.ui.manager.add.request.view.confirmationOverlay
import com.dordavio.blueprint.extensions.clickableExec
import com.dordavio.blueprint.extensions.getCompatColor
import com.dordavio.blueprint.extensions.gone
import com.dordavio.blueprint.extensions.invisible
import com.dordavio.blueprint.extensions.set
import com.dordavio.blueprint.extensions.unwrapSubscription
import com.dordavio.blueprint.extensions.unwrapToDowngradeRationaleItems
import com.dordavio.blueprint.extensions.visible
import com.dordavio.blueprint.network.exception.EmvRejection
import com.dordavio.blueprint.subscription.activities.downgrade.rationale.interactor.SubscriptionDowngradeRationaleInteractor
import com.dordavio.blueprint.subscription.activities.downgrade.rationale.presenter.SubscriptionDowngradeRationalePresenter
import com.dordavio.blueprint.subscription.views.SubscriptionDowngradeRationaleAdapter
import com.dordavio.blueprint.subscription.views.items.DowngradeRationaleItem
import com.dordavio.blueprint.util.KeyboardUtil
import com.dordavio.blueprint.util.Tuple2
import com.dordavio.blueprint.widgetsnew.recyclerview.decoration.DividerItemDecoration
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.activity_subscription_downgrade_rationale.*
import java.io.Serializable

class SubscriptionDowngradeRationaleActivity : CustomerAwareActivity(), SubscriptionDowngradeRationaleView {

    override val eventTag: String
        get() = getStatsEventTag()

    private lateinit var interactor: SubscriptionDowngradeRationaleInteractor
    private lateinit var presenter: SubscriptionDowngradeRationalePresenter
    private lateinit var disposable: CompositeDisposable
    private lateinit var mBinding: ActivitySubscriptionDowngradeRationaleBinding
    /**
     * Filled in setupUi from the first element of the extras tuple. When it is null, the terms row
     * is hidden and the confirm button keeps its layout label.
     */
    private var subscription: CustomerSubscription? = null
    /**
     * Read from the intent extras on first use, which is inside onCreate; it is null when the
     * activity was started without extras.
     */
    private val selectedPlan by lazy {
        intent.extras?.unwrapSubscription()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mBinding = DataBindingUtil.setContentView<ActivitySubscriptionDowngradeRationaleBinding>(this, R.layout.activity_subscription_downgrade_rationale).apply {
            setTo(selectedPlan)
            setFrom(AppState.subscription)
        }
        interactor = SubscriptionDowngradeRationaleInteractor()
        disposable = CompositeDisposable()
        // The presenter must be attached before setupUi, which registers listeners that call it
        // and may call onTermsAcceptanceChanged(true) on it straight away.
        presenter = SubscriptionDowngradeRationalePresenter(interactor, disposable).apply {
            onAttach(this@SubscriptionDowngradeRationaleActivity)
        }
        setupUi(intent?.extras?.unwrapToDowngradeRationaleItems())
    }

    private fun setupUi(reasons: Tuple2<CustomerSubscription?, out List<DowngradeRationaleItem>>?) {
        subscription = reasons?._1
        // Missing extras give an empty reason list rather than failing.
        val list = reasons?._2 ?: arrayListOf()

        val reasonAdapter = SubscriptionDowngradeRationaleAdapter(list, presenter, reason_list)
        reason_list.layoutManager = LinearLayoutManager(this@SubscriptionDowngradeRationaleActivity)
        reason_list.adapter = reasonAdapter
        reason_list.addItemDecoration(DividerItemDecoration(this@SubscriptionDowngradeRationaleActivity, LinearLayoutManager.VERTICAL).apply {
            setColor(getCompatColor(R.color.grey6))
        })

        // Only an explicit false changes the label; a null subscription or a true flag keeps the
        // layout's text.
        if (subscription?.useNewDowngradeFlow == false) {
            confirm_downgrade.setText(R.string.confirm_downgrade)
        }

        // Same setter that onEnableConfirmationButtonChanged uses, so the button starts at false
        // until the presenter reports otherwise.
        confirm_downgrade.set(false)
        confirm_downgrade.setOnClickListener {
            presenter.onRationaleProvided(subscription)
        }

        cancel.setOnClickListener {
            // Cancel returns the current plan id under PLAN, while the toolbar's back arrow
            // returns no data. The cast makes the Serializable overload of putExtra apply.
            setResult(Activity.RESULT_CANCELED, Intent().apply {
                putExtra(PLAN, AppState.subscription?.id as Serializable?)
            })
            finish()
        }
        toolbar.setNavigationIcon(R.drawable.back_arrow_material_dark)
        toolbar.setNavigationOnClickListener {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }

        // Each tap sends the inverse of the checkbox's current state to the presenter instead of
        // toggling the box directly; the box changes only when onTermsAcceptanceChanged comes
        // back. For example, tapping an unchecked box sends true, and the view later sets it
        // checked.
        if (subscription?.requiresTermsAcceptance == true && subscription?.termsAndConditionsUrl != null) {
            tandc_parent.setOnClickListener {
                presenter.onTermsAcceptanceChanged(!tandc.isChecked)
            }
            tandc.setOnClickListener {
                presenter.onTermsAcceptanceChanged(!tandc.isChecked)
            }
            // Tapping the linked "Terms & Conditions" text also flips acceptance, and then asks
            // the presenter to open the terms.
            tandc.clickableExec("I agree to the", "Terms & Conditions") {
                presenter.onTermsAcceptanceChanged(!tandc.isChecked)
                presenter.showTermsFor(subscription)
            }
            tandc_parent.visible()
        } else {
            // Without terms to accept, acceptance is set to true so it never blocks the confirm
            // button. invisible keeps the row's space in the layout.
            presenter.onTermsAcceptanceChanged(true)
            tandc_parent.invisible()
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // The presenter is told after the default back handling has run.
        presenter.goBack()
    }

    override fun onResume() {
        super.onResume()
        // The binding is handed to the presenter again on every resume.
        presenter.bind(mBinding)
    }

    override fun onConfirmation(subscription: CustomerSubscription?) {
        hideProgress()
        // The success overlay appears only for a non-null subscription; a null one just hides the
        // progress indicator.
        subscription?.let {
            confirmationOverlay(window.decorView.findViewById(android.R.id.content),
                    R.string.device_manager_asset_request_all_set,
                    R.string.device_manager_asset_request_success_downgrade,
                    R.drawable.success_image,
                    R.string.got_it_no_punctuation,
                    { popupWindow ->
                        popupWindow?.dismiss()
                        setResult(Activity.RESULT_OK)
                        finish()
                    })
        }
    }

    override fun onConfirmationFail(throwable: Throwable?) {
        hideProgress()
        // An EmvRejection gets its own handling; any other throwable, or a null one, falls through
        // to the generic whoops path.
        throwable?.let {
            if(it is EmvRejection) {
                presenter.rejectByEmv(this, it)
            } else {
                presenter.whoops(this)
            }
        } ?: presenter.whoops(this)
    }

    override fun onTermsAcceptanceChanged(accepted: Boolean) {
        tandc.isChecked = accepted
        // Every change to acceptance makes the presenter re-check whether confirming is allowed.
        presenter.assertDowngradeEnabled()
    }

    override fun onShowTermsRequested(terms: String) {
        startActivity(Intent(Intent.ACTION_VIEW).apply {
            data = Uri.parse(terms)
        })
    }

    override fun navigateUp() {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    override fun onRationaleSelected(reason: DowngradeRationaleItem) {
        // Choosing Other shows the free-text field; any other reason hides it and closes the
        // keyboard. In both cases, enablement is checked again.
        if (reason is DowngradeRationaleItem.Other) {
            rationale_freeform_parent.visible()
        } else {
            rationale_freeform_parent.invisible()
            KeyboardUtil.hideKeyboard(this@SubscriptionDowngradeRationaleActivity)
        }
        presenter.assertDowngradeEnabled()
    }

    override fun showProgress() {
        // The button is hidden while work is in progress, so it cannot be tapped again.
        confirm_downgrade.invisible()
        progress.visible()
        progress.start()
    }

    override fun hideProgress() {
        confirm_downgrade.visible()
        progress.gone()
        progress.stop()
    }

    override fun onEnableConfirmationButtonChanged(enabled: Boolean) {
        confirm_downgrade.set(enabled)
    }

    companion object {
        /**
         * Key under which cancel returns the current plan id.
         */
        const val PLAN = "plan"
        const val PLAN_CHANGE_REQUEST_CODE = 9999
    }
}
