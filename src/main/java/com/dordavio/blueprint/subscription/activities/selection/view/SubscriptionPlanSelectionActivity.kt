/*
 * Shows the subscription plans from the lazily loaded subs list and lets the user pick one, with
 * the current plan marked. The activity is the view for a presenter that onCreate builds from an
 * interactor and a shared CompositeDisposable. The presenter calls back into updateSelected,
 * futureFeatureInterest, currentPlanSelected or planChangeInterest to redraw the plan cards, the
 * option list, the footer button and the video. The footer button goes through the presenter to
 * planChangeRequested, which cancels a return, saves a spot, or starts a comparison or downgrade
 * screen with PLAN_SELECT_REQUEST_CODE. onActivityResult then either finishes with RESULT_OK or
 * keeps a returned plan in planSelectedFromResult.
 */
package com.dordavio.blueprint.subscription.activities.selection.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.dordavio.blueprint.R
import com.dordavio.blueprint.apiclient.models.access.CustomerSubscription
import com.dordavio.blueprint.commons.utils.ScreenUtil
import com.dordavio.blueprint.extensions.getCompatColor
import com.dordavio.blueprint.extensions.compatColors
import com.dordavio.blueprint.extensions.colors
import com.dordavio.blueprint.extensions.compatDrawables
import com.dordavio.blueprint.extensions.formattedStrings
import com.dordavio.blueprint.extensions.strings
import com.dordavio.blueprint.extensions.requiresReturn
import com.dordavio.blueprint.extensions.unwrapSubscription
import com.dordavio.blueprint.extensions.toItems
import com.dordavio.blueprint.extensions.launchComparisonAgainst
import com.dordavio.blueprint.extensions.startDowngradeTo
import com.dordavio.blueprint.extensions.handleLayout
import com.dordavio.blueprint.extensions.gone
import com.dordavio.blueprint.extensions.visible
import com.dordavio.blueprint.extensions.invisible
import com.dordavio.blueprint.extensions.enable
import com.dordavio.blueprint.extensions.disable
import com.dordavio.blueprint.extensions.set
import com.dordavio.blueprint.subscription.activities.downgrade.isNotNullOrEmpty
import com.dordavio.blueprint.subscription.activities.downgrade.DowngradeReceivingActivity
import com.dordavio.blueprint.subscription.activities.selection.interactor.SubscriptionPlanSelectionInteractor
import com.dordavio.blueprint.subscription.activities.selection.presenter.SubscriptionPlanSelectionPresenter
import com.dordavio.blueprint.subscription.views.SpaceItemDecoration
import com.dordavio.blueprint.subscription.views.SubscriptionPlanAdapter
import com.dordavio.blueprint.subscription.views.SubscriptionPlanOptionsAdapter
import com.dordavio.blueprint.util.Tuple2
import com.dordavio.blueprint.widgetsnew.recyclerview.decoration.DividerItemDecoration
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.activity_subscription_select.*

class SubscriptionPlanSelectionActivity : DowngradeReceivingActivity(), SubscriptionPlanSelectionView {

    companion object {
        const val SELECTED_PLAN = "plan"
        /**
         * Both the comparison and the downgrade launches use this code, and onActivityResult only
         * reacts to results carrying it.
         */
        const val PLAN_SELECT_REQUEST_CODE = 17321
    }

    // subs.last() and subs.first() are called later, so an empty list throws
    // NoSuchElementException there.
    private val subs by lazy { loadSubs() }
    // Can be null, which the safe calls below allow for; subs.indexOf gives -1 when it is null or
    // not in subs.
    private val currentPlan by lazy { loadCurrentPlan() }

    private lateinit var presenter: SubscriptionPlanSelectionPresenter
    private lateinit var interactor: SubscriptionPlanSelectionInteractor
    private var planAdapter: SubscriptionPlanAdapter? = null

    // The presenter receives this same instance, and onDestroy clears it so the work the presenter
    // added to it is disposed.
    private lateinit var disposable: CompositeDisposable

