/*
 * Shows the customer's current subscription plan next to a newly chosen one, lists how their
 * options differ, and passes the outcome of the confirmation back to the caller as an activity
 * result. onCreate builds an interactor and a presenter that share one CompositeDisposable,
 * attaches this activity as the presenter's view, and then fills the screen from the two plans
 * carried in the intent extras. The diff list's adapter is given the presenter and is later
 * updated with terms-acceptance and progress flags. The presenter drives the rest by calling back
 * into the view methods below, such as onConfirmation, onConfirmationFail and navigateUp.
 */
package com.dordavio.blueprint.subscription.activities.compare.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.PopupWindow
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dordavio.blueprint.DordavioApp
import com.dordavio.blueprint.apiclient.models.access.CustomerSubscription
import com.dordavio.blueprint.appstate.AppState
import com.dordavio.blueprint.devices.ui.manager.add.request.view.confirmationOverlay
import com.dordavio.blueprint.domain.customer.assets.Asset
import com.dordavio.blueprint.extensions.getCompatColor
import com.dordavio.blueprint.extensions.hasActiveRequest
import com.dordavio.blueprint.extensions.invisible
import com.dordavio.blueprint.extensions.launchAssetRequestForEb
import com.dordavio.blueprint.extensions.iconResource
import com.dordavio.blueprint.extensions.toOptionsDiff
import com.dordavio.blueprint.extensions.unwrapToPlans
import com.dordavio.blueprint.extensions.visible
import com.dordavio.blueprint.network.exception.EmvRejection
import com.dordavio.blueprint.subscription.forceToTwoLines
import com.dordavio.blueprint.subscription.splitAtCost
import com.dordavio.blueprint.subscription.activities.compare.interactor.SubscriptionPlanCompareInteractor
import com.dordavio.blueprint.subscription.activities.compare.presenter.SubscriptionPlanComparePresenter
import com.dordavio.blueprint.subscription.views.SubscriptionOptionDiffAdapter
import com.dordavio.blueprint.util.Tuple2
import io.reactivex.disposables.CompositeDisposable

class SubscriptionPlanCompareActivity : AppCompatActivity(), SubscriptionPlanCompareView {

    companion object {
        const val PLAN_A = "plan_a"
        const val PLAN_B = "plan_b"
    }

    private lateinit var interactor: SubscriptionPlanCompareInteractor
    private lateinit var presenter: SubscriptionPlanComparePresenter
    private lateinit var disposable: CompositeDisposable
    /**
     * Set only in setupUi, from the new plan compared against the current one, and passed to the
     * adapter; it stays false if setupUi finishes early.
     */
    private var isUpgrade = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be in place before any findViewById call below; the returned binding
        // object is not kept.
        DataBindingUtil.setContentView<ViewDataBinding>(this, com.dordavio.blueprint.R.layout.activity_subscription_compare)

        // The lambda reads presenter only when the arrow is clicked, after the assignment further
        // down has run.
        findViewById<AppCompatImageView>(com.dordavio.blueprint.R.id.up_navigation).setOnClickListener {
            presenter.goBack()
        }

        interactor = SubscriptionPlanCompareInteractor()
        disposable = CompositeDisposable()
        // The presenter gets the same CompositeDisposable that onDestroy clears, so its
        // subscriptions end with this activity.
        presenter = SubscriptionPlanComparePresenter(interactor, disposable)
        presenter.onAttach(this)

