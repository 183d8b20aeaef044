/*
 * The login screen ties a credentials view, login button, logo, maintenance banner and help links
 * to a LoginPresenter, and implements the LoginView callbacks. onCreate builds the interactor from
 * the launching Intent, a CompositeDisposable and the presenter, and attaches this activity before
 * any listener is set; onDestroy detaches it. The login button stays disabled until the
 * credentials view reports valid input, and a click hands the current credentials to the
 * presenter. Outcomes arrive through launch, showValidationMessage and the progress methods, which
 * fade the layout's children out or in around a progress bar.
 */
package com.dordavio.blueprint.login.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.app.Activity
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Selection
import android.text.SpannableString
import android.view.HapticFeedbackConstants
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.databinding.DataBindingUtil
import com.dordavio.blueprint.R
import com.dordavio.blueprint.apiclient.models.PowerCoreError
import com.dordavio.blueprint.appstate.AppState
import com.dordavio.blueprint.autocomplete.Credential
import com.dordavio.blueprint.databinding.FragmentLoginBinding
import com.dordavio.blueprint.extensions.disable
import com.dordavio.blueprint.extensions.enable
import com.dordavio.blueprint.login.interactor.LoginInteractor
import com.dordavio.blueprint.login.presenter.LoginPresenter
import com.dordavio.blueprint.mvp.view.BaseMVPView
import com.dordavio.blueprint.network.PowerCore
import com.dordavio.blueprint.stats.StatTracker
import com.dordavio.blueprint.util.LauncherUtil
import com.dordavio.blueprint.util.SettingsHelper
import com.trello.rxlifecycle.components.support.RxAppCompatActivity
import io.reactivex.disposables.CompositeDisposable
import java.net.URI
import java.net.URISyntaxException
import kotlinx.android.synthetic.main.dialog_maintenance_mode.view.*
import kotlinx.android.synthetic.main.fragment_login.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class LoginActivity : RxAppCompatActivity(), LoginView {

    /**
     * Assigned in onCreate; the rest of the class reaches views through the synthetic
     * fragment_login properties rather than this field.
     */
    private var binding: FragmentLoginBinding? = null

    /**
     * Created in onCreate and handed to the presenter; as lateinit fields, these throw if read
     * before onCreate runs.
     */
    lateinit private var disposable: CompositeDisposable
    lateinit private var interactor: LoginInteractor

    lateinit var presenter: LoginPresenter

    /**
     * Set through autoCompleteDirectionChange; when true, attemptAutoComplete sends the double-tap
     * autofill request instead of the single-click one.
     */
    private var reverseAutoComplete: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DataBindingUtil.setContentView(this, R.layout.fragment_login)

        interactor = LoginInteractor(intent)
        disposable = CompositeDisposable()
        // The presenter must exist before onResume, because handleUiVisibility and every click
        // listener read this lateinit field.
        presenter = LoginPresenter(interactor, disposable).apply { onAttach(this@LoginActivity) }

        initialUiSetup()
        setOnClickListeners()
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, so changes to settings or AppState.serviceNetwork made while the
        // screen was away are picked up.
        handleUiVisibility()
    }

    override fun onDestroy() {
        presenter.onDetach()
        super.onDestroy()
    }

    private fun initialUiSetup() {
        progress.indeterminateDrawable.setColorFilter(
            ContextCompat.getColor(this, R.color.login_progress_bar),
            PorterDuff.Mode.SRC_ATOP
        )

        // The button is toggled only when its state actually differs from the reported validity.
        creds_view.onCredentialListener = (object : LoginCredentialView.OnCredentialListener {
            override fun onCredentialsChanged(valid: Boolean) {
                if (valid) {
                    if (!login_button.isEnabled) {
                        login_button.enable()
                    }
                } else {
                    if (login_button.isEnabled) {
                        login_button.disable()
                    }
                }
            }

            override fun onDone(credentials: Credential) {
                // Routes through the button's click listener, so finishing input sends
                // creds_view.credentials to the presenter the same way a tap does.
                login_button.performClick()
            }
        })

        // Starts disabled until the first onCredentialsChanged(true).
        login_button.disable()
    }

    private fun setOnClickListeners() {

        maintenance_window.onViewDetailsClicked = { presenter.onMaintenanceDetailsClicked() }

        login_logo.setOnClickListener { presenter.onLogoClicked() }

        login_button.setOnClickListener { presenter.onLoginClicked(creds_view.credentials) }
    }

    private fun handleUiVisibility() {

        // The presenter decides for each link whether it is hidden or made clickable.
        presenter.hideOrSetClickable(trouble_help)
        presenter.hideOrSetClickable(help_link)
        presenter.hideOrSetClickable(terms_and_conditions)
        presenter.hideOrSetClickable(create_account)
        presenter.hideOrSetClickable(settings)

        maintenance_window.serviceNetwork = AppState.serviceNetwork

        // With development features on, api_env shows only the host part of the client's hostName;
        // a malformed value leaves the text unchanged and just prints the stack trace.
        if (SettingsHelper.shouldShowDevelopmentFeatures()) {
            try {
                val uri = URI(PowerCore.apiClient().hostName)

                api_env.text = uri.host
            } catch (e: URISyntaxException) {
                e.printStackTrace()
            }

            mqtt_env.text = SettingsHelper.getMqttEnvironment(this)
        }
    }

    override fun launch(result: Intent?) {
        // A non-null callingActivity means the screen was started for a result, so the result
        // Intent goes back to the caller; otherwise it replaces this activity's intent before
        // LauncherUtil.rebirth.
        if (callingActivity != null) {
            setResult(Activity.RESULT_OK, result)
            finish()
        } else {
            intent = result
            LauncherUtil.rebirth(this, true)
        }
    }

    /**
     * Nothing is tracked when response is null. Otherwise, response 401 with error code 7 gives
     * "login_error_401_7", and with no error code it gives "login_error_401". The UI reset is
     * launched on BaseMVPView.uiContext.
     */
    override fun showValidationMessage(response: Int?, errorMessage: String?, error: PowerCoreError?) {
        error?.let { presenter.showErrorDialog(this, it) }

        response?.let {
            val code = error?.code
            if (code == null) {
                StatTracker.track("app", "login_error_" + response)
            } else {
                StatTracker.track("app", "login_error_" + response + "_" + code)
            }
        }

        GlobalScope.launch(BaseMVPView.uiContext) {
            hideProgress()
            creds_view.showLoginError(errorMessage)
        }
    }

    override fun hideBottomSheet() {
        // The isShowing checks keep repeated calls from dismissing or showing the sheet twice.
        presenter.bottomSheet.apply { if (isShowing) dismiss() }
    }

    override fun showBottomSheet() {
        presenter.bottomSheet.apply {
            if (!isShowing) {
                Selection.setSelection(SpannableString(terms_and_conditions.text), 0)
                show()
            }
        }
    }

    override fun nudgeAutoCompleteFail() {
        creds_view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
    }

    override fun autoCompleteDirectionChange(reverse: Boolean) {
        this.reverseAutoComplete = reverse
    }

    /**
     * Both branches pass only the typed user name; the reverseAutoComplete flag picks which
     * presenter method receives it.
     */
    override fun attemptAutoComplete() {
        if (reverseAutoComplete) {
            presenter.onAutofillDoubleTap(creds_view.credentials.user)
        } else {
            presenter.onAutofillClicked(creds_view.credentials.user)
        }
    }

    override fun onAutofillMatchFound(match: Credential?) {
        // A null match leaves the typed fields untouched.
        match?.let { creds_view.loadCredentials(it) }
    }

    /**
     * Clears the view's padding, copies the current constraints, and pins start, end and bottom to
     * the parent. This centres the view horizontally at the bottom and keeps its other
     * constraints.
     */
    override fun centerBottomText(v: View) {
        v.setPadding(0, 0, 0, 0)
        val set = ConstraintSet()
        set.clone(login_main_layout)
        set.connect(v.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
        set.connect(v.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
        set.connect(v.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
        set.applyTo(login_main_layout)
    }

    override fun showMaintenanceDetails(title: String, message: String) {
        // The dialog cannot be cancelled, so only the cta button closes it.
        val dialogView = layoutInflater.inflate(R.layout.dialog_maintenance_mode, null, false)

        val builder = AlertDialog.Builder(this@LoginActivity).apply {
            setView(dialogView)
            setCancelable(false)
        }

        val dialog = builder.create().apply {
            // The transparent window background lets the inflated layout supply its own
            // background.
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }.apply {
            show()
        }

        // The listener is attached after show(), and it closes over the dialog created above.
        dialogView.apply {
            this.title.text = title
            this.message.text = message

            cta.setOnClickListener { dialog.dismiss() }
        }
    }

    override fun nudgeMaintenanceModeInEffect() {
        // The progress bar is hidden on the main thread first. The stat is sent from a child
        // coroutine on IO, and because that child is not awaited, the banner animation starts
        // without waiting for tracking.
        GlobalScope.launch(Dispatchers.Main) {
            hideProgress()
            launch(Dispatchers.IO) {
                StatTracker.track("app", "login_maintenance_mode")
            }
            maintenance_window.dance()
        }
    }

    /**
     * While loading, the logo stops taking taps. The maintenance banner and the logo are left out
     * of the fade.
     */
    override fun showProgress() {
        login_logo.isClickable = false

        // Fade out everything except the logo; the progress bar is shown instead
        login_main_layout.children
            .filter { it.id != R.id.maintenance_window }
            .forEach { child ->
                if (child.id != R.id.login_logo) {
                    // The progress bar appears at once, without an animation.
                    if (child.id == R.id.progress) {
                        child.visibility = View.VISIBLE
                    } else {
                        ObjectAnimator.ofFloat(child, "alpha", 1.0f, 0.0f).apply {
                            duration = 250L
                            startDelay = 0L
                            interpolator = AccelerateInterpolator()
                            addListener(object : AnimatorListenerAdapter() {
                                override fun onAnimationEnd(animation: Animator) {
                                    // The child is hidden only if the progress bar is still
                                    // visible when the 250 ms fade ends. If hideProgress ran in
                                    // the meantime, the child stays visible.
                                    if (progress.visibility == View.VISIBLE) child.visibility = View.INVISIBLE
                                }
                            })
                        }.start()
                    }
                }
            }
    }

    override fun hideProgress() {
        // The logo is tappable again only when development features are enabled.
        login_logo.isClickable = SettingsHelper.shouldShowDevelopmentFeatures()

        // Fade everything except the logo back in and hide the progress bar
        login_main_layout.children
            .filter { it.id != R.id.maintenance_window }
            .forEach { child ->
                if (child.id != R.id.login_logo) {
                    if (child.id == R.id.progress) {
                        // GONE rather than INVISIBLE, so the progress bar takes no space once
                        // loading ends.
                        child.visibility = View.GONE
                    } else {
                        // The fade restarts from alpha 0 even if a fade-out was still in progress.
                        ObjectAnimator.ofFloat(child, "alpha", 0.0f, 1.0f).apply {
                            duration = 250L
                            startDelay = 0L
                            interpolator = AccelerateInterpolator()
                            addListener(object : AnimatorListenerAdapter() {
                                override fun onAnimationStart(animation: Animator) {
                                    // Visibility is restored when the fade starts, undoing the
                                    // INVISIBLE set at the end of showProgress's fade-out.
                                    child.visibility = View.VISIBLE
                                }
                            })
                        }.start()
                    }
                }
            }
    }

}
