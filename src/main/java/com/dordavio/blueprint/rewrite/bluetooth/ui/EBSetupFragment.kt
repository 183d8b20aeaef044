/*
 * Runs a step-by-step setup screen: getting started, placing the device, powering up, pairing,
 * then moving on to Wi-Fi setup. Only renderStep changes the views. It reacts to steps from the
 * instructions view model's stream. Pairing results from the pairing view model do not reach the
 * views directly: renderAutomation turns them into steps and pushes them onto that same step
 * subject. So both sources end up in one rendering path, and the primary button's click listener
 * moves the flow forward from one step to the next.
 */
package com.dordavio.blueprint.rewrite.bluetooth.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.dordavio.blueprint.R
import com.dordavio.blueprint.rewrite.logi
import com.dordavio.blueprint.rewrite.toast
import com.dordavio.blueprint.rewrite.bluetooth.ui.EBSetupInstructionsViewModel.Step
import com.dordavio.blueprint.rewrite.core.attachToLifecycle
import com.dordavio.blueprint.rewrite.core.data.remotedata.RemoteDataState
import com.dordavio.blueprint.rewrite.core.domain.RemoteError
import com.dordavio.blueprint.rewrite.core.ui.ext.gone
import com.dordavio.blueprint.rewrite.wifi.ui.WifiFragment

import org.koin.android.ext.android.inject

class EBSetupFragment : Fragment() {

    private val setupInstructionsViewModel: EBSetupInstructionsViewModel by inject()
    private val pairingViewModel: PairingViewModel by inject()

