/*
 * Turns radio button taps and button presses on the Energy Bridge segue screen into stat events
 * and interactor navigation. The current choice lives in selection and selected, and setSelection
 * always updates them together. onSelectionChanged then sets both radio buttons so that only the
 * chosen one is checked, and passes the option on to the view. Radio button taps reach this
 * presenter only after onAttach has set the listeners. onContinue does nothing until an option has
 * been chosen.
 */
package com.dordavio.blueprint.devices.ui.energybridge.segue.presenter

import android.widget.CompoundButton
import android.widget.RadioButton

import com.dordavio.blueprint.appstate.AppState
import com.dordavio.blueprint.devices.ui.energybridge.segue.interactor.EbSegueInteractor
import com.dordavio.blueprint.devices.ui.energybridge.segue.view.EbSegueView
import com.dordavio.blueprint.extensions.setCheckedSilently
import com.dordavio.blueprint.mvp.presenter.BasePresenter
import com.dordavio.blueprint.stats.StatTracker

import io.reactivex.disposables.CompositeDisposable

/**
 * It is the presenters job to route actions from the [EbSegueView] to the associated [EbSegueInteractor]
 * through the [EbSegueInteractorImpl].
 */
class EbSeguePresenter(interactor: EbSegueInteractor, disposable: CompositeDisposable? = null)
    : BasePresenter<EbSegueView, EbSegueInteractor>(interactor, disposable), EbSeguePresenterImpl {

    private var selection: Int = CHECKED_NONE
    /**
     * Computed once at construction, so it starts false; after that only setSelection keeps it in
     * step with selection.
     */
    private var selected: Boolean = selection != CHECKED_NONE

    override fun onRequest() {
        track(EVENT_TYPE_EB_REQUEST)
        // When subscriptions can be bought, the plan selection screen opens instead of the asset
        // request; the view gets onConfirmHandled in both cases.
        if (AppState.hasSubscriptionsAvailable()) {
            // Enable subscription chooser flow
            interactor?.launchUpgradeOptions()
        } else {
            interactor?.launchAssetRequest()
        }
        view?.onConfirmHandled()
    }

    /**
     * Stores the chosen option and whether any option is selected
     */
    private fun setSelection(value: Int) {
        selection = value
        selected = selection != CHECKED_NONE
    }

    // Listeners for user changes; passed to setCheckedSilently so programmatic changes don't trigger them
    private val optionOneCheckedChangeListener = CompoundButton.OnCheckedChangeListener { _, isChecked -> onOptionOneSelectedFromRb(isChecked) }
    private val optionTwoCheckedChangeListener = CompoundButton.OnCheckedChangeListener { _, isChecked -> onOptionTwoSelectedFromRb(isChecked) }

    override fun onAttach(view: EbSegueView) {
        super.onAttach(view)
        // These are the same listener instances later handed to setCheckedSilently, so user taps
        // and programmatic re-checks share one handler per button.
        view?.radioButtonOne()?.setOnCheckedChangeListener(optionOneCheckedChangeListener)
        view?.radioButtonTwo()?.setOnCheckedChangeListener(optionTwoCheckedChangeListener)
    }

    private fun onOptionOneSelectedFromRb(checked: Boolean) {
        // An uncheck event (false) leaves the selection as it is; only a button becoming checked
        // changes it.
        if (checked) {
            onOptionOneSelected()
        }
    }

    override fun onOptionOneSelected() {
        setSelection(CHECKED_OPTION_1)
        onSelectionChanged(selection)
    }

    private fun onOptionTwoSelectedFromRb(checked: Boolean) {
        if (checked) {
            onOptionTwoSelected()
        }
    }

    override fun onOptionTwoSelected() {
        setSelection(CHECKED_OPTION_2)
        onSelectionChanged(selection)
    }

    private fun onSelectionChanged(option: Int) {
        // For example, option 2 checks button two and unchecks button one. Any value not listed
        // here leaves both buttons as they are but still reaches the view.
        when(option) {
            CHECKED_NONE -> {
                view?.radioButtonOne()?.setCheckedSilently(false, optionOneCheckedChangeListener)
                view?.radioButtonTwo()?.setCheckedSilently(false, optionTwoCheckedChangeListener)
            }
            CHECKED_OPTION_1 -> {
                view?.radioButtonOne()?.setCheckedSilently(true, optionOneCheckedChangeListener)
                view?.radioButtonTwo()?.setCheckedSilently(false, optionTwoCheckedChangeListener)
            }
            CHECKED_OPTION_2 -> {
                view?.radioButtonOne()?.setCheckedSilently(false, optionOneCheckedChangeListener)
                view?.radioButtonTwo()?.setCheckedSilently(true, optionTwoCheckedChangeListener)
            }
        }

        view?.onSelectionChanged(option)
    }

    override fun onContinue() {
        // With CHECKED_NONE nothing is tracked and nothing launches. Option 1 only shows the
        // upgrade dialog and never calls the interactor.
        when (selection) {
            CHECKED_OPTION_1 -> {
                track(EVENT_TYPE_EB_1)
                view?.showUpgradeRequiredDialog()
            }
            CHECKED_OPTION_2 -> {
                track(EVENT_TYPE_EB_2)
                // This branches the same way as onRequest, but falls back to Energy Bridge setup
                // rather than the asset request.
                if (AppState.hasSubscriptionsAvailable()) {
                    // Enable subscription chooser flow
                    interactor?.launchUpgradeOptions()
                } else {
                    interactor?.launchEbSetup()
                }
                view?.onConfirmHandled()
            }
        }
    }

    override fun onDeny() {
        track(EVENT_TYPE_EB_DENY)
    }

    private fun track(type: String) {
        // When no view is attached, or its tag is null, no event is recorded; the tag defaults to
        // "ebselector" in EbSegueView.
        view?.getStatsEventTag()?.let { StatTracker.track(it, type) }
    }

    companion object {
        /**
         * -1 means no option is chosen; it is the initial value of selection.
         */
        private val CHECKED_NONE = -1
        private val CHECKED_OPTION_1 = 1
        private val CHECKED_OPTION_2 = 2

        private val EVENT_TYPE_EB_REQUEST: String = "eb_request"
        private val EVENT_TYPE_EB_1: String = "eb1_confirm"
        private val EVENT_TYPE_EB_2: String = "eb2_confirm"
        private val EVENT_TYPE_EB_DENY = "deny"
    }
}