    // Holds a plan to preselect and a flag saying whether to use it. It is filled from the intent
    // extras or from a cancelled child result, and reset to (null, false) once used.
    private var planSelectedFromResult: Tuple2<CustomerSubscription?, Boolean> = Tuple2(null, false)

    override val eventTag: String?
        get() = getStatsEventTag()

    private var footerDecoration: SpaceItemDecoration? = null

    // Swaps the spacer at the end of options for one as tall as the footer, so the last option can
    // scroll clear of it. Removing the old decoration first keeps the spacers from stacking each
    // time a state method runs. The footer height is only valid after layout, so callers run this
    // inside footer.handleLayout.
    private fun onFooterLayoutAction() {

        footerDecoration?.let {
            options.removeItemDecoration(it)
        }

        footerDecoration = SpaceItemDecoration(footer.height, LinearLayoutManager.VERTICAL)
                .apply {
                    isFooter = true
                }

        options.addItemDecoration(footerDecoration!!)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before any synthetic view reference below, because those views only exist once
        // this layout is set.
        DataBindingUtil.setContentView<ViewDataBinding>(this, R.layout.activity_subscription_select)

        up_navigation.setOnClickListener {
            presenter.goBack()
        }

        interactor = SubscriptionPlanSelectionInteractor()
        disposable = CompositeDisposable()
        presenter = SubscriptionPlanSelectionPresenter(interactor, disposable)
        presenter.onAttach(this)
        // The last plan starts selected. The currentSub value is -1 when currentPlan is null or
        // missing from subs.
        planAdapter = SubscriptionPlanAdapter(this, presenter, subs, selectedSub = subs.lastIndex, currentSub =  subs.indexOf(currentPlan))

        // With two or fewer plans the cards sit centred in a flex row; with three or more they
        // scroll horizontally.
        val manager : RecyclerView.LayoutManager = if (subs.size <= 2) {
            (FlexboxLayoutManager(this)).apply {
                flexDirection = FlexDirection.ROW
                justifyContent = JustifyContent.CENTER
            }

        } else {
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)

        }


        subscription_selection.layoutManager = manager


        subscription_selection.adapter = planAdapter

        // Adds 1dp above and below each card, and 8dp of horizontal spacing from the next
        // decoration.
        subscription_selection.addItemDecoration(SpaceItemDecoration(ScreenUtil.getPixelsFromDP(1f, this), LinearLayoutManager.VERTICAL).apply {
            isTopBottomOnly = true
        })
        subscription_selection.addItemDecoration(SpaceItemDecoration(ScreenUtil.getPixelsFromDP(8f, this), LinearLayoutManager.HORIZONTAL))

        options.addItemDecoration(DividerItemDecoration(this, LinearLayoutManager.VERTICAL).apply {
            color = getCompatColor(R.color.grey6)
        })

        options.layoutManager = LinearLayoutManager(this)

        select_plan.setOnClickListener {
            presenter.continueForward()
        }

        // An empty WebViewClient makes the WebView load pages itself instead of handing URLs to
        // another app.
        embedded_video.webViewClient = object : WebViewClient() {}
        // The video is played through videoContainer, which the presenter fills in loadVideoFor.
        embedded_video.settings.javaScriptEnabled = true

        // A plan passed in the extras takes priority over the default of preselecting the last
        // plan.
        intent.extras?.let {
            val plan = it.unwrapSubscription()
            if (plan != null) {
                planSelectedFromResult = Tuple2(plan, true)
            }
        }