    /**
     * These lateinit views are assigned only in onCreateView, so rendering a step before the view
     * exists throws UninitializedPropertyAccessException.
     */
    private lateinit var root: View
    private lateinit var buttonPrimary: Button
    private lateinit var buttonSecondary: Button
    private lateinit var textInstructions: TextView
    private lateinit var textPageTitle: TextView
    private lateinit var textListOfThingsYouNeed: TextView
    private lateinit var imageMain: ImageView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_eb_setup, container, false)
        root = view.findViewById(com.dteenergy.insight.R.id.root)
        buttonPrimary = view.findViewById(R.id.buttonPrimary)
        buttonSecondary = view.findViewById(R.id.buttonSecondary)
        textInstructions = view.findViewById(R.id.textInstructions)
        textPageTitle = view.findViewById(R.id.textPageTitle)
        textListOfThingsYouNeed = view.findViewById(R.id.textListOfThingsYouNeed)
        imageMain = view.findViewById(R.id.imageMain)
        return view
    }

    /**
     * New subscriptions are made on every resume, and attachToLifecycle(this) ties each one to
     * this fragment's lifecycle.
     */
    override fun onResume() {
        super.onResume()
        pairingViewModel.observe()
            .subscribe { state -> renderAutomation(state.pairing) }
            .attachToLifecycle(this)

        setupInstructionsViewModel.observe()
            .subscribe { state -> renderStep(state.step) }
            .attachToLifecycle(this)

        setupInstructionsViewModel.observeViewStateChanges()
    }


    /**
     * Pairing states become steps instead of changing views here. For example, Failure(error)
     * becomes PairError(error), which renderStep shows as a toast before returning to PairIdle.
     * Any other state falls into else and leaves the current step as it is.
     */
    private fun renderAutomation(pairingState: RemoteDataState<out RemoteError, Unit>) {
        logi(pairingState)
        when (pairingState) {
            is RemoteDataState.Loading -> setupInstructionsViewModel.stepObservable.onNext(Step.PairLoading)
            is RemoteDataState.Failure -> setupInstructionsViewModel.stepObservable.onNext(Step.PairError(pairingState.error))
            is RemoteDataState.Success -> setupInstructionsViewModel.stepObservable.onNext(Step.PairSuccess)
            else -> {}
        }
    }

    /**
     * Each branch sets the button labels, enabled flags and, where given, the primary click
     * listener. Pressing the primary button walks through GetStarted, FindGoodSpot, PowerUp and
     * PairIdle, where it starts pairing. No branch sets a click listener on the secondary button;
     * only its text and enabled state change.
     */
    private fun renderStep(step: Step) {
        logi(step)
        when (step) {
            is Step.GetStarted -> {
                buttonPrimary.isEnabled = true
                buttonPrimary.setOnClickListener { setupInstructionsViewModel.stepObservable.onNext(Step.FindGoodSpot) }
                buttonPrimary.setText(R.string.okay_im_ready)
                textPageTitle.setText(R.string.automate_lets_get_started)
                textInstructions.setText(R.string.automate_before_you_beigin_make_sure_you_have_the_following_available)
                textListOfThingsYouNeed.setText(R.string.automate_list_of_things_you_need_to_begin)
                textListOfThingsYouNeed.visibility = View.VISIBLE
                buttonSecondary.setText(R.string.have_questions)
                buttonSecondary.isEnabled = true
            }
            is Step.FindGoodSpot -> {
                buttonPrimary.isEnabled = true
                buttonPrimary.setOnClickListener { setupInstructionsViewModel.stepObservable.onNext(Step.PowerUp) }
                buttonPrimary.setText(R.string.next)
                textInstructions.setText(R.string.place_the_eb_somewhere_in_your_home_thats_close_to_your_meter)
                textPageTitle.setText(R.string.find_a_good_spot)
                // Later steps never set this view's visibility, so it stays hidden until
                // GetStarted makes it visible again.
                textListOfThingsYouNeed.gone()
                buttonSecondary.setText(R.string.have_questions)
                buttonSecondary.isEnabled = true
            }
            is Step.PowerUp -> {
                buttonPrimary.isEnabled = true
                buttonPrimary.setOnClickListener { setupInstructionsViewModel.stepObservable.onNext(Step.PairIdle) }
                buttonPrimary.setText(R.string.next)
                textInstructions.setText(R.string.once_youve_found_a_good_spot)
                textPageTitle.setText(R.string.power_up)
                buttonSecondary.setText(R.string.have_questions)
                buttonSecondary.isEnabled = true
            }
            is Step.PairIdle -> {
                buttonPrimary.isEnabled = true
                // The pairing outcome comes back through pairingViewModel.observe() and
                // renderAutomation as PairLoading, PairSuccess or PairError.
                buttonPrimary.setOnClickListener { pairingViewModel.connectToEB() }
                buttonPrimary.setText(R.string.start_pairing)
                textPageTitle.setText(R.string.pair_your_account)
                textInstructions.setText(R.string.make_sure_the_light_is_green)
                buttonSecondary.setText(R.string.use_wired_connection_instead)
                buttonSecondary.isEnabled = true
            }
            is Step.PairLoading -> {
                // The listener from PairIdle is kept, but the disabled button cannot fire it again
                // while pairing is under way.
                buttonPrimary.isEnabled = false
                buttonPrimary.setText(R.string.pairing)
                textPageTitle.setText(R.string.pair_your_account)
                textInstructions.setText(R.string.make_sure_the_light_is_green)
                // Empty text plus disabled leaves the secondary button visible but blank and
                // inactive.
                buttonSecondary.setText("")
                buttonSecondary.isEnabled = false
            }
            is Step.PairSuccess -> {
                // Casts the host activity to AutomateActivity, so a click under any other host
                // activity throws ClassCastException.
                buttonPrimary.setOnClickListener { (requireActivity() as AutomateActivity).goToFragment(WifiFragment()) }
                buttonPrimary.isEnabled = true
                buttonPrimary.setText(R.string.next)
                textPageTitle.setText(R.string.success)
                textInstructions.setText(R.string.your_energy_bridge_was_successfully_paired)
                buttonSecondary.setText("")
                buttonSecondary.isEnabled = false
            }
            is Step.PairError -> {
                // PairError only shows a toast. Pushing PairIdle then redraws the pairing screen
                // so the user can start pairing again.
                toast("Error: ${step.remoteError}")
                setupInstructionsViewModel.stepObservable.onNext(Step.PairIdle)
            }
        }
    }

    private fun handleDeviceDoesNotHaveBluetooth() {
        toast("This phone does not have bluetooth capabilities")
    }

}
