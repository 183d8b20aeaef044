/*
 * Shows two images and lets the user pick one before Energy Bridge setup starts, or goes straight
 * to setup when the eb_selection boolean resource is false. The activity is the view for
 * EbSeguePresenter. It builds the presenter with a new interactor and disposable, attaches itself,
 * and forwards every click to it. The presenter calls back onSelectionChanged,
 * showUpgradeRequiredDialog and onConfirmHandled. The disposable is shared with the presenter and
 * disposed in onDestroy.
 */
package com.dordavio.blueprint.devices.ui.energybridge.segue.view

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.RadioButton

import androidx.appcompat.app.AlertDialog

import com.dordavio.blueprint.CustomerAwareActivity
import com.dordavio.blueprint.R
import com.dordavio.blueprint.apiclient.models.access.Feature
import com.dordavio.blueprint.appstate.AppState
import com.dordavio.blueprint.devices.ui.energybridge.segue.interactor.EbSegueInteractor
import com.dordavio.blueprint.devices.ui.energybridge.segue.presenter.EbSeguePresenter
import com.dordavio.blueprint.extensions.buttonsToSpec
import com.dordavio.blueprint.extensions.set
import com.dordavio.blueprint.setup.device.energybridge.EbSetupActivity
import com.dordavio.blueprint.stats.StatTracker
import com.dordavio.blueprint.widgetsnew.widget.Toolbar

import io.reactivex.disposables.CompositeDisposable

import kotlinx.android.synthetic.main.activity_eb_segue_selection.*

class EnergyBridgeSegueSelectionActivity : CustomerAwareActivity(), EbSegueView {
    // Created in onCreate and handed to the presenter, so whatever the presenter adds to it is
    // cleared in onDestroy.
    private lateinit var disposable: CompositeDisposable
    private lateinit var presenter: EbSeguePresenter
    private lateinit var interactor: EbSegueInteractor

    // Read from resources once, on first access.
    private val requiresSelection: Boolean by lazy {
        resources.getBoolean(R.bool.eb_selection)
    }

    // Recomputed on every read. It is used as the stats tag when the upgrade button is tapped.
    override val eventTag: String? get() = getStatsEventTag()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Go straight to setup when no model selection is required
        if (!requiresSelection) {
            startActivity(Intent(this, EbSetupActivity::class.java))
            finish()
            // Returning here skips the layout and presenter setup, so the lateinit fields stay
            // uninitialized on this path.
            return
        }

        setContentView(R.layout.activity_eb_segue_selection)

        interactor = EbSegueInteractor()
        disposable = CompositeDisposable()
        presenter = EbSeguePresenter(interactor, disposable)
        // Attached before the listeners are set, so any click reaches a presenter that already
        // holds this view.
        presenter.onAttach(this)
        setupUi()
        setupClickListeners()
    }

    override fun onDestroy() {
        // Needed because the early-exit path in onCreate never assigns the disposable, and reading
        // it would throw UninitializedPropertyAccessException.
        if (::disposable.isInitialized) {
            disposable.dispose()
        }
        super.onDestroy()
    }

    private fun setupUi() {
        toolbar.setTitle("Energy Bridge")
        toolbar.setGravityForElement(Toolbar.Element.Title, Gravity.CENTER_HORIZONTAL)
        toolbar.setNavigationIcon(R.drawable.back_arrow_material_light)
        toolbar.setNavigationOnClickListener {
            finish()
        }
        // Continue starts disabled until onSelectionChanged reports a selection.
        continue_segue.set(false)
        image_option_one.setImageResource(R.drawable.dtei_eb_1)
        image_option_two.setImageResource(R.drawable.dtei_eb_2)
    }

    private fun setupClickListeners() {
        continue_segue.setOnClickListener {
            presenter.onContinue()
        }

        image_option_one.setOnClickListener {
            presenter.onOptionOneSelected()
        }

        image_option_two.setOnClickListener {
            presenter.onOptionTwoSelected()
        }
    }

    // The value -1 means nothing is selected and disables continue. The value 2 shows the
    // disclaimer.
    override fun onSelectionChanged(option: Int) {
        continue_segue.set(option != -1)
        if (option != 2) {
            disclaimer.visibility = View.GONE
        } else {
            disclaimer.visibility = View.VISIBLE
            // If no subscription is returned, the disclaimer is shown with whatever text it
            // already had.
            AppState.minimumSubscriptionWith(Feature.DisableEbRequests, on = false)?.let {
                disclaimer.text = getString(
                        R.string.eb_segue_upgrade_required_subs_disclaimer,
                        it.name
                )
            }
        }
        // Only option 1 dims option two. Every other value, including -1, leaves option one at
        // half alpha.
        if (option == 1) {
            image_option_two.alpha = .5f
            image_option_one.alpha = 1f
        } else {
            image_option_two.alpha = 1f
            image_option_one.alpha = .5f
        }
    }

    override fun onConfirmHandled() {
        finish()
    }

    // Lets the presenter read the radio buttons directly.
    override fun radioButtonOne(): RadioButton = rb_option_one

    override fun radioButtonTwo(): RadioButton = rb_option_two

    override fun showUpgradeRequiredDialog() {
        val builder = AlertDialog.Builder(this, R.style.AppTheme_Dialog_Alert)
        // This is the same lookup the disclaimer uses. A null result falls back to the generic
        // message without a subscription name.
        val availableSubscription = AppState.minimumSubscriptionWith(Feature.DisableEbRequests, on = false)

        val dialogMessage = availableSubscription?.let {
            getString(R.string.eb_segue_upgrade_required_subs_available_dialog_msg, it.name)
        } ?: getString(R.string.eb_segue_upgrade_required_dialog_msg)

        // If AppState reports subscriptions available, the button offers upgrade options.
        // Otherwise it offers an EB2 request.
        val positiveButtonText = getString(when {
            AppState.hasSubscriptionsAvailable() -> R.string.view_upgrade_options
            else -> R.string.request_eb2
        })

        builder.setTitle(R.string.eb_segue_upgrade_required_dialog_title)
        builder.setMessage(dialogMessage)
        // The presenter is told about the refusal before the dialog is dismissed.
        builder.setNegativeButton(R.string.no_thanks) { di, _ ->
            presenter.onDeny()
            di.dismiss()
        }
        // "upgrade" is tracked only when eventTag is non-null. The presenter's onRequest runs
        // either way.
        builder.setPositiveButton(positiveButtonText) { _, _ ->
            eventTag?.let {
                StatTracker.track(it, "upgrade")
            }
            presenter.onRequest()
        }
        val dialog = builder.create()
        dialog.show()

        // Called after show because the dialog's buttons are created when it is shown.
        dialog.buttonsToSpec()
    }
}