        // Once laid out, preselect a plan passed in or returned from a result, otherwise the last plan
        subscription_selection.handleLayout {
            when (planSelectedFromResult._2) {
                true -> {
                    planSelectedFromResult._1?.let {
                        // The adapter is rebuilt so that the selected card is the passed plan's
                        // index. In both branches currentSubscription is assigned before
                        // setPlanSelected is called.
                        planAdapter = SubscriptionPlanAdapter(this, presenter, subs,  selectedSub = subs.indexOf(it), currentSub =  subs.indexOf(currentPlan))
                        subscription_selection.adapter = planAdapter
                        presenter.currentSubscription = currentPlan
                        presenter.setPlanSelected(it)
                    }
                    // Clearing the pair means the stored plan is applied only once.
                    planSelectedFromResult = Tuple2(null, false)
                }
                else -> {
                    presenter.currentSubscription = currentPlan
                    presenter.setPlanSelected(subs.last())
                }
            }
        }

    }

    override fun onBackPressed() {
        super.onBackPressed()
        // The presenter is told about the back press after the default handling has run.
        presenter.goBack()
    }

    override fun onDestroy() {
        // The disposable is cleared before super so that presenter work stops while the views
        // still exist.
        disposable.clear()
        super.onDestroy()
    }

    override fun updateSelected(subscription: CustomerSubscription) {
        // Rebuilds the option list from the plan's items, then passes the plan's position in subs
        // to center.
        options.adapter = SubscriptionPlanOptionsAdapter(subscription.toItems(), presenter)
        subscription_selection.center(subs.indexOf(subscription))

    }

    override fun futureFeatureInterest(subscription: CustomerSubscription) {
        options.adapter = SubscriptionPlanOptionsAdapter(subscription.toItems(), presenter)
        // The footer spacer is recalculated after layout, because the button text below can change
        // the footer's height.
        footer.handleLayout {

            onFooterLayoutAction()

        }
        subscription_selection.center(subs.indexOf(subscription))

        redbox.gone()
        // Using invisible rather than gone keeps applied_to_bill's space in the layout.
        applied_to_bill.invisible()

        // A SaveMySpot status means the request was already sent, so the button is shown without a
        // background and disabled, the same as in onSpotSaved.
        if(subscription.status is CustomerSubscription.Status.SaveMySpot) {
            select_plan.background = null
            select_plan.setTextColor(compatColors.get(R.color.button_color))
            select_plan.text = "Your request has been sent!"
            select_plan.disable()
        } else {
            select_plan.text = "I Am Interested"
            select_plan.enable()
        }

        // Only this state loads a video; the other states hide embedded_video.
        presenter.loadVideoFor(subscription)

    }

    override fun currentPlanSelected() {
        // When currentPlan is null, an empty list is shown.
        options.adapter = SubscriptionPlanOptionsAdapter(currentPlan?.toItems() ?: ArrayList(), presenter)

        subscription_selection.center(subs.indexOf(currentPlan))

        footer.handleLayout {

            onFooterLayoutAction()

        }

        select_plan.text = "Current Plan"
        select_plan.setTextColor(colors.get(android.R.color.white))
        select_plan.background = compatDrawables.get(R.drawable.rounded_button)
        select_plan.visible()
        // If currentPlan or statusDate is null, the text reads "Active Since null".
        applied_to_bill.text = "Active Since ${currentPlan?.statusDate?.toString("MM/dd/YY")}"
        applied_to_bill.visible()

        embedded_video.gone()

        redbox.gone()

        // The return check uses the first plan in subs, not currentPlan. When it applies, the
        // button offers "Cancel Return" and shows the redbox text if there is any.
        if (subs.first().requiresReturn) {
            select_plan.text = "Cancel Return"
            applied_to_bill.gone()

            if (subs.first().ebReturnRedBox.isNotNullOrEmpty()) {
                redbox.text = subs.first().ebReturnRedBox
                redbox.visible()
            }
        }

    }

    override fun planChangeInterest(subscription: CustomerSubscription) {

        footer.handleLayout {

            onFooterLayoutAction()

        }

        options.adapter = SubscriptionPlanOptionsAdapter(subscription.toItems(), presenter)
        subscription_selection.center(subs.indexOf(subscription))

        // Every branch below overwrites this label.
        select_plan.text = "Current Plan"
        select_plan.setTextColor(colors.get(android.R.color.white))
        select_plan.background = compatDrawables.get(R.drawable.rounded_button)
        select_plan.visible()
        applied_to_bill.visible()
        redbox.gone()

        // The return check comes first. Otherwise, a trial plan gets the start-trial string with,
        // for example, trialDays 7 becoming "7 days". Any other plan gets the plain select text.
        if (subscription.requiresReturn) {
            select_plan.text = "Cancel Return"
            applied_to_bill.gone()

            // The redbox text is read from subs.first(), not from the given subscription.
            if (subs.first().ebReturnRedBox.isNotNullOrEmpty()) {
                redbox.text = subs.first().ebReturnRedBox
                redbox.visible()
            }
        } else if (subscription.trialAvailable) {
            select_plan.text = formattedStrings.get(R.string.subscription_start_trial)("${subscription.trialDays} days")
            applied_to_bill.visibility = View.INVISIBLE
        } else {
            select_plan.text = strings.get(R.string.subscription_select_plan)
            applied_to_bill.visibility = View.INVISIBLE
        }

        embedded_video.gone()
    }

    override fun planChangeRequested(subscription: CustomerSubscription) {
        // The branches are checked in order. A plan that both requires a return and is a future
        // feature goes to return cancellation. When currentPlan is null, the upgrade branch
        // launches nothing.
        when {
            subscription.requiresReturn -> {
                presenter.initiateReturnCancellation()
            }
            subscription.futureFeature -> {
                presenter.initiateSpotSave(subscription)
            }
            subscription.isUpgrade(currentPlan) -> {
                currentPlan?.launchComparisonAgainst(this, requestCode = PLAN_SELECT_REQUEST_CODE, against = subscription)
            }
            else -> subscription.startDowngradeTo(this, requestCode = PLAN_SELECT_REQUEST_CODE)
        }
    }

    override fun onComparisonRequirementsMet(met: Boolean) {
        select_plan.set(met)
    }

    override fun videoContainer(): WebView = embedded_video

    // Runs when saving a spot succeeds and restyles the button as sent, matching the SaveMySpot
    // state.
    override fun onSpotSaved() {
        hideProgress()
        select_plan.text = "Your request has been sent!"
        select_plan.setTextColor(compatColors.get(R.color.button_color))
        select_plan.background = null
        select_plan.disable()
    }

    override fun onSpotSavedFailed() {
        hideProgress()
        // On failure, the progress indicator is removed and the presenter's whoops handles the
        // message.
        presenter.whoops(this)
    }

    override fun onReturnCancelAttempt(returned: Boolean) {
        hideProgress()
        // When the return was cancelled, the plan cards are rebuilt with the current plan
        // selected, and the presenter is told to reselect it.
        if (returned) {

            planAdapter = SubscriptionPlanAdapter(this, presenter, subs, selectedSub = subs.indexOf(currentPlan), currentSub =  subs.indexOf(currentPlan))
            subscription_selection.adapter = planAdapter
            presenter.setPlanSelected(currentPlan)

        } else {

            Toast.makeText(this, "Unable to complete return. Please try again.", Toast.LENGTH_SHORT).show()

        }

    }

    override fun navigateUp() {

        // Going up always reports RESULT_CANCELED to the caller.
        setResult(Activity.RESULT_CANCELED)
        finish()
    }


    // While work runs, the spinner takes the button's place so it cannot be tapped; hideProgress
    // restores the button.
    override fun showProgress() {
        select_plan.visibility = View.INVISIBLE
        progress.visibility = View.VISIBLE
        progress.start()
    }

    override fun hideProgress() {
        select_plan.visibility = View.VISIBLE
        progress.visibility = View.GONE
        progress.stop()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            PLAN_SELECT_REQUEST_CODE -> {
                // RESULT_OK from the child screen is passed up and this screen closes.
                // RESULT_CANCELED with a plan in its extras stores that plan for preselection. Any
                // other result code is ignored.
                when (resultCode) {
                    Activity.RESULT_OK -> {
                        setResult(Activity.RESULT_OK)
                        supportFinishAfterTransition()
                    }
                    Activity.RESULT_CANCELED -> {
                        data?.extras?.unwrapSubscription()?.let {
                            planSelectedFromResult = Tuple2(it, true)
                        }
                    }
                }
            }
        }


    }
}
