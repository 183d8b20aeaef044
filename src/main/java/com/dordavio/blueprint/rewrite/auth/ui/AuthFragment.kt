/*
 * Runs the login screen: it inflates the layout, looks up every view, hides developer-only buttons
 * outside debug builds and wires click listeners. While the fragment is resumed, it watches the
 * email field to enable or disable the login button. It also renders the view model's
 * customer-fetch state as either a progress bar or the idle form. A login tap sends the two field
 * values to the view model, and the outcome comes back through the same state stream. The lateinit
 * views are assigned in onCreateView, which the fragment lifecycle runs before onResume and the
 * listeners use them.
 */
package com.dordavio.blueprint.rewrite.auth.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.Fragment
import androidx.transition.TransitionManager
import com.google.android.material.textfield.TextInputLayout
import com.jakewharton.rxbinding3.widget.afterTextChangeEvents
import com.dordavio.blueprint.R
import com.dordavio.blueprint.rewrite.auth.data.AuthCredentials
import com.dordavio.blueprint.rewrite.auth.domain.Customer
import com.dordavio.blueprint.rewrite.core.attachToLifecycle
import com.dordavio.blueprint.rewrite.core.data.remotedata.RemoteDataState
import com.dordavio.blueprint.rewrite.core.domain.RemoteError
import com.dordavio.blueprint.rewrite.core.isDebug
import com.dordavio.blueprint.rewrite.core.ui.ext.gone
import com.dordavio.blueprint.rewrite.core.ui.ext.hideCharacters
import com.dordavio.blueprint.rewrite.core.ui.ext.input
import com.dordavio.blueprint.rewrite.core.ui.ext.isHidingCharacters
import com.dordavio.blueprint.rewrite.core.ui.ext.isValidEmail
import com.dordavio.blueprint.rewrite.core.ui.ext.show
import com.dordavio.blueprint.rewrite.core.ui.ext.showHiddenCharacters
import com.dordavio.blueprint.rewrite.logi
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import org.koin.android.ext.android.inject

class AuthFragment : Fragment() {
    /**
     * Koin supplies this lazily on first use; it both accepts login requests and publishes the
     * state that drives rendering.
     */
    private val viewModel: AuthViewModel by inject()
    private lateinit var root: ConstraintLayout
    private lateinit var buttonLogin: Button
    private lateinit var buttonContactSupport: Button
    private lateinit var buttonTroubleLoggingIn: Button
    private lateinit var buttonAutoFill: Button
    private lateinit var buttonTermsAndConditions: Button
    private lateinit var buttonCreateAccount: Button
    private lateinit var buttonHostName: Button
    private lateinit var buttonMqttHostName: Button
    private lateinit var buttonServiceNetwork: Button
    private lateinit var buttonShow: Button
    private lateinit var inputEmailWrapper: TextInputLayout
    private lateinit var inputPasswordWrapper: TextInputLayout
    private lateinit var progressLoading: ProgressBar
    private lateinit var groupIdle: Group
    /**
     * Holds only the email-watching subscription started from onResume; the view model
     * subscription is tied to the lifecycle separately.
     */
    val disposable: CompositeDisposable = CompositeDisposable()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The fragment returns the child found by the root id, not the inflated view itself, and
        // transitions run on this layout.
        root = inflater
            .inflate(R.layout.fragment_auth, container, false)
            .findViewById(com.dteenergy.insight.R.id.root)

        buttonLogin = root.findViewById(R.id.buttonLogin)
        buttonContactSupport = root.findViewById(R.id.buttonContactSupport)
        buttonTroubleLoggingIn = root.findViewById(R.id.buttonTroubleLoggingIn)
        buttonAutoFill = root.findViewById(R.id.buttonAutoFill)
        buttonTermsAndConditions = root.findViewById(R.id.buttonTermsAndConditions)
        buttonCreateAccount = root.findViewById(R.id.buttonCreateAccount)
        buttonHostName = root.findViewById(R.id.buttonHostname)
        buttonMqttHostName = root.findViewById(R.id.buttonMqttHostname)
        buttonServiceNetwork = root.findViewById(R.id.buttonServiceNetwork)
        buttonShow = root.findViewById(R.id.buttonShow)
        inputEmailWrapper = root.findViewById(R.id.inputEmailWrapper)
        inputPasswordWrapper = root.findViewById(R.id.inputPasswordWrapper)
        progressLoading = root.findViewById(R.id.progressLoading)
        groupIdle = root.findViewById(R.id.groupIdle)