        setupUi(
                plans = intent?.extras?.unwrapToPlans()
        )
    }

    /**
     * Both badges are filled before the null checks, so a partial pair still draws. For example,
     * if the second plan is null, the current badge is filled, the new badge is skipped, and then
     * finish() runs before any adapter is installed.
     */
    private fun setupUi(plans: Tuple2<CustomerSubscription?, CustomerSubscription?>?) {
        plans?.let {
            setupBadgeForPlan(findViewById(com.dordavio.blueprint.R.id.current), currentPlan = true, subscription = plans._1)
            setupBadgeForPlan(findViewById(com.dordavio.blueprint.R.id.new_selection), currentPlan = false, subscription = plans._2)

            // return finish() leaves setupUi early; finish() returns Unit, so this is allowed.
            val currentPlan = plans._1 ?: return finish()
            val newPlan = plans._2 ?: return finish()
            isUpgrade = newPlan.isUpgrade(currentPlan)
            val optionsDiff = Tuple2(currentPlan, newPlan).toOptionsDiff()
            findViewById<RecyclerView>(com.dordavio.blueprint.R.id.diff).let {
                it.layoutManager = LinearLayoutManager(this)
                // Without an item animator, the update calls below re-bind rows with no change
                // animations.
                it.itemAnimator = null
                it.adapter = SubscriptionOptionDiffAdapter(this, isUpgrade, optionsDiff, presenter, it)
            }
        } ?: finish()
    }

    /**
     * For the new plan, the card turns primary-coloured with white name and price text, and the
     * current_plan_badge view is reused as a "Free Trial" label. For the current plan, the badge
     * is shown and the icon hidden. A null subscription leaves the card unchanged.
     */
    @SuppressLint("SetTextI18n")
    private fun setupBadgeForPlan(planBadge: CardView, currentPlan: Boolean = false, subscription: CustomerSubscription?) {
        subscription ?: return

        planBadge.run {
            if (!currentPlan) {
                // The badge is hidden first, then shown again only when a trial is available; the
                // else branch hides it again either way.
                findViewById<AppCompatTextView>(com.dordavio.blueprint.R.id.current_plan_badge).invisible()
                if (subscription.trialAvailable) {
                    findViewById<AppCompatTextView>(com.dordavio.blueprint.R.id.current_plan_badge).apply {
                        text = "Free Trial"
                        visible()
                    }
                } else {
                    findViewById<AppCompatTextView>(com.dordavio.blueprint.R.id.current_plan_badge).invisible()
                }
                // When iconResource() yields a drawable, it is tinted with the accent colour; a
                // null result hides the icon instead.
                subscription.iconResource()?.let {
                    findViewById<AppCompatImageView>(com.dordavio.blueprint.R.id.icon).apply {
                        setImageResource(it)
                        setColorFilter(AppState.context.getCompatColor(com.dordavio.blueprint.R.color.accent))
                        visible()
                    }
                } ?: findViewById<AppCompatImageView>(com.dordavio.blueprint.R.id.icon).invisible()
                setCardBackgroundColor(ContextCompat.getColor(this@SubscriptionPlanCompareActivity, com.dordavio.blueprint.R.color.primary))
                findViewById<AppCompatTextView>(com.dordavio.blueprint.R.id.name).setTextColor(ContextCompat.getColor(this@SubscriptionPlanCompareActivity, android.R.color.white))
                findViewById<AppCompatTextView>(com.dordavio.blueprint.R.id.price).setTextColor(ContextCompat.getColor(this@SubscriptionPlanCompareActivity, android.R.color.white))
            } else {
                findViewById<AppCompatTextView>(com.dordavio.blueprint.R.id.current_plan_badge).visible()
                findViewById<AppCompatImageView>(com.dordavio.blueprint.R.id.icon).invisible()
            }

            findViewById<AppCompatTextView>(com.dordavio.blueprint.R.id.name).text = subscription.name

            // A subtitle takes precedence over the rate. It is trimmed and then passed to
            // splitAtCost, while the rate fallback is passed to forceToTwoLines.
            if (subscription.subtitle != null) {
                findViewById<AppCompatTextView>(com.dordavio.blueprint.R.id.price).apply {
                    text = subscription.subtitle?.trim()
                    splitAtCost()
                }
            } else {
                findViewById<AppCompatTextView>(com.dordavio.blueprint.R.id.price).apply {
                    text = subscription.rate
                    forceToTwoLines()
                }
            }


        }
    }

    override fun onConfirmation(subscription: CustomerSubscription?) {
        hideProgress()
        // Only an explicit false goes on. A null subscription, channel, features or flag makes
        // null != false true; for example, null features means RESULT_OK and an immediate finish.
        val isEbDisabled = subscription?.channel?.features?.isEbRequestsDisabled != false
        if (isEbDisabled) {
            setResult(Activity.RESULT_OK)
            finish()
            return
        }

        // If a site is known and has no active ENERGY_BRIDGE request, the request flow is launched
        // and this method returns without setting a result or finishing. A null site skips
        // straight to the overlay.
        DordavioApp.site?.let {
            if (!it.hasActiveRequest(Asset.Type.ENERGY_BRIDGE)) {
                launchAssetRequestForEb()
                return
            }
        }

        // Reaching this point means subscription was non-null, because a null one makes
        // isEbDisabled true and returns above, so the overlay is always shown here.
        subscription?.let {
            confirmationOverlay(window.decorView.findViewById<View>(android.R.id.content),
                    com.dordavio.blueprint.R.string.device_manager_asset_request_all_set,
                    com.dordavio.blueprint.R.string.device_manager_asset_request_success_upgrade,
                    com.dordavio.blueprint.R.drawable.success_image,
                    com.dordavio.blueprint.R.string.got_it_no_punctuation,
                    { popupWindow: PopupWindow? ->
                        popupWindow?.dismiss()
                        // RESULT_OK is set only after the overlay's button dismisses the popup.
                        setResult(RESULT_OK)
                        finish()
                    }
            )
        }
    }

    /**
     * An EmvRejection gets its own presenter handling; any other throwable, or a null one, falls
     * back to the generic whoops path.
     */
    override fun onConfirmationFail(throwable: Throwable?) {
        hideProgress()
        throwable?.let {
            when (it) {
                is EmvRejection -> presenter.rejectByEmv(this, it)
                else -> presenter.whoops(this)
            }
        } ?: presenter.whoops(this)
    }

    /**
     * Requires setupUi to have installed the SubscriptionOptionDiffAdapter, since the adapter is
     * cast directly.
     */
    override fun onTermsAcceptanceChanged(accepted: Boolean) {
        findViewById<RecyclerView>(com.dordavio.blueprint.R.id.diff).apply {
            (adapter as SubscriptionOptionDiffAdapter).update(
                    checked = accepted
            )
        }
    }

    /**
     * The terms string is parsed as a URI and passed to whatever app handles ACTION_VIEW.
     */
    override fun onShowTermsRequested(terms: String) {
        Intent(Intent.ACTION_VIEW).run {
            data = Uri.parse(terms)
            startActivity(this)
        }
    }

    /**
     * Clearing the shared disposable stops the presenter's pending work before the activity is
     * torn down.
     */
    override fun onDestroy() {
        disposable.clear()
        super.onDestroy()
    }

    /**
     * The default back handling runs first, and only then is the presenter told.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        presenter.goBack()
    }

    /**
     * RESULT_CANCELED lets the caller tell an up or back exit apart from a confirmed change.
     */
    override fun navigateUp() {
        setResult(RESULT_CANCELED)
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only downgradeRequestCode is handled: its resultCode is passed unchanged to the caller
        // and the screen closes. Other request codes are ignored.
        when (requestCode) {
            downgradeRequestCode -> {
                setResult(resultCode)
                finish()
            }
        }
    }

    /**
     * Pushes the progress flag into the adapter; hideProgress is the first step of both
     * confirmation callbacks.
     */
    override fun showProgress() {
        findViewById<RecyclerView>(com.dordavio.blueprint.R.id.diff).apply {
            (adapter as SubscriptionOptionDiffAdapter).update(
                    progress = true
            )
        }
    }

    override fun hideProgress() {
        findViewById<RecyclerView>(com.dordavio.blueprint.R.id.diff).apply {
            (adapter as SubscriptionOptionDiffAdapter).update(
                    progress = false
            )
        }
    }

}