        // The debug-only buttons are set to gone rather than removed, so their lateinit fields
        // stay valid and setupButtonListeners can still attach to them.
        if (!isDebug()) {
            removeDebugViews()
        }

        setupButtonListeners()

        return root
    }

    override fun onResume() {
        super.onResume()

        watchInput()
        // Each emitted state re-renders only its gettingCustomer part; other fields of the state
        // are ignored here.
        viewModel.observe()
            .subscribe { state -> renderGettingCustomer(state.gettingCustomer) }
            .attachToLifecycle(this)
    }

    override fun onPause() {
        // clear disposes the current subscriptions but keeps the composite reusable, so the next
        // onResume adds a fresh watcher instead of stacking a second one.
        disposable.clear()
        super.onPause()
    }

    private fun setupButtonListeners() {
        buttonLogin.setOnClickListener {
            // Both fields are read at tap time; the password is not checked here, and only the
            // email decides whether this button is enabled.
            viewModel.getCustomer(
                AuthCredentials(
                    inputEmailWrapper.input(),
                    inputPasswordWrapper.input()
                )
            )
        }

        // Toggles between masked and plain password text
        buttonShow.setOnClickListener {
            // If the wrapper has no EditText the tap does nothing; otherwise the label names what
            // the next tap will do, so it reads hide while the text is visible.
            inputPasswordWrapper.editText?.run {
                if (isHidingCharacters()) {
                    showHiddenCharacters()
                    buttonShow.text = getString(R.string.hide)
                } else {
                    hideCharacters()
                    buttonShow.text = getString(R.string.show)
                }
            }
        }

        // The following buttons have no action yet
        buttonContactSupport.setOnClickListener {
        }

        buttonTroubleLoggingIn.setOnClickListener {
        }

        buttonAutoFill.setOnClickListener {
        }

        buttonTermsAndConditions.setOnClickListener {
        }

        buttonCreateAccount.setOnClickListener {
        }
    }

    /**
     * Every text change re-evaluates the whole email against isValidEmail and sets the login
     * button from that result alone.
     */
    private fun watchInput() {
        inputEmailWrapper.editText
            ?.afterTextChangeEvents()
            ?.subscribe {
                buttonLogin.isEnabled = it.editable.toString().isValidEmail()
            }
            ?.addTo(disposable)
    }

    private fun renderGettingCustomer(
        gettingCustomerState: RemoteDataState<RemoteError, Customer>
    ) {
        logi(gettingCustomerState)
        // This must run before the visibility changes below so that they animate instead of
        // jumping.
        TransitionManager.beginDelayedTransition(root)

        // Only Loading swaps the form for the spinner; Idle, Failure and Success all render the
        // same form, so a Loading then Failure sequence simply brings the form back with the typed
        // text untouched.
        when (gettingCustomerState) {
            is RemoteDataState.Idle -> {
                progressLoading.gone()
                groupIdle.show()
            }
            is RemoteDataState.Loading -> {
                groupIdle.gone()
                progressLoading.show()
            }
            is RemoteDataState.Failure -> {
                progressLoading.gone()
                groupIdle.show()
            }
            is RemoteDataState.Success -> {
                progressLoading.gone()
                groupIdle.show()
            }
        }
    }

    /**
     * These four buttons still receive click listeners afterwards, but they cannot be tapped while
     * gone.
     */
    private fun removeDebugViews() {
        buttonAutoFill.gone()
        buttonMqttHostName.gone()
        buttonHostName.gone()
        buttonServiceNetwork.gone()
    }
}
